/*
 * Pinyin produced by PinyinConverter for one character.
 */
package com.syrovan.utility;

/**
 * 一个字符转换出的拼音
 */
public final class PinyinToken {
	public String pinyin;
}
