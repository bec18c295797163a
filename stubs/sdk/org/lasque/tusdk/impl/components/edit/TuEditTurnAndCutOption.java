package org.lasque.tusdk.impl.components.edit;

import org.lasque.tusdk.core.struct.TuSdkSize;

/** Stand-in for TuSDK's crop editor options. */
public class TuEditTurnAndCutOption {
    /**
     * Only cutSize is read, by the fragment; the filter, temp and album settings are stored and
     * never used.
     */
    private boolean enableFilters;
    private boolean enableFiltersHistory;
    private boolean enableOnlineFilter;
    private boolean displayFiltersSubtitles;
    private TuSdkSize cutSize;
    private boolean autoRemoveTemp;
    private boolean saveToTemp;
    private boolean saveToAlbum;

    public void setEnableFilters(boolean enable) {
        enableFilters = enable;
    }

    public void setEnableFiltersHistory(boolean enable) {
        enableFiltersHistory = enable;
    }

    public void setEnableOnlineFilter(boolean enable) {
        enableOnlineFilter = enable;
    }

    public void setDisplayFiltersSubtitles(boolean display) {
        displayFiltersSubtitles = display;
    }

    public void setCutSize(TuSdkSize size) {
        cutSize = size;
    }

    public TuSdkSize getCutSize() {
        return cutSize;
    }

    public void setAutoRemoveTemp(boolean remove) {
        autoRemoveTemp = remove;
    }

    public void setSaveToTemp(boolean save) {
        saveToTemp = save;
    }

    public void setSaveToAlbum(boolean save) {
        saveToAlbum = save;
    }

    public TuEditTurnAndCutFragment fragment() {
        return new TuEditTurnAndCutFragment(this);
    }
}
