/*
 * Records sleep segments in t_sleep_detail_info, each with a data id string, int start and end
 * timestamps and an int type, mapped by ORMLite with Lombok accessors.
 */
package com.ixrerex.publicactivity.data.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import lombok.Data;

@DatabaseTable(tableName = "t_sleep_detail_info")
@Data
public class SleepDetailInfoTable implements Serializable {
    private static final long serialVersionUID = 1L;
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * This column is required, and the empty-string default keeps new instances insertable. The
     * same column name, c_data_id, also appears in t_sleep_info.
     */
    @DatabaseField(columnName = DATA_ID,canBeNull = false)
    private String dataId = "";
    /**
     * The time and type fields have no initialiser, so they hold Java's default of 0 until set.
     */
    @DatabaseField(columnName = START_TIME)
    private int startTimeStamp;
    @DatabaseField(columnName = END_TIME)
    private int endTimeStamp;
    @DatabaseField(columnName = TYPE)
    private int type;


    public static final String DATA_ID = "c_data_id";
    public static final String START_TIME = "c_start_time";
    public static final String END_TIME = "c_end_time";
    public static final String TYPE = "c_type";
}
