package com.duanqu.qupai.engine.session;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Qupai's movie export options: the bitrate and muxer flags of a recording. */
public class MovieExportOptions {
    int videoBitrate;
    final Map<String, String> muxerOptions = new HashMap<>();

    public static class Builder {
        private final MovieExportOptions options = new MovieExportOptions();

        public Builder setVideoBitrate(int bitrate) {
            options.videoBitrate = bitrate;
            return this;
        }

        public Builder configureMuxer(String key, String value) {
            options.muxerOptions.put(key, value);
            return this;
        }

        public MovieExportOptions build() {
            return options;
        }
    }
}
