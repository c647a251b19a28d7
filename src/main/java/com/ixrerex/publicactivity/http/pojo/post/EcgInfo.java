/*
 * Holds a time string, four integer indices and a file id, and compares and hashes all six fields
 * in declaration order. The five-argument constructor fills every field except fileId, which stays
 * null until setFileId is called. Two records with the same readings therefore stop being equal
 * once only one of them is given a file id.
 */
package com.ixrerex.publicactivity.http.pojo.post;

public class EcgInfo {
    private String time;

    private int pressureIndex;// 压力指数

    private int fatigueIndex;// 疲劳指数

    private int HRV;

    private int biologicalAge;

    /**
     * Only setFileId assigns this field, because neither constructor takes it.
     */
    private String fileId;

    protected boolean canEqual(Object other) {
        return other instanceof EcgInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof EcgInfo)) return false;
        final EcgInfo other = (EcgInfo) o;
        // Asking the other object rather than this one lets a subclass that narrows canEqual
        // refuse equality in both directions.
        if (!other.canEqual(this)) return false;
        final Object this$time = this.getTime();
        final Object other$time = other.getTime();
        if (!(this$time == null ? other$time == null : this$time.equals(other$time))) return false;
        if (this.getPressureIndex() != other.getPressureIndex()) return false;
        if (this.getFatigueIndex() != other.getFatigueIndex()) return false;
        if (this.getHRV() != other.getHRV()) return false;
        if (this.getBiologicalAge() != other.getBiologicalAge()) return false;
        // fileId is compared last. A null on both sides counts as a match and a null on only one
        // side as a mismatch.
        final Object this$fileId = this.getFileId();
        final Object other$fileId = other.getFileId();
        if (!(this$fileId == null ? other$fileId == null : this$fileId.equals(other$fileId)))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // The int arithmetic wraps on overflow. With a null time, all indices 0 and a null fileId,
        // the running value goes 102, 6018, 355062, 20948658, 1235970822, and the last step,
        // 1235970822*59+43, wraps to -92165491.
        final int PRIME = 59;
        int result = 1;
        final Object $time = this.getTime();
        result = result * PRIME + ($time == null ? 43 : $time.hashCode());
        result = result * PRIME + this.getPressureIndex();
        result = result * PRIME + this.getFatigueIndex();
        result = result * PRIME + this.getHRV();
        result = result * PRIME + this.getBiologicalAge();
        final Object $fileId = this.getFileId();
        result = result * PRIME + ($fileId == null ? 43 : $fileId.hashCode());
        return result;
    }

    public void setBiologicalAge(int biologicalAge) {
        this.biologicalAge = biologicalAge;
    }

    public void setFatigueIndex(int fatigueIndex) {
        this.fatigueIndex = fatigueIndex;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setHRV(int HRV) {
        this.HRV = HRV;
    }

    public void setPressureIndex(int pressureIndex) {
        this.pressureIndex = pressureIndex;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "EcgInfo(time=" + this.getTime() + ", pressureIndex=" + this.getPressureIndex() + ", fatigueIndex=" + this.getFatigueIndex() + ", HRV=" + this.getHRV() + ", biologicalAge=" + this.getBiologicalAge() + ", fileId=" + this.getFileId() + ")";
    }

    public EcgInfo() {
    }

    /**
     * The parameters run dateTime, biologicalAge, fatigueIndex, pressureIndex, hrv, which is not
     * the field order. Swapping two int arguments still compiles, so callers must follow this
     * order.
     */
    public EcgInfo(String dateTime, int biologicalAge, int fatigueIndex, int pressureIndex, int hrv) {
        this.time = dateTime;
        this.HRV = hrv;
        this.pressureIndex = pressureIndex;
        this.fatigueIndex = fatigueIndex;
        this.biologicalAge = biologicalAge;
    }

    public String getTime() {
        return time;
    }

    public int getPressureIndex() {
        return pressureIndex;
    }

    public int getFatigueIndex() {
        return fatigueIndex;
    }

    public int getHRV() {
        return HRV;
    }

    public int getBiologicalAge() {
        return biologicalAge;
    }

    public String getFileId() {
        return fileId;
    }
}
