/*
 * Hashes the UTF-8 bytes of a string with MD5 and renders the 16-byte digest as 32 lowercase hex
 * characters. encryptionPassword is the same call under a second name.
 */
package com.zenreria.ui.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lowercase hex: upload key names and the password sent at login and register.
 */
public class MD5Utils {

    private MD5Utils() {
    }

    public static String encryption(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // String.valueOf makes a null argument hash the four characters null instead of
            // throwing.
            byte[] digest = md.digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Each byte gives two hex digits, high nibble first. The & 0xf removes the sign
                // extension of negative bytes, so byte 0xAB becomes 'a' and then 'b'.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform must provide MD5 and UTF-8, so this path is not expected to run.
            // The exception is rethrown unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    /** The password never leaves the device in clear: the server stores and compares its digest. */
    public static String encryptionPassword(String password) {
        return encryption(password);
    }
}
