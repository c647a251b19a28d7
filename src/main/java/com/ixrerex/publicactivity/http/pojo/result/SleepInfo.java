package com.ixrerex.publicactivity.http.pojo.result;

import java.io.Serializable;

import lombok.Data;

/**
 * Duration fields are whole minutes as ints; resume holds two-hour segments as one unparsed
 * string.
 */
@Data
public class SleepInfo implements Serializable/*一天睡眠数据*/ {

    private String id;
    private String startTime;/*日期*/
    private int sleepTime;/*持续时间 分钟*/
    private int deepTime;/*深度睡眠 持续时间 分钟*/
    private int noSleepTime;/*清醒,异动的时间 分钟*/
    private String resume;/*开始睡眠时间,每两小时的数组*/
}
