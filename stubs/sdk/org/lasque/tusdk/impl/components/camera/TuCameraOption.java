package org.lasque.tusdk.impl.components.camera;

/** Stand-in for TuSDK's camera options. */
public class TuCameraOption {
    public boolean enableFaceDetection;

    /**
     * Stored only: nothing here reads these settings or enableFaceDetection, and the camera from
     * fragment() behaves the same whatever they hold.
     */
    private boolean saveToTemp;
    private boolean saveToAlbum;
    private int outputCompress;
    private boolean enableFilters;
    private boolean showFilterDefault;
    private boolean saveLastFilter;
    private boolean autoSelectGroupDefaultFilter;
    private boolean enableFiltersHistory;
    private boolean enableOnlineFilter;
    private boolean displayFiltersSubtitles;

    public void setSaveToTemp(boolean save) {
        saveToTemp = save;
    }

    public void setSaveToAlbum(boolean save) {
        saveToAlbum = save;
    }

    public void setOutputCompress(int quality) {
        outputCompress = quality;
    }

    public void setEnableFilters(boolean enable) {
        enableFilters = enable;
    }

    public void setShowFilterDefault(boolean show) {
        showFilterDefault = show;
    }

    public void setSaveLastFilter(boolean save) {
        saveLastFilter = save;
    }

    public void setAutoSelectGroupDefaultFilter(boolean select) {
        autoSelectGroupDefaultFilter = select;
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

    public TuCameraFragment fragment() {
        return new TuCameraFragment();
    }
}
