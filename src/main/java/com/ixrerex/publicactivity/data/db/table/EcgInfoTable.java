/*
 * Maps one ECG report to the t_ecg_info table through ORMLite annotations, with Lombok's @Data
 * generating accessors and equality. A row holds the device IMEI, a number, a time stamp, four
 * integer indices and file, URL and resume strings.
 */
package com.ixrerex.publicactivity.data.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import lombok.Data;

/**
 * @描述: 心电报告详情
 */
@DatabaseTable(tableName = "t_ecg_info")
@Data
public class EcgInfoTable implements Serializable {

	/**
	 * Only these two columns have public name constants; the rest are named inline in their
	 * annotations.
	 */
	public static final String DEVICE_IMEI = "c_device_imei";
	public static final String TIME_STAMP = "c_time_stamp";

	/**
	 * Filled in by the database on insert.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Defaults to an empty string, so a new object meets the not-null rule unless null is set
	 * explicitly.
	 */
	@DatabaseField(canBeNull = false, columnName = DEVICE_IMEI)
	private String deviceImei = "";

	@DatabaseField(columnName = "c_number")
	private String number = "";


	// 该条数据的发生时间(存储数据时间，单位：秒, 时间为UTC: 即距离1970/1/1 00:00:00:0)
	@DatabaseField(columnName = TIME_STAMP)
	private int timeStamp = 0;

	/**
	 * The int index columns have no initializer and default to 0 until set.
	 */
	@DatabaseField(columnName = "c_pressure_index")
	private int pressureIndex;


	@DatabaseField(columnName = "c_fatigue_index")
	private int fatigueIndex;


	@DatabaseField(columnName = "c_hrv")
	private int hrv;


	@DatabaseField(columnName = "c_biological_age")
	private int biologicalAge;


	//制图文件下载相关信息
	@DatabaseField(columnName = "c_file_id")
	private String fileID = "";

	/**
	 * Like the other string fields, this defaults to an empty string rather than null.
	 */
	@DatabaseField(columnName = "c_rpt_url")
	private String rptUrl = "";

	@DatabaseField(columnName = "c_resume")
	private String resume = "";
}
