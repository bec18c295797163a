package org.lasque.tusdk.core.struct;

/** Stand-in for TuSDK's size pair (an image picking and editing SDK: not rebuilt). */
public class TuSdkSize {
    public int width;
    public int height;

    public TuSdkSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
