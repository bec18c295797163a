package org.lasque.tusdk.impl.components.album;

/** Stand-in for TuSDK's album list options: columns, camera cell and how many may be picked. */
public class TuAlbumMultipleListOption {
    /**
     * Only maxSelection is read; the other two change nothing.
     */
    private boolean displayCameraCell = true;
    private int photoColumnNumber = 4;
    private int maxSelection = 1;

    public void setDisplayCameraCell(boolean display) {
        displayCameraCell = display;
    }

    public void setPhotoColumnNumber(int columns) {
        photoColumnNumber = columns;
    }

    public void setMaxSelection(int max) {
        maxSelection = max;
    }

    public int getMaxSelection() {
        return maxSelection;
    }
}
