/*
 * Maps rows of the t_sport_total_info table, whose columns match the detail table one for one, so
 * a record can be copied field by field between the two.
 */
package com.ixrerex.publicactivity.data.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import lombok.Data;

@Data
@DatabaseTable(tableName = "t_sport_total_info")
public class SportTotalInfoTable implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * ORMLite fills the id on insert, so a new object holds 0 until then; Lombok's equals counts
     * the id, so an unsaved copy differs from its stored row.
     */
    @DatabaseField(generatedId = true)
    private int id;

    public static final String DEVICE_IMEI = "c_device_imei";
    @DatabaseField(columnName = DEVICE_IMEI)
    private String deviceImei = "";

    public static final String TIME_STAMP = "c_time_stamp";
    @DatabaseField(columnName = TIME_STAMP)
    private int timeStamp = 0;

    public static final String SPORT_TYPE = "c_sport_type";
    @DatabaseField(canBeNull = false, columnName = SPORT_TYPE)
    private int sportType = 0;

    public static final String QTY = "c_qty";
    @DatabaseField(columnName = QTY)
    private int qty = 0;

    public static final String CALORY = "c_calory";
    @DatabaseField(columnName = CALORY)
    private int calory = 0;
}
