/*
 * Holds one family application entry as a Lombok data class; every string field starts empty, so
 * getters return "" rather than null until set.
 */
package com.ixrerex.publicactivity.http.pojo.result;

import java.io.Serializable;

import lombok.Data;

/**
 * 家人申请列表
 */

@Data
public class ApplyInfo implements Serializable {
    /**
     * Underscored names pass into Lombok accessors unchanged, giving getApply_id and setApply_id.
     */
    private String apply_id = "";        //申请id
    private String imei = "";            //设备imei
    private String time = "";            //时间
    private String user_phone = "";      //用户手机号
    private String family_name = "";     //家人输入的名称
    private String realName = "";        //用户输入的姓名
    private String nickname = "";        //用户昵称
    private String mail = "";            //用户邮箱
    private String user_head = "";       //用户头像url
}
