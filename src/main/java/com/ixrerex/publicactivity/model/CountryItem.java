package com.ixrerex.publicactivity.model;

import com.ixrerex.publicactivity.util.ContactItemInterface;

/**
 * A row of the country picker: name, its pinyin (sort and search key) and dialling code.
 */
public class CountryItem implements ContactItemInterface {

	private String countryName;
	private String fullName;
	private String countryNum;

	public CountryItem(String countryName, String fullName, String countryNum) {
		this.countryName = countryName;
		this.fullName = fullName;
		this.countryNum = countryNum;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getFullName() {
		return fullName;
	}

	public String getCountryNum() {
		return countryNum;
	}

	@Override
	public String getItemForIndex() {
		// The pinyin is the index key, not the display name, so sorting and letter sections follow
		// pronunciation.
		return fullName;
	}

	@Override
	public String getDisplayInfo() {
		// For example, name "China" and number "86" give "China +86".
		return countryName + " +" + countryNum;
	}
}
