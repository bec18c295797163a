package org.lasque.tusdk.impl.components;

import android.app.Activity;

import org.lasque.tusdk.core.TuSdkPictures;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.modules.components.TuSdkComponent;

import java.io.File;

/** Stand-in for TuSDK's multi-editor: the edited picture is an unchanged copy of its source. */
public class TuEditMultipleComponent extends TuSdkComponent {
    private final TuEditMultipleComponentOption option = new TuEditMultipleComponentOption();
    private File source;

    public TuEditMultipleComponent(Activity activity, TuSdkComponentDelegate delegate) {
        super(activity, delegate);
    }

    public TuEditMultipleComponentOption componentOption() {
        return option;
    }

    /**
     * This and setTempFilePath share one source, so whichever is called last decides the picture.
     */
    public TuEditMultipleComponent setImageSqlInfo(ImageSqlInfo info) {
        source = info == null || info.path == null ? null : new File(info.path);
        return this;
    }

    public TuEditMultipleComponent setTempFilePath(File file) {
        source = file;
        return this;
    }

    @Override
    protected TuSdkResult work() {
        return TuSdkResult.of(TuSdkPictures.copy(activity, source, 640, 480));
    }
}
