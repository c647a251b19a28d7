/*
 * Holds a start time string, three integers and a free data string, and compares and hashes all
 * five fields. Each of the three constructors fills a different subset. The one-string form sets
 * only data, the four-argument form sets everything except data, and the empty one sets nothing,
 * so strings stay null and ints stay 0. A record built from data alone and one built from the
 * numbers are therefore never equal unless setters fill in the rest.
 */
package com.ixrerex.publicactivity.http.pojo.post;

import java.io.Serializable;

public class SleepInfo implements Serializable {
    private String startTime;
    private int sleepTime;
    private int deepTime;
    private int noSleepTime;
    private String data;

    protected boolean canEqual(Object other) {
        return other instanceof SleepInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SleepInfo)) return false;
        final SleepInfo other = (SleepInfo) o;
        // The other object is asked, so a subclass that narrows canEqual stays unequal in both
        // directions.
        if (!other.canEqual(this)) return false;
        // Fields are compared in declaration order with null-safe string checks. A null on both
        // sides matches and a null on only one side does not.
        final Object this$startTime = this.getStartTime();
        final Object other$startTime = other.getStartTime();
        if (!(this$startTime == null ? other$startTime == null : this$startTime.equals(other$startTime)))
            return false;
        if (this.getSleepTime() != other.getSleepTime()) return false;
        if (this.getDeepTime() != other.getDeepTime()) return false;
        if (this.getNoSleepTime() != other.getNoSleepTime()) return false;
        final Object this$data = this.getData();
        final Object other$data = other.getData();
        if (!(this$data == null ? other$data == null : this$data.equals(other$data))) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // For new SleepInfo(), with both strings null and every int 0, the running value goes 102,
        // 6018, 355062, 20948658, then 20948658*59+43=1235970865.
        final int PRIME = 59;
        int result = 1;
        final Object $startTime = this.getStartTime();
        result = result * PRIME + ($startTime == null ? 43 : $startTime.hashCode());
        result = result * PRIME + this.getSleepTime();
        result = result * PRIME + this.getDeepTime();
        result = result * PRIME + this.getNoSleepTime();
        final Object $data = this.getData();
        result = result * PRIME + ($data == null ? 43 : $data.hashCode());
        return result;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDeepTime(int deepTime) {
        this.deepTime = deepTime;
    }

    public void setNoSleepTime(int noSleepTime) {
        this.noSleepTime = noSleepTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "SleepInfo(startTime=" + this.getStartTime() + ", sleepTime=" + this.getSleepTime() + ", deepTime=" + this.getDeepTime() + ", noSleepTime=" + this.getNoSleepTime() + ", data=" + this.getData() + ")";
    }

    public SleepInfo() {
    }

    /**
     * This is the only constructor that sets data. startTime stays null and the three ints stay 0.
     */
    public SleepInfo(String data) {
        this.data = data;
    }

    /**
     * The arguments follow field order, and data stays null until setData is called.
     */
    public SleepInfo(String startTime, int sleepTime, int deepTime, int noSleepTime) {
        this.startTime = startTime;
        this.sleepTime = sleepTime;
        this.deepTime = deepTime;
        this.noSleepTime = noSleepTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public int getDeepTime() {
        return deepTime;
    }

    public int getNoSleepTime() {
        return noSleepTime;
    }

    public String getData() {
        return data;
    }
}
