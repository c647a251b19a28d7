package com.ixrerex.publicactivity.util;

import java.util.Comparator;

/**
 * 类描述：  对联系人排序
 */
public class ContactItemComparator implements Comparator<ContactItemInterface>{

	/**
	 * Items whose index key is null always sort as "less", which is not symmetric, so a list with
	 * null keys can come out in an unstable order.
	 */
	@Override
	public int compare(ContactItemInterface lhs, ContactItemInterface rhs) {
		if(lhs.getItemForIndex() == null || rhs.getItemForIndex() == null){
			return -1;
		}
		return lhs.getItemForIndex().compareTo(rhs.getItemForIndex());
	}

	
}
