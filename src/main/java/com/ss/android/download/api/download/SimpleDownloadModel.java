/*
 * A DownloadModel holding seven plain fields, filled through the nested Builder, whose setters
 * each write one field and return the Builder. build returns the Builder's single instance, so
 * later setter calls still change a model already handed out.
 * NativeDownloadModel.generateDownloadModel rebuilds a model from stored data this way.
 */
package com.ss.android.download.api.download;

import org.json.JSONObject;

public class SimpleDownloadModel implements DownloadModel {
    /**
     * Fields that are never set stay at 0 or null.
     */
    private long id;
    private String downloadUrl;
    private String packageName;
    private String name;
    private String versionName;
    private JSONObject extra;
    private long extraValue;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    @Override
    public JSONObject getExtra() {
        return extra;
    }

    @Override
    public long getExtraValue() {
        return extraValue;
    }

    public static class Builder {
        private final SimpleDownloadModel model = new SimpleDownloadModel();

        public Builder setId(long id) {
            model.id = id;
            return this;
        }

        public Builder setDownloadUrl(String downloadUrl) {
            model.downloadUrl = downloadUrl;
            return this;
        }

        /**
         * setPackagName stores packageName, which getPackageName reads back.
         */
        public Builder setPackagName(String packageName) {
            model.packageName = packageName;
            return this;
        }

        public Builder setName(String name) {
            model.name = name;
            return this;
        }

        public Builder setVersionName(String versionName) {
            model.versionName = versionName;
            return this;
        }

        /**
         * The JSONObject is stored as given, so later edits to it show through getExtra.
         */
        public Builder setExtra(JSONObject extra) {
            model.extra = extra;
            return this;
        }

        public Builder setExtraValue(long extraValue) {
            model.extraValue = extraValue;
            return this;
        }

        /**
         * Returns the same instance on every call.
         */
        public SimpleDownloadModel build() {
            return model;
        }
    }
}
