package com.ss.android.downloadlib.addownload.model;

import com.ss.android.downloadad.api.model.NativeDownloadModel;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory copy of the stored download models, keyed by model id.
 */
public class ModelManager {

    private static final ModelManager INSTANCE = new ModelManager();

    /**
     * Concurrent, because engine callbacks read it while the main thread adds.
     */
    private final Map<Long, NativeDownloadModel> mModels = new ConcurrentHashMap<>();

    private ModelManager() {
    }

    public static ModelManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        // putAll keeps entries added before; stored models replace entries with the same id.
        mModels.putAll(SharedPrefsManager.getInstance().getAllNativeDownloadModels());
    }

    /**
     * Keeps and stores the record of a started download.
     */
    public void addModel(NativeDownloadModel model) {
        mModels.put(model.getId(), model);
        // Stored so that init() can load it again in a later process.
        SharedPrefsManager.getInstance().saveNativeDownloadModel(model);
    }

    /**
     * Matches the engine's download id first, then the URL.
     */
    public NativeDownloadModel getNativeModelByInfo(DownloadInfo info) {
        if (info == null) {
            return null;
        }
        NativeDownloadModel byUrl = null;
        // An id match returns at once. Among URL matches the last one seen wins, and the map's
        // order is not defined.
        for (NativeDownloadModel model : mModels.values()) {
            if (model.getDownloadId() == info.getId()) {
                return model;
            }
            if (info.getUrl().equals(model.getDownloadUrl())) {
                byUrl = model;
            }
        }
        return byUrl;
    }
}
