/*
 * Serializable Lombok data holder for one date string with average, minimum and maximum heart
 * values as ints.
 */
package com.ixrerex.publicactivity.http.pojo.result;

import java.io.Serializable;

import lombok.Data;

@Data
public class OneDayHeartInfo/*一天的心率*/ implements Serializable {

    private String date;
    private int avgHeart;
    private int minHeart;
    private int maxHeart;
}
