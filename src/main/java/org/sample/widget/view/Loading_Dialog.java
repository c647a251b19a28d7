/*
 * Builds a loading Dialog from the progress_dialog_text layout, with an ImageView running the
 * loading_anim animation above an optional message. The dialog uses the loading_dialog style. Both
 * two-argument entry points pass cancelable false to the three-argument builder. Callers must show
 * and dismiss the returned Dialog themselves.
 */
package org.sample.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.sample.widget.R;

/**
 * LoadingDialog. 
 * 自定义加载提示窗
 */
public class Loading_Dialog {
    /**创建自定义的加载动画dialog*/
    public static Dialog createLoadingDialog(Context context, String msg) {
        return loadingDialogWithText(context, msg, false);
    }
     
    /**
     * Inflates a fresh view tree on each call, so every returned Dialog has its own animated image
     * and text. Only cancelable decides whether the user can cancel it.
     */
    public static Dialog loadingDialogWithText(Context context,String msg,boolean cancelable) {
         
        //获取打气筒对象
        LayoutInflater inflater = LayoutInflater.from(context);
        //获得该打气筒对象R.layout.progress_dialog_text布局，生成该布局的View对象
        View v = inflater.inflate(R.layout.progress_dialog_text, null);
        LinearLayout dialogView = (LinearLayout) v.findViewById(R.id.textDialog_view);//加载动画view
        ImageView loadingImage = (ImageView) v.findViewById(R.id.textLoadingDialog_img);//加载动画ImageView
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);//提示文字TextView
         
        // 加载动画
        Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
        //使用ImageView显示动画
        loadingImage.startAnimation(loadingAnimation);
         
        //如果提示信息为空，则将加载提示文字隐藏
        if(msg == null || msg.length() == 0){
            // A null or empty msg sets the text view to GONE rather than INVISIBLE, so it takes no
            // space and the dialog holds the image alone.
            tipTextView.setVisibility(View.GONE);
        }else{
            tipTextView.setText(msg);//设置提示信息
        }
 
        // The content set below is dialogView, the LinearLayout found inside the inflated tree,
        // sized to fill the dialog.
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);//创建自定义样式的dialog
        loadingDialog.setCancelable(cancelable);//是否能用“返回键”关闭对话框
         
        //设置加载布局
        loadingDialog.setContentView(dialogView, 
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
         
        return loadingDialog;
    }
     
    /**
     * Behaves like createLoadingDialog and gives a dialog the user cannot cancel.
     */
    public static Dialog loadingDialogWithText(Context context,String msg) {
        return loadingDialogWithText(context, msg, false);
    }
     
}
