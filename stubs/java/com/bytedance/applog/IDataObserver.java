// Stand-in for the analytics SDK (com.bytedance.applog): observer of the device ids and remote configs.
package com.bytedance.applog;

import org.json.JSONObject;

public interface IDataObserver {
    void onIdLoaded(String did, String iid, String ssid);

    void onRemoteIdGet(boolean changed, String oldDid, String did, String oldIid, String iid, String oldSsid, String ssid);

    void onRemoteAbConfigGet(boolean changed, JSONObject abConfig);

    void onAbVidsChange(String vids, String extras);

    void onRemoteConfigGet(boolean changed, JSONObject config);
}
