package com.duanqu.qupai.engine.session;

/** Stand-in for Qupai's project options: size, frame rate and duration range of a recording. */
public class ProjectOptions {
    int width;
    int height;
    int frameRate;
    float minDuration;
    float maxDuration;

    public static class Builder {
        private final ProjectOptions options = new ProjectOptions();

        public Builder setVideoSize(int width, int height) {
            options.width = width;
            options.height = height;
            return this;
        }

        public Builder setVideoFrameRate(int frameRate) {
            options.frameRate = frameRate;
            return this;
        }

        public Builder setDurationRange(float min, float max) {
            options.minDuration = min;
            options.maxDuration = max;
            return this;
        }

        public ProjectOptions get() {
            return options;
        }
    }
}
