package com.ixrerex.publicactivity.http.pojo.result;

import java.io.Serializable;

import lombok.Data;

/**
 * 个人信息
 * 
 */
@Data
public class UserInfo implements Serializable {
    /** 手机号 **/
    private String user_phone = "";
    /** 性别 **/
    private String sex = "";
    /** 体重 **/
    private String weight = "";
    /** 身高 **/
    private String height = "";
    /** 真实姓名 **/
    private String realName = "";
    /** 昵称 **/
    private String nickName = "";
    /** 邮箱 **/
    private String mail = "";
    /** 用户头像 **/
    private String user_head= "";
    /** 用户生日 **/
    private String birthday = "";
}
