/*
 * Holds health reminder thresholds with defaults; Lombok @Data generates the accessors.
 */
package com.ixrerex.publicactivity.http.pojo.result;

import lombok.Data;

@Data
public class HealthRemSetting {

    private int healthyrem = 0;
    private int heartratemin = 6;
    private int heartratemax = 100;

    /**
     * The blood pressure defaults span 80 to 100 systolic and 60 to 80 diastolic.
     */
    private int systolicvalmin = 80;
    private int systolicvalmax = 100;
    private int diastolicvalmin = 60;
    private int diastolicvalmax = 80;
}
