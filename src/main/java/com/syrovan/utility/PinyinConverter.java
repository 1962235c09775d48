/*
 * Singleton that turns a string into one PinyinToken per char using pinyin4j, with a shared output
 * format set once to drop tones.
 */
package com.syrovan.utility;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * 汉字转拼音，交给pinyin4j完成；非汉字原样保留
 */
public final class PinyinConverter {
	private static final PinyinConverter instance = new PinyinConverter();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private PinyinConverter() {
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static PinyinConverter getInstance() {
		return instance;
	}

	public ArrayList<PinyinToken> convert(String str) {
		ArrayList<PinyinToken> tokens = new ArrayList<PinyinToken>();
		// Works per UTF-16 char, so the token count always equals str.length().
		for (char c : str.toCharArray()) {
			PinyinToken token = new PinyinToken();
			// The character itself is the default; it stays for non-Chinese characters, and when
			// pinyin4j finds nothing or throws.
			token.pinyin = String.valueOf(c);
			try {
				String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
				// A character with several readings takes the first one pinyin4j returns.
				if (pinyins != null && pinyins.length > 0)
					token.pinyin = pinyins[0];
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			tokens.add(token);
		}
		return tokens;
	}
}
