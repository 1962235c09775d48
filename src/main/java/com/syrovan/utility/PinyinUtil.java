/*
 * Returns the uppercase first letter of the pinyin of the first token that PinyinConverter yields
 * for a string.
 */
package com.syrovan.utility;

import java.util.ArrayList;

/**
 * 转拼音的类
 */
public final class PinyinUtil
{
    /**
     * 转拼音
     * @param str   需要被转换的汉字
     * @return      第一个拼音的大写首字母
     * @throws RuntimeException
     */
    public static char getPinYinFirstChar(String str)
    {
        ArrayList<PinyinToken> tokens = PinyinConverter.getInstance().convert(str);
        // A null or empty token list ends in a RuntimeException instead of a default character.
        if ((tokens != null) && (tokens.size() > 0))
        {
            return tokens.get(0).pinyin.toUpperCase().charAt(0);
        }
        throw new RuntimeException("getPinYinFirstChar error");
    }
}
