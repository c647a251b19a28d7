/*
 * Serializable Lombok data holder for a dated message with its text and an int type code, whose
 * values are listed on the type field.
 */
package com.ixrerex.publicactivity.http.pojo.result;

import java.io.Serializable;

import lombok.Data;

@Data
public class SystemMsgInfo implements Serializable {

    private String id;

    private String date;

    private String context;

    private int type;/*0 心率告警,1 低电告警,2 系統消息,3 提醒*/
}
