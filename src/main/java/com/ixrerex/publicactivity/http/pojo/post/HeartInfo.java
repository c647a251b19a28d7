/*
 * Holds a time string and an integer heart value, which are Serializable, compared and hashed on
 * both fields. The no-argument constructor leaves time null and heart 0.
 */
package com.ixrerex.publicactivity.http.pojo.post;

import java.io.Serializable;

public class HeartInfo implements Serializable {
    private String time;
    private int heart;

    protected boolean canEqual(Object other) {
        return other instanceof HeartInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof HeartInfo)) return false;
        final HeartInfo other = (HeartInfo) o;
        // Asking the other object lets a subclass that narrows canEqual refuse equality in both
        // directions.
        if (!other.canEqual(this)) return false;
        final Object this$time = this.getTime();
        final Object other$time = other.getTime();
        if (!(this$time == null ? other$time == null : this$time.equals(other$time))) return false;
        if (this.getHeart() != other.getHeart()) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // With a null time and heart 70, the hash is 1*59+43=102, then 102*59+70=6088.
        final int PRIME = 59;
        int result = 1;
        final Object $time = this.getTime();
        result = result * PRIME + ($time == null ? 43 : $time.hashCode());
        result = result * PRIME + this.getHeart();
        return result;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "HeartInfo(time=" + this.getTime() + ", heart=" + this.getHeart() + ")";
    }

    public HeartInfo(String time, int heart) {
        this.time = time;
        this.heart = heart;
    }

    public HeartInfo() {
    }

    public String getTime() {
        return time;
    }

    public int getHeart() {
        return heart;
    }
}
