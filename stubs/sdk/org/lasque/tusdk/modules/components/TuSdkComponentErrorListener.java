package org.lasque.tusdk.modules.components;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

/** Stand-in for TuSDK's error callback of a screen (an image picking and editing SDK: not rebuilt). */
public interface TuSdkComponentErrorListener {
    void onComponentError(TuFragment fragment, TuSdkResult result, Error error);
}
