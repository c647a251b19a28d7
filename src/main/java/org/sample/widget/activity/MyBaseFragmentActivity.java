/*
 * Base FragmentActivity offering a back handler, two separately held loading dialogs, and short
 * helpers that show message-only custom dialogs with one, two or three buttons. Each loading slot
 * dismisses only its own previous dialog before showing a new one, so both slots can be visible at
 * once. The last custom dialog is kept so that cancelDialog can dismiss it.
 */
package org.sample.widget.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.sample.widget.R;
import org.sample.widget.dialog.CustomDialog;
import org.sample.widget.progressdialog.CustomOneProgressDialog;

public class MyBaseFragmentActivity extends FragmentActivity {
    /**
     * Declared as a plain Dialog, but loadingTwoStyle fills it with a CustomOneProgressDialog.
     */
    private Dialog loadingTwoStyleDialog;
	private CustomOneProgressDialog loadingOneStyleDialog;
	
	public CustomDialog.Builder ibuilder;
	/**
	 * Package-private, unlike the builder. Holds the latest dialog from showDialog and is cleared
	 * by cancelDialog.
	 */
	CustomDialog customDialog=null;
	
	/**
	 * 统一的返回键
	 * 
	 * @param lin
	 */
	public void back(View lin) {
		finish();
	}
	
	/**
	 * 第一种加载dialog
	 * 
	 * @param isTouchCanceledOutside
	 *            是否响应手机的点击事件
	 * @param res_id
	 *            提示语
	 */
	public void loadingOneStyle(boolean isTouchCanceledOutside,int res_id) {
		try {
			// Like loadingTwoStyle, this dismisses an existing dialog of the same style first.
			dismissOneStyleLoading();
			loadingOneStyleDialog = new CustomOneProgressDialog(this, isTouchCanceledOutside, res_id);
			loadingOneStyleDialog.show();
		} catch (Exception e) {e.printStackTrace();}

	}
	
	/**
	 * 手动释放第一种加载dialog
	 */
	public void dismissOneStyleLoading() {
		if (null != loadingOneStyleDialog) {
			loadingOneStyleDialog.dismiss();
			loadingOneStyleDialog = null;
		}
	}
	
	public void loadingTwoStyle(boolean isTouchCanceledOutside,int res_id) {
		try {
			dismissTwoStyleLoading();
			// The same dialog class as the first style. Only the slot it is stored in differs.
			loadingTwoStyleDialog = new CustomOneProgressDialog(this, isTouchCanceledOutside, res_id);
			loadingTwoStyleDialog.show();
		} catch (Exception e) {e.printStackTrace();}

	}
	
	/**
	 * 手动释放第二种加载dialog
	 */
	public void dismissTwoStyleLoading() {
		if (null != loadingTwoStyleDialog) {
			loadingTwoStyleDialog.dismiss();
			loadingTwoStyleDialog = null;
		}
	}
	/**
	 * 单按钮dialog
	 * @param message
	 * @param listener
	 */
	public void showSingleBtnDialog(String message,DialogInterface.OnClickListener listener){
		// Message-only helpers: both showDialog variants pass a null title, and only the listener
		// is set on the builder.
		showDialog(message, CustomDialog.DIALOG_TYPE.SINGLE_BTN, listener);
	}
	public void showSingleBtnDialog(int resId,DialogInterface.OnClickListener listener){
		showDialog(resId, CustomDialog.DIALOG_TYPE.SINGLE_BTN, listener);
	}
	
	public void showDoubleBtnDialog(String message,DialogInterface.OnClickListener listener){
		showDialog(message, CustomDialog.DIALOG_TYPE.DOUBLE_BTN, listener);
	}
	public void showDoubleBtnDialog(int resId,DialogInterface.OnClickListener listener){
		showDialog(resId, CustomDialog.DIALOG_TYPE.DOUBLE_BTN, listener);
	}
	
	public void showThreeBtnDialog(String message,DialogInterface.OnClickListener listener){
		showDialog(message, CustomDialog.DIALOG_TYPE.THREE_BTN, listener);
	}
	
	public void showThreeBtnDialog(int resId,DialogInterface.OnClickListener listener){
		showDialog(resId, CustomDialog.DIALOG_TYPE.THREE_BTN, listener);
	}

	private void showDialog(int resId,CustomDialog.DIALOG_TYPE type,DialogInterface.OnClickListener listener){
		// Resolves the message resource with getString before building, so an invalid id fails
		// here before any dialog is created.
		ibuilder=new CustomDialog.Builder(this,null, getString(resId), type,R.style.CustomDialog);
		ibuilder.setBtnClickListener(listener);  
		customDialog=ibuilder.create();
		customDialog.show();  
	}
	
	private void showDialog(String strContent,CustomDialog.DIALOG_TYPE type,DialogInterface.OnClickListener listener){
		ibuilder=new CustomDialog.Builder(this,null, strContent, type,R.style.CustomDialog);
		ibuilder.setBtnClickListener(listener);  
		customDialog=ibuilder.create();
		customDialog.show();  
	}
	
	public void cancelDialog(){
		// Only the most recently shown dialog is tracked. Nulling it after dismiss makes repeated
		// calls no-ops.
		if(customDialog != null){
			customDialog.dismiss();
			customDialog=null;
		}
	}
	
}
