/*
 * Shows a captured image full screen and hands the user's choice back to the calling activity. The
 * path arrives in the "imgPath" extra and may be a plain file path or a URI string. It is decoded
 * by BitmapUtils.getBmpFromFile with 600 into the ImageView. myOnClick then returns a canceled
 * result, or an OK result carrying the resolved path under "imagePath".
 */
package com.example.mycamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.mycamera.util.BitmapUtils;

import java.io.File;
import java.net.URI;

// PhotoActivity-ImageView 预览拍摄照片
public class PhotoActivity extends Activity {
	private ImageView  imgSrc;
	private Bitmap bitmap=null;
	private String  URL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏并全屏显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_photo);
		findView();
		init();
		// Without a path the screen closes at once and no result is set.
		URL=getIntent().getStringExtra("imgPath");
		if (URL==null){
			finish();
			return;
		}
		// A string that names no existing file is retried as a URI; a malformed URI, or one new
		// File rejects, makes onCreate return early with the screen left open and no image.
		File file=new File(URL);
		if(!file.exists()){
			// 路径可能是Uri形式，转换为File
			URI uri=null;
			try {
				 uri=URI.create(URL);
				file=new File(uri);
				// Keeps the plain path so the "imagePath" result is a file path even when a URI
				// string was passed in.
				URL=file.getPath();
			}catch (IllegalArgumentException e){
				return;
			}
		}
		if(file.exists()){
			bitmap=BitmapUtils.getBmpFromFile(file, 600);
			if(bitmap !=null){
				imgSrc.setImageBitmap(bitmap);
			}
		}

	}
	private void findView() {
		imgSrc = (ImageView) findViewById(R.id.img_src);
	}

	private void init() {
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void myOnClick(View v){
		Intent  intent=new Intent();
		int id = v.getId();
		// Any other view finishes the screen without setting a result.
		if (id == R.id.tv_remake) {
			// 重新拍摄
			setResult(AppConstant.RESULT_CODE.RESULT_CANCELED, intent);
		} else if (id == R.id.tv_use_photos) {
			// 使用照片 返回路径
			intent.putExtra("imagePath",URL);
			setResult(AppConstant.RESULT_CODE.RESULT_OK, intent);
		}
		finish();
	}
}
