package com.ixrerex.f2bleprotocol.packages;

/**
 * 闹钟重复
 *
 */
public class AlarmClockRepeated {
    /**周日**/
    public static final byte SUNDAY = 0x01;
    /**周一**/
    public static final byte MONDAY = 0x02;
    /**周二**/
    public static final byte TUESDAY= 0x04;
    /**周三**/
    public static final byte WEDNESDAY = 0x08;
    /**周四**/
    public static final byte THURSDAY = 0x10;
    /**周五**/
    public static final byte FRIDAY = 0x20;
    /**周六**/
    public static final byte SATURDAY = 0x40;
}
