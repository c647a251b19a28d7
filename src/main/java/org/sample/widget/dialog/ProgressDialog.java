package org.sample.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Dialog with a title and a horizontal progress bar. Like CustomDialog.Builder, the Builder keeps
 * the views it made, so callers reach them (and the dialog's outside-touch setting) after create().
 */
public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private int theme;

		/**
		 * Set by create(); each create() replaces it along with the view fields.
		 */
		private ProgressDialog dialog;
		private TextView titleTextView;
		private ProgressBar progressBar;

		public Builder(Context context, String title, int theme) {
			this.context = context;
			this.title = title;
			this.theme = theme;
		}

		// 创建对话框
		public ProgressDialog create() {
			dialog = new ProgressDialog(context, theme);
			// 20 dp in pixels, e.g. 60 px at density 3.0.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());

			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(padding, padding, padding, padding);

			titleTextView = new TextView(context);
			titleTextView.setGravity(Gravity.CENTER);
			titleTextView.setText(title);
			layout.addView(titleTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			// The horizontal style is passed as the default style attribute; without it the bar
			// would be a spinner.
			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
			// Progress is a percentage from 0 to 100.
			progressBar.setMax(100);
			layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			dialog.setContentView(layout);
			return dialog;
		}

		/** Only after create(). */
		public TextView getTitleTextView() {
			return titleTextView;
		}

		/** Only after create(). */
		public ProgressBar getProgressBar() {
			return progressBar;
		}

		/** Applies to the dialog made by create(), so it must come after it. */
		public void setCanceledOnTouchOutside(boolean cancel) {
			// dialog is null until create() runs, so calling this earlier throws
			// NullPointerException.
			dialog.setCanceledOnTouchOutside(cancel);
		}
	}
}
