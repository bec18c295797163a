package com.zenreria.ui.activity.timeaxis.msg;

import com.zenreria.ui.engine.ShareEntity;

/**
 * Carries a ShareEntity as a message through one public final field.
 */
public class TimeAxisShareMsg {
    public final ShareEntity shareEntity;

    public TimeAxisShareMsg(ShareEntity shareEntity) {
        this.shareEntity = shareEntity;
    }
}
