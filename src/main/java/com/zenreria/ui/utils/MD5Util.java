/*
 * A single static pass-through, so any change to the digest belongs in MD5Utils.
 */
package com.zenreria.ui.utils;

/**
 * Hex MD5 under the name two upload callers use; same digest as MD5Utils.
 */
public class MD5Util {

    private MD5Util() {
    }

    public static String md5Hex(String text) {
        return MD5Utils.encryption(text);
    }
}
