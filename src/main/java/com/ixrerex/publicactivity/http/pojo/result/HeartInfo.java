/*
 * Holds one serializable heart rate sample: a time string and an integer rate.
 */
package com.ixrerex.publicactivity.http.pojo.result;

import java.io.Serializable;

import lombok.Data;

@Data
public class HeartInfo implements Serializable{

    /**
     * 心率信息
     * date": "20:30:32",
     * "heart": 121
     */

    private String date;
    private int heart;

}
