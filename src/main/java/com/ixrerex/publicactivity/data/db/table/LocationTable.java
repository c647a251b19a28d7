/*
 * Persists one location report per row of t_location through ORMLite, with Lombok generating the
 * accessors. Each row holds a device string, an int timestamp, coordinates and battery kept as
 * strings, a string type and an int map type.
 */
package com.ixrerex.publicactivity.data.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import lombok.Data;

@DatabaseTable(tableName = "t_location")
@Data
public class LocationTable implements Serializable {
    private static final long serialVersionUID = 1L;
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = DEVICE_IMEI,canBeNull = false)
    private String deviceImei = "";
    @DatabaseField(columnName = TIME_STAMP)
    private int timeStamp = 0;
    /**
     * These column names are written inline rather than as constants. lng, lat and battery start
     * as null, so values that are never set are stored as NULL.
     */
    @DatabaseField(columnName = "c_lng")
    private String lng;
    @DatabaseField(columnName = "c_lat")
    private String lat;
    @DatabaseField(columnName = "c_battery")
    private String battery;
    @DatabaseField(columnName = "c_type")
    private String type;
    @DatabaseField(columnName = "c_map_type")
    private int maptype;

    /**
     * Only the device and timestamp columns have named constants, which queries can use.
     */
    public static final String DEVICE_IMEI = "c_device_imei";
    public static final String TIME_STAMP = "c_time_stamp";
}
