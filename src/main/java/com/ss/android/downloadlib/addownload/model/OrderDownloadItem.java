/*
 * Parses one order-query JSON element into an OrderDownloadItem: the order fields, a download
 * model built through NativeDownloadModel, and a fixed event config tagged "order_download" for
 * both button and item clicks.
 */
package com.ss.android.downloadlib.addownload.model;

import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.model.NativeDownloadModel;

import org.json.JSONObject;

/**
 * One element of an order-query answer.
 */
public class OrderDownloadItem extends OrderItem {
    /**
     * 0 wait, 1 ready, other: drop.
     */
    public int orderStatus;
    public boolean enableDownload;
    public DownloadEventConfig eventConfig;

    public static OrderDownloadItem fromJson(String bizType, JSONObject json) {
        OrderDownloadItem item = new OrderDownloadItem();
        item.bizType = bizType;
        item.orderId = json.optString("order_id");
        // optInt gives 0 for a missing key, which reads as the wait state.
        item.orderStatus = json.optInt("order_status");
        item.nextRequestInterval = json.optLong("next_request_interval");
        item.enableDownload = json.optBoolean("enable_download");
        // The model is parsed from the same top-level object as the order fields, not from a
        // nested object as in OrderItem.fromString.
        item.downloadModel = NativeDownloadModel.fromJson(json).generateDownloadModel();
        item.eventConfig = new AdDownloadEventConfig.Builder()
                .setClickButtonTag("order_download")
                .setClickItemTag("order_download")
                .build();
        return item;
    }
}
