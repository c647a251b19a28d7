/*
 * Maps stored messages for a device to the t_system_msg table; only the IMEI and time stamp
 * columns have name constants for queries.
 */
package com.ixrerex.publicactivity.data.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import lombok.Data;

@Data
@DatabaseTable(tableName = "t_system_msg")
public class SystemMsgTable implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;

    public static final String DEVICE_IMEI = "c_device_imei";
    /**
     * Declared not-null in the table, so a row whose IMEI was set to null is rejected on insert;
     * the empty-string default covers new objects.
     */
    @DatabaseField(canBeNull = false, columnName = DEVICE_IMEI)
    private String deviceImei = "";

    @DatabaseField(columnName = "c_msg_id")
    private String msgId;

    public static final String TIME_STAMP = "c_time_stamp";
    @DatabaseField(columnName = TIME_STAMP)
    private int timeStamp = 0;


    @DatabaseField(columnName = "c_context")
    private String context;

    @DatabaseField(columnName = "c_type")
    private int type;
}
