package com.ss.android.download.api.download;

import org.json.JSONObject;

/**
 * What to download; the URL keys handlers and tasks.
 */
public interface DownloadModel {
    long getId();

    /**
     * Two models with the same URL share one handler and one task.
     */
    String getDownloadUrl();

    String getPackageName();

    String getName();

    String getVersionName();

    JSONObject getExtra();

    long getExtraValue();
}
