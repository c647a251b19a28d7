/*
 * Holds one serializable glucose record; Lombok @Data generates its getters, setters, equals,
 * hashCode and toString.
 */
package com.ixrerex.publicactivity.http.pojo.result;

import java.io.Serializable;

import lombok.Data;

/**
 * 获取设备数据
 */
@Data
public class GlucoseInfo implements Serializable{

    /**
     * {"id":355,"userId":"...","bloodSugar":"3.9","salivaGlucose":"","deviceCode":"...",
     * "remark":"睡眠","createTime":"2019-10-12 17:10:22","lastUpdateTime":""}
     */

    private String id;
    private String userId;
    /**
     * Both readings are strings, so a value such as "3.9" or an empty one stays text until parsed.
     */
    private String bloodSugar;
    private String salivaGlucose;

    private String remark;
    private String createTime;
    private String lastUpdateTime;

}
