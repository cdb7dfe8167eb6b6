/*
 * Stores NativeDownloadModel objects as JSON strings in the private SharedPreferences file
 * "sp_ad_download_event", keyed by the decimal string of each model's id. Reads run on the
 * caller's thread, either one lookup by id or a full scan that rebuilds an id-to-model map. Saves
 * and removals are each wrapped in a Runnable and passed to
 * DownloadComponentManager.submitCPUTask. That Runnable gathers all changes in one editor and
 * calls apply once. The single shared instance comes from getInstance.
 */
package com.ss.android.downloadlib.addownload.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ss.android.downloadad.api.model.NativeDownloadModel;
import com.ss.android.downloadlib.DownloadComponentManager;
import com.ss.android.downloadlib.addownload.GlobalInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class SharedPrefsManager {

    public static SharedPrefsManager getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    private SharedPrefsManager() {

    }

    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialisation
     * creates INSTANCE exactly once without explicit locking.
     */
    private static class SingleTonHolder {
        private static SharedPrefsManager INSTANCE = new SharedPrefsManager();
    }

    private SharedPreferences getDownloadModelSp() {
        return GlobalInfo.getContext().getSharedPreferences("sp_ad_download_event", Context.MODE_PRIVATE);
    }

    NativeDownloadModel getNativeDownloadModel(long id) {
        return getNativeDownloadModel(String.valueOf(id));
    }

    /**
     * Returns null for an empty id, a missing or empty stored value, or any exception while
     * parsing. For example, id 42 reads the key "42".
     */
    NativeDownloadModel getNativeDownloadModel(String idStr) {
        if (TextUtils.isEmpty(idStr)) {
            return null;
        }

        try {
            String modelStr =  getDownloadModelSp().getString(idStr, "");
            if (!TextUtils.isEmpty(modelStr)) {
                return NativeDownloadModel.fromJson(new JSONObject(modelStr));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @NonNull
    ConcurrentHashMap<Long, NativeDownloadModel> getAllNativeDownloadModels() {
        ConcurrentHashMap<Long, NativeDownloadModel> downloadModelList = new ConcurrentHashMap<>();

        Map<String, ?> models = getDownloadModelSp().getAll();
        if (models == null) {
            return downloadModelList;
        }

        for (Map.Entry<String, ?> entry : models.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            try {
                // A key that is not a decimal long throws here and is caught below, so a bad entry
                // skips only itself.
                long adId = Long.valueOf(entry.getKey());
                NativeDownloadModel model = NativeDownloadModel.fromJson(new JSONObject(String.valueOf(entry.getValue())));
                // Only ids above zero are kept, so keys "0" or "-5" are dropped even when their
                // JSON parses.
                if (adId > 0 && model != null) {
                    downloadModelList.put(adId, model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return downloadModelList;
    }

    public void saveNativeDownloadModel(NativeDownloadModel model) {
        List<NativeDownloadModel> models = new ArrayList<>();
        models.add(model);
        saveNativeDownloadModels(models);
    }

    /**
     * The lock covers only the submission. The Runnable iterates the caller's collection when it
     * runs, not when it is submitted.
     */
    public synchronized void saveNativeDownloadModels(final Collection<NativeDownloadModel> models) {
        if (models == null || models.isEmpty()) return;

        DownloadComponentManager.getInstance().submitCPUTask(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = getDownloadModelSp().edit();
                for (NativeDownloadModel model : models) {
                    // Models with id 0 are not written. Negative ids are written but are dropped
                    // again by getAllNativeDownloadModels.
                    if (model != null && model.getId() != 0) {
                        editor.putString(String.valueOf(model.getId()), model.toJson().toString());
                    }
                }
                editor.apply();
            }
        }, true);
    }

    /**
     * Returns null rather than an empty list for null or empty input, and skips null elements. The
     * strings match the key format written by saveNativeDownloadModels, so the result can go
     * straight to removeNativeDownloadModels.
     */
    public static List<String> getNativeModelIds(List<NativeDownloadModel> models) {
        if (models == null || models.isEmpty()) {
            return null;
        }

        List<String> modelIds = new ArrayList<>();
        for (NativeDownloadModel model : models) {
            if (model != null) {
                modelIds.add(String.valueOf(model.getId()));
            }
        }
        return modelIds;
    }

    public void removeNativeDownloadModels(final List<String> adIdStrs) {
        if (adIdStrs == null || adIdStrs.isEmpty()) return;
        DownloadComponentManager.getInstance().submitCPUTask(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = getDownloadModelSp().edit();
                for (String id : adIdStrs) {
                    editor.remove(id);
                }
                editor.apply();
            }
        }, true);
    }

}
