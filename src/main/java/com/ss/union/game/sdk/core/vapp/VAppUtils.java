/*
 * Tracks the user's ad volume count for the floating ball and keeps it in the static adCount. A
 * refresh picks the device path or the account path from login state: the device path waits for
 * the app log ids through a registered listener, while the account path needs an open id and a
 * login token. Server replies overwrite adCount, and consume replies refresh it from the remaining
 * count. Account lookups that fail or return zero also make the floating ball leave ad volume
 * mode. A per-day count can be stored separately in preferences, keyed by date.
 */
package com.ss.union.game.sdk.core.vapp;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.vapp.model.ConsumeResult;
import com.ss.union.game.sdk.core.vapp.model.UserInfoResponse;
import com.ss.union.game.sdk.core.vapp.model.VUserItem;
import com.ss.union.game.sdk.core.vapp.api.VAppApi;
import com.ss.union.game.sdk.core.vapp.api.callback.ConsumeCallback;
import com.ss.union.game.sdk.core.vapp.api.callback.UserInfoCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class VAppUtils {
    private static final String SP_NAME = "lg_float_ball_times_sp";
    private static final String TAG = "VAppUtils";
    /**
     * Shared by every refresh and consume callback, and volatile so a value written in a callback
     * is visible to callers of getAdCount. It starts at 0 and is reset to 0 before each refresh
     * request.
     */
    private static volatile int adCount = 0;

    public static int getAdCount() {
        return adCount;
    }

    public static boolean isFloatBallOpen() {
        return ConfigManager.DanJuanConfig.isOpenFloatBall();
    }

    public static void saveTodayAdCount(int count) {
        try {
            // The key is the local date as year-month-day, so the stored value belongs to the day
            // it was written. Clearing first leaves at most one entry in this preferences file,
            // today's. Any exception is swallowed and nothing is saved.
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
            SPUtils.getInstance(SP_NAME).clear();
            SPUtils.getInstance(SP_NAME).put(today, count);
        } catch (Exception e) {

        }
    }

    public static int getTodayAdCount() {
        int value = 0;
        try {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
             // Returns 0 when nothing was saved under today's key, for example once the date has
             // changed since the last save, and also when reading throws.
             value = SPUtils.getInstance(SP_NAME).getInt(today, 0);
        } catch (Exception e) {

        }
        return value;
    }

    private static boolean isLoggedIn() {
        // Counts as logged in only when the config does not report a no-user login and an open id
        // is present; both must hold.
        return !ConfigManager.LoginConfig.isNoUserLogin() && !TextUtils.isEmpty(LGAccountDataUtil.getCurrentUserOpenId());
    }

    public static void refreshAdCount() {
        // A user who is not logged in gets the device-scoped count; a logged-in user gets the
        // account-scoped one.
        if (!isLoggedIn()) {
            refreshDeviceAdCount();
        } else {
            refreshAccountAdCount();
        }
    }

    public static void refreshDeviceAdCount() {
        if (!isFloatBallOpen()) {
            VLog.d(TAG, "没有开启广告卷功能，跳过");
            return;
        }
        // The request needs the device and install ids, so it is sent from the listener callback
        // once AppLogManager reports them, not right away.
        if (!isLoggedIn()) {
            AppLogManager.getInstance().registerIdUpdateListener(new AppLogIdUpdateListener() {
                @Override
                public void onIdChanged(String didStr, String iidStr) {
                    refreshDeviceAdCount(didStr, iidStr);
                }
            });
        }
    }

    private static void refreshDeviceAdCount(String deviceId, String iid) {
        // Reset first, so a failed or empty reply leaves the count at 0 instead of a stale value.
        adCount = 0;
        VAppApi.getDeviceVUserInfo(deviceId, iid, new UserInfoCallback() {
            @Override
            public void onSuccess(UserInfoResponse response) {
                for (VUserItem userItem : response.userItems) {
                    // Only the first item of type 1 sets the count and other types are ignored. If
                    // no item is type 1, adCount stays 0.
                    if (userItem.type == 1) {
                        VLog.d(TAG, "refreshDeviceVUserInfoAsync success，广告卷数量:" + userItem.count);
                        adCount = userItem.count;
                        break;
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMsg, @Nullable JSONObject errData) {
                VLog.d(TAG, "refreshDeviceVUserInfoAsync fail " + errMsg);
            }
        });
    }

    public static void refreshAccountAdCount() {
        if (!isFloatBallOpen()) {
            VLog.d(TAG, "没有开启广告卷功能，跳过");
            return;
        }
        if (!isLoggedIn()) {
            VLog.d(TAG, "没有账号id，返回!!!");
            return;
        }
        String openId = LGAccountDataUtil.getCurrentUserOpenId();
        String token = LGAccountDataUtil.getLoginToken();
        // isLoggedIn already ensures an open id, but the token is checked only here. Without both,
        // the method returns before the reset and adCount keeps its previous value.
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(token)) {
            LogUtils.log("refreshAccountVUserInfo,用户信息为null： openId:" + openId + ",token:" + (TextUtils.isEmpty(token) ? token : "***"));
            return;
        }
        // Cleared before the request, so an error reply leaves 0.
        adCount = 0;
        VAppApi.getAccountVUserInfo(openId, token, new UserInfoCallback() {
            @Override
            public void onSuccess(UserInfoResponse response) {
                for (VUserItem userItem : response.userItems) {
                    // A reply with no type-1 item leaves adCount at 0 without leaving ad volume
                    // mode.
                    if (userItem.type == 1) {
                        adCount = userItem.count;
                        // 切换账号或者其他，查询到广告卷的数量是0，要将悬浮球退出广告模式
                        if (adCount == 0) {
                            VLog.d("切换帐号或者其他，查询到广告卷的数量是0，悬浮球主动退出广告模式");
                            LGFloatBallUtils.exitAdVolumeMode();
                        }
                        break;
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMsg, @Nullable JSONObject errData) {
                VLog.d(TAG, "refreshAccountVUserInfo fail " + errMsg);
                VLog.d("切换帐号或者其他，查询到广告卷的数量是0，悬浮球主动退出广告模式");
                // 拿不到用户广告卷数量，悬浮球也应该要退出广告模式
                LGFloatBallUtils.exitAdVolumeMode();
            }
        });
    }

    public static void consumeVTool(ConsumeListener listener) {
        // Always requests consume type "1", the string form of the item type that the refreshes
        // and the consume handler treat as the ad volume count.
        requestConsumeVTool(String.valueOf(1), listener);
    }

    /**
     * 广告卷扣减。每次发起请求前，判断是否已经登录：
     * 没有登录，扣减device 广告卷数量；登录，扣减account 广告卷数量
     */
    public static void requestConsumeVTool(String consumeType, ConsumeListener listener) {
        // 未登录，扣减device 广告卷数量
        if (!isLoggedIn()) {
            // 注册监听，保证参数获取到
            AppLogManager.getInstance().registerIdUpdateListener(new AppLogIdUpdateListener() {
                @Override
                public void onIdChanged(String didStr, String iidStr) {
                    // Sent only after the ids arrive. The listener then learns of success or
                    // failure through ConsumeResultHandler.
                    VAppApi.consumeDeviceVTool(didStr, iidStr, consumeType, new ConsumeResultHandler(listener, consumeType));
                }
            });
        } else {
            // 登录条件下，account 广告卷数量
            String openId = LGAccountDataUtil.getCurrentUserOpenId();
            String token = LGAccountDataUtil.getLoginToken();
            if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(token)) {
                LogUtils.log("requestConsumeVTool,用户信息为null： openId:" + openId + ",token:" + (TextUtils.isEmpty(token) ? token : "***"));
                // Fails right away with code -203, and no request is made.
                listener.onFailure(-203, "参数错误");
                return;
            }
            VAppApi.consumeAccountVTool(openId, token, consumeType, new ConsumeResultHandler(listener, consumeType));
        }
    }

    /**
     * Adapts the API callback to ConsumeListener and updates adCount along the way.
     */
    private static class ConsumeResultHandler extends ConsumeCallback {

        private ConsumeListener listener;
        private String consumeType;

        ConsumeResultHandler(ConsumeListener listener, String consumeType) {
            this.listener = listener;
            this.consumeType = consumeType;
        }

        @Override
        public void onSuccess(ConsumeResult consumeResult) {
            // Only a type-1 result updates the count, setting it to the server's remaining amount.
            // The listener hears of success whatever the result type, and it gets back the consume
            // type it requested, not the result's type.
            if (consumeResult.type == 1) {
                adCount = consumeResult.remainCount;
                VLog.d("剩余广告卷数量是： " + adCount);
            }
            listener.onSuccess(consumeType);
        }

        @Override
        public void onError(int errCode, String errMsg, @Nullable JSONObject errData) {
            // Errors pass straight through, and adCount is left as it was.
            listener.onFailure(errCode, errMsg);
        }
    }

    public interface ConsumeListener {
        void onSuccess(String type);

        void onFailure(int errCode, String errMsg);
    }
}
