/*
 * Defines a Dialog subclass that can ignore the back key, and a Builder that inflates a chosen
 * layout (dialog_custom by default). The Builder fills in the title and message, shows one, two or
 * three buttons by mode, applies optional button backgrounds and installs the result as the
 * dialog's whole content view. Builder state is read when create() runs, and each call inflates a
 * fresh layout and repoints the Builder's view fields, including the check box, at it. Button
 * clicks go to an optional listener and then dismiss the dialog.
 */
package org.sample.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.sample.widget.R;

public class CustomDialog extends Dialog {

	/**
	 * When false, onBackPressed does nothing, so the back key neither cancels nor dismisses the
	 * dialog; it defaults to true.
	 */
	private boolean onBackPressed = true;

	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onBackPressed() {
		if (onBackPressed)
			super.onBackPressed();
	}

	public boolean isOnBackPressed() {
		return onBackPressed;
	}

	public void setOnBackPressed(boolean onBackPressed) {
		this.onBackPressed = onBackPressed;
	}

	/**
	 * Selects which buttons stay visible: positive only, negative and positive, or all three.
	 */
	public enum DIALOG_TYPE {
		SINGLE_BTN, DOUBLE_BTN, THREE_BTN
	}

	public static class Builder {

		private Context context;
		private DialogInterface.OnClickListener btnClickListener;

		/**
		 * These are filled by initView on every create() and are null before the first create().
		 */
		private TextView titleTextView;
		private TextView contentTextView;
		private View positiveLine;
		private View neutralLine;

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

		private int theme;

		/**
		 * These values are passed to setBackgroundResource, so each holds a resource id; -1 keeps
		 * the layout's own background.
		 */
		private int positiveBtnColor = -1;
		private int negativeBtnColor = -1;
		private int neutralBtnColor = -1;

		/**
		 * A replacement layout must contain the title, message and three button ids, because those
		 * lookups are used without null checks; the dividers and the check box may be absent.
		 */
		private int dialogLayout = R.layout.dialog_custom;

		/**
		 * The check box is looked up again on each create(), so it is null if the layout lacks
		 * that id, and a value given to setCb is replaced on the next create().
		 */
		private CheckBox cb;

		public Builder(Context context, String title, String message, DIALOG_TYPE dialogType, int theme) {
			this.context = context;
			this.dialogType = dialogType;
			this.title = title;
			this.message = message;
			this.theme = theme;
		}

		/**
		 * This constructor delegates to the five-argument constructor first, then replaces the
		 * default layout.
		 */
		public Builder(Context context, String title, String message, DIALOG_TYPE dialogType, int theme, int dialogLayout) {
			this(context, title, message, dialogType, theme);
			this.dialogLayout = dialogLayout;
		}

		// 创建对话框
		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// setContentView makes the inflated layout the whole window content under the given
			// theme; the layout is inflated with no parent.
			final CustomDialog dialog = new CustomDialog(context, theme);
			View view = initView(inflater.inflate(dialogLayout, null));
			dialog.setContentView(view);
			bindListener(dialog);
			return dialog;
		}

		private View initView(View layout) {

			titleTextView = (TextView) layout.findViewById(R.id.dialog_title);
			contentTextView = (TextView) layout.findViewById(R.id.dialog_message);
			positiveBtn = (Button) layout.findViewById(R.id.dialog_positive_btn);
			neutralBtn = (Button) layout.findViewById(R.id.dialog_neutral_btn);

			neutralLine = (View) layout.findViewById(R.id.dialog_neutral_line);
			positiveLine = (View) layout.findViewById(R.id.dialog_positive_line);

			cb = (CheckBox) layout.findViewById(R.id.cb);

			negativeBtn = (Button) layout.findViewById(R.id.dialog_negative_btn);

			// Backgrounds are applied before the mode switch, and single mode here does not
			// replace the positive background, so a positive background set here survives every
			// mode.
			if (positiveBtnColor != -1) {
				positiveBtn.setBackgroundResource(positiveBtnColor);
			}
			if (negativeBtnColor != -1) {
				negativeBtn.setBackgroundResource(negativeBtnColor);
			}
			if (neutralBtnColor != -1) {
				neutralBtn.setBackgroundResource(neutralBtnColor);
			}

			if (title != null) {
				titleTextView.setText(title);
			}
			contentTextView.setText(message);

			// dialogType must not be null, because switching on a null enum throws
			// NullPointerException.
			switch (dialogType) {
			case SINGLE_BTN: {
				neutralBtn.setVisibility(View.GONE);
				negativeBtn.setVisibility(View.GONE);

				// The divider lookups can return null for layouts that lack them, hence these
				// checks; the buttons are assumed to be present.
				if (positiveLine != null)
					positiveLine.setVisibility(View.GONE);

				if (neutralLine != null)
					neutralLine.setVisibility(View.GONE);
				if (positive_btnText != null) {
					positiveBtn.setText(positive_btnText);
				}

				break;
			}
			case DOUBLE_BTN: {
				if (neutralLine != null)
					neutralLine.setVisibility(View.GONE);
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

			return layout;
		}
		@SuppressWarnings("deprecation")
		private void bindListener(final Dialog dialog) {
			// With a listener, each button reports its BUTTON_* constant and then dismisses the
			// dialog; without one, every button only dismisses. Handlers go on all three buttons
			// whatever the mode.
			if (btnClickListener != null) {
				negativeBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btnClickListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
						dialog.dismiss();
					}
				});
				neutralBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btnClickListener.onClick(dialog, Dialog.BUTTON_NEUTRAL);
						dialog.dismiss();

					}
				});
				positiveBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btnClickListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
						dialog.dismiss();

					}
				});
			} else {
				// 如果未添加监听器，则默认添加dismiss监听器
				negativeBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				neutralBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				positiveBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
			// This uses the builder's flag, which stays false unless changed before create(), and
			// it is separate from the back-key flag on CustomDialog.
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		}

		public int getTheme() {
			return theme;
		}

		public void setTheme(int theme) {
			this.theme = theme;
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

		public String getPositive_btnText() {
			return positive_btnText;
		}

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

		public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
			this.canceledOnTouchOutside = canceledOnTouchOutside;
		}

		public int getPositiveBtnColor() {
			return positiveBtnColor;
		}

		public void setPositiveBtnColor(int positiveBtnColor) {
			this.positiveBtnColor = positiveBtnColor;
		}

		public int getNegativeBtnColor() {
			return negativeBtnColor;
		}

		public void setNegativeBtnColor(int negativeBtnColor) {
			this.negativeBtnColor = negativeBtnColor;
		}

		public int getNeutralBtnColor() {
			return neutralBtnColor;
		}

		public void setNeutralBtnColor(int neutralBtnColor) {
			this.neutralBtnColor = neutralBtnColor;
		}

		/**
		 * Returns the check box from the most recently created layout, or null if that layout has
		 * none.
		 */
		public CheckBox getCb() {
			return cb;
		}

		public void setCb(CheckBox cb) {
			this.cb = cb;
		}
	}

}
