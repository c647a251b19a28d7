/*
 * Contract for contact entries, giving an index key and a display string.
 */
package com.ixrerex.f2blemodule.utils;

public interface ContactItemInterface {
    public String getItemForIndex();
    public String getDisplayInfo();
}
