/*
 * Stores a sleep summary per row of t_sleep_info through ORMLite, with Lombok generating getters,
 * setters, equals, hashCode and toString. Each row holds a data id, a device string, an int start
 * timestamp, three int time fields and a free-text resume string.
 */
package com.ixrerex.publicactivity.data.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import lombok.Data;

@DatabaseTable(tableName = "t_sleep_info")
@Data
public class SleepInfoTable implements Serializable {
    private static final long serialVersionUID = 1L;
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * dataId and noSleepTime are NOT NULL columns, and their "" and 0 defaults mean a new instance
     * meets both rules before anything is set.
     */
    @DatabaseField(columnName = DATA_ID,canBeNull = false)
    private String dataId = "";
    /**
     * In the other tables the device column is declared NOT NULL, but here it may be NULL.
     */
    @DatabaseField(columnName = DEVICE_IMEI)
    private String deviceImei = "";
    @DatabaseField(columnName = START_TIME_STAMP)
    private int startTimeStamp = 0;
    @DatabaseField(columnName = NO_SLEEP_TIME,canBeNull = false)
    private int noSleepTime = 0;
    @DatabaseField(columnName = DEEP_TIME)
    private int deepTime = 0;
    @DatabaseField(columnName = SLEEP_TIME)
    private int sleepTime = 0;
    @DatabaseField(columnName = RESUME)
    private String resume = "";


    /**
     * The annotations above read their column names from these constants. Changing a value renames
     * the column in the schema, and it would then no longer match the columns of a database that
     * already exists.
     */
    public static final String DATA_ID = "c_data_id";
    public static final String DEVICE_IMEI = "c_device_imei";
    public static final String START_TIME_STAMP = "c_start_time_stamp";
    public static final String NO_SLEEP_TIME = "c_no_sleep_time";
    public static final String DEEP_TIME = "c_deep_time";
    public static final String SLEEP_TIME = "c_sleep_time";
    public static final String RESUME = "c_resume";
}
