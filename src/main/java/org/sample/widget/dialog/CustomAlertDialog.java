/*
 * Provides an AlertDialog subclass and a Builder that holds a title, message, button texts, text
 * colours, a click listener and a button-count mode. On create(), the Builder inflates the
 * dialog_custom layout, fills in or hides its views from those fields, wires the three buttons and
 * installs the layout as the dialog's custom view. Builder fields are read only when create()
 * runs, so setters must be called before it. Each create() call inflates a fresh layout and
 * repoints the view fields at it.
 */
package org.sample.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.sample.widget.R;

/**
 * AlertDialog whose content view is the dialog_custom layout built in
 * Builder.create().
 */
public class CustomAlertDialog extends AlertDialog {

	public CustomAlertDialog(Context context) {
		super(context);
	}

	public CustomAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Chooses which buttons in the layout stay visible: positive only, negative and positive, or
	 * all three.
	 */
	public enum DIALOG_TYPE {
		SINGLE_BTN, DOUBLE_BTN, THREE_BTN
	}

	public static class Builder {
		private Context context;
		/**
		 * When set, this receives every button click; when null, each button only dismisses the
		 * dialog.
		 */
		private DialogInterface.OnClickListener btnClickListener;

		/**
		 * These view fields are filled by initView on each create() and point at the most recently
		 * built layout.
		 */
		private TextView titleTextView;
		private TextView contentTextView;

		private Button positiveBtn;
		private Button neutralBtn;
		private Button negativeBtn;

		/**
		 * The constructor overwrites this default, so a null passed there stays null and makes the
		 * switch in initView throw NullPointerException.
		 */
		private DIALOG_TYPE dialogType = DIALOG_TYPE.SINGLE_BTN;

		private boolean canceledOnTouchOutside = false;

		private String positive_btnText;
		private String negative_btnText;
		private String neutral_btnText;

		private String title;
		private String message;

		private int theme;

		/**
		 * A value of -1 leaves the layout's text colour unchanged; because -1 is the ARGB int for
		 * opaque white, that exact colour is read as unset.
		 */
		private int positive_btnTextColor = -1;
		private int negative_btnTextColor = -1;
		private int neutral_btnTextColor = -1;

		public Builder(Context context, String title, String message, DIALOG_TYPE dialogType, int theme) {
			this.context = context;
			this.dialogType = dialogType;
			this.title = title;
			this.message = message;
			this.theme = theme;
		}

		// 创建对话框
		public CustomAlertDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The dialog takes the builder's theme, and the layout goes to setView, so it fills
			// AlertDialog's custom-view area rather than being set as the window's whole content.
			final CustomAlertDialog dialog = new CustomAlertDialog(context, theme);
			View view = initView(inflater);
			dialog.setView(view);
			bindListener(dialog);
			return dialog;
		}

		private View initView(LayoutInflater inflater) {
			// The layout is inflated with no parent. It must contain every id looked up below that
			// the chosen mode uses, since none of these lookups are null-checked.
			View layout = inflater.inflate(R.layout.dialog_custom, null);

			titleTextView = (TextView) layout.findViewById(R.id.dialog_title);
			contentTextView = (TextView) layout.findViewById(R.id.dialog_message);
			positiveBtn = (Button) layout.findViewById(R.id.dialog_positive_btn);
			neutralBtn = (Button) layout.findViewById(R.id.dialog_neutral_btn);
			negativeBtn = (Button) layout.findViewById(R.id.dialog_negative_btn);

			if (positive_btnTextColor != -1) {
				positiveBtn.setTextColor(positive_btnTextColor);
			}
			if (negative_btnTextColor != -1) {
				negativeBtn.setTextColor(negative_btnTextColor);
			}
			if (neutral_btnTextColor != -1) {
				neutralBtn.setTextColor(neutral_btnTextColor);
			}

			// A null title keeps the layout's own title text, while the message is always set, and
			// a null message shows as empty.
			if (title != null) {
				titleTextView.setText(title);
			}
			contentTextView.setText(message);

			switch (dialogType) {
			// Single mode hides the neutral and negative buttons and both dividers, then swaps the
			// positive button's background to the single-button drawable.
			case SINGLE_BTN: {
				layout.findViewById(R.id.dialog_neutral_line).setVisibility(View.GONE);
				neutralBtn.setVisibility(View.GONE);

				layout.findViewById(R.id.dialog_positive_line).setVisibility(View.GONE);

				negativeBtn.setVisibility(View.GONE);

				positiveBtn.setBackgroundResource(R.drawable.single_btn_select);

				if (positive_btnText != null) {
					positiveBtn.setText(positive_btnText);
				}

				break;
			}
			// Double mode hides only the neutral button and its divider; any text left null keeps
			// the layout's default.
			case DOUBLE_BTN: {
				layout.findViewById(R.id.dialog_neutral_line).setVisibility(View.GONE);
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
			// Each handler calls the listener first and dismisses afterwards, so the listener runs
			// while the dialog is still showing. Handlers are attached to all three buttons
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
			// This is applied from the builder field, which defaults to false, so tapping outside
			// does not cancel unless setCanceledOnTouchOutside(true) was called before create().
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

		public int getPositive_btnTextColor() {
			return positive_btnTextColor;
		}

		public void setPositive_btnTextColor(int positive_btnTextColor) {
			this.positive_btnTextColor = positive_btnTextColor;
		}

		public int getNegative_btnTextColor() {
			return negative_btnTextColor;
		}

		public void setNegative_btnTextColor(int negative_btnTextColor) {
			this.negative_btnTextColor = negative_btnTextColor;
		}

		public int getNeutral_btnTextColor() {
			return neutral_btnTextColor;
		}

		public void setNeutral_btnTextColor(int neutral_btnTextColor) {
			this.neutral_btnTextColor = neutral_btnTextColor;
		}

	}

}
