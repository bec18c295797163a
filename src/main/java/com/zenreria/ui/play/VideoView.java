/*
 * Subclasses the platform VideoView without overriding anything, so it behaves exactly like it.
 */
package com.zenreria.ui.play;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Video surface of the serial detail header; the platform VideoView plays the file or stream it is
 * given.
 */
public class VideoView extends android.widget.VideoView {

    public VideoView(Context context) {
        super(context);
    }

    /**
     * The constructor taking an AttributeSet is the one used when the view is inflated from XML.
     */
    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
