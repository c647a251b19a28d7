/*
 * Each row of t_one_day_heart_info pairs a device string and an int timestamp with average,
 * minimum and maximum heart values. ORMLite maps the fields and Lombok generates the accessors.
 */
package com.ixrerex.publicactivity.data.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import lombok.Data;

@DatabaseTable(tableName = "t_one_day_heart_info")
@Data
public class OneDayHeartInfoTable implements Serializable {
    private static final long serialVersionUID = 1L;
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = DEVICE_IMEI,canBeNull = false)
    private String deviceImei = "";
    @DatabaseField(columnName = TIME_STAMP)
    private int timeStamp = 0;
    /**
     * All three heart figures default to 0, so a row saved without them reads back as zeros rather
     * than NULL.
     */
    @DatabaseField(columnName = AVG_HEART)
    private int avgHeart = 0;
    @DatabaseField(columnName = MIN_HEART)
    private int minHeart = 0;
    @DatabaseField(columnName = MAX_HEART)
    private int maxHeart = 0;

    /**
     * The device and timestamp column names are the same as those in t_heart_info, so queries on
     * either table can use the same names.
     */
    public static final String DEVICE_IMEI = "c_device_imei";
    public static final String TIME_STAMP = "c_time_stamp";
    public static final String AVG_HEART = "c_avg_heart";
    public static final String MIN_HEART = "c_min_heart";
    public static final String MAX_HEART = "c_max_heart";
}
