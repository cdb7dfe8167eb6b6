/*
 * Keeps a persistent list of reserved downloads in the SharedPreferences file "sp_order_download",
 * polls remote APIs for their status and starts the downloads reported as ready. The addOrder
 * overloads write entries. start schedules a task that reloads every entry into orderItemMap,
 * builds one batched POST for due ad orders and one GET per due game order, and sets requestCount
 * to the total. Each HTTP callback handles the response and then calls checkRequestCount; the
 * callback that brings the count to zero runs doDownload over shelvedItems. Analytics events are
 * sent when an order is added, queried, answered and checked.
 */
package com.ss.android.downloadlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.StringDef;
import android.text.TextUtils;

import com.ss.android.download.api.config.IHttpCallback;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadlib.addownload.CommonDownloadHandler;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.addownload.model.OrderDownloadItem;
import com.ss.android.downloadlib.addownload.model.OrderItem;
import com.ss.android.downloadlib.event.AdEventHandler;
import com.ss.android.downloadlib.utils.ToolUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton; the SharedPreferences file is the durable state, while orderItemMap and shelvedItems
 * only live for one polling run.
 */
public class OrderDownloader {

    /**
     * Requests still outstanding from the latest start run; decremented once per finished callback
     * in checkRequestCount.
     */
    private final AtomicInteger requestCount = new AtomicInteger();

    /**
     * Items a response reported with status 1, filled by handleResponse and emptied by doDownload
     * as each is processed.
     */
    private final List<OrderDownloadItem> shelvedItems = new ArrayList<>();

    /**
     * In-memory copy of the stored orders, rebuilt on each start and pruned as responses and
     * downloads retire entries.
     */
    private final Map<String, OrderItem> orderItemMap = new ConcurrentHashMap<>();

    /**
     * Base URL per biz type; only the ad entry is filled, because game requests use each item's
     * own orderUrl.
     */
    private final Map<String, String> apiList = new HashMap<>();

