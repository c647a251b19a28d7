/*
 * Describes one device list entry as a Lombok data class; string fields start empty rather than
 * null.
 */
package com.ixrerex.publicactivity.http.pojo.result;

import java.io.Serializable;

import lombok.Data;

/**
 * 设备列表实体类
 */
@Data
public class DeviceInfo implements Serializable {
    private String id = "";                         //主键id
    private String sn = "";                         //表号
    private String imei = "";                       //设备imei号
    private String deviceName = "";                //设备名称
    private String isShare = "";                    //共享MEMBERID
    private String deviceHeadImg = "";             //设备头像
    /**
     * As a primitive int, maptype reads 0 until set.
     */
    private int maptype;                          //地图类型
}
