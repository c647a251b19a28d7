/*
 * Shows a full-screen, focusable popup at the bottom of a parent view with one MyPickerView wheel
 * of strings, a unit label, and cancel and confirm buttons. Constructors copy the strings, inflate
 * either a caller-given layout or the default one, wire the views in initView, and only then bind
 * the wheel to the list. The wheel's onSelect stores the chosen text in selectValue, which confirm
 * passes to onSelectValue, while cancel calls cancelSelectValue.
 */
package org.sample.widget.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.sample.widget.R;

/**
 * 选择一个列表项
 *
 */
public class SelectValuePopupWindow extends PopupWindow {
    private Context mContext;
    /**
     * Filled only at construction; a null datas argument leaves it empty.
     */
    private List<String> values = new ArrayList<String>();
    private OnSelectListener myOnSelectListener;
    private MyPickerView pickerview;
    private View textviewCancel;
    private View textviewConfirm;
    private TextView textviewUnit;
    /**
     * 滚轮单位
     */
    private String unit;
    /**
     * 滚轮所选值
     */
    private String selectValue;

    /**
     * 选择一个列表项
     *
     * @param context
     * @param datas            数据
     * @param unit             单位
     * @param aLayout
     * @param myOnSelectListener
     */
    public SelectValuePopupWindow(Context context, List<String> datas, String unit, int aLayout, OnSelectListener myOnSelectListener) {
        super(null, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        mContext = context;
        if (datas != null) {
            values.clear();
            values.addAll(datas);
        }
        this.unit = unit;
        setMyOnSelectListener(myOnSelectListener);
        // The given layout must define the same ids that initView looks up, since initView casts
        // and calls each view it finds.
        View aView = LayoutInflater.from(mContext).inflate(aLayout, null);
        setContentView(aView);
        initView(mContext, aView);
        // Bound after initView, because pickerview is only assigned there.
        pickerview.setData(values);
    }

    /**
     * 选择一个列表项
     *
     * @param context
     * @param datas            数据
     * @param unit             单位
     * @param myOnSelectListener
     */
    public SelectValuePopupWindow(Context context, List<String> datas, String unit, OnSelectListener myOnSelectListener) {
        super(null, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        mContext = context;
        if (datas != null) {
            values.clear();
            values.addAll(datas);
        }
        this.unit = unit;
        setMyOnSelectListener(myOnSelectListener);
        View aView = LayoutInflater.from(mContext).inflate(R.layout.popup_window_select_string_value, null);
        setContentView(aView);
        initView(mContext, aView);
        pickerview.setData(values);
    }

    private void initView(final Context context, View aView) {
        pickerview = (MyPickerView) aView.findViewById(R.id.pickerview_value);
        textviewUnit = (TextView) aView.findViewById(R.id.textview_unit);
        // A null unit goes straight to setText instead of hiding the label.
        textviewUnit.setText(unit);
        textviewCancel = aView.findViewById(R.id.textview_cancel);
        textviewConfirm = aView.findViewById(R.id.textview_confirm);
        textviewCancel.setOnClickListener(myClickListener);
        textviewConfirm.setOnClickListener(myClickListener);

        pickerview.setOnSelectListener(new MyPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // selectValue stays null until the wheel reports a choice or a value is passed to
                // showPopupWindow.
                selectValue = text;
            }
        });
        setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Cancel dismisses then notifies, and confirm notifies then dismisses; confirm passes null if
     * nothing was ever selected.
     */
    View.OnClickListener myClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == textviewCancel.getId()) {
                dismiss();
                if (myOnSelectListener != null) {
                    myOnSelectListener.cancelSelectValue();
                }
            } else if (id == textviewConfirm.getId()) {
                if (myOnSelectListener != null) {
                    myOnSelectListener.onSelectValue(selectValue);
                }
                dismiss();
            }
        }
    };

    public void showPopupWindow(View parent) {
        // String concatenation turns a null selectValue into the text "null", so the wheel is then
        // asked to select that text.
        pickerview.setSelected("" + selectValue);
        // Show the popup window at the bottom
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // Each setSoftInputMode call replaces the previous mode, so ADJUST_RESIZE is the mode in
        // effect when the window shows.
        setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        this.setAnimationStyle(R.style.app_pop);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.update();
    }

    /**
     * Stores the value first, so the one-argument overload selects it on the wheel.
     */
    public void showPopupWindow(View parent, String selectValue) {
        this.selectValue = selectValue;
        showPopupWindow(parent);
    }

    public void setMyOnSelectListener(OnSelectListener myOnSelectListener) {
        this.myOnSelectListener = myOnSelectListener;
    }

    /**
     * onSelectValue gets the stored text when confirm is pressed; cancelSelectValue runs after the
     * cancel button dismisses the popup.
     */
    public interface OnSelectListener {
        void onSelectValue(String selectValue);

        void cancelSelectValue();
    }
}
