package com.ixrerex.publicactivity.util;

import java.util.Comparator;

/**
 * 类描述：  对联系人排序
 */
public class ContactItemComparator implements Comparator<ContactItemInterface>{

	/**
	 * Items whose index key is null sort before all others; two null keys compare as equal.
	 */
	@Override
	public int compare(ContactItemInterface lhs, ContactItemInterface rhs) {
		if(lhs.getItemForIndex() == null || rhs.getItemForIndex() == null){
			return lhs.getItemForIndex() == null ? (rhs.getItemForIndex() == null ? 0 : -1) : 1;
		}
		return lhs.getItemForIndex().compareTo(rhs.getItemForIndex());
	}

	
}
