package com.example.mycamera;

/**
 * Shared constants for intent extras, result codes and handler message codes.
 */
public class AppConstant {
	public interface RESULT_CODE {
		/**
		 * Matches Activity.RESULT_OK and RESULT_CANCELED, so these can be passed straight to
		 * setResult.
		 */
		int RESULT_OK = -1;// ActivityResult成功的状态码
		int RESULT_CANCELED = 0;// ActivityResult取消的状态码
		int RESULT_ERROR = 1;// ActivityResult出现异常的状态码
	}

	public interface KEY {// intent传值的键名
		String IMG_PATH="IMG_PATH";//图片路径的键名
		String VIDEO_PATH="VIDEO_PATH";//视频路径的键名
		String PIC_WIDTH="PIC_WIDTH";//剪切图片的宽度
		String PIC_HEIGHT="PIC_HEIGHT";//剪切图片的高度
	}
	public interface REQUEST_CODE {//startActivityForResult 参数对应的常量值
		int CAMERA = 0;// 点击拍照后打开Camera对应的请求码	
	}
	public interface WHAT {//启动不同线程后，对应的标识编号 msg.what
		int SUCCESS=0;
		int FAILURE=1;
		int ERROR=2;
	}

}
