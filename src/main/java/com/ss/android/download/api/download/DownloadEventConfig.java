/*
 * Event settings for one click: a button tag, a label for each click kind, and switches for click,
 * completion and v3 events. SimpleDownloadEventConfig supplies the defaults.
 */
package com.ss.android.download.api.download;

/**
 * Event tag and labels of one click.
 */
public interface DownloadEventConfig {
    String getClickButtonTag();

    String getClickStartLabel();

    String getClickPauseLabel();

    String getClickContinueLabel();

    String getClickInstallLabel();

    String getOpenLabel();

    String getDownloadFailedLabel();

    boolean isEnableClickEvent();

    boolean isEnableCompletedEvent();

    boolean isEnableV3Event();
}
