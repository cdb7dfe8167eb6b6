/*
 * Stored download order, written by toString as a JSON object of its fields and read back by
 * fromString. getKey joins bizType and orderId to identify it.
 */
package com.ss.android.downloadlib.addownload.model;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadad.api.model.NativeDownloadModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stored download order; toString is its stored form and fromString reads it back.
 */
public class OrderItem {
    public String orderId = "";
    public String bizType = "";
    public long orderTime;
    public long lastRequestTime;
    /**
     * Milliseconds.
     */
    public long nextRequestInterval;
    public DownloadModel downloadModel;
    public String orderUrl = "";
    public boolean eventV3;

    public String getKey() {
        // Plain concatenation with no separator, e.g. bizType "game" and orderId "42" give
        // "game42".
        return bizType + orderId;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("order_id", orderId);
            json.put("biz_type", bizType);
            json.put("order_time", orderTime);
            json.put("last_request_time", lastRequestTime);
            json.put("next_request_interval", nextRequestInterval);
            json.put("order_url", orderUrl);
            json.put("event_v3", eventV3);
            if (downloadModel != null) {
                // The model is stored with download id 0 as a nested object, which fromString
                // reads back from "download_model".
                json.put("download_model", NativeDownloadModel.from(downloadModel, 0).toJson());
            }
        } catch (JSONException e) {
            // only NaN numbers are refused
        }
        // Any fields put before a failure still appear in the output.
        return json.toString();
    }

    /**
     * Never null: text that is not an order gives empty fields, for which no request is built.
     */
    public static OrderItem fromString(String text) {
        OrderItem item = new OrderItem();
        try {
            // Missing keys take the opt defaults of empty strings, 0 and false, so partial text
            // still yields an item.
            JSONObject json = new JSONObject(text);
            item.orderId = json.optString("order_id");
            item.bizType = json.optString("biz_type");
            item.orderTime = json.optLong("order_time");
            item.lastRequestTime = json.optLong("last_request_time");
            item.nextRequestInterval = json.optLong("next_request_interval");
            item.orderUrl = json.optString("order_url");
            item.eventV3 = json.optBoolean("event_v3");
            JSONObject model = json.optJSONObject("download_model");
            if (model != null) {
                item.downloadModel = NativeDownloadModel.fromJson(model).generateDownloadModel();
            }
        } catch (JSONException e) {
            // The whole item is replaced, so nothing read before the failure survives.
            item = new OrderItem();
        }
        return item;
    }
}
