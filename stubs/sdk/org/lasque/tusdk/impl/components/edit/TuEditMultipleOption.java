package org.lasque.tusdk.impl.components.edit;

/** Stand-in for TuSDK's multi-editor options: where the edited picture is kept and its size limit. */
public class TuEditMultipleOption {
    /**
     * Stored only; no code here reads any of these settings.
     */
    private boolean saveToAlbum;
    private boolean saveToTemp;
    private boolean autoRemoveTemp;
    private int limitSideSize;

    public void setSaveToAlbum(boolean save) {
        saveToAlbum = save;
    }

    public void setSaveToTemp(boolean save) {
        saveToTemp = save;
    }

    public void setAutoRemoveTemp(boolean remove) {
        autoRemoveTemp = remove;
    }

    public void setLimitSideSize(int size) {
        limitSideSize = size;
    }
}
