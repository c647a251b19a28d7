/*
 * Wraps one desc string in a Lombok data class.
 */
package com.ixrerex.publicactivity.http.pojo.result;

import lombok.Data;

/**
 * 设备通道功能描述
 */
@Data
public class DescInfo 
{
    private String desc;
}
