/*
 * Names the JSON keys in the private service's replies: result and data, a records list, and
 * paging fields.
 */
package com.ixrerex.publicactivity.http;

public class HttpPrivateResultKey {

    public static final String RECORDS = "records";

    public static final String PAGE_VIEW = "pageView";
    public static final String PAGE_COUNT = "pageCount";
    public static final String PAGE_NOW = "pageNow";

    public static final String KEY_DATA = "data";
    public static final String KEY_RESULT = "result";
}
