/*
 * Converts strings to and from Base64 with Android's DEFAULT flags, taking bytes in the platform
 * charset.
 */
package com.zenreria.ui.utils;

import android.util.Base64;

public class Base64Utils {

    /**
     * 编码
     */
    public static String encoding(String str) {
        return Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
    }

    /**
     * 解码
     */
    public static String decode(String str) {

        return new String(Base64.decode(str.getBytes(), Base64.DEFAULT));
    }

}
