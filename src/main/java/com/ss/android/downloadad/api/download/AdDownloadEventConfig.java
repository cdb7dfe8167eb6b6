/*
 * Extends SimpleDownloadEventConfig with an item tag. Its own Builder writes the inherited
 * protected fields directly, including enableV3Event, and build returns that one instance.
 */
package com.ss.android.downloadad.api.download;

import com.ss.android.download.api.download.SimpleDownloadEventConfig;

/**
 * Event config of ad downloads: the default labels plus item tag and v3 switch.
 */
public class AdDownloadEventConfig extends SimpleDownloadEventConfig {
    private String clickItemTag;

    public static class Builder {
        /**
         * This Builder has no label setters, so the labels keep the parent's defaults.
         */
        private final AdDownloadEventConfig config = new AdDownloadEventConfig();

        public Builder setClickButtonTag(String tag) {
            config.clickButtonTag = tag;
            return this;
        }

        public Builder setClickItemTag(String tag) {
            config.clickItemTag = tag;
            return this;
        }

        public Builder setIsEnableV3Event(boolean enable) {
            config.enableV3Event = enable;
            return this;
        }

        public Builder setIsEnableClickEvent(boolean enable) {
            config.enableClickEvent = enable;
            return this;
        }

        public AdDownloadEventConfig build() {
            return config;
        }
    }
}
