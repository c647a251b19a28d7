/*
 * Builds a translucent dialog with no title from the tip_dialog_ui layout, sized to three quarters
 * of the screen width, centred and dimmed behind, and returns it without showing it. Any exception
 * during setup returns null, so callers must check the result.
 */
package org.sample.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import org.sample.widget.R;

public class BaseDialog {

	private static final String TAG = "BaseDialog";

	public static Dialog createProgressDialog(Context context, String msg , DialogInterface.OnCancelListener mOnCancelListener , boolean dismiss ) {
		
		// The context must be an Activity, because this cast sits outside the try and anything
		// else throws instead of returning null. The loop climbs to the top-most parent so the
		// dialog attaches to that window.
		Activity activity = (Activity) context;
		while( activity.getParent() != null ){
			activity = activity.getParent();   // 适应 tabHost 及 ActivityGroup 情况
		 }
		
		final Dialog d = new Dialog(activity , android.R.style.Theme_Translucent_NoTitleBar );
		
		try {

			d.setContentView(R.layout.tip_dialog_ui);
			
			Window w = d.getWindow();
			
			TextView txtMsg = (TextView) d.findViewById(R.id.tip_dialog_msg);
			if (null != msg) {
				txtMsg.setVisibility(View.VISIBLE);
				txtMsg.setText(msg);
			} else {
				txtMsg.setVisibility(View.GONE);
			}
			
			d.setCanceledOnTouchOutside(dismiss);
			
			if( mOnCancelListener != null){
				d.setOnCancelListener(mOnCancelListener);
			}

			WindowManager.LayoutParams wlps = w.getAttributes();
			// The division is integer arithmetic: a display 1080 pixels wide gives 1080 * 3 / 4 =
			// 810.
			wlps.width = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
			wlps.height = WindowManager.LayoutParams.WRAP_CONTENT;
			wlps.dimAmount = 0.3f;
			wlps.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			wlps.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
			wlps.gravity = Gravity.CENTER;
			w.setAttributes(wlps);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return d;
	}
	
}
