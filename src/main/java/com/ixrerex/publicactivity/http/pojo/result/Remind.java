/*
 * Lombok data holder for a reminder with an id, a time string, one int flag per weekday, an event
 * type and text.
 */
package com.ixrerex.publicactivity.http.pojo.result;

import lombok.Data;

@Data
public class Remind {

    private String remind_id;

    private String time;
    private int mon;
    private int tues;
    private int wed;
    private int thur;
    private int fri;
    private int sat;
    private int sun;
    private String eventType;
    private String remContext;
}
