/*
 * A plain DownloadEventConfig whose fields are filled through the nested Builder. The Builder
 * creates one instance up front, and each setter writes one field and returns the Builder. build
 * hands back that same instance, so setters called after build still change it, and a second build
 * returns the same object. The fields are protected so that AdDownloadEventConfig's Builder can
 * write them too.
 */
package com.ss.android.download.api.download;

/**
 * Event tag and labels; labels not set keep the library's defaults.
 */
public class SimpleDownloadEventConfig implements DownloadEventConfig {
    /**
     * There is no default tag: it stays null unless setClickButtonTag is called.
     */
    protected String clickButtonTag;
    protected String clickStartLabel = "click_start";
    protected String clickPauseLabel = "click_pause";
    protected String clickContinueLabel = "click_continue";
    protected String clickInstallLabel = "click_install";
    protected String openLabel = "click_open";
    protected String downloadFailedLabel = "download_failed";
    /**
     * All four switches start false, so the events they guard stay off unless a builder turns them
     * on.
     */
    protected boolean enableClickEvent;
    protected boolean enableCompletedEvent;
    protected boolean enableNoChargeClickEvent;
    protected boolean enableV3Event;

    @Override
    public String getClickButtonTag() {
        return clickButtonTag;
    }

    @Override
    public String getClickStartLabel() {
        return clickStartLabel;
    }

    @Override
    public String getClickPauseLabel() {
        return clickPauseLabel;
    }

    @Override
    public String getClickContinueLabel() {
        return clickContinueLabel;
    }

    @Override
    public String getClickInstallLabel() {
        return clickInstallLabel;
    }

    @Override
    public String getOpenLabel() {
        return openLabel;
    }

    @Override
    public String getDownloadFailedLabel() {
        return downloadFailedLabel;
    }

    @Override
    public boolean isEnableClickEvent() {
        return enableClickEvent;
    }

    @Override
    public boolean isEnableCompletedEvent() {
        return enableCompletedEvent;
    }

    /**
     * This switch is turned on through AdDownloadEventConfig's Builder.
     */
    @Override
    public boolean isEnableV3Event() {
        return enableV3Event;
    }

    public static class Builder {
        /**
         * The single instance that every setter writes and build returns.
         */
        private final SimpleDownloadEventConfig config = new SimpleDownloadEventConfig();

        public Builder setClickButtonTag(String tag) {
            config.clickButtonTag = tag;
            return this;
        }

        /**
         * Passing null replaces the default label with null; nothing here falls back to the
         * default.
         */
        public Builder setClickStartLabel(String label) {
            config.clickStartLabel = label;
            return this;
        }

        public Builder setClickPauseLabel(String label) {
            config.clickPauseLabel = label;
            return this;
        }

        public Builder setClickContinueLabel(String label) {
            config.clickContinueLabel = label;
            return this;
        }

        public Builder setClickInstallLabel(String label) {
            config.clickInstallLabel = label;
            return this;
        }

        public Builder setOpenLabel(String label) {
            config.openLabel = label;
            return this;
        }

        public Builder setDownloadFailedLabel(String label) {
            config.downloadFailedLabel = label;
            return this;
        }

        public Builder setIsEnableClickEvent(boolean enable) {
            config.enableClickEvent = enable;
            return this;
        }

        public Builder setIsEnableCompletedEvent(boolean enable) {
            config.enableCompletedEvent = enable;
            return this;
        }

        public Builder setIsEnableNoChargeClickEvent(boolean enable) {
            config.enableNoChargeClickEvent = enable;
            return this;
        }

        /**
         * Returns the same object each time, not a copy.
         */
        public SimpleDownloadEventConfig build() {
            return config;
        }
    }
}
