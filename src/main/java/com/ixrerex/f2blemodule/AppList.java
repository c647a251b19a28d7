package com.ixrerex.f2blemodule;

import android.content.pm.ApplicationInfo;

/**
 * One installed app in NotificationActivity's list: whether its notifications go to the band, its
 * label, the label's pinyin and the section letter it sorts under.
 */
public class AppList {

    private ApplicationInfo applicationInfo;
    private boolean notification;
    private String appName;
    /**
     * PinyinComparator compares this without regard to case and treats null as empty.
     */
    private String fullName;
    /**
     * PinyinComparator treats null as "#", so an app without a letter sorts after the lettered
     * ones.
     */
    private String sortLetters;

    /**
     * Label, pinyin and letter start null until their setters are called.
     */
    public AppList(ApplicationInfo applicationInfo, boolean notification) {
        this.applicationInfo = applicationInfo;
        this.notification = notification;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
