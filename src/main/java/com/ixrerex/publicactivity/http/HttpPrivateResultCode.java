/*
 * Holds the success status string returned by the private web service.
 */
package com.ixrerex.publicactivity.http;

public class HttpPrivateResultCode {

    public static final String SUCCESS = "SUCCESS";//成功
}
