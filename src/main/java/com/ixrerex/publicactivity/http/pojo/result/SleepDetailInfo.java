package com.ixrerex.publicactivity.http.pojo.result;

import java.io.Serializable;

import lombok.Data;

/**
 * One stage of a night's sleep, an item of the "sleepDetailList" reply.
 */
@Data
public class SleepDetailInfo implements Serializable {

    /**
     * Both times are text in yyyy-MM-dd HH:mm:ss, DateUtil.default_pattern.
     */
    private String startTime;/*开始时间 yyyy-MM-dd HH:mm:ss*/
    private String endTime;/*结束时间*/
    private int type;/*睡眠类型*/
}
