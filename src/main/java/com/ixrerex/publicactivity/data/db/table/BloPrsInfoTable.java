/*
 * Maps one blood-pressure reading to the t_blo_prs_info table through ORMLite annotations.
 * Lombok's @Data generates the accessors, equals, hashCode and toString. Each row holds the device
 * IMEI, a time stamp, systolic and diastolic values, and report text and URL.
 */
package com.ixrerex.publicactivity.data.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import lombok.Data;

/**
 * @描述: 血压详情
 */
@DatabaseTable(tableName = "t_blo_prs_info")
@Data
public class BloPrsInfoTable implements Serializable {

	/**
	 * Column names are public constants, so query maps and sort arguments can use the same strings
	 * as the mapping.
	 */
	public static final String DEVICE_IMEI = "c_device_imei";
	public static final String TIME_STAMP = "c_time_stamp";
	public static final String SYSTOLIC_VAL = "c_systolic_val";
	public static final String DIASTOLIC_VAL = "c_diastolic_val";

	public static final String AYS_RPT_RESUME = "c_ays_rpt_resume";
	public static final String AYS_RPT_URL = "c_ays_rpt_url";


	/**
	 * Fixed so serialized objects stay compatible across recompiles while the fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The database assigns this key on insert, so new objects leave it at 0.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	// 设备IMEI号
	@DatabaseField(canBeNull = false, columnName = DEVICE_IMEI)
	private String deviceImei = "";

	// 该条数据的发生时间(存储数据时间，单位：秒, 时间为UTC: 即距离1970/1/1 00:00:00:0)
	@DatabaseField(columnName = TIME_STAMP)
	private int timeStamp = 0;

	/** 收缩压 */
	@DatabaseField(columnName = SYSTOLIC_VAL)
	private int systolicVal;
	/** 舒张压 */
	@DatabaseField(columnName = DIASTOLIC_VAL)
	private int diastolicVal;


	// 血压报告解读文字
	@DatabaseField(columnName = AYS_RPT_RESUME)
	private String aysRptResume;

	// 血压报告解读url
	@DatabaseField(columnName = AYS_RPT_URL)
	private String aysRptUrl;
}
