/*
 * Holds the address, API version and fixed request values for a second web service, kept apart
 * from the command-based service in BaseHttpRequest.
 */
package com.ixrerex.publicactivity.http;

public class BasePrivateHttp {

    public static final String SERVICE_ADDRESS = "http://api.example";
    public static final String SERVICE_PORT = "80";
    public static final String API_VERSION = "v1";
    public static final String SOURCE = "mobile";

    public static final int ACCOUNT_TYPE_MOBILE_NUMBER = 0;
    public static final int ACCOUNT_TYPE_EMAIL = 1;
    public static final String AUTH_CODE = "000000";
    public static final String AUTH_CODE_TYPE_REGISTER = "register";//注册
    public static final String AUTH_CODE_TYPE_RESET = "reset";//忘记密码
}
