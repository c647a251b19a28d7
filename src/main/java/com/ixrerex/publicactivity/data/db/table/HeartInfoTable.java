/*
 * Maps one heart reading per row of t_heart_info through ORMLite annotations, with a generated id,
 * a device string and an int timestamp. Lombok's @Data supplies the accessors, equals, hashCode
 * and toString.
 */
package com.ixrerex.publicactivity.data.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import lombok.Data;

@DatabaseTable(tableName = "t_heart_info")
@Data
public class HeartInfoTable implements Serializable {
    private static final long serialVersionUID = 1L;
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * The column is NOT NULL, and the empty-string default keeps a freshly built instance
     * insertable. Setting it to null makes the insert fail.
     */
    @DatabaseField(columnName = DEVICE_IMEI,canBeNull = false)
    private String deviceImei = "";
    @DatabaseField(columnName = TIME_STAMP)
    private int timeStamp = 0;
    @DatabaseField(columnName = HEART)
    private int heart = 0;


    public static final String DEVICE_IMEI = "c_device_imei";
    public static final String TIME_STAMP = "c_time_stamp";
    public static final String HEART = "c_heart";
}
