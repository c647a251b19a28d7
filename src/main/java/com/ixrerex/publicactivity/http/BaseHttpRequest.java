/*
 * Sends JSON request bodies asynchronously and lets a system property send every request to
 * another host. post encodes the string as UTF-8, tags it as JSON, rewrites the target through
 * url, and passes the reply to the caller's handler.
 */
package com.ixrerex.publicactivity.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.UnsupportedEncodingException;

public class BaseHttpRequest extends Cmd {

    public static final String SERVICE_ADDRESS = "http://service.example";
    public static final String SERVICE_PORT = "8080";
    public static final String BASE_URL = SERVICE_ADDRESS + ":" + SERVICE_PORT + "/NewGTSmartDevice/cmd.do";

    public static final String API_IOT_FOTA = "http://api.iot.fotapro.com/api/iot/connect";

    public static final String SOURCE = "LCF2";

    public static final String APP = "Android";

    public void post(Context context, String url, String params, ResponseHandlerInterface responseHandler) {
        // A new client is built for each call, so no client settings carry over between requests.
        AsyncHttpClient client = new AsyncHttpClient();
        ByteArrayEntity byteArrayEntity = null;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch branch is not
            // reached in practice.
            byteArrayEntity = new ByteArrayEntity(params.getBytes("UTF-8"));
            byteArrayEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.post(context, url(url), byteArrayEntity, "application/json", responseHandler);
    }

    /** With the system property service.host set (e.g. http://127.0.0.1:18080) it replaces the scheme, host and port. */
    public static String url(String url) {
        String host = System.getProperty("service.host");
        // For BASE_URL with the property set, the pattern removes the scheme, host and port and
        // keeps /NewGTSmartDevice/cmd.do after the given host; a scheme with capital letters does
        // not match, so the host would be put before the whole URL.
        return host == null ? url : host + url.replaceFirst("^[a-z]+://[^/]*", "");
    }
}
