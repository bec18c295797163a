/*
 * Message that carries one Bitmap given to its constructor.
 */
package com.zenreria.ui.eventbusmsg;

import android.graphics.Bitmap;

public class ImgMsg {

    public Bitmap bitmap;

    public ImgMsg(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
