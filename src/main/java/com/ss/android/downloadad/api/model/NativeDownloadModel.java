/*
 * The stored form of a started download. from copies a DownloadModel and attaches the engine's int
 * download id. toJson and fromJson write it to and read it from a JSONObject under fixed keys.
 * generateDownloadModel rebuilds a SimpleDownloadModel without the download id. The name field
 * travels under the key app_name.
 */
package com.ss.android.downloadad.api.model;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.SimpleDownloadModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stored record of a started download: the model's fields plus the engine's download id.
 */
public class NativeDownloadModel {
    private long id;
    private String downloadUrl;
    private String packageName;
    private String name;
    private String versionName;
    private JSONObject extra;
    private long extraValue;
    private int downloadId;

    /**
     * model must be non-null; extra is shared with the source model, not copied.
     */
    public static NativeDownloadModel from(DownloadModel model, int downloadId) {
        NativeDownloadModel nativeModel = new NativeDownloadModel();
        nativeModel.id = model.getId();
        nativeModel.downloadUrl = model.getDownloadUrl();
        nativeModel.packageName = model.getPackageName();
        nativeModel.name = model.getName();
        nativeModel.versionName = model.getVersionName();
        nativeModel.extra = model.getExtra();
        nativeModel.extraValue = model.getExtraValue();
        nativeModel.downloadId = downloadId;
        return nativeModel;
    }

    /**
     * Reads the keys toJson writes (also the model keys of an order-query item).
     */
    public static NativeDownloadModel fromJson(JSONObject json) {
        // Missing keys fall back to the opt defaults: 0 for numbers, "" for strings and null for
        // extra. For example, a record stored with a null package name reads back as "", not null,
        // because toJson leaves the key out and optString then gives "".
        NativeDownloadModel model = new NativeDownloadModel();
        model.id = json.optLong("id");
        model.downloadUrl = json.optString("download_url");
        model.packageName = json.optString("package_name");
        model.name = json.optString("app_name");
        model.versionName = json.optString("version_name");
        model.extra = json.optJSONObject("extra");
        model.extraValue = json.optLong("extra_value");
        model.downloadId = json.optInt("download_id");
        return model;
    }

    /**
     * Android's JSONObject.put removes a key whose value is null, so null strings and a null extra
     * are left out of the result.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("download_url", downloadUrl);
            json.put("package_name", packageName);
            json.put("app_name", name);
            json.put("version_name", versionName);
            json.put("extra", extra);
            json.put("extra_value", extraValue);
            json.put("download_id", downloadId);
        } catch (JSONException e) {
            // only NaN numbers are refused
        }
        return json;
    }

    public long getId() {
        return id;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getDownloadId() {
        return downloadId;
    }

    /**
     * DownloadModel has no download id, so that value is dropped here; extra is passed by
     * reference.
     */
    public DownloadModel generateDownloadModel() {
        return new SimpleDownloadModel.Builder()
                .setId(id)
                .setDownloadUrl(downloadUrl)
                .setPackagName(packageName)
                .setName(name)
                .setVersionName(versionName)
                .setExtra(extra)
                .setExtraValue(extraValue)
                .build();
    }
}
