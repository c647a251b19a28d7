/*
 * Holds permission name strings as constants: one platform cross-user permission and one
 * permission namespaced under this package.
 */
package com.ixrerex.ahealth.t4;

/**
 * Manifest中声明的权限常量
 */
public final class Manifest {
  public static final class permission {
    public static final java.lang.String INTERACT_ACROSS_USERS_FULL="android.permission.INTERACT_ACROSS_USERS_FULL";
    public static final java.lang.String JPUSH_MESSAGE="com.ixrerex.ahealth.t4.permission.JPUSH_MESSAGE";
  }
}
