package com.ss.union.game.sdk.core.tracker;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps what the channel report of the init flow knows about the game: its app id, debug flag and
 * login mode; once the device ids are known it sends them together as one event through AppLog.
 */
public class GameEventTracker {
    private static final String TAG = "GameEventTracker";
    private static final String EVENT = "lg_sdk_game_track";

    private static String appId;
    private static boolean debug;
    private static boolean noUserLogin;
    private static String did;
    private static String iid;

    /**
     * This overload only stores. Nothing is sent until the device ids arrive. Both overloads are
     * synchronized, so the event never reads half of an update.
     */
    public static synchronized void track(String appId, boolean isDebug, boolean isNoUserLogin) {
        GameEventTracker.appId = appId;
        GameEventTracker.debug = isDebug;
        GameEventTracker.noUserLogin = isNoUserLogin;
        LogUtils.log(TAG, "track appId:" + appId + " debug:" + isDebug + " noUserLogin:" + isNoUserLogin);
    }

    /**
     * Each call sends one event with whatever the first overload stored. Before that overload has
     * run, app_id is null and both flags are false.
     */
    public static synchronized void track(String did, String iid) {
        GameEventTracker.did = did;
        GameEventTracker.iid = iid;
        LogUtils.log(TAG, "track appId:" + appId + " did:" + did + " iid:" + iid + " debug:" + debug + " noUserLogin:" + noUserLogin);
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("is_debug", String.valueOf(debug));
        params.put("no_user_login", String.valueOf(noUserLogin));
        params.put("did", did);
        params.put("iid", iid);
        PageStater.onEvent(EVENT, params);
    }
}