    private OrderDownloader() {
        // The ad endpoint comes from the "ad_order_api" setting, with a fixed fallback URL when
        // the setting is absent.
        apiList.put(BizType.AD, GlobalInfo.getDownloadSettings().optString("ad_order_api", "https://api.example/booking/detail"));
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class SingleTonHolder {
        private static OrderDownloader INSTANCE = new OrderDownloader();
    }

    public static OrderDownloader getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    /**
     * Source-retention string constants, so the annotation only guides lint on bizType parameters
     * and has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {
            BizType.AD,
            BizType.GAME
    })
    public @interface BizType {
        String AD = "ad";
        String GAME = "game";
    }

    /**
     * Records a new order with the current time as orderTime and returns true. Returns false when
     * the disable_order setting is 1, when either argument is empty, or when the key is already
     * stored. Unlike the other overload, it sends no event.
     */
    public boolean addOrder(@OrderDownloader.BizType String bizType, String orderId) {
        if (GlobalInfo.getDownloadSettings().optInt("disable_order") == 1) {
            return false;
        }

        if (TextUtils.isEmpty(bizType) || TextUtils.isEmpty(orderId)) {
            return false;
        }
        OrderItem newOrderItem = new OrderItem();
        newOrderItem.orderId = orderId;
        newOrderItem.bizType = bizType;
        newOrderItem.orderTime = System.currentTimeMillis();
        SharedPreferences sharedPreferences = GlobalInfo.getContext().getSharedPreferences("sp_order_download", Context.MODE_PRIVATE);
        Map<String, ?> orderMap = sharedPreferences.getAll();
        // A duplicate key leaves the stored order, and its original orderTime, untouched.
        if (orderMap != null && orderMap.containsKey(newOrderItem.getKey())) {
            return false;
        }
        // apply() writes asynchronously; the getAll snapshot above reflects the in-memory
        // preferences, so a second call right after still sees this key.
        sharedPreferences.edit().putString(newOrderItem.getKey(), newOrderItem.toString()).apply();
        return true;
    }

    /**
     * Stores a caller-built item, including its download model and URL, and sends an
     * add_order_download event; returns false without changes if the key already exists.
     */
    public boolean addOrder(OrderItem newOrderItem) {
        SharedPreferences sharedPreferences = GlobalInfo.getContext().getSharedPreferences("sp_order_download", Context.MODE_PRIVATE);
        Map<String, ?> orderMap = sharedPreferences.getAll();
        if (orderMap != null && orderMap.containsKey(newOrderItem.getKey())) {
            return false;
        }
        // 重置orderTime
        newOrderItem.orderTime = System.currentTimeMillis();
        sharedPreferences.edit().putString(newOrderItem.getKey(), newOrderItem.toString()).apply();
        sendOrderDownloadEvent(newOrderItem, "add_order_download", null);
        return true;
    }

    public void start() {
        start(0);
    }

    /**
     * Returns at once when disable_order is 1; otherwise the polling work runs on the scheduled
     * executor after delayMillis.
     */
    public void start(long delayMillis) {

        if (GlobalInfo.getDownloadSettings().optInt("disable_order") == 1) {
            return;
        }

        DownloadComponentManager.getInstance().submitScheduledTask(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = GlobalInfo.getContext().getSharedPreferences("sp_order_download", Context.MODE_PRIVATE);
                Map<String, ?> orderMap = sharedPreferences.getAll();
                if (orderMap == null) {
                    return;
                }
                // Clearing before the reload makes the map mirror the preferences, so entries
                // removed elsewhere drop out.
                orderItemMap.clear();
                for (Map.Entry<String, ?> entry : orderMap.entrySet()) {
                    // Stored values are the strings written by OrderItem.toString, parsed back
                    // with OrderItem.fromString.
                    OrderItem orderItem = OrderItem.fromString(String.valueOf(entry.getValue()));
                    orderItemMap.put(orderItem.getKey(), orderItem);
                }
                List<Request> adRequestList = createAdRequest(orderItemMap);
                List<Request> gameRequestList = createGameRequest(orderItemMap);

                // The count is set before any request is dispatched, so every callback's decrement
                // happens after it and zero is reached only when all requests have finished.
                requestCount.set(adRequestList.size() + gameRequestList.size());

                for (Request request : adRequestList) {
                    requestAdApi(request);
                }
                for (Request request : gameRequestList) {
                    requestGameApi(request);
                }
            }
        }, delayMillis);
    }

    /**
     * One HTTP call: the order id or ids it covers, its biz type, the target URL and the query
     * parameters.
     */
    static class Request {
        String orderIds;
        String bizType;
        String baseUrl;
        Map<String, Object> params;

        public Request(String orderIds, String bizType, String baseUrl, Map<String, Object> params) {
            this.orderIds = orderIds;
            this.bizType = bizType;
            this.baseUrl = baseUrl;
            this.params = params;
        }
    }

    /**
     * Builds at most one request covering every ad order that is due, meaning lastRequestTime +
     * nextRequestInterval <= now in currentTimeMillis units. Ids are prepended with a comma, so A
     * then B yields ",B,A", which substring(1) turns into "B,A".
     */
    private List<Request> createAdRequest(Map<String, OrderItem> orderItemMap) {
        long currentTime = System.currentTimeMillis();
        StringBuilder adOrderIds = new StringBuilder();
        for (OrderItem orderItem : orderItemMap.values()) {
            if (BizType.AD.equals(orderItem.bizType) && orderItem.lastRequestTime + orderItem.nextRequestInterval <= currentTime) {
                adOrderIds.insert(0, orderItem.orderId).insert(0, ',');
            }
        }

        List<Request> requestList = new ArrayList<>();

        // A length of 0, or 1 for a lone comma, means no usable ad order id, so no request is built.
        if (adOrderIds.length() <= 1) {
            return requestList;
        }

        Map<String, Object> params = new HashMap<>();
        // The ad API receives the device id alongside the comma-joined order ids.
        params.put("did", GlobalInfo.getUserInfoListener().getDeviceId());

        String orderIds = adOrderIds.toString().substring(1);
        params.put("order_ids", orderIds);

        requestList.add(new Request(orderIds, BizType.AD, apiList.get(BizType.AD), params));

        return requestList;
    }


    /**
     * Builds one request per due game order, sent to that order's own orderUrl, with extra set to
     * the download model's extra JSON as a string, or "" when there is none.
     */
    private List<Request> createGameRequest(Map<String, OrderItem> orderItemMap) {
        long currentTime = System.currentTimeMillis();

        List<Request> requestList = new ArrayList<>();

        for (OrderItem orderItem : orderItemMap.values()) {
            if (BizType.GAME.equals(orderItem.bizType) && orderItem.lastRequestTime + orderItem.nextRequestInterval <= currentTime) {
                Map<String, Object> params = new HashMap<>();
                params.put("order_ids", orderItem.orderId);
                String extra = "";
                if (orderItem.downloadModel != null && orderItem.downloadModel.getExtra() != null) {
                    extra = orderItem.downloadModel.getExtra().toString();
                }
                params.put("extra", extra);

                requestList.add(new Request(orderItem.orderId, BizType.GAME, orderItem.orderUrl, params));
            }
        }

        return requestList;
    }

    /**
     * Ad responses are handled with a null OrderItem because one request covers many orders, so
     * the query-result events that need an item are skipped on this path. Both callbacks end with
     * checkRequestCount.
     */
    private void requestAdApi(final Request request) {
        GlobalInfo.getDownloadNetworkFactory().execute("POST", request.baseUrl, request.params, new IHttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    handleResponse(request.bizType, new JSONObject(response), null);
                } catch (JSONException e) {
                    GlobalInfo.getTTMonitor().monitorException(e, "OrderDownloader requestAdApi handleResponse");
                }
                checkRequestCount();
            }

            @Override
            public void onError(Throwable exception) {
                GlobalInfo.getTTMonitor().monitorException(exception, "OrderDownloader requestAdApi onError");
                checkRequestCount();
            }
        });
    }

    private void requestGameApi(Request request) {
        // Game requests carry a single id, so bizType + orderIds rebuilds the same key form that
        // getOrderItem uses.
        OrderItem item = this.orderItemMap.get(request.bizType + request.orderIds);

        // order_download_query
        sendOrderDownloadEvent(item, "order_download_query", null);

        GlobalInfo.getDownloadNetworkFactory().execute("GET", request.baseUrl, request.params, new IHttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    handleResponse(request.bizType, new JSONObject(response), item);
                } catch (JSONException e) {
                    GlobalInfo.getTTMonitor().monitorException(e, "OrderDownloader requestGameApi handleResponse");
                }
                checkRequestCount();
            }

            @Override
            public void onError(Throwable exception) {
                if (exception != null) {
                    // A failed game query reports status -1 with the exception message; with
                    // putOpt, a null message leaves fail_msg out.
                    sendOrderDownloadQueryResultEvent(item, -1, exception.getMessage());
                } else {
                    sendOrderDownloadQueryResultEvent(item, -1, "");
                }
                checkRequestCount();
            }
        });
    }

    /**
     * A non-zero code or a null data field reports status -2 and changes nothing. Otherwise each
     * returned order is acted on by status. 0 means still pending: the server's interval and the
     * current time are stored, so a later start skips the order until lastRequestTime +
     * nextRequestInterval has passed. 1 means ready: the order is queued in shelvedItems and stays
     * stored until doDownload removes it. Any other status retires the order from the preferences
     * and the map. All edits are applied together after the loop.
     */
    private void handleResponse(String bizType, JSONObject responseJsonObj, OrderItem orderItem) {
        if (responseJsonObj.optInt("code") != 0 || responseJsonObj.isNull("data")) {
            sendOrderDownloadQueryResultEvent(orderItem, -2, "");
            return;
        }

        List<OrderDownloadItem> orderDownloadList = getOrdersFromJson(bizType, responseJsonObj.optJSONArray("data"));
        SharedPreferences sp = GlobalInfo.getContext().getSharedPreferences("sp_order_download", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        for (OrderDownloadItem item : orderDownloadList) {
            if (item == null) {
                continue;
            }

            // order_download_query_result
            if (BizType.GAME.equals(item.bizType)) {
                sendOrderDownloadQueryResultEvent(item, item.orderStatus);
            }

            switch (item.orderStatus) {
                case 0:
                    // Only an order present in this run's map is rescheduled; an unknown key gets
                    // no update.
                    OrderItem cachedItem = this.orderItemMap.get(item.getKey());
                    if (cachedItem != null) {
                        cachedItem.nextRequestInterval = item.nextRequestInterval;
                        cachedItem.lastRequestTime = System.currentTimeMillis();
                        editor.putString(item.getKey(), cachedItem.toString());
                    }
                    break;
                case 1:
                    shelvedItems.add(item);
                    break;
                default:
                    editor.remove(item.getKey());
                    this.orderItemMap.remove(item.getKey());
            }
        }
        editor.apply();
    }

    /**
     * Parses one item per array element. Any exception stops parsing and keeps the items parsed so
     * far; if data is not an array, optJSONArray returns null, the resulting exception is caught,
     * and the list is empty.
     */
    @NonNull
    private List<OrderDownloadItem> getOrdersFromJson(String bizType, JSONArray jsonArray) {
        List<OrderDownloadItem> orderDownloadList = new ArrayList<>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                orderDownloadList.add(OrderDownloadItem.fromJson(bizType, jsonArray.getJSONObject(i)));
            }
        } catch (Exception e) {
            GlobalInfo.getTTMonitor().monitorException(e, "OrderDownloader getOrdersFromJson");
        }

        return orderDownloadList;
    }

    /**
     * Reads the preferences afresh on every call and returns null when no order is stored under
     * bizType + orderId.
     */
    public static OrderItem getOrderItem(String bizType, String orderId) {
        SharedPreferences sp = GlobalInfo.getContext().getSharedPreferences("sp_order_download", Context.MODE_PRIVATE);
        Map<String, ?> orderMap = sp.getAll();

        String key = bizType + orderId;
        if (orderMap != null && orderMap.containsKey(key)) {
            return OrderItem.fromString(String.valueOf(orderMap.get(key)));
        }
        return null;
    }

    //----------- handle download --------------------------------------------------------------

    private void checkRequestCount() {
        // decrementAndGet lets only the callback that finishes last see zero, so doDownload runs
        // once per run; if start built no request, the count is already zero and no callback
        // reaches here. Throwable is caught so a failure stays out of the network callback.
        if (this.requestCount.decrementAndGet() == 0) {
            try {
                doDownload();
            } catch (Throwable e) {
                GlobalInfo.getTTMonitor().monitorException(e, "OrderDownloader checkRequestCount");
            }
        }
    }

    /**
     * Walks shelvedItems from the end. For each item it first drops earlier entries with the same
     * non-empty package name, keeping whichever has the later stored orderTime and reporting each
     * dropped one with status 5; it then removes the survivor, checks it and reports the result.
     * Removals are staged on one editor and applied at the end, so getOrderTime still reads the
     * original times. For example, with [X(p,100), Y(q), Z(p,200)], i=2: X is older, so X is
     * dropped, the list becomes [Y, Z], i becomes 1 and Z at index 1 is processed; Y comes next.
     */
    private void doDownload() {
        SharedPreferences sp = GlobalInfo.getContext().getSharedPreferences("sp_order_download", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        for (int i = shelvedItems.size() - 1; i >= 0; i--) {
            String pkgName = shelvedItems.get(i).downloadModel.getPackageName();
            int newestIndex = i;
            if (!TextUtils.isEmpty(pkgName)) {
                for (int j = newestIndex - 1; j >= 0; j--) {
                    String otherPkgName = shelvedItems.get(j).downloadModel.getPackageName();
                    if (!TextUtils.isEmpty(otherPkgName) && otherPkgName.equals(pkgName)
                            && getOrderTime(shelvedItems.get(j)) != 0 && getOrderTime(shelvedItems.get(newestIndex)) != 0) {
                        int tempIndex;
                        if (getOrderTime(shelvedItems.get(j)) > getOrderTime(shelvedItems.get(newestIndex))) {
                            tempIndex = j;
                        } else {
                            // removing the lower index j shifts the kept item down by one
                            tempIndex = newestIndex - 1;
                            newestIndex = j;
                        }

                        OrderDownloadItem orderDownloadItem = shelvedItems.get(newestIndex);
                        // 已覆盖
                        sendOrderDownloadCheckEvent(orderDownloadItem, 5);

                        editor.remove(orderDownloadItem.getKey());
                        this.orderItemMap.remove(orderDownloadItem.getKey());
                        shelvedItems.remove(newestIndex);
                        // Every removal is at or below i, so i drops with each one to keep the
                        // outer walk aligned with the shrinking list.
                        i--;

                        newestIndex = tempIndex;
                    }
                }
            }

            final OrderDownloadItem downloadItem = shelvedItems.get(newestIndex);
            editor.remove(downloadItem.getKey());
            this.orderItemMap.remove(downloadItem.getKey());
            shelvedItems.remove(newestIndex);
            int orderDownloadCheckStatus = doOrderDownloadCheck(downloadItem);
            // Only status 1 starts a download: bind and action are posted to the main handler with
            // the item's model and event config.
            if (orderDownloadCheckStatus == 1) {
                DownloadDispatcher.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        TTDownloader.inst(GlobalInfo.getContext()).bind(1, null, downloadItem.downloadModel);
                        TTDownloader.inst(GlobalInfo.getContext()).action(
                                downloadItem.downloadModel.getDownloadUrl(),
                                downloadItem.downloadModel.getId(),
                                CommonDownloadHandler.CLICK_BUTTON,
                                downloadItem.eventConfig,
                                new AdDownloadController.Builder().build()
                        );
                    }
                });
            }
            // The check event is sent for every survivor, including those that start downloading.
            sendOrderDownloadCheckEvent(downloadItem, orderDownloadCheckStatus);
        }
        editor.apply();
    }

    /**
     * Checks run in a fixed order and the first match wins: 4 when downloading is disabled, 3 when
     * the URL is already started, 2 when the app is installed, otherwise 1. A disabled item that
     * is also installed therefore reports 4.
     */
    private int doOrderDownloadCheck(OrderDownloadItem orderDownloadItem) {
        if (!orderDownloadItem.enableDownload) {
            // 不可下载
            return 4;
        }
        if (TTDownloader.inst(GlobalInfo.getContext()).isStarted(orderDownloadItem.downloadModel.getDownloadUrl())) {
            // 已开始下载
            return 3;
        }
        if (ToolUtils.isInstalledApp(orderDownloadItem.downloadModel)) {
            // 已安装
            return 2;
        }
        return 1;
    }


    //----------- send event -------------------------------------------------------------------

    private void sendOrderDownloadEvent(OrderDownloadItem orderDownloadItem, String label, JSONObject extra) {
        // A missing item or download model makes the event a no-op, which is how ad-path calls
        // with a null item send nothing.
        if (orderDownloadItem == null || orderDownloadItem.downloadModel == null) {
            return;
        }

        AdEventHandler.getInstance().sendEvent("order_download", label, extra, orderDownloadItem.downloadModel, orderDownloadItem.eventConfig, new AdDownloadController.Builder().build());
    }

    private void sendOrderDownloadEvent(OrderItem orderItem, String label, JSONObject extra) {
        if (orderItem == null || orderItem.downloadModel == null) {
            return;
        }
        // An OrderItem holds no event config, so one is built with "order_download" tags, the
        // item's v3 flag and click events turned off.
        AdDownloadEventConfig config = new AdDownloadEventConfig.Builder()
                .setClickButtonTag("order_download")
                .setClickItemTag("order_download")
                .setIsEnableV3Event(orderItem.eventV3)
                .setIsEnableClickEvent(false)
                .build();
        AdEventHandler.getInstance().sendEvent("order_download", label, extra, orderItem.downloadModel, config, new AdDownloadController.Builder().build());
    }


    private void sendOrderDownloadQueryResultEvent(OrderDownloadItem orderDownloadItem, int status) {
        // Errors while building or sending the event are printed and swallowed, so reporting never
        // interrupts response handling.
        try {
            JSONObject extra = new JSONObject();
            extra.putOpt("order_status", status);
            sendOrderDownloadEvent(orderDownloadItem, "order_download_query_result", extra);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void sendOrderDownloadQueryResultEvent(OrderItem orderItem, int status, String failMsg) {
        try {
            JSONObject extra = new JSONObject();
            extra.putOpt("order_status", status);
            extra.putOpt("fail_msg", failMsg);

            sendOrderDownloadEvent(orderItem, "order_download_query_result", extra);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * download_status carries the values 1 to 4 from doOrderDownloadCheck, or 5 for a duplicate
     * dropped in doDownload.
     */
    private void sendOrderDownloadCheckEvent(OrderDownloadItem orderDownloadItem, int status) {
        try {
            JSONObject extra = new JSONObject();
            extra.putOpt("download_status", status);
            sendOrderDownloadEvent(orderDownloadItem, "order_download_check", extra);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private long getOrderTime(OrderDownloadItem orderDownloadItem) {
        // Looks the order up in the preferences, not in the in-memory map, and returns 0 when it
        // is not stored.
        OrderItem orderItem = getOrderItem(orderDownloadItem.bizType, orderDownloadItem.orderId);
        if (orderItem != null) {
            return orderItem.orderTime;
        }
        return 0;
    }

}
