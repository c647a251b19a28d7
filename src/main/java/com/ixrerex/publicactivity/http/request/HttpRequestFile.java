/*
 * Sends file transfers to one device server through a lazily built shared instance: downloads
 * fetch bytes by file id or by a full URL into a BinaryHttpResponseHandler, and uploads post a
 * file either as a raw byte body with query parameters or as a multipart form. Each call creates
 * its own AsyncHttpClient and routes its address through the inherited url(...) helper, so no
 * connection state is kept between calls. Results reach the caller only through the handler it
 * passes in.
 */
package com.ixrerex.publicactivity.http.request;

import android.content.Context;

import com.ixrerex.publicactivity.http.BaseHttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.entity.FileEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 上传下载文件，http连接
 */
public class HttpRequestFile extends BaseHttpRequest {

	private static HttpRequestFile instance = null;
	/** 上传文件 */
	public final static String URL_UPLOAD_FILE = "http://device-api.example:8080/DeviceServer/fileUpload.do";
	/** 下载文件 */
	private final static String URL_DOWNLOAD_FILE = "http://device-api.example:8080/DeviceServer/fileDownload.do";

	/**
	 * Builds the single instance on the first call; because the whole method is synchronized,
	 * concurrent first calls still create only one object.
	 */
	public static synchronized HttpRequestFile getInstance() {
		if (instance == null) {
			synchronized (HttpRequestFile.class) {
				if (instance == null) {
					instance = new HttpRequestFile();
				}
			}
		}
		return instance;
	}

	private HttpRequestFile() {
	}

	/**
	 * 下载文件
	 * 
	 * @param fileId
	 * @param binaryHttpResponseHandler
	 */
	public void downloadFile(String fileId, BinaryHttpResponseHandler binaryHttpResponseHandler) {
		AsyncHttpClient client = new AsyncHttpClient();// http方式连接
		// The file id is appended to the query string exactly as given, with no encoding, so
		// characters such as & or spaces in it change the request that is sent.
		client.get(url(URL_DOWNLOAD_FILE + "?fileId=" + fileId), binaryHttpResponseHandler);
	}

	/**
	 * 下载文件根据URL
	 * 
	 * @param url
	 * @param binaryHttpResponseHandler
	 */
	public void downloadFileFormUrl(String url,
			BinaryHttpResponseHandler binaryHttpResponseHandler) {
		AsyncHttpClient client = new AsyncHttpClient();// http方式连接
		client.get(url(url), binaryHttpResponseHandler);
	}

	/**
	 * 上传文件
	 * 
	 * @param context
	 * @param device_imei
	 * @param file 上传的文件
	 * @param responseHandler
	 */
	public void uploadFile(Context context, String device_imei, File file, ResponseHandlerInterface responseHandler) {
		// The time stamp is in whole seconds: 12345678 ms becomes 12345, the remainder dropped by
		// integer division.
		String  url=URL_UPLOAD_FILE+ "?device_imei=" + device_imei + "&b_g=" + "LCF2" + "&timeStamp="
				+ (System.currentTimeMillis() / 1000);
		AsyncHttpClient client = new AsyncHttpClient();// http方式连接
		// The body is the file's bytes as they are, not a form, so the server gets no field names
		// for the file here; every other value travels in the query string.
		FileEntity entity = new FileEntity(file);
		entity.setContentType(new BasicHeader("Content-Type", "application/octet-stream"));
		client.post(context, url(url), entity,"application/json", responseHandler);
	}
	
	/**
	 * 上传文件
	 * 
	 * @param context
	 * @param device_imei
	 * @param timeStamp 当前的时间戳
	 * @param file 上传的文件
	 * @param responseHandler
	 */
	public void uploadFile(Context context, String device_imei, int timeStamp, File file, ResponseHandlerInterface responseHandler) {
		String  url=URL_UPLOAD_FILE;
		AsyncHttpClient client = new AsyncHttpClient();// http方式连接
		RequestParams params=new RequestParams();
		params.put("b_g","LCF2");
		params.put("timeStamp",timeStamp);
		params.put("device_imei",device_imei);
		// If the file is missing, the stack trace is printed and the post still goes out with only
		// the three text fields.
		try {
			params.put("profile_file", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		client.post(context, url(url), params, responseHandler);
	}

}
