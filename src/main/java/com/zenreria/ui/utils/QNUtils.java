/*
 * Appends image-processing query suffixes to image URLs, keeping only the part before the first
 * '|'.
 */
package com.zenreria.ui.utils;

import android.text.TextUtils;

public class QNUtils {
    /**
     * 正常请求
     */
    public final static String ZOOM_NO_CUT = "?imageView2/0/w/%s/h/%s/q/%s/";
    /**
     * 按固定高宽比例裁剪
     */
    public final static String ZOOM_CENTER_CUT = "?imageView2/1/w/%s/h/%s/q/%s/";

    /**
     * GIF图片特殊处理
     */
    public static String formatUrl(String url, int model, int width,
                                   int height, boolean isShowGif, int quality) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String[] split = url.split("\\|");
        final StringBuffer buffer = new StringBuffer(split[0]);
        // Model 0 selects ZOOM_NO_CUT and any other value selects ZOOM_CENTER_CUT. Example:
        // "a.png|x" with model 1, 200, 100 and quality 75 gives
        // "a.png?imageView2/1/w/200/h/100/q/75/format/webp".
        String model_species = model == 0 ? ZOOM_NO_CUT : ZOOM_CENTER_CUT;
        buffer.append(String.format(model_species, width, height, quality));

        // A URL containing .gif stays a GIF when isShowGif is true and is converted to jpg
        // otherwise; every other image is requested as webp.
        if (split[0].contains(".gif")) {
            if (!isShowGif) {
                buffer.append("format/jpg");
            }
        } else {
            buffer.append("format/webp");
        }
        return buffer.toString();
    }

    public static String formatJpg(String url, int model, int width, int height, int quality) {
        // Always requests jpg, whatever the source type.
        String[] split = url.split("\\|");
        final StringBuffer buffer = new StringBuffer(split[0]);
        String model_species = model == 0 ? ZOOM_NO_CUT : ZOOM_CENTER_CUT;
        buffer.append(String.format(model_species, width, height, quality));
        buffer.append("format/jpg");
        return buffer.toString();
    }

    /**
     * Same as the six-argument form with quality fixed at 75.
     */
    public static String formatUrl(String url, int model, int width, int height, boolean isShowGif) {
        return formatUrl(url, model, width, height, isShowGif, 75);
    }


}
