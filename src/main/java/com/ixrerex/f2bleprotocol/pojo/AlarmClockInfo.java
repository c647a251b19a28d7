package com.ixrerex.f2bleprotocol.pojo;

import java.io.Serializable;

/**
 * 闹钟信息: one alarm as it is written to the band's alarm file (type 0x08).
 */
public class AlarmClockInfo implements Serializable {

    /**
     * Action byte sent before each alarm; 1 adds the alarm (the list is cleared with 0x31 first).
     */
    private byte action = 1;

    /** Id of the reminder on the server. */
    private String uuid = "";

    /**
     * Empty rather than null by default, like uuid and eventType.
     */
    private String content = "";

    /**
     * Hour and minute are 0 until set; the setters do not check ranges.
     */
    private int hour = 0;

    private int minute = 0;

    /** Reminder type as a decimal string; the band keeps it modulo 5. */
    private String eventType = "0";

    /** Days the alarm repeats on, the AlarmClockRepeated bits OR-ed together. */
    private int weekRepeat = 0;

    public AlarmClockInfo() {
    }

    /**
     * There is no setter, so every alarm built here carries action 1.
     */
    public byte getAction() {
        return action;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getWeekRepeat() {
        return weekRepeat;
    }

    public void setWeekRepeat(int weekRepeat) {
        this.weekRepeat = weekRepeat;
    }

    /**
     * True when the alarm repeats on the given day (one AlarmClockRepeated bit).
     */
    public boolean isRepeated(Byte day) {
        // Null gives false; a mask with several bits is true if any of them is set. weekRepeat 5
        // with day 4 gives true, with day 2 false.
        return day != null && (weekRepeat & day) != 0;
    }
}
