/*
 * Carries one share's content: title, dec, link, an optional Bitmap and a url.
 */
package com.zenreria.ui.bean;

import android.graphics.Bitmap;

public class ShareEntity {

    public String title;
    public String dec;
    public String link;
    public Bitmap bitmap;

    public String url;


    /**
     * Fills all five fields at once; the Bitmap reference is stored as given and not copied, and
     * the public fields can still be changed later.
     */
    public ShareEntity(String title, String dec, String link, Bitmap bitmap,String url) {
        this.title = title;
        this.dec = dec;
        this.link = link;
        this.bitmap = bitmap;
        this.url = url;
    }
}
