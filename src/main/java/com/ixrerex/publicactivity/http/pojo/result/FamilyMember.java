package com.ixrerex.publicactivity.http.pojo.result;

import java.io.Serializable;

import lombok.Data;

/**
 * 家庭成员
 */
@Data
public class FamilyMember implements Serializable {

    /**
     * "user_id": “xxxxxx"
     * string
     * 成员user_id
     * "user_phone": "xxxxxx"
     * string
     * 成员手机号
     * "family_name": "xx的家"
     * string
     * 家庭名称
     * "isAdmin": 0
     * int
     * 是否是管理员，1:是管理员
     * "head": "xxxxx"
     * string
     * 用户头像
     * “family_role": 1
     * int
     * 成员角色，1:户主、2:成员
     * "realName": "xxx"
     * string
     * 用户姓名
     * "nickName": "xxx"
     * string
     * 用户昵称
     * "birthday":"1988-03-08"
     * string
     * 成员生日
     * "sex": 0
     * int
     * 成员性别 0:女 1 男
     * "height": 170
     * int
     * 成员身高（cm）
     * "weight": 60
     * int
     * 成员体重 （kg）
     * "mail": "xxx"
     * string
     * 邮箱
     */

    private String user_id = "";
    /**
     * String fields start as empty strings rather than null, so unset values read as "".
     */
    private String user_phone = "";
    private String family_name = "";
    private int isAdmin;

    private String head = "";
    private int family_role;
    private String realName = "";
    private String nickName = "";
    private String birthday = "";
    /**
     * Defaults to 1, which the field notes map to male, so a member with no sex sent reads as
     * male.
     */
    private int sex = 1;
    private int height = 0;
    private int weight = 0;
    private String mail = "";

    /**
     * Only the value 1 counts as admin; 0 or any other value returns false.
     */
    public boolean isAdmin(){
        return isAdmin == 1;
    }
}
