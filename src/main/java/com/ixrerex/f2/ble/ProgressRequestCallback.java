package com.ixrerex.f2.ble;

/**
 * Callback that also gets per-packet progress; the manager passes 0 as unit and counts cur from 1
 * to total.
 */
public interface ProgressRequestCallback extends RequestCallback {

    /* *
     *
     * @param    cur 当前进度值
     * @param    unit 单位值
     * @param    total 总进度
     */
    public void onProgress(int cur,int unit,int total);

}
