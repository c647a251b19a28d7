/*
 * Holds a time string with steps and calory integers, which are Serializable, compared and hashed
 * on all three fields. The fields are public and also have getters and setters. equals and
 * hashCode read through the getters, so direct field writes still count.
 */
package com.ixrerex.publicactivity.http.pojo.post;

import java.io.Serializable;

public class SportlInfo implements Serializable {
    /**
     * Since the fields are public, any code can change them without the setters, which changes the
     * hash of an instance already stored in a hash set or map.
     */
    public String time;
    public int steps;
    public int calory;

    protected boolean canEqual(Object other) {
        return other instanceof SportlInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SportlInfo)) return false;
        final SportlInfo other = (SportlInfo) o;
        if (!other.canEqual(this)) return false;
        final Object this$time = this.getTime();
        final Object other$time = other.getTime();
        if (!(this$time == null ? other$time == null : this$time.equals(other$time))) return false;
        if (this.getSteps() != other.getSteps()) return false;
        if (this.getCalory() != other.getCalory()) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // With a null time, 1000 steps and a calory of 50, the steps are 102, then
        // 102*59+1000=7018, then 7018*59+50=414112.
        final int PRIME = 59;
        int result = 1;
        final Object $time = this.getTime();
        result = result * PRIME + ($time == null ? 43 : $time.hashCode());
        result = result * PRIME + this.getSteps();
        result = result * PRIME + this.getCalory();
        return result;
    }

    public void setCalory(int calory) {
        this.calory = calory;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "SportlInfo(time=" + this.getTime() + ", steps=" + this.getSteps() + ", calory=" + this.getCalory() + ")";
    }

    public SportlInfo() {
    }

    /**
     * The arguments follow field order, while the no-argument constructor leaves time null and
     * both counts at 0.
     */
    public SportlInfo(String time, int steps, int calory) {
        this.time = time;
        this.steps = steps;
        this.calory = calory;
    }

    public String getTime() {
        return time;
    }

    public int getSteps() {
        return steps;
    }

    public int getCalory() {
        return calory;
    }
}
