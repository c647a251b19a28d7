/*
 * Shows a full-screen, focusable popup at the bottom of a parent view with three PickerView
 * wheels, each fed from its own list of DataInfo items, and reports choices through
 * OnSelectListener. Both constructors copy the three lists, inflate the layout and then wire the
 * wheels in initView. Each wheel's onSelect forwards the chosen DataInfo to the listener and
 * stores its name as that wheel's current value. The confirm button hands the three stored names
 * to ok, cancel calls cancel, and both dismiss the popup. showPopupWindow pushes the stored names
 * back into the wheels before showing, so names set beforehand become the wheels' starting
 * positions.
 */
package org.sample.widget.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.sample.widget.R;

/**
 * 选择三个列表项
 *
 */
public class SelectThreeValuePopupWindow extends PopupWindow {
    private Context mContext;
    /**
     * 左边滚轮数据
     */
    private List<DataInfo> leftData = new ArrayList<DataInfo>();

    /**
     * 中间滚轮数据
     */
    private List<DataInfo> middleData = new ArrayList<DataInfo>();

    /**
     * 右边滚轮数据
     */
    private List<DataInfo> rightData = new ArrayList<DataInfo>();

    /**
     * May be null; every callback site checks for null before calling it.
     */
    private OnSelectListener myOnSelectListener;

    /**
     * 选择器
     */
    private PickerView pickerviewLeft;
    private PickerView pickerviewMiddle;
    private PickerView pickerviewRight;

    /**
     * Clicks are routed by comparing the clicked view's id with the ids of these two views.
     */
    private View textviewCancel;
    private View textviewConfirm;
    /**
     * 左边滚轮所选值
     */
    private String leftValue;
    /**
     * 中间滚轮所选值
     */
    private String middleValue;
    /**
     * 右边滚轮所选值
     */
    private String rightValue;
    /**
     * 左滚轮单位
     */
    private String strLeftUnit;
    /**
     * 中滚轮单位
     */
    private String strMiddleUnit;
    /**
     * 右滚轮单位
     */
    private String strRightUnit;
    /**
     * 各滚轮单位显示
     */
    private TextView textViewLeftUnit, textViewMiddleUnit, textViewRightUnit;

