package com.duanqu.qupai.sdk.android;

import com.duanqu.qupai.engine.session.ProjectOptions;
import com.duanqu.qupai.engine.session.UISettings;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;

/** Stand-in for Qupai's recording service (a device recorder: not rebuilt); keeps its settings. */
public class QupaiService {
    private VideoSessionCreateInfo sessionInfo;
    private ProjectOptions projectOptions;
    private UISettings uiSettings;

    public void initRecord(VideoSessionCreateInfo info, ProjectOptions options, UISettings settings) {
        sessionInfo = info;
        projectOptions = options;
        uiSettings = settings;
    }
}
