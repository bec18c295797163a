package com.duanqu.qupai.engine.session;

/** Stand-in for Qupai's recorder UI options (a video recorder SDK: not rebuilt). */
public abstract class UISettings {
    public boolean hasImporter() {
        return false;
    }

    public boolean hasEditor() {
        return false;
    }

    public boolean hasGuide() {
        return true;
    }
}
