package com.ixrerex.publicactivity.util;

/**
 * Pinyin of a text for sorting and indexing lists; the conversion is PinYin's.
 */
public class CharacterParser {

	private static CharacterParser instance = new CharacterParser();

	public static CharacterParser getInstance() {
		return instance;
	}

	public String getSelling(String chs) {
		// A null text throws, because PinYin does not check for it.
		return PinYin.getPinYin(chs);
	}
}
