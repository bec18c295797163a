/*
 * Computes a display width for mixed Chinese and English text, where Chinese characters count
 * double.
 */
package com.zenreria.ui.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 中英文字符长度转换工具
 */
public class ChineseUtils {

    private ChineseUtils() {
    }

    /**
     * 中文正则表达式
     */
    private static final String CHINESE = "[\u4e00-\u9fa5]";

    /**
     * 中文、英文混合字符串长度
     */
    public static double Chinese(String str) {
        // Each char in the range U+4E00 to U+9FA5 adds 2 and any other char adds 1, so "ab中" gives
        // 4.0.
        double length = 0;
        Pattern p = Pattern.compile(CHINESE);
        Matcher m;
        for (int i = 0; i < str.length(); i++) {
            m = p.matcher(String.valueOf(str.charAt(i)));
            if (m.matches()) {
                length += 2;
            } else {
                length += 1;
            }
        }
        return length;
    }
}
