/*
 * Turns a stored image value into a full CDN address with scaling parameters. A bare key gets the
 * image host prepended, and a URL that already has a query is returned without the parameters.
 */
package com.zenreria.ui.constants;

import android.text.TextUtils;

/**
 * Image CDN addresses. Stored images are Qiniu keys (served under NetConstant.QINIU_DOMIN) or full
 * URLs; the CDN scales them through the imageView2 query.
 */
public class ImgConstant {

    private ImgConstant() {
    }

    /**
     * URL of an image scaled to width x height: mode 0 fits inside the box, 1 crops to it. A
     * "url|..." value keeps only its URL part; a URL that already has a query is left as is.
     */
    public static String getImgUrl(String url, int width, int height, int mode) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // split keeps only the text before the first '|', so "a.jpg|x" gives "a.jpg". A value
        // without '|' comes back whole.
        String base = url.split("\\|")[0];
        if (!base.startsWith("http")) {
            base = NetConstant.QINIU_DOMIN + base;
        }
        if (base.contains("?")) {
            return base;
        }
        // For example, getImgUrl("a.jpg", 200, 100, 1) returns QINIU_DOMIN +
        // "a.jpg?imageView2/1/w/200/h/100".
        return base + String.format("?imageView2/%s/w/%s/h/%s", mode, width, height);
    }
}
