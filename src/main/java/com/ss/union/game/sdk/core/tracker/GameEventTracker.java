package com.ss.union.game.sdk.core.tracker;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * Keeps what the channel report of the init flow knows about the game: its app id, debug flag and
 * login mode, then the device ids. No endpoint exists for it, so nothing is sent.
 */
public class GameEventTracker {
    private static final String TAG = "GameEventTracker";

    private static String appId;
    private static boolean debug;
    private static boolean noUserLogin;
    private static String did;
    private static String iid;

    public static synchronized void track(String appId, boolean isDebug, boolean isNoUserLogin) {
        GameEventTracker.appId = appId;
        GameEventTracker.debug = isDebug;
        GameEventTracker.noUserLogin = isNoUserLogin;
        LogUtils.log(TAG, "track appId:" + appId + " debug:" + isDebug + " noUserLogin:" + isNoUserLogin);
    }

    public static synchronized void track(String did, String iid) {
        GameEventTracker.did = did;
        GameEventTracker.iid = iid;
        LogUtils.log(TAG, "track appId:" + appId + " did:" + did + " iid:" + iid + " debug:" + debug + " noUserLogin:" + noUserLogin);
    }
}
