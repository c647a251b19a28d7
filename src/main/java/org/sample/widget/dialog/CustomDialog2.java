/*
 * A Dialog that keeps its own title, message, button texts, mode and listener, and builds its view
 * in onCreate from the dialog_custom layout, hiding buttons by mode and wiring click handlers.
 * Because onCreate reads these fields when the dialog is first shown, setters called afterwards do
 * not change the views on screen. The outside-touch flag is also only stored, and it is applied in
 * bindListener.
 */
package org.sample.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.sample.widget.R;

public class CustomDialog2 extends Dialog {

	public enum DIALOG_TYPE {
		SINGLE_BTN, DOUBLE_BTN, THREE_BTN
	}

	private DialogInterface.OnClickListener btnClickListener;

	private TextView titleTextView;
	private TextView contentTextView;

	private Button positiveBtn;
	private Button neutralBtn;
	private Button negativeBtn;

	private DIALOG_TYPE dialogType = DIALOG_TYPE.SINGLE_BTN;

	private boolean canceledOnTouchOutside = false;

	private String positive_btnText;
	private String negative_btnText;
	private String neutral_btnText;

	private String title;
	private String message;

	/**
	 * The theme goes straight to Dialog; the outside-touch flag starts false and the button texts
	 * start null, so the layout's defaults apply unless setters run before the first show.
	 */
	public CustomDialog2(Context context, String title, String message, DIALOG_TYPE dialogType, int theme) {
		super(context, theme);
		this.dialogType = dialogType;
		this.title = title;
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before initView, because its findViewById calls search this
		// window's content.
		setContentView(R.layout.dialog_custom);
		initView();
		bindListener();
	}

	private void initView() {

		titleTextView = (TextView) findViewById(R.id.dialog_title);
		contentTextView = (TextView) findViewById(R.id.dialog_message);
		positiveBtn = (Button) findViewById(R.id.dialog_positive_btn);
		neutralBtn = (Button) findViewById(R.id.dialog_neutral_btn);

		negativeBtn = (Button) findViewById(R.id.dialog_negative_btn);

		if (title != null) {
			titleTextView.setText(title);
		}
		contentTextView.setText(message);

		// dialogType must not be null, or this switch throws NullPointerException.
		switch (dialogType) {
		case SINGLE_BTN: {
			// Single mode hides the neutral and negative buttons and both dividers and gives the
			// positive button the single-button background; every one of these ids must exist in
			// the layout, as the lookups are not null-checked.
			findViewById(R.id.dialog_neutral_line).setVisibility(View.GONE);
			neutralBtn.setVisibility(View.GONE);

			findViewById(R.id.dialog_positive_line).setVisibility(View.GONE);

			negativeBtn.setVisibility(View.GONE);
			
			positiveBtn.setBackgroundResource(R.drawable.single_btn_select);

			if (positive_btnText != null) {
				positiveBtn.setText(positive_btnText);
			}

			break;
		}
		case DOUBLE_BTN: {
			findViewById(R.id.dialog_neutral_line).setVisibility(View.GONE);
			neutralBtn.setVisibility(View.GONE);

			if (negative_btnText != null) {
				negativeBtn.setText(negative_btnText);
			}
			if (positive_btnText != null) {
				positiveBtn.setText(positive_btnText);
			}

			break;
		}
		case THREE_BTN: {
			if (negative_btnText != null) {
				negativeBtn.setText(negative_btnText);
			}
			if (neutral_btnText != null) {
				neutralBtn.setText(neutral_btnText);
			}
			if (positive_btnText != null) {
				positiveBtn.setText(positive_btnText);
			}

			break;
		}
		}
	}

	private void bindListener() {
		// The listener is captured when onCreate runs, so a listener set after the dialog is first
		// shown is never attached.
		if (btnClickListener != null) {
			negativeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before dismiss(), while the dialog is still showing.
					btnClickListener.onClick(CustomDialog2.this, Dialog.BUTTON_NEGATIVE);
					dismiss();
				}
			});
			neutralBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					btnClickListener.onClick(CustomDialog2.this, Dialog.BUTTON_NEUTRAL);
					dismiss();

				}
			});
			positiveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					btnClickListener.onClick(CustomDialog2.this, Dialog.BUTTON_POSITIVE);
					dismiss();

				}
			});
		} else {
			// 如果未添加监听器，则默认添加dismiss监听器
			negativeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			neutralBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			positiveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		// the override below only stores the flag, so apply it to the dialog here
		super.setCanceledOnTouchOutside(canceledOnTouchOutside);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * This text is read only in initView, so it must be set before the dialog is first shown.
	 */
	public void setPositive_btnText(String positive_btnText) {
		this.positive_btnText = positive_btnText;
	}

	public String getNegative_btnText() {
		return negative_btnText;
	}

	public void setNegative_btnText(String negative_btnText) {
		this.negative_btnText = negative_btnText;
	}

	public String getNeutral_btnText() {
		return neutral_btnText;
	}

	public void setNeutral_btnText(String neutral_btnText) {
		this.neutral_btnText = neutral_btnText;
	}

	public DialogInterface.OnClickListener getBtnClickListener() {
		return btnClickListener;
	}

	public void setBtnClickListener(DialogInterface.OnClickListener btnClickListener) {
		this.btnClickListener = btnClickListener;
	}

	public DIALOG_TYPE getDialogType() {
		return dialogType;
	}

	public void setDialogType(DIALOG_TYPE dialogType) {
		this.dialogType = dialogType;
	}

	public boolean isCanceledOnTouchOutside() {
		return canceledOnTouchOutside;
	}

	@Override
	public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
		this.canceledOnTouchOutside = canceledOnTouchOutside;
	}

}
