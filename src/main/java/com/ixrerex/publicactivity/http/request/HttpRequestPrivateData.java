/*
 * Talks to a separate glucose service through a lazily created shared instance. One call asks for
 * a page of a user's glucose readings; the other posts an image file as a multipart form. Both
 * send userId and token as form fields, create a fresh AsyncHttpClient per call and route the
 * address through BaseHttpRequest.url(...). Replies come back only through the caller's handler.
 */
package com.ixrerex.publicactivity.http.request;

import com.ixrerex.publicactivity.http.BaseHttpRequest;
import com.ixrerex.publicactivity.http.BasePrivateHttp;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestPrivateData extends BasePrivateHttp{
	
	private static HttpRequestPrivateData instance = null;
	
	/**
	 * Creates the shared instance on first use; the synchronized method stops concurrent first
	 * calls from building two.
	 */
	public static synchronized HttpRequestPrivateData getInstance() {
		if (instance == null) {
			synchronized (HttpRequestPrivateData.class) {
				if (instance == null) {
					instance = new HttpRequestPrivateData();
				}
			}
		}
		return instance;
	}
	
	private HttpRequestPrivateData(){
	};
	
	/**
	 * Both addresses are fixed per instance, and with only one instance they act as constants.
	 */
	private final String URL_GET_GLUCOSE_LIST="http://glucose-api.example:80/v1/glucose/data/glucose/list",//①查询用户的血糖检测数据
			URL_UPLOAD_IMAGE="http://glucose-api.example:80/v1/glucose/data/upload";//③上传血糖检测设备型号
	/**
	 * ①查询用户的血糖检测数据
	 * @param userId
	 * @param token 用户信息
	 * @param pageNow
	 * @param pageSize 每页显示尺寸
	 * @param responseHandler
	 */
	public void getGlucoseList(String userId,String token,int pageNow,int pageSize,ResponseHandlerInterface responseHandler) {
		JSONObject json=new JSONObject();
		try {
			// Paging goes as one JSON string in the pageView form field: pageNow 2 and pageSize 20
			// give a value like {"pageNow":2,"pageSize":20}.
			json.put("pageNow", pageNow);
			json.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams=new RequestParams();
		requestParams.put("userId",userId);
		requestParams.put("token",token);
		requestParams.put("pageView",json.toString());
		
		client.post(BaseHttpRequest.url(URL_GET_GLUCOSE_LIST),requestParams,responseHandler);
	}
	
	/**
	 * ③上传血糖检测设备型号，上传图片识别的血糖信息
	 * @param userId
	 * @param token
	 * @param file
	 * @param responseHandler
	 */
	public void uploadImage(String userId,String token,File file,ResponseHandlerInterface responseHandler){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("userId",userId);
		params.put("token",token);
		// Any failure while adding the file is only printed, and the post still goes out with just
		// userId and token, so only the handler learns the outcome.
		try {
			params.put("upload_file", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		client.post(BaseHttpRequest.url(URL_UPLOAD_IMAGE),params,responseHandler);
	}

}
