/*
 * Holds four strings, app_id, device_model, os and app_version, each starting as an empty string,
 * and compares and hashes all four. With no declared constructor the object is filled through the
 * setters. A setter given null stores null, and equals and hashCode then handle that field through
 * their null branches.
 */
package com.ixrerex.publicactivity.http.pojo.post;

public class MobileInfo {
    /**
     * Because these initial values are non-null, the getters return non-null values until a setter
     * stores null.
     */
    private String app_id = "";

    private String device_model = "";

    private String os = "";

    private String app_version = "";

    protected boolean canEqual(Object other) {
        return other instanceof MobileInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof MobileInfo)) return false;
        final MobileInfo other = (MobileInfo) o;
        // The other object is asked, so a subclass that narrows canEqual stays unequal in both
        // directions.
        if (!other.canEqual(this)) return false;
        // Fields are checked in declaration order and the first mismatch returns false. A field
        // that is null on both sides counts as a match.
        final Object this$app_id = this.getApp_id();
        final Object other$app_id = other.getApp_id();
        if (!(this$app_id == null ? other$app_id == null : this$app_id.equals(other$app_id)))
            return false;
        final Object this$device_model = this.getDevice_model();
        final Object other$device_model = other.getDevice_model();
        if (!(this$device_model == null ? other$device_model == null : this$device_model.equals(other$device_model)))
            return false;
        final Object this$os = this.getOs();
        final Object other$os = other.getOs();
        if (!(this$os == null ? other$os == null : this$os.equals(other$os))) return false;
        final Object this$app_version = this.getApp_version();
        final Object other$app_version = other.getApp_version();
        if (!(this$app_version == null ? other$app_version == null : this$app_version.equals(other$app_version)))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Each null field contributes 43. With all four null the running value goes 102, then
        // 102*59+43=6061, then 6061*59+43=357642, then 357642*59+43=21100921.
        final int PRIME = 59;
        int result = 1;
        final Object $app_id = this.getApp_id();
        result = result * PRIME + ($app_id == null ? 43 : $app_id.hashCode());
        final Object $device_model = this.getDevice_model();
        result = result * PRIME + ($device_model == null ? 43 : $device_model.hashCode());
        final Object $os = this.getOs();
        result = result * PRIME + ($os == null ? 43 : $os.hashCode());
        final Object $app_version = this.getApp_version();
        result = result * PRIME + ($app_version == null ? 43 : $app_version.hashCode());
        return result;
    }

    /**
     * The setters change fields that equals and hashCode read, so an instance used as a hash key
     * must not be changed while it is stored.
     */
    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public void setOs(String os) {
        this.os = os;
    }

    @Override
    public String toString() {
        return "MobileInfo(app_id=" + this.getApp_id() + ", device_model=" + this.getDevice_model() + ", os=" + this.getOs() + ", app_version=" + this.getApp_version() + ")";
    }

    public String getApp_id() {
        return app_id;
    }

    public String getDevice_model() {
        return device_model;
    }

    public String getOs() {
        return os;
    }

    public String getApp_version() {
        return app_version;
    }
}
