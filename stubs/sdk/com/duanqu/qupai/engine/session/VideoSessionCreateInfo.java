package com.duanqu.qupai.engine.session;

/** Stand-in for Qupai's recording session settings: beauty filter and export options. */
public class VideoSessionCreateInfo {
    int beautyProgress;
    boolean beautySkinOn;
    MovieExportOptions movieExportOptions;
    ThumbnailExportOptions thumbnailExportOptions;

    public static class Builder {
        private final VideoSessionCreateInfo info = new VideoSessionCreateInfo();

        public Builder setBeautyProgress(int progress) {
            info.beautyProgress = progress;
            return this;
        }

        public Builder setBeautySkinOn(boolean on) {
            info.beautySkinOn = on;
            return this;
        }

        public Builder setMovieExportOptions(MovieExportOptions options) {
            info.movieExportOptions = options;
            return this;
        }

        public Builder setThumbnailExportOptions(ThumbnailExportOptions options) {
            info.thumbnailExportOptions = options;
            return this;
        }

        public VideoSessionCreateInfo build() {
            return info;
        }
    }
}
