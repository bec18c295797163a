package org.lasque.tusdk.impl.components;

import org.lasque.tusdk.impl.components.album.TuAlbumMultipleListOption;

/** Stand-in for TuSDK's multiple-pick album options. */
public class TuAlbumMultipleComponentOption {
    private final TuAlbumMultipleListOption albumListOption = new TuAlbumMultipleListOption();

    public TuAlbumMultipleListOption albumListOption() {
        return albumListOption;
    }
}
