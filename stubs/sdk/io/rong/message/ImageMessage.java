package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Stand-in for RongCloud's picture message: where the picture is served. */
@MessageTag("RC:ImgMsg")
public class ImageMessage extends MessageContent {
    private Uri remoteUri;

    /**
     * Nothing here ever sets remoteUri, so this always gives null, unlike RongCloud, where a sent
     * picture's message carries the address it was uploaded to.
     */
    public Uri getRemoteUri() {
        return remoteUri;
    }
}
