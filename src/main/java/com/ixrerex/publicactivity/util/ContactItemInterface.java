/*
 * Supplies the key that ContactItemComparator sorts items by, and the text shown for each item.
 */
package com.ixrerex.publicactivity.util;

public interface ContactItemInterface{
	public String getItemForIndex(); //获得条目的关键字
	public String getDisplayInfo(); //根据关键字来获得值
}
