/*
 * Names the numeric result codes that replies carry and the outcomes the app reports, so callers
 * compare a code with a constant. Many negative values are reused across commands: -2 means an
 * unknown phone number after LOGIN but a wrong auth code after REGISTER, so a code only has
 * meaning together with the command that was sent.
 */
package com.ixrerex.publicactivity.http;

public class HttpResultCode {

    public static final int PARAMS_ERROR = -98;//参数错误。
    public static final int CMD_CODE_ERROR = -99;//不存在的CMD.

    public static final int QUERY_DATA_IS_EMPTY = 2;//查询记录为空
    public static final int OK = 1;//操作成功。

    /**
     * Because several constants share -2, -3 and 0, two of them cannot be case labels in the same
     * switch.
     */
    public static final int FORGET_PASSWORD_RESULT_CODE_2 = -2;//用户不存在。
    public static final int FORGET_PASSWORD_RESULT_CODE_0 = 0;//重置失败。

    public static final int LOGIN_RESULT_CODE_3 = -3;//密码错误。
    public static final int LOGIN_RESULT_CODE_2 = -2;//手机号不存在
    public static final int LOGIN_RESULT_CODE_0 = 0;//登录失败。

    public static final int REGISTER_RESULT_CODE_3 = -3;//已注册
    public static final int REGISTER_RESULT_CODE_2 = -2;//授权码错误
    public static final int REGISTER_RESULT_CODE_0 = 0;//注册失败。

    public static final int SETTING_ALARM_CODE_2 = -2;//设置失败。参数错误
    public static final int SETTING_ALARM_CODE_3 = -3;//设置失败。没有找到可设置的记录
    public static final int SETTING_ALARM_CODE_4 = -4;//设置失败。参数错误
    /**
     * Codes -5 and -6 carry the same description but stay distinct values, so a check for one does
     * not match the other.
     */
    public static final int SETTING_ALARM_CODE_5 = -5;//设置失败。已经存在这个小时的数据
    public static final int SETTING_ALARM_CODE_6 = -6;//设置失败。已经存在这个小时的数据

    public static final int USER_TOKEN_ERROR = -97;//令牌过期。

    public static final int RESULT_CODE_1 = -1;//创建闹钟失败

    public static final int EDIT_PASSWORD_RESULT_CODE_2 = -2;//修改失败,旧密码有误

    public static final int EDIT_PASSWORD_CODE_2 = -2;//修改密码失败，密码有误

    public static final int GET_SPORT_DATA_CODE_2 = -2;//查询运动数据失败。（登录用户与手表没绑定）

    public static final int NETWORK_EXCEPTION = -10006;

    public static final int ON_FAILURE = -10005;

    /**
     * The five-digit codes below are separate from the small codes above; DELETE_OK 10009 and
     * GET_OPERATION_ERROR -10009 differ only in sign, so a check must compare the sign too.
     */
    public static final int GET_DATA_SUCCESS = -10007;//获取数据成功。

    public static final int GET_OPERATION_SUCCESS = -10008;//获取到操作。

    public static final int DELETE_OK = 10009;//删除成功。

    public static final int ADD_OK = 10011;//添加成功。

    public static final int UPDATA_OK = 10010;//修改成功。

    public static final int UPDATA_ERROR = 10012;//修改失败。

    public static final int EDIT_OK = 10013;//编辑成功。

    public static final int AUDITING_RESULT_CODE_2 = -2;//审核失败, 请求记录不存在

    public static final int AUDITING_RESULT_CODE_3 = -3;//审核失败, 请求记录已经审核

    public static final int GET_OPERATION_ERROR = -10009;//获取操作错误

    public static final int CHECK_CODE_OK = 10000;//校验验证码成功

    public static final int CHECK_CODE_FAIL = 10002;//校验验证码失败

    public static final int GET_CODE_OK = 10001;//获取验证码成功

    public static final int GET_CODE_FAIL = 10003;//获取验证码失败

    public static final int FORGET_PASSWORD_FOR_EMAIL_SUCCESS = 10004;//邮箱发送邮件成功

    public static final int LOCATION_DUPLICATE = -20008;//位置重复

    public static final int NAME_DUPLICATE = -20007;//名称重复
}
