/*
 * Base AppCompat activity that gives subclasses a shared back handler, one loading dialog they can
 * show and dismiss, and helpers that build custom dialogs with one, two or three buttons. Showing
 * a loading dialog first dismisses any that this activity still holds, so the field never loses
 * track of a visible one. The most recent custom dialog and its builder stay in public fields, so
 * subclasses can reach them after the dialog is shown.
 */
package org.sample.widget.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.sample.widget.R;
import org.sample.widget.dialog.CustomDialog;
import org.sample.widget.progressdialog.CustomOneProgressDialog;

public class MyBaseActivity extends AppCompatActivity {
	private Dialog loadingTwoStyleDialog;
	/**
	 * The loading dialog that is showing now, or null when none is; dismissOneStyleLoading clears
	 * it.
	 */
	private CustomOneProgressDialog loadingOneStyleDialog;
	/**
	 * Builder and dialog from the latest show*Dialog call. Each call replaces both references.
	 */
	public CustomDialog.Builder ibuilder;
	public CustomDialog customDialog = null;

	public final String TAG = "aHealth";
	/**
	 * 统一的返回键
	 * 
	 * @param lin
	 */
	public void back(View lin) {
		// Takes a View so that a layout can bind it as a click handler. The view itself is
		// ignored.
		finish();
	}
	/**
	 * 第一种加载dialog
	 * 默认不让点击
	 */
	public void loadingOneStyle() {
		// Passes -1 as the message resource on to CustomOneProgressDialog unchanged.
		loadingOneStyle(false, -1);
	}

	public void loadingOneStyle(boolean isTouchCancel) {
		loadingOneStyle(isTouchCancel, -1);
	}
	/**
	 * 第一种加载dialog
	 * 
	 * @param isTouchCanceledOutside
	 *            是否响应手机的点击事件
	 * @param res_content
	 *            提示语
	 */
	public void loadingOneStyle(boolean isTouchCanceledOutside, int res_content) {
		try {
			// Dismisses both slots before creating the new dialog, so the earlier dialog is closed
			// rather than orphaned when the field is overwritten.
			dismissTwoStyleLoading();
			dismissOneStyleLoading();
			loadingOneStyleDialog = new CustomOneProgressDialog(this, isTouchCanceledOutside, res_content);
			// If the constructor throws, the field has already been cleared and stays null. If
			// show throws, the field still holds the unshown dialog.
			loadingOneStyleDialog.show();
		} catch (Exception e) {e.printStackTrace();}

	}
	/**
	 * 手动释放第一种加载dialog
	 */
	public void dismissOneStyleLoading() {
		if (null != loadingOneStyleDialog) {
			// Nulling after dismiss makes any further call a no-op until a new dialog is stored.
			loadingOneStyleDialog.dismiss();
			loadingOneStyleDialog = null;
		}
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
	/*
	 * 双button自定义dialog
	 */
	public void showDoubleBtnDialog(int title, String strContent,int res_negativeBtnText,int res_positiveBtnText, int negativeBtnColor,
									int positiveBtnColor, final DialogInterface.OnClickListener listener) {
		// The title and both button texts are string resource ids resolved through getString. The
		// content is already a string, and the colours are passed through as they are.
		ibuilder = new CustomDialog.Builder(this, getString(title), strContent,CustomDialog.DIALOG_TYPE.DOUBLE_BTN, R.style.CustomDialog);
		ibuilder.setPositive_btnText(getString(res_positiveBtnText));
		ibuilder.setNegative_btnText(getString(res_negativeBtnText));
		ibuilder.setBtnClickListener(listener);
		ibuilder.setPositiveBtnColor(positiveBtnColor);
		ibuilder.setNegativeBtnColor(negativeBtnColor);
		customDialog = ibuilder.create();
		customDialog.show();
	}

	public void showSingleBtnDialog(int title, String strContent,int res_positiveBtnText, int positiveBtnColor,
									final DialogInterface.OnClickListener listener) {
		// Single-button variant: only the positive text and colour are set on the builder.
		ibuilder = new CustomDialog.Builder(this, getString(title), strContent,CustomDialog.DIALOG_TYPE.SINGLE_BTN, R.style.CustomDialog);
		ibuilder.setPositive_btnText(getString(res_positiveBtnText));
		ibuilder.setBtnClickListener(listener);
		ibuilder.setPositiveBtnColor(positiveBtnColor);
		customDialog = ibuilder.create();
		customDialog.show();
	}
	/**
	 * 双button自定义dialog
	 * @param showCbView View.VISIBLE 显示, View.GONE 隐藏
	 *
	 */
	public void showDoubleBtnDialog(int title, String strContent,
									int res_negativeBtnText, int res_positiveBtnText,
									int negativeBtnColor, int positiveBtnColor, final DialogInterface.OnClickListener listener, int showCbView) {
		ibuilder = new CustomDialog.Builder(this, getString(title), strContent, CustomDialog.DIALOG_TYPE.DOUBLE_BTN, R.style.CustomDialog);
		ibuilder.setPositive_btnText(getString(res_positiveBtnText));
		ibuilder.setNegative_btnText(getString(res_negativeBtnText));
		ibuilder.setBtnClickListener(listener);
		ibuilder.setPositiveBtnColor(positiveBtnColor);
		ibuilder.setNegativeBtnColor(negativeBtnColor);
		customDialog = ibuilder.create();
		// Sets the builder's checkbox visibility after create() and before show(), so the dialog
		// opens with the checkbox already shown or hidden.
		ibuilder.getCb().setVisibility(showCbView);
		customDialog.show();
	}

	public void showThreeBtnDialog(int title, String strContent, int res_negativeBtnText, int res_neutralBtnText, int res_positiveBtnText,
								   int negativeBtnColor, int neutralBtnColor, int positiveBtnColor, int layout,final DialogInterface.OnClickListener listener){
		// Resolves the title resource to a string and delegates to the String-title overload.
		showThreeBtnDialog(getString(title), strContent, res_negativeBtnText, res_neutralBtnText, res_positiveBtnText,
				negativeBtnColor, neutralBtnColor, positiveBtnColor, layout, listener);
	}

	public void showThreeBtnDialog(String title, String strContent, int res_negativeBtnText, int res_neutralBtnText, int res_positiveBtnText,
								   int negativeBtnColor, int neutralBtnColor, int positiveBtnColor, int layout,final DialogInterface.OnClickListener listener){
		// This builder constructor also takes the caller's layout. All three button texts and
		// colours are set, and the one listener receives clicks from every button.
		ibuilder = new CustomDialog.Builder(this, title, strContent, CustomDialog.DIALOG_TYPE.THREE_BTN, R.style.CustomDialog, layout);
		ibuilder.setPositive_btnText(getString(res_positiveBtnText));
		ibuilder.setNegative_btnText(getString(res_negativeBtnText));
		ibuilder.setNeutral_btnText(getString(res_neutralBtnText));
		ibuilder.setBtnClickListener(listener);
		ibuilder.setPositiveBtnColor(positiveBtnColor);
		ibuilder.setNegativeBtnColor(negativeBtnColor);
		ibuilder.setNeutralBtnColor(neutralBtnColor);
		customDialog = ibuilder.create();
		customDialog.show();
	}

}
