/*
 * Shows a short message as a ColaProgressTip built from either a string resource id or literal
 * text, then passes it to showTip with a duration. The overloads without a duration use 1500. Each
 * overload catches and prints any exception, so a failing tip never reaches the caller.
 */
package com.ixrerex.publicactivity.util;

import android.app.Activity;

public class ToastUtil {

	public static void makeTextShow(Activity context, int id, int duration) {
		try{
		ColaProgressTip ctip = ColaProgressTip.show(
				context, id, true, true, null, null);
		ColaProgressTip.showTip(duration, ctip);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static void makeTextShow(Activity context, int id) {
		try{
		ColaProgressTip ctip = ColaProgressTip.show(
				context, id, true, true, null, null);
		ColaProgressTip.showTip(1500L, ctip);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static void makeTextShow(Activity context, String text) {
		try{
		ColaProgressTip ctip = ColaProgressTip.show(
				context, text, true, true, null, null);
		ColaProgressTip.showTip(1500L, ctip);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static void makeTextShow(Activity context, String text, int duration) {
		try{
		ColaProgressTip ctip = ColaProgressTip.show(
				context, text, true, true, null, null);
		ColaProgressTip.showTip(duration, ctip);
		}catch (Exception e){
			e.printStackTrace();
		}
	}


}
