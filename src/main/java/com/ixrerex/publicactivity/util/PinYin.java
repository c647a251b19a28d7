/*
 * Builds the result in a single pass over the characters, asking pinyin4j for each character's
 * readings under one fixed output format.
 */
package com.ixrerex.publicactivity.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese characters to pinyin (lower case, no tones, first reading of each character); other
 * characters are kept as they are.
 */
public class PinYin {

	public static String getPinYin(String input) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 女 gives "nv".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		// No separator is put between readings, so "北京" becomes "beijing".
		for (char c : input.toCharArray()) {
			String[] readings = null;
			try {
				// pinyin4j gives null for characters that are not Chinese, so digits and Latin
				// letters reach the else branch unchanged.
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (readings != null && readings.length > 0) {
				sb.append(readings[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
