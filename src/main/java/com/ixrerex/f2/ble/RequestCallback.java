package com.ixrerex.f2.ble;

public interface RequestCallback {


    /**
     * Error codes are negative so they stay apart from any non-negative device result codes.
     */
    public static final int PACKET_LOSS_CODE = -1000;
    public static final int SYSTEM_ERROR_CODE = -1001;
    public static final int TIMEOUT_CODE = -1002;

    /**
     * 成功回调时调用
     * @param response 请求响应
     */
    public void onSuccess(Object response);

    /**
     * 失败回调时调用
     * @param errorCode 失败原因
     */
    public void onFail(int errorCode);


}
