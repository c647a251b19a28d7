/*
 * Carries one reading: systolic and diastolic ints, a time string and two aysRpt strings.
 */
package com.ixrerex.publicactivity.http.pojo.result;

import java.io.Serializable;

import lombok.Data;

@Data
public class BloPreInfo implements Serializable 
{
    private String time;
    private int systolicVal;
    private int diastolicVal;
    private String aysRptResume;
    private String aysRptUrl;
}
