/*
 * Builds a dialog with no title whose only content is a rounded, dark, semi-transparent TextView,
 * shows it at once and returns it. showTip then takes that returned dialog and dismisses it on the
 * main thread after a delay. The two overloads of show differ only in how the message is given.
 */
package com.ixrerex.publicactivity.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A short message in a small dark box in the middle of the screen, closed after a while
 * (ToastUtil's tip).
 */
public class ColaProgressTip extends Dialog {

	public ColaProgressTip(Context context) {
		super(context);
	}

	public static ColaProgressTip show(Context context, int msgResId, boolean cancelable,
									   boolean cancelableOutside, OnCancelListener cancelListener, Drawable icon) {
		// Resolves the string resource and delegates to the CharSequence overload, so both share
		// one layout.
		return show(context, context.getString(msgResId), cancelable, cancelableOutside, cancelListener, icon);
	}

	public static ColaProgressTip show(Context context, CharSequence message, boolean cancelable,
									   boolean cancelableOutside, OnCancelListener cancelListener, Drawable icon) {
		ColaProgressTip tip = new ColaProgressTip(context);
		// This must come before setContentView, because window features cannot be requested once
		// content is set.
		tip.requestWindowFeature(Window.FEATURE_NO_TITLE);

		float density = context.getResources().getDisplayMetrics().density;
		// 16 dp in pixels; at density 2.0 this is 32 px.
		int padding = (int) (16 * density);
		TextView textView = new TextView(context);
		textView.setText(message);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(15);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		// An alpha of 0xCC is about 80% opaque over a dark grey.
		background.setColor(0xCC333333);
		background.setCornerRadius(8 * density);
		textView.setBackground(background);
		if (icon != null) {
			// The icon is drawn above the text.
			textView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		}
		tip.setContentView(textView);

		tip.setCancelable(cancelable);
		tip.setCanceledOnTouchOutside(cancelableOutside);
		tip.setOnCancelListener(cancelListener);
		Window window = tip.getWindow();
		// A transparent window background leaves only the rounded box visible, and clearing the
		// dim flag keeps the screen behind at full brightness.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		tip.show();
		return tip;
	}

	/**
	 * Closes the tip after the given milliseconds; a screen already gone is ignored.
	 */
	public static void showTip(long millis, final ColaProgressTip tip) {
		// Posting to the main looper lets callers on any thread schedule the dismiss, which must
		// run on the UI thread.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					// The isShowing check skips a tip that the user has already cancelled.
					if (tip.isShowing()) {
						tip.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, millis);
	}
}
