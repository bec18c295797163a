/*
 * Measures the text in half-slot units and rewrites the EditText only when the text is over the
 * limit. A call on text that already fits changes nothing.
 */
package com.zenreria.ui.utils;

import android.widget.EditText;

/**
 * Keeps a wish within 18 slots, a Chinese character taking one slot and any other character half.
 */
public class WishCharUtils {

    /**
     * 36 half-slot units make up the 18 slots.
     */
    private static final int MAX_UNITS = 36;

    private WishCharUtils() {
    }

    /** Cuts the text to the longest prefix that fits and puts it back with the cursor at its end. */
    public static void delete(String text, EditText editText) {
        int units = 0;
        int end = 0;
        while (end < text.length()) {
            // A character counts 2 when ChineseUtils.Chinese returns more than 1 for it, otherwise
            // 1. For example, of 20 such characters, 18 fill the 36 units and the rest are cut.
            int w = ChineseUtils.Chinese(String.valueOf(text.charAt(end))) > 1 ? 2 : 1;
            if (units + w > MAX_UNITS) {
                break;
            }
            units += w;
            end++;
        }
        if (end < text.length()) {
            String kept = text.substring(0, end);
            editText.setText(kept);
            editText.setSelection(kept.length());
        }
    }
}
