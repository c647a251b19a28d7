package com.ixrerex.f2bleprotocol.packages;

/**
 * 协议的基类, 把协议中借用到的一些定义放到这个类中，方便查找和管理
 *
 */
public class Protocol {




    /**控制开关*/
    /**关闭  */
    public static final byte CLOSE = 0;
    /**打开  */
    public static final byte OPEN = 1;


    /** 控制的验证 */
    /**字节0x00 */
    public static final byte BYTE_0X00 = 0x00;
    /**字节0x01 */
    public static final byte BYTE_0X01 = 0x01;
    /**字节0x06 */
    public static final byte BYTE_0X06 = 0x06;
    /**字节0x07 */
    public static final byte BYTE_0X07 = 0x07;





    /**
     * 消息类型
     */
    /// Client --> Server 的消息类型

    /**Command Msg:1  同步时间**/
    public static final short SYN_TIME_S = 0x01;
    /**Command Msg:2  同步手机 国家码 地区码 IMEI 用户名**/
    public static final short SYN_USER_INFO_S = 0x02;
    /**Command Msg:3  查询心率数据**/
    public static final short SYN_HEART_RATE_S = 0x03;
    /**Command Msg:4  查询血压数据**/
    public static final short SYN_BLO_PRE_S = 0x04;
    /**Command Msg:5  同步手部当天所有运动数据**/
    public static final short SYN_CUR_DAY_TATOL_SPORT_DATA_S = 0x05;
    /**Command Msg:6  同步手部当天某小时运动数据**/
    public static final short SYN_HOUR_SPORT_DATA_S = 0x06;
    /**Command Msg:7  同步手部睡眠**/
    public static final short SYN_SLEEP_S = 0x07;
    /**Command Msg:8  查询心率数据历史**/
    public static final short SYN_ECG_S = 0x08;
    /**Command Msg:43    设置GPS开关3**/
    public static final byte SET_GPS_STATUS = 0x2b;
    /**Command Msg:45    屏幕点亮状态下检测心率**/
    public static final byte SET_HEART_RATE = 0x2d;
    /**Command Msg:46    设置计步目标值**/
    public static final byte SET_STEP_TARGET = 0x2e;



    /// Server --> Client的消息类型
    /**手机查询心率数据**/
    public static final short SYN_HEART_RATE_R = 0x23;
    /**手机查询血压数据**/
    public static final short SYN_BLO_PRE_R = 0x24;
    /**服务端请求心率历史数据**/
    public static final short SYN_ECG_R = 0x28;



    /// Client --> Server 的消息类型
    /**0x09  复位手环**/
    public static final short RESET_DEVICE_S = 0x09;
    /**0x0A   请求设备信息**/
    public static final short GET_DEVICE_INFO_S = 0x0A;
    /**0x0B   请求用户信息**/
    public static final short GET_USER_INFO_S = 0x0B;
    /**0x0C   请求固件版本**/
    public static final short GET_FIRMWARE_VERSION = 0x0C;
    /**0x0D:13  发送serial number，作为设备IMEI**/
    public static final short GET_DEVICE_IMEI = 0x0D;
    /**0x0E:14  固件升级**/
    public static final short FIRMWARE_UPDATE = 0x0E;
    /**0x0F:15  固件升级结果**/
    public static final short FIRMWARE_UPDATE_RESULE = 0x0F;
    /**0x10:16  向SERVER发送文件**/
    public static final short SEND_FILE = 0x10;
    /**0x11:17  接收SERVER文件**/
    public static final short RECEIVE_FILE = 0x11;
    /**0x2A:42  请求定位信息**/
    public static final short GET_POSITION_INFO = 0x2A;

    /**Command Msg:48  用户信息改变**/
    public static final byte USER_INFO_CHANGE = 0x30;
    /**Command Msg:49  删除闹钟**/
    public static final byte REMOVE_ALARM_CLOCK = 0x31;


    /// Server --> Client的消息类型
    /**Command Msg:41  MD5**/
    public static final short SEND_FILE_MD5 = 0x29;
    /**Command Msg:44  GPS打开或者关闭**/
    public static final byte GPS_STATUS_CHANGE = 0x2c;
    /**Command Msg:47  步数目标改变**/
    public static final byte STEP_TARGET_CHANGE = 0x2f;
    /**Command Msg:50  设置睡眠时长**/
    public static final byte SET_SLEEP_TIME = 0x32;
    /**Command Msg:51  查询睡眠时长**/
    public static final byte GET_SLEEP_TIME = 0x33;


//------------------------Client --> Server 的消息类型----------------------------//

    /// S -> C 消息类型

    /**0xFE:-2  MOC创建一个正在接收文件的会话**/
    public static final short SEND_FILE_CONTENT = 0xfe;
    /**0xFF:-1  MOC向SERVER发送文件**/
    public static final short RECEIVE_FILE_CONTENT = 0xff;





    /**--固件更新图片或样式--**/
    /** 固件更新图片 **/
    public static final byte FILE_TYPE_FIRMWARE_UPDATE = 0x01;
    /** 更新用户地址 **/
    public static final byte FILE_TYPE_POSITION = 0x02;
    /** 更新用户心律图**/
    public static final byte FILE_TYPE_ECG = 0x03;
    /**更新用户睡眠图表**/
    public static final byte FILE_TYPE_SLEEP = 0x04;
    /**更新天气界面,用户自定义样式**/
    public static final byte FILE_TYPE_WEATHER = 0x05;
    /**求救界面用户自定义样式**/
    public static final byte FILE_TYPE_SOS = 0x06;
    /**固件更新心电图**/
    public static final byte FILE_TYPE_ECG_NEW = 0x07;
    /**闹钟界面用户自定义样式**/
    public static final byte FILE_TYPE_ALARM_CLOCK = 0x08;
    /**消息提醒用户自定义样式**/
    public static final byte FILE_TYPE_NOTIFY = 0x09;


    /**设置性别**/
    public static final byte SEX_FEMALE = 0x00;
    /**
     * Sex is sent as one byte: 0x00 for female, 0x01 for male. No other value has a constant here.
     */
    public static final byte SEX_MALE = 0x01;


    /**
     * Marks the two ends of a file transfer. Callers must send START before the content and END
     * after it.
     */
    public static enum SendFileAction {
        START, // 开始发送
        END // 结束发送
    }

    /**
     * The three kinds of notification this protocol tells apart: an incoming call, a text message,
     * or an app notification.
     */
    public static enum NotifyType {
        CALL, SMS, APP
    }

    /**
     * These strings are used as lookup keys. Writer and reader must both use the constant, because
     * changing its text stops older entries stored under the old text from matching.
     */
    public static final String KEY_START_HOUR = "startHour";
    public static final String KEY_SOBER_TIME = "soberTime";
    public static final String KEY_ARM_LENGTH = "armLength";
    public static final String KEY_START_TIMESTAMP = "startTimestamp";
    public static final String KEY_SLEEP_TOTAL_TIME = "sleepTotalTime";
    public static final String KEY_DEEP_SLEEP_TIME = "deepSleepTime";
    public static final String KEY_AGE = "age";
    public static final String KEY_SEX = "sex";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_WEIGHT = "weight";
    /** 网络码**/
    public static final String KEY_MNC = "mnc";
    /**国家码**/
    public static final String KEY_MCC = "mcc";
    public static final String KEY_PROJECT_ID = "project_ie";
    /**
     * The key text is used exactly as written, so any code that looks it up must use the constant
     * rather than retyping the string.
     */
    public static final String KEY_DEVICE_IMEI = "device_imei";

}
