package org.lasque.tusdk.impl.components.camera;

import android.app.Activity;

import org.lasque.tusdk.core.TuSdkPictures;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponentErrorListener;

/**
 * Stand-in for TuSDK's camera (a device camera: not rebuilt): one shot is taken at once, a
 * solid-colour picture (see TuSdkPictures), and handed to the delegate as TuSDK does: the async
 * call first, then, unless that one took it, the main one.
 */
public class TuCameraFragment extends TuFragment {
    private TuCameraFragmentDelegate delegate;

    TuCameraFragment() {
    }

    public void setDelegate(TuCameraFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void work(Activity activity) {
        // Always 640 by 480, and this stub never calls onTuAlbumDemand, so the album cannot be
        // reached from this camera.
        TuSdkResult result = TuSdkResult.of(TuSdkPictures.solid(activity, 640, 480));
        if (delegate != null && !delegate.onTuCameraFragmentCapturedAsync(this, result)) {
            delegate.onTuCameraFragmentCaptured(this, result);
        }
    }

    public interface TuCameraFragmentDelegate extends TuSdkComponentErrorListener {
        void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result);

        boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result);

        void onTuAlbumDemand(TuCameraFragment fragment);
    }
}