    /**
     * Leaves all three unit strings null, so initView hides every unit label. The setters run
     * before the wheels exist, so here they only fill the internal lists, and the selected names
     * stay null until a wheel reports a selection or showPopupWindow is given names.
     */
    public <T extends DataInfo> SelectThreeValuePopupWindow(final Context context, List<T> leftData, List<T> middleData, List<T> rightData, OnSelectListener myOnSelectListener) {
        // No content view yet; the window is full screen and focusable, and setContentView
        // installs the inflated layout below.
        super(null, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        mContext = context;
        setLeftData(leftData);
        setMiddleData(middleData);
        setRightData(rightData);
        setMyOnSelectListener(myOnSelectListener);
        View aView = LayoutInflater.from(mContext).inflate(R.layout.popup_window_select_three_value, null);
        setContentView(aView);
        initView(mContext, aView);
    }

    /**
     * Same steps as the generic constructor, plus unit text for each wheel; a null unit hides that
     * wheel's label.
     */
    public SelectThreeValuePopupWindow(final Context context, List<DataInfo> leftData, List<DataInfo> middleData, List<DataInfo> rightData, String strLeftUnit, String strMiddleUnit, String strRightUnit, OnSelectListener myOnSelectListener) {
        super(null, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        mContext = context;
        setLeftData(leftData);
        setMiddleData(middleData);
        setRightData(rightData);
        this.strLeftUnit = strLeftUnit;
        this.strMiddleUnit = strMiddleUnit;
        this.strRightUnit = strRightUnit;
        setMyOnSelectListener(myOnSelectListener);
        View aView = LayoutInflater.from(mContext).inflate(R.layout.popup_window_select_three_value, null);
        setContentView(aView);
        initView(mContext, aView);
    }

    /**
     * Every id looked up here must exist in the inflated layout. The method then shows or hides
     * the unit labels, attaches click handling, and binds each wheel to its list and selection
     * callback.
     */
    private void initView(final Context context, View aView) {
        pickerviewLeft = (PickerView) aView.findViewById(R.id.pickerview_left);
        pickerviewMiddle = (PickerView) aView.findViewById(R.id.pickerview_middle);
        pickerviewRight = (PickerView) aView.findViewById(R.id.pickerview_right);
        textviewCancel = aView.findViewById(R.id.textview_cancel);
        textviewConfirm = aView.findViewById(R.id.textview_confirm);
        textViewLeftUnit = (TextView) aView.findViewById(R.id.text_view_left_unit);
        textViewMiddleUnit = (TextView) aView.findViewById(R.id.text_view_middle_unit);
        textViewRightUnit = (TextView) aView.findViewById(R.id.text_view_right_unit);

        if (strLeftUnit == null) {
            textViewLeftUnit.setVisibility(View.GONE);
        } else {
            textViewLeftUnit.setVisibility(View.VISIBLE);
            textViewLeftUnit.setText(strLeftUnit);
        }

        if (strMiddleUnit == null) {
            textViewMiddleUnit.setVisibility(View.GONE);
        } else {
            textViewMiddleUnit.setVisibility(View.VISIBLE);
            textViewMiddleUnit.setText(strMiddleUnit);
        }

        if (strRightUnit == null) {
            textViewRightUnit.setVisibility(View.GONE);
        } else {
            textViewRightUnit.setVisibility(View.VISIBLE);
            textViewRightUnit.setText(strRightUnit);
        }

        textviewCancel.setOnClickListener(myClickListener);
        textviewConfirm.setOnClickListener(myClickListener);

        // The wheel gets the internal list itself, so a later setLeftData that clears and refills
        // it changes this same list before binding it again.
        pickerviewLeft.setData(leftData);
        pickerviewLeft.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(DataInfo text) {
                if (myOnSelectListener != null) {
                    myOnSelectListener.onLeftValueChange(text);
                }
                // The name, not the DataInfo, is what ok later receives for this wheel.
                leftValue = text.getName();
            }
        });

        pickerviewMiddle.setData(middleData);
        pickerviewMiddle.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(DataInfo text) {
                if (myOnSelectListener != null) {
                    myOnSelectListener.onMiddleValueChange(text);
                }
                middleValue = text.getName();
            }
        });
        pickerviewRight.setData(rightData);
        pickerviewRight.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(DataInfo text) {
                if (myOnSelectListener != null) {
                    myOnSelectListener.onRightValueChange(text);
                }
                rightValue = text.getName();
            }
        });
        setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Cancel dismisses before notifying the listener, while confirm notifies first and dismisses
     * afterwards; clicks on any other view do nothing.
     */
    View.OnClickListener myClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == textviewCancel.getId()) {
                dismiss();
                if (myOnSelectListener != null) {
                    myOnSelectListener.cancel();
                }
            } else if (id == textviewConfirm.getId()) {
                if (myOnSelectListener != null) {
                    myOnSelectListener.ok(leftValue, middleValue, rightValue);
                }
                dismiss();
            }
        }
    };

    /**
     * Restores each wheel to its stored name before showing; for example, after
     * showPopupWindow(parent, "A", "B", "C") the wheels start at those three names.
     */
    public void showPopupWindow(View parent) {

        pickerviewLeft.setSelected(leftValue);
        pickerviewMiddle.setSelected(middleValue);
        pickerviewRight.setSelected(rightValue);
        // Show the popup window at the bottom
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        this.setAnimationStyle(R.style.app_pop);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        // update applies the outside-touch and focus settings that were changed after the window
        // was already shown.
        this.update();

    }

    /**
     * Overwrites the stored names, even with null, before showing.
     */
    public void showPopupWindow(View parent, String leftValue, String middleValue, String rightValue) {
        this.leftValue = leftValue;
        this.middleValue = middleValue;
        this.rightValue = rightValue;
        showPopupWindow(parent);
    }

    /**
     * Returns the internal list, not a copy, so a caller's changes reach the list the right wheel
     * is bound to.
     */
    public List<DataInfo> getRightData() {
        return rightData;
    }

    /**
     * Always clears first, so null empties the stored list. Once the views exist, a non-null list
     * must hold at least one item, because its first item's name becomes the new selection and
     * replaces any earlier choice.
     */
    public <T extends DataInfo> void setRightData(List<T> rightData) {
        this.rightData.clear();
        if (rightData != null) {
            this.rightData.addAll(rightData);
            if (pickerviewRight != null) {
                pickerviewRight.setData(this.rightData);
                rightValue = this.rightData.get(0).getName();
                pickerviewRight.setSelected(rightValue);
            }
        }
    }

    public List<DataInfo> getMiddleData() {
        return middleData;
    }

    public <T extends DataInfo> void setMiddleData(List<T> middleData) {
        this.middleData.clear();
        if (middleData != null) {
            this.middleData.addAll(middleData);
            if (pickerviewMiddle != null) {
                pickerviewMiddle.setData(this.middleData);
                middleValue = this.middleData.get(0).getName();
                pickerviewMiddle.setSelected(middleValue);
            }
        }
    }

    public List<DataInfo> getLeftData() {
        return leftData;
    }

    public <T extends DataInfo> void setLeftData(List<T> leftData) {
        this.leftData.clear();
        if (leftData != null) {
            this.leftData.addAll(leftData);
            if (pickerviewLeft != null) {
                pickerviewLeft.setData(this.leftData);
                leftValue = this.leftData.get(0).getName();
                pickerviewLeft.setSelected(leftValue);
            }
        }
    }

    public void setMyOnSelectListener(OnSelectListener myOnSelectListener) {
        this.myOnSelectListener = myOnSelectListener;
    }

    /**
     * The value-change methods fire on each wheel selection with the chosen item; ok receives the
     * three stored names, any of which is null if that wheel never reported a choice; cancel runs
     * after the cancel button dismisses the popup.
     */
    public interface OnSelectListener {

        void cancel();

        void ok(String leftValue, String middleValue, String rightValue);

        void onLeftValueChange(DataInfo dateInfo);

        void onMiddleValueChange(DataInfo dateInfo);

        void onRightValueChange(DataInfo dateInfo);
    }
}
