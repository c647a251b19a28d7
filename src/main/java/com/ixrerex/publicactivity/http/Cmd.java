package com.ixrerex.publicactivity.http;

/**
 * Each command code is a distinct value between 10099 and 10317; a duplicate would make two
 * commands indistinguishable.
 */
public class Cmd {

    /**
     * Same 1/0 values as SAFE_STATUS_OPEN and SAFE_STATUS_CLOSE.
     */
    public static final int OPEN = 1;//开关状态
    public static final int CLOSE = 0;

    /**
     * Edit is 0 here but EDIT below is 2. The two sets are not interchangeable, even though both
     * use 1 for add.
     */
    public static final int SAFE_EDIT_TYPE_EDIT = 0;//Edit safe region.
    public static final int SAFE_EDIT_TYPE_ADD = 1;//Add safe region.

    public static final int SAFE_STATUS_CLOSE = 0;//安全区状态关闭
    public static final int SAFE_STATUS_OPEN = 1;//安全区状态开启

    public static final int GET_SPORT_TARGET_SETTING = 10185;//查询运动设置

    /**
     * No gender constant uses 0; MALE is 1 and FEMALE is 2.
     */
    public static final int FEMALE = 2;
    public static final int MALE = 1;

    public static final int ADD = 1;//添加
    public static final int EDIT = 2;//edit
    public static final int DELETE = 3;//delete

    public static final int PAGE_LIMIT_COUNT = 100;

    public static final int UPLOAD_APP_ID_INFO = 10099;//上传应用的唯一标识符

    public static final int GET_USER_INFO = 10107;//Get user information.
    public static final int BIND_WATCH = 10103;//Bind watch
    public static final int LOGIN = 10102;//登录
    public static final int REGISTER = 10101;//注册
    public static final int RESET = 10130;//Reset password
    public static final int LOCATION = 10204;//手表实时定位

    public static final int TRAJECTORY_QUERY = 10104;//轨迹回放
    public static final int EDIT_USER_INFO = 10106;//Edit user information.
    public static final int COORDINATE_POSITION = 10205;//获取地图的坐标类型
    public static final int SMS_FORGET_PASSWORD = 10141;//sms method forget password.
    public static final int EMAIL_FORGET_PASSWORD = 10173;//email method forget password.
    public static final int QUERY_SPORT_DATA = 10110;//Query sport data.
    public static final int QUERY_SPORT_DATA_BY_DAY = 10158;//Query sport data by day.
    public static final int QUERY_SPORT_DATA_BY_HOUR = 10159;//Query sport data by hour.
    public static final int SETTING_SPORT_TARGET = 10111;//Setting sport target(plans)
    public static final int SET_REMIND_INFO = 10118;//Set remind information.
    public static final int TRANSFER_ADMIN = 10116;//Transfer admin.
    public static final int UNBIND_FAMILY = 10307;//Unbind family.
    public static final int UNBIND_WATCH = 10121;//Unbind watch
    public static final int GET_WATCH_INFO = 10120;//Get watch information.
    public static final int GET_DEVICE_INFO = 10122;//设备信息
    public static final int SETTING_SAFE_AREA = 10124;//Setting safe area.
    public static final int DEL_SAFE_AREA = 10125;//Delete safe area.
    public static final int EDIT_SAFE_AREA = 10126;//Edit safe area.

    /**
     * Distinct code from EDIT_DEVICE_INFO (10123), although both are described as editing device
     * info.
     */
    public static final int EDIT_WATCH_INFO = 10146;//编辑设备信息

    public static final int GET_SLEEP_DETAILED_DATA = 10169;//查询睡眠详细数据

    public static final int WATCH_SETTING = 10170;//手表设置

    public static final int GET_SLEEP_INFO = 10168;//Get sleep information.

    public static final int IS_ADMIN = 10178;//Identify admin.
    public static final int GET_HEALTH_REMIND = 10165;//Get health remind setting.
    public static final int GET_GPS_STATUS = 10176;//Get GPS status.
    public static final int SET_DEVICE_TIME_ZONE = 10180;//Set device time zone.
    public static final int GET_DEVICE_TIME_ZONE = 10181;//Get device time zone.
    public static final int ADD_FAMILY_MEMBER = 10134;//add family member.
    public static final int AUDITING_APPLY = 10138;//Auditing apply.
    public static final int GET_APPLY_LIST = 10137;//Get apply list.
    public static final int GET_FAMILY_LIST = 10139;//Get family list.
    public static final int GET_BIND_WATCH_LIST = 10135;//Get bind watch list.
    public static final int GET_NOTIFY_MESSAGE = 10145;//Get notify message.
    public static final int SETTING_HEALTH_REMIND = 10164;//设置健康提示
    public static final int EDIT_GPS_STATUS = 10177;//编辑GPS状态
    public static final int EDIT_PASSWORD = 10161;//编辑密码

