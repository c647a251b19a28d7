/*
 * Holds one reading made of a time string and systolic and diastolic integer values, which is
 * compared and hashed on all three fields. The class is Serializable and mutable, so an instance
 * changed after it is put into a hash set or map no longer matches the bucket it was stored under.
 */
package com.ixrerex.publicactivity.http.pojo.post;

import java.io.Serializable;

public class BloPreInfo implements Serializable {
    private String time;
    private int systolicVal;
    private int diastolicVal;

    /**
     * equals calls this on the other object, so a subclass that overrides it to reject the base
     * type keeps equality symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof BloPreInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof BloPreInfo)) return false;
        final BloPreInfo other = (BloPreInfo) o;
        if (!other.canEqual(this)) return false;
        final Object this$time = this.getTime();
        final Object other$time = other.getTime();
        if (!(this$time == null ? other$time == null : this$time.equals(other$time))) return false;
        if (this.getSystolicVal() != other.getSystolicVal()) return false;
        if (this.getDiastolicVal() != other.getDiastolicVal()) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Each field is folded in with multiplier 59, and a null time counts as 43. With a null
        // time, 120 and 80 the steps are 1*59+43=102, then 102*59+120=6138, then
        // 6138*59+80=362222.
        final int PRIME = 59;
        int result = 1;
        final Object $time = this.getTime();
        result = result * PRIME + ($time == null ? 43 : $time.hashCode());
        result = result * PRIME + this.getSystolicVal();
        result = result * PRIME + this.getDiastolicVal();
        return result;
    }

    public void setDiastolicVal(int diastolicVal) {
        this.diastolicVal = diastolicVal;
    }

    public void setSystolicVal(int systolicVal) {
        this.systolicVal = systolicVal;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "BloPreInfo(time=" + this.getTime() + ", systolicVal=" + this.getSystolicVal() + ", diastolicVal=" + this.getDiastolicVal() + ")";
    }

    public BloPreInfo(String time, int systolicVal, int diastolicVal) {
        this.time = time;
        this.systolicVal = systolicVal;
        this.diastolicVal = diastolicVal;
    }

    public BloPreInfo() {
    }

    public String getTime() {
        return time;
    }

    public int getSystolicVal() {
        return systolicVal;
    }

    public int getDiastolicVal() {
        return diastolicVal;
    }
}
