// Stand-in for the download engine (com.ss.android.socialbase): receives the engine's task events (start, pause, success, fail, cancel).
package com.ss.android.socialbase.downloader.depend;

import org.json.JSONObject;

public interface DownloadEventListener {
    void onEvent(int downloadId, String event, JSONObject extra);
}
