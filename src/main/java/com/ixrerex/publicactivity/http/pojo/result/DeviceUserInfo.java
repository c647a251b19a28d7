/*
 * Holds a device user's profile as a Lombok data class; strings start empty, and ints start at 0
 * unless given another value.
 */
package com.ixrerex.publicactivity.http.pojo.result;

import java.io.Serializable;

import lombok.Data;

/**
 * 设备用户信息
 */

@Data
public class DeviceUserInfo implements Serializable {

    private String device_name = "";    //设备用户的姓名
    private String device_phone = "";      //设备用户的电话
    private String device_head = "";          //设备用户的头像
    private int device_sex;                 //设备用户的性别
    private String device_birthday = "";    //设备用户的年月日
    /**
     * Height starts at 170, so an unset height reads 170, not 0.
     */
    private int device_height = 170;               //身高
    private int device_weight;              //体重
    private int device_reach;               //臂展
    private int isGPS;
    private String timeZone = "";
    /**
     * Here maptype starts at 1, whereas DeviceInfo's starts at 0.
     */
    private int maptype = 1;
    private String device_memberid = "";

}
