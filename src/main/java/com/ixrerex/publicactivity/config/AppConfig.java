/*
 * Holds fixed app-wide constants: credentials, a file-name suffix, default goal values and a
 * heart-rate warning threshold.
 */
package com.ixrerex.publicactivity.config;

/**获取app相关内容配置信息*/
public class AppConfig {

    public static final String APPKEY = "YOUR_APP_KEY";

    public static final String APPSECRET = "YOUR_APP_SECRET";

    public static final String SUFFIX_NAME =  ".txt";

    public static final int DEFAULT_STEP_TARGET =  5000;

    public static final int DEFAULT_CAL_TARGET = 300;

    public static final int DEFAULT_SLEEP_TARGET_HOUR = 8;

    public static final int DEFAULT_SLEEP_TARGET_MINUTES = 0;

    /**
     * The cloud fetchers fall back to this start time, in seconds, when the local table has no row
     * for the device.
     */
    public static final int DEFAULT_START_TIME = 1496678400;

    public static final int DEFAULT_HEART_RATE_WARNING_VALUE = 180;

}
