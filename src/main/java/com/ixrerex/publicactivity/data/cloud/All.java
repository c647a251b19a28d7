/*
 * Starts a full pull of cloud data for the cached device. getDataForCloud first checks that a
 * temporary device IMEI is cached, then fires the device-info request and each per-category
 * fetcher: sport, sleep, heart rate, ECG, blood pressure, location and system messages. Every
 * fetcher gets a null handler, so no caller is told when results arrive; each fetcher stores its
 * own results. A single shared instance keeps the Context from its first creation.
 */
package com.ixrerex.publicactivity.data.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixrerex.publicactivity.cache.AppCache;
import com.ixrerex.publicactivity.http.pojo.result.DeviceUserInfo;
import com.ixrerex.publicactivity.http.request.HttpRequestDevice;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import org.sample.widget.util.TimeUtil;

/**获取云端数据*/
public class All {

    private Context mContext;

    private static All instance = null;

    /**
     * A Context passed on later calls is ignored; only the one from the first call is kept.
     */
    public static synchronized All getInstance(Context context){
        if (instance == null) {
            synchronized (Sleep.class) {
                if (instance == null) {
                    instance = new All(context);
                }
            }
        }
        return instance;
    }

    private All(Context context){
        this.mContext = context;
    }

    public void getDataForCloud() {
        String deviceImei = AppCache.getInstance().getTempDeviceImei(mContext);
        // With no cached IMEI, nothing is requested at all.
        if (!TextUtils.isEmpty(deviceImei)) {
            getDeviceInfo(deviceImei);
            Sport.getInstance(mContext).getSportDetailInfoForCloud(null);
            Sport.getInstance(mContext).getTotalDataForCloud(null);
            Sleep.getInstance(mContext).getSleepInfoDataForCloud(null);
            HeartRate.getInstance(mContext).getOneDayHeartRateDataForCloud(null);
            HeartRate.getInstance(mContext).getHeartRateDataForCloud(null);
            Ecg.getInstance(mContext).getDataForCloud(null);
            BloPrs.getInstance(mContext).getBloPrsDataForCloud(null);
            Location.getInstance(mContext).getLocationInfo(TimeUtil.GetCurrTime(), null);
            SystemMsg.getInstance(mContext).getDataForCloud(null);
        }
    }

    public void getDeviceInfo(final String deviceImei) {
        HttpRequestDevice.getInstance().getDeviceInfo(mContext, AppCache.getInstance().getUserPhone(), deviceImei,
                AppCache.getInstance().getToken(),  new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // Only result 1 counts as success. The whole response is then mapped onto
                        // DeviceUserInfo and cached, while any other result and every failure
                        // leave the cache unchanged.
                        int result = response.optInt("result");
                        if (result ==  1) {
                            Gson gson = new Gson();
                            DeviceUserInfo deviceUserInfo = gson.fromJson(response.toString(), DeviceUserInfo.class);
                            AppCache.getInstance().setDeviceUserInfo(deviceUserInfo);
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                    }
        });
    }


}
