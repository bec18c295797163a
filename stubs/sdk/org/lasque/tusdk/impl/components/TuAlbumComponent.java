package org.lasque.tusdk.impl.components;

import android.app.Activity;

import org.lasque.tusdk.core.TuSdkPictures;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.modules.components.TuSdkComponent;

/** Stand-in for TuSDK's album: picks one picture (see TuSdkPictures). */
public class TuAlbumComponent extends TuSdkComponent {
    public TuAlbumComponent(Activity activity, TuSdkComponentDelegate delegate) {
        super(activity, delegate);
    }

    @Override
    protected TuSdkResult work() {
        // Always a new 640x480 picture; no album is read.
        return TuSdkResult.of(TuSdkPictures.solid(activity, 640, 480));
    }
}
