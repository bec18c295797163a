package org.lasque.tusdk.core.utils.sqllite;

/** Stand-in for TuSDK's record of a picture in the album: where its file is. */
public class ImageSqlInfo {
    public String path;

    public ImageSqlInfo(String path) {
        this.path = path;
    }
}
