/*
 * Share operations for QQ, Qzone, WeChat and Weibo, plus two hooks the host activity must forward.
 * Without onNewIntent and onActivityResult, results coming back from the Weibo and QQ apps would
 * not reach the implementation.
 */
package com.zenreria.ui.engine;

import android.app.Activity;
import android.content.Intent;

public interface ShareManager {
    void qqWebShare(Activity activity, ShareEntity shareEntity1);

    void qqZoneWebShare(Activity activity, ShareEntity shareEntity1);

    /**
     * isTimeLineCb chooses between the WeChat timeline (true) and a chat session (false).
     */
    void wxWebShare(ShareEntity shareEntity1, boolean isTimeLineCb);

    void wbWebShare(Activity activity, ShareEntity shareEntity1);

    void qqImageShare(Activity activity, ShareEntity shareEntity1);

    void wxImageShare(ShareEntity shareEntity1, boolean isTimeLineCb);

    void wbImageShare(Activity activity, ShareEntity shareEntity1);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
