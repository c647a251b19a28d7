/*
 * Lombok data holder with four int settings; the field initializers give 1, 1, 1 and 30 to any
 * instance built before setters run.
 */
package com.ixrerex.publicactivity.http.pojo.result;

import lombok.Data;

@Data
public class RemindInfo {

    private int music = 1;
    private int vibrates = 1;
    private int time = 1;
    private int interval = 30;
}
