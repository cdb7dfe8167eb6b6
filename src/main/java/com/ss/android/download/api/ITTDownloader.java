/*
 * The entry point the host calls to drive app downloads. It hands out the configure chain and the
 * ad helpers, and binds status listeners to a model under an int id. It reacts to clicks on a URL
 * through action, and cancels and queries downloads by URL. It also registers app-wide completion
 * listeners. unbind releases the listener bound under the given URL and id.
 */
package com.ss.android.download.api;

import android.content.Context;

import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.config.OnItemClickListener;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;
import com.ss.android.download.api.download.extend.DownloadCompletedListener;
import com.ss.android.downloadad.api.AdDownloadCompletedEventHandler;
import com.ss.android.downloadad.api.AdWebViewDownloadManager;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * API of the download library. The int after the id of {@code action} is the click type
 * (2 = download button).
 */
public interface ITTDownloader {
    DownloadConfigure getDownloadConfigure();

    AdDownloadCompletedEventHandler getAdDownloadCompletedEventHandler();

    AdWebViewDownloadManager getAdWebViewDownloadManager();

    void bind(Context context, int id, DownloadStatusChangeListener changeListener, DownloadModel model);

    void bind(int id, DownloadStatusChangeListener changeListener, DownloadModel model);

    void action(String url, long id, int clickType, DownloadEventConfig configure, DownloadController controller,
                OnItemClickListener itemClickListener, IDownloadButtonClickListener buttonClickListener);

    /**
     * The shorter action overloads leave out trailing arguments; a null controller means the
     * defaults, per DownloadController.
     */
    void action(String url, long id, int clickType, DownloadEventConfig configure, DownloadController controller);

    void action(String url, long id, int clickType);

    @Deprecated
    void action(String url, int clickType, DownloadEventConfig configure);

    /**
     * Unlike the other overloads, this one carries the DownloadModel itself along with the click.
     */
    void action(String url, long id, int clickType, DownloadEventConfig configure, DownloadController controller,
                DownloadModel downloadModel);

    void unbind(String url, int id);

    /**
     * DownloadModel states that the URL keys tasks, so cancel, isStarted and getDownloadInfo take
     * a URL rather than an id.
     */
    void cancel(String url, boolean isNeedDelete);

    void cancel(String url);

    boolean isStarted(String url);

    /**
     * Completed listeners are app-wide rather than tied to one bind id, and removal takes the same
     * instance that was added.
     */
    void addDownloadCompletedListener(DownloadCompletedListener downloadCompletedListener);

    void removeDownloadCompletedListener(DownloadCompletedListener downloadCompletedListener);

    DownloadInfo getDownloadInfo(String downloadUrl);

    DownloadInfo getDownloadInfo(String downloadUrl, String name);
}
