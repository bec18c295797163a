package org.lasque.tusdk.impl.components;

import android.app.Activity;

import org.lasque.tusdk.core.TuSdkPictures;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.modules.components.TuSdkComponent;

import java.util.ArrayList;

/**
 * Stand-in for TuSDK's multiple-pick album: picks one picture when one may be picked, handed back
 * both as the result's picture and as its one-item list; when none may be, it ends without a result.
 */
public class TuAlbumMultipleComponent extends TuSdkComponent {
    private final TuAlbumMultipleComponentOption option = new TuAlbumMultipleComponentOption();

    public TuAlbumMultipleComponent(Activity activity, TuSdkComponentDelegate delegate) {
        super(activity, delegate);
    }

    public TuAlbumMultipleComponentOption componentOption() {
        return option;
    }

    @Override
    protected TuSdkResult work() {
        if (option.albumListOption().getMaxSelection() < 1) {
            return null;
        }
        // Never more than one picture, however high the maximum is set.
        TuSdkResult result = TuSdkResult.of(TuSdkPictures.solid(activity, 640, 480));
        result.images = new ArrayList<>();
        result.images.add(result.imageSqlInfo);
        return result;
    }
}
