package com.ss.union.game.sdk.core.vapp.api;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.core.base.constant.LGUris;
import com.ss.union.game.sdk.core.vapp.VLog;
import com.ss.union.game.sdk.core.vapp.api.callback.ConsumeCallback;
import com.ss.union.game.sdk.core.vapp.api.callback.ResultCallback;
import com.ss.union.game.sdk.core.vapp.api.callback.UserInfoCallback;
import com.ss.union.game.sdk.core.vapp.api.callback.VBindCallback;

import org.json.JSONObject;

/**
 * Server calls of the V-app features. They may be made from any thread; the network work runs
 * off the main thread and every callback arrives on the main thread.
 */
public class VAppApi {
    private static final String TAG = "VAppApi";

    /**
     * Each device URL takes did and iid; its account twin takes open_id and token.
     */
    static final String URL_USER_INFO_DEVICE = LGUris.path("/game_sdk/vapp/user_info/device");
    static final String URL_USER_INFO = LGUris.path("/game_sdk/vapp/user_info");
    static final String URL_CONSUME_DEVICE = LGUris.path("/game_sdk/vapp/consume/device");
    static final String URL_CONSUME = LGUris.path("/game_sdk/vapp/consume");
    static final String URL_BIND_DEVICE = LGUris.path("/game_sdk/vapp/bind/device");
    static final String URL_BIND = LGUris.path("/game_sdk/vapp/bind");

    public static void getDeviceVUserInfo(String did, String iid, UserInfoCallback callback) {
        request(URL_USER_INFO_DEVICE, callback, "did", did, "iid", iid);
    }

    public static void getAccountVUserInfo(String openId, String token, UserInfoCallback callback) {
        request(URL_USER_INFO, callback, "open_id", openId, "token", token);
    }

    public static void consumeDeviceVTool(String did, String iid, String type, ConsumeCallback callback) {
        request(URL_CONSUME_DEVICE, callback, "did", did, "iid", iid, "type", type);
    }

    public static void consumeAccountVTool(String openId, String token, String type, ConsumeCallback callback) {
        request(URL_CONSUME, callback, "open_id", openId, "token", token, "type", type);
    }

    /**
     * Binds the V user behind vToken to the game user.
     */
    public static void bindByUser(String vToken, String openId, String userToken, VBindCallback callback) {
        request(URL_BIND, callback, "v_token", vToken, "open_id", openId, "token", userToken);
    }

    /**
     * Binds the V user behind vToken to this device.
     */
    public static void bindByDevice(String vToken, String did, String iid, VBindCallback callback) {
        request(URL_BIND_DEVICE, callback, "v_token", vToken, "did", did, "iid", iid);
    }

    /**
     * Posts the key/value pairs. Success hands the answer's "data" to parseResponse and onSuccess;
     * failure gives the server's status and message, and its "data" when there is one.
     */
    private static <T> void request(String url, final ResultCallback<T> callback, String... keyValues) {
        ACoreRequestPost request = CoreNetClient.post(url);
        // keyValues alternate key and value, e.g. ("did", "d1", "iid", "i1") gives did=d1 and
        // iid=i1. An odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            request.param(keyValues[i], keyValues[i + 1]);
        }
        request.api(new ICoreNetCallback<ACoreRequestPost, CoreNetResponse<JSONObject, ACoreRequestPost>>() {
            @Override
            public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                // A missing "data" object reaches parseResponse as null, and every parser here
                // accepts null.
                callback.onSuccess(callback.parseResponse(response.data.optJSONObject("data")));
            }

            @Override
            public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                VLog.d(TAG, "request fail code = " + response.code() + " msg = " + response.message());
                // errData is null when the body or its "data" object is missing.
                callback.onError(response.code(), response.message(), response.data == null ? null : response.data.optJSONObject("data"));
            }
        });
    }

    /**
     * The bind error codes the server answers with.
     */
    public static class VBindErrorChecker {
        /**
         * The game user (or this device) is already bound to another V user. The V app may start
         * the bind again, e.g. after the player switches account.
         */
        public static final int CODE_GAME_USER_HAS_BIND = 30001;
        /**
         * The V user is already bound to another game user or device; final.
         */
        public static final int CODE_V_USER_HAS_BIND = 30002;

        /**
         * True for final refusals the failure page explains (the server's data.error_msg gives
         * the text); passing errors such as network failures are only toasted.
         */
        public static boolean needShowFailedPage(int errCode) {
            // Any other code, including network failures, returns false and is only toasted.
            return errCode == CODE_GAME_USER_HAS_BIND || errCode == CODE_V_USER_HAS_BIND;
        }

        /**
         * Only the game-side conflict is worth retrying; CODE_V_USER_HAS_BIND is final.
         */
        public static boolean isRetryError(int errCode) {
            return errCode == CODE_GAME_USER_HAS_BIND;
        }
    }
}
