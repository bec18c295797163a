package com.duanqu.qupai.engine.session;

/** Stand-in for Qupai's thumbnail options: how many thumbnails a recording gets. */
public class ThumbnailExportOptions {
    int count;

    public static class Builder {
        private final ThumbnailExportOptions options = new ThumbnailExportOptions();

        public Builder setCount(int count) {
            options.count = count;
            return this;
        }

        public ThumbnailExportOptions get() {
            return options;
        }
    }
}
