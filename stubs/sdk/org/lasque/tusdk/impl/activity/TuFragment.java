package org.lasque.tusdk.impl.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for TuSDK's screen base (an image picking and editing SDK: not rebuilt). A screen has
 * no UI here: shown over an activity, it does its work at once on the main thread and answers its
 * delegate, as a user who accepts the screen would make it.
 */
public abstract class TuFragment {
    private Activity activity;
    private boolean dismissed;

    /** Shows this screen over the activity. */
    public final void present(final Activity activity) {
        this.activity = activity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                work(activity);
            }
        });
    }

    /** What the screen does once shown. */
    protected abstract void work(Activity activity);

    /** Shows the next screen over the same activity. */
    public void pushFragment(TuFragment fragment) {
        fragment.present(activity);
    }

    /** Hides the progress overlay: the stand-in shows none. */
    public void hubDismissRightNow() {
    }

    /**
     * Only sets a flag that nothing reads; the stub has no screen or activity of its own to close.
     */
    public void dismissActivityWithAnim() {
        dismissed = true;
    }
}
