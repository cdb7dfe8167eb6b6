/*
 * An event record handed to DownloadEventLogger, holding a tag, a label, extra JSON and a model
 * id, all in final fields.
 */
package com.ss.android.download.api.model;

import org.json.JSONObject;

/**
 * One event for the DownloadEventLogger.
 */
public class DownloadEventModel {
    private final String tag;
    private final String label;
    private final JSONObject extra;
    private final long modelId;

    public DownloadEventModel(String tag, String label, JSONObject extra, long modelId) {
        this.tag = tag;
        this.label = label;
        this.extra = extra;
        this.modelId = modelId;
    }

    public String getTag() {
        return tag;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the stored JSONObject itself; the field is final, but the object's contents can
     * still change.
     */
    public JSONObject getExtra() {
        return extra;
    }

    public long getModelId() {
        return modelId;
    }
}
