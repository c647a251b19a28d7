/*
 * Shows a bottom popup with two radio buttons for GENDER_BOY (1) and GENDER_GIRL (2), plus cancel
 * and confirm buttons that report through OnSelectListener. Before display, showPopupWindow checks
 * the button that matches the gender field. Confirm reports whichever button is checked at that
 * moment, not the field.
 */
package org.sample.widget.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import org.sample.widget.R;

public class SelectGenderPopupWindow extends PopupWindow {

	public static final int GENDER_BOY = 1, GENDER_GIRL = 2;

	private RadioButton radioButtonBoy, radioButtonGirl;
	private View textviewCancel, textviewConfirm;
	private OnSelectListener myOnSelectListener;
	private Context mContext;
	/**
	 * Only showPopupWindow reads this preset, and radio clicks never update it.
	 */
	private int gender = GENDER_BOY;

	public SelectGenderPopupWindow(Context context, OnSelectListener myOnSelectListener) {
		super(null, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mContext = context;
		setMyOnSelectListener(myOnSelectListener);
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View contentView = mInflater.inflate(R.layout.popup_window_gender, null);
		setContentView(contentView);
		initView(contentView);
	}

	private void initView(View contentView) {
		radioButtonBoy = (RadioButton) contentView.findViewById(R.id.radio_button_boy);
		radioButtonGirl = (RadioButton) contentView.findViewById(R.id.radio_button_girl);
		textviewCancel = contentView.findViewById(R.id.textview_cancel);
		textviewConfirm = contentView.findViewById(R.id.textview_confirm);
		textviewCancel.setOnClickListener(myClickListener);
		textviewConfirm.setOnClickListener(myClickListener);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public void showPopupWindow(View parent) {
		// Any value other than GENDER_GIRL, such as 0 or 3, is treated as GENDER_BOY and written
		// back to the field. Both buttons are set explicitly so neither keeps a check from an
		// earlier showing.
		if (gender == GENDER_GIRL) {
			radioButtonGirl.setChecked(true);
			radioButtonBoy.setChecked(false);
		} else {
			gender = GENDER_BOY;
			radioButtonBoy.setChecked(true);
			radioButtonGirl.setChecked(false);
		}

		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		setAnimationStyle(R.style.app_pop);
		setOutsideTouchable(true);
		setFocusable(true);
		update();
	}

	/**
	 * Stores the preset and then shows, and the gender is normalised there.
	 */
	public void showPopupWindow(View parent, int gender) {
		this.gender = gender;
		showPopupWindow(parent);
	}

	public void setMyOnSelectListener(OnSelectListener myOnSelectListener) {
		this.myOnSelectListener = myOnSelectListener;
	}

	public interface OnSelectListener {
		public void onSelectGender(int gender);

		public void cancelSelectGender();
	}

	View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Cancel dismisses and then notifies, while confirm notifies and then dismisses. With
			// a null listener the popup still dismisses.
			if (v.getId() == textviewCancel.getId()) {
				dismiss();
				if (myOnSelectListener != null) {
					myOnSelectListener.cancelSelectGender();
				}
			} else if (v.getId() == textviewConfirm.getId()) {
				if (myOnSelectListener != null)
					myOnSelectListener.onSelectGender(radioButtonBoy.isChecked() ? GENDER_BOY : GENDER_GIRL);
				dismiss();
			}
		}
	};
}