    public static final int GET_HEART_RATE_DATA = 10152;//Query heart rate data by day.
    public static final int GET_HEART_RATE_STATISTICS_DATA = 10160;//Query heart rate statistics data.

    public static final int SETTING_BLOOD_CALIBRATION_VALUE = 10154;//Setting blood pressure calibration value.

    public static final int GET_ECG_INFO = 10153;//Get ECG data.

    public static final int GET_BLOOD_CALIBRATION_VALUE = 10155;//Get blood pressure calibration value.

    public static final int GET_BLOOD_DATA = 10151;//Query blood pressure data by day.

    /**
     * No map type constant uses 0.
     */
    public static final int MAP_TYPE_AMAP = 1;//amap
    public static final int MAP_TYPE_GOOGLE = 2;//google

    public static final int GET_HEART_RATE_SETTING = 10163;//Get heart rate setting.

    public static final int SETTING_HEART_RATE = 10162;//Setting heart rate setting.

    public static final int GET_BLO_PRE_SETTING = 10192;//获取血压预警值

    public static final int SETTING_BLO_PRE = 10191;//设置血压预警值

    /**
     * The upload codes occupy 10301 to 10312. The remind and sleep-time codes after them continue
     * at 10314 to 10317.
     */
    public static final int UPLOAD_POSITION_INFO = 10309;//Upload position information.

    public static final int UPLOAD_WATCH_INFO = 10306;//Upload watch information.

    public static final int UPLOAD_SLEEP_DATA = 10304;//Upload sleep data.

    public static final int UPLOAD_SOS_INFO = 10312;//Upload SOS information.

    public static final int UPLOAD_ECG_DATA = 10305;//Upload ECG data.

    public static final int UPLOAD_BLO_PRE_DATA = 10302;//Upload blood pressure data.

    public static final int UPLOAD_SPORT_DATA = 10303;//Upload sport data.

    public static final int UPLOAD_HEART_RATE_DATA = 10301;//Upload heart rate data.

    public static final int SET_REMIND = 10314;//Set remind.

    public static final int GET_SAFE_AREA = 10133;//Get safe area.

    public static final int GET_REMIND_INFO = 10132;//Get remind information.

    public static final int GET_REMIND_LIST = 10315;//Get remind list.

    public static final int SET_SLEEP_TIME = 10316;//set sleep time.

    public static final int GET_SLEEP_TIME = 10317;//get sleep time.

    public static final int GET_WEATHER_INFO = 10311;//获取天气信息。

    public static final int EDIT_LOCATION_PERMISSION = 10310;//编辑位置权限

    public static final int EDIT_USER_HEAD = 10308;//编辑用户头像

    public static final int EDIT_DEVICE_INFO = 10123;//编辑设备信息

    /**
     * Agree and refuse reuse 1 and 2, the same values as ADD and EDIT; only the command in use
     * tells them apart.
     */
    public static final int OPER_TYPE_AGREE = 1;//同意
    public static final int OPER_TYPE_REFUSE = 2;//拒绝


    //请求类型
    public static class Language {

        public static final String ZH = "zh";

        public static final String EN = "en";
    }

    //注册类型
    public static class REGISTER_TYPE {
        /**
         * Register types are two-character strings, not ints, and compare as text.
         */
        public static final String MOBILE_NUMBER = "86";
        public static final String OTHER = "00";
    }

    //运动方式
    public static class SportType {

        /**
         * Sport types are strings, while the sportType columns in the sport tables are int.
         * Convert before comparing, since "1".equals(1) is false.
         */
        public static final String RUN = "1";//跑步
        public static final String WALK_SLOWLY = "2";//缓走
        public static final String RIDING = "3";//骑行
        public static final String SWIMMING = "4";//游泳
        public static final String CLIMB_STAIRS = "5";//爬楼梯
        public static final String BADMINTON = "6";//羽毛球
        public static final String FOOTBALL = "7";//足球
    }

    //睡眠质量
    public static class SLEEP_QUALITY {

        /**
         * Only 1 and 2 are defined; no constant covers 0 or any other value.
         */
        public static final int DEEP_SLEEP = 1;//深睡眠
        public static final int NO_SLEEP = 2;//未睡眠
    }

    //家庭成员关系
    public static class FamilyRole {

        /**
         * Roles are the strings "0" to "6"; "0" covers any relation not listed.
         */
        public static final String OTHER = "0";//其它

        public static final String FATHER = "1";

        public static final String MOTHER = "2";

        public static final String PATERNAL_GRANDFATHER = "3";

        public static final String PATERNAL_GRANDMOTHER = "4";

        public static final String MATERNAL_GRANDFATHER = "5";

        public static final String MATERNAL_GRANDMOTHER = "6";
    }

    //邀请加为成员和离开家庭
    public static class Family {

        /**
         * String values, so "1" here is not equal to the int ADD.
         */
        public static final String SHARE = "1";

        public static final String REMOVE = "2";
    }
}
