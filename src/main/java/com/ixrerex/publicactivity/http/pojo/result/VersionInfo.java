/*
 * Holds the result of the version-update call as a serializable bean whose accessors, equals and
 * toString come from Lombok's @Data; each field starts non-null, so unset text reads as empty.
 */
package com.ixrerex.publicactivity.http.pojo.result;

import java.io.Serializable;

import lombok.Data;

/**
 * 版本更新接口返回实体类
 *
 */
@Data
public class VersionInfo implements Serializable {
    /**
     * 固件包下载地址
     */
    private String url = "";
    /**
     * 校验码
     */
    private String md5 = "";
    /**
     * 固件版本号
     */
    private String tv = "";
    /**
     * 授权
     */
    private String did = "";
    /**
     * 地区标识
     */
    private String cid = "";
    /**
     * 使用wo、wifi下载标识
     */
    private boolean wo = false;
    /**
     * 策略
     */
    private String mode = "by-user";
    /**
     * 是否强制更新
     */
    private boolean fp = false;
    /**
     * 安装包大小
     */
    private int size = 962538;
    /**
     * Starts as an empty string, like the other text fields, so a fresh instance reads empty here
     * rather than null.
     */
    private String rn = "";
}
