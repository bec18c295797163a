package org.lasque.tusdk.core;

import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;

import java.io.File;
import java.util.ArrayList;

/** Stand-in for TuSDK's result of a pick, a shot or an edit: the picture(s) it produced. */
public class TuSdkResult {
    public ImageSqlInfo imageSqlInfo;
    public ArrayList<ImageSqlInfo> images;
    public File imageFile;

    /** A result holding one picture file, both as a file and as an album record. */
    public static TuSdkResult of(File picture) {
        TuSdkResult result = new TuSdkResult();
        result.imageFile = picture;
        result.imageSqlInfo = new ImageSqlInfo(picture.getAbsolutePath());
        return result;
    }
}
