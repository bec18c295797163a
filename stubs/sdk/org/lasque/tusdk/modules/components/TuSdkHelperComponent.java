package org.lasque.tusdk.modules.components;

import android.app.Activity;

import org.lasque.tusdk.impl.activity.TuFragment;

/** Stand-in for TuSDK's helper that opens a screen over an activity (an image SDK: not rebuilt). */
public class TuSdkHelperComponent {
    private final Activity activity;

    public TuSdkHelperComponent(Activity activity) {
        this.activity = activity;
    }

    public void presentModalNavigationActivity(TuFragment fragment) {
        fragment.present(activity);
    }

    /**
     * filpAction is ignored; both forms present the same way.
     */
    public void presentModalNavigationActivity(TuFragment fragment, boolean filpAction) {
        fragment.present(activity);
    }
}
