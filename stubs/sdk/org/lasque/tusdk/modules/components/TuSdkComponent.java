package org.lasque.tusdk.modules.components;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

/**
 * Stand-in for TuSDK's component base (an image picking and editing SDK: not rebuilt): a
 * component does its work when shown and hands its result to the app's delegate on the main
 * thread.
 */
public abstract class TuSdkComponent {
    protected final Activity activity;
    private final TuSdkComponentDelegate delegate;
    /**
     * Stored only; nothing here reads it.
     */
    private boolean autoDismissWhenCompleted;

    protected TuSdkComponent(Activity activity, TuSdkComponentDelegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    public TuSdkComponent setAutoDismissWhenCompleted(boolean autoDismiss) {
        autoDismissWhenCompleted = autoDismiss;
        return this;
    }

    public void showComponent() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TuSdkResult result = work();
                // A null result never reaches the delegate, and the error and last fragment are
                // always passed as null.
                if (result != null && delegate != null) {
                    delegate.onComponentFinished(result, null, null);
                }
            }
        });
    }

    /** The component's result, or null when it ends without one (as when a user backs out). */
    protected abstract TuSdkResult work();

    public interface TuSdkComponentDelegate {
        void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment);
    }
}
