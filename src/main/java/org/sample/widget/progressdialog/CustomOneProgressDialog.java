package org.sample.widget.progressdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import org.sample.widget.R;

/**
 * The "style one" loading dialog: the spinning image of Loading_Dialog with an optional hint.
 */
public class CustomOneProgressDialog extends Dialog {

	/**
	 * @param res_content string resource of the hint, or -1 for none
	 */
	public CustomOneProgressDialog(Context context, boolean canceledOnTouchOutside, int res_content) {
		super(context, R.style.loading_dialog);
		// Inflated without a parent, so the root's layout params from the XML are ignored.
		View v = LayoutInflater.from(context).inflate(R.layout.progress_dialog_text, null);
		ImageView image = (ImageView) v.findViewById(R.id.textLoadingDialog_img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		// The animation starts at construction, before the dialog is shown.
		image.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_anim));
		// -1 hides the hint; any other value must be a string resource id.
		if (res_content == -1) {
			tipTextView.setVisibility(View.GONE);
		} else {
			tipTextView.setText(res_content);
		}
		setContentView(v);
		setCanceledOnTouchOutside(canceledOnTouchOutside);
	}
}
