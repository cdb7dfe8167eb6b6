/*
 * Runs device-level anti-addiction as a callback chain started by antiAddictionStart: refresh the
 * device real-name and adult status, optionally show a real-name dialog, fetch the device
 * play-time info from the server, then check the 22:00-08:00 curfew and the remaining play time.
 * The real-name and adult flags live in LocalConfig.DeviceLevelDataUtils and the fetched info in
 * AntiAddictionConfig.Device, and each step rereads them instead of passing values along.
 * Countdowns use methods inherited from AbsAntiAddictionStrategy, and antiAddictionFinished
 * overrides a base hook to report the limit globally. realNamePopupShown caps automatic real-name
 * dialogs at one per instance.
 */
package com.ss.union.game.sdk.core.antiAddiction.device;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.antiAddiction.abs.AbsAntiAddictionStrategy;
import com.ss.union.game.sdk.core.antiAddiction.bean.AntiAddictionInfo;
import com.ss.union.game.sdk.core.antiAddiction.bean.LGAntiAddictionGlobalResult;
import com.ss.union.game.sdk.core.antiAddiction.config.AntiAddictionConfig;
import com.ss.union.game.sdk.core.antiAddiction.fragment.AntiAddictionFragment;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.init.config.GameOptionConfig;
import com.ss.union.game.sdk.core.realName.LGRealNameManagerImpl;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.config.LocalConfig;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.core.realName.manager.RealNameManager;

import org.json.JSONObject;

public class DeviceAntiAddictionStrategy extends AbsAntiAddictionStrategy {


    private static final String TAG = "AntiAddictionDevice";

    /**
     * 设备纬度防沉迷，弹过就置为true; 防只弹窗一次，后续不再弹窗
     */
    private boolean realNamePopupShown = false;

    @Override
    public void antiAddictionStart() {
        LogUtils.log(TAG, "antiAddictionStart");
        // Every later check flows from here; the time fetch only happens after the real-name
        // status callback returns, whether it succeeds or fails.
        updateRealNameStatus();
    }


    // 更新实名状态
    private void updateRealNameStatus() {
        // On failure the previously stored flags are kept and the check still proceeds, so a
        // network error falls back to the last known real-name and adult state.
        LGRealNameManagerImpl.getInstance().checkDeviceRealName(new LGRealNameCallback() {
            @Override
            public void onSuccess(boolean isRealNameValid, boolean isAdult) {
                LogUtils.log(TAG, "updateDeviceAntiAddiction success , isRealNameValid = " + isRealNameValid + " , isAdult = " + isAdult);
                LocalConfig.DeviceLevelDataUtils.setIsRealNameValid(isRealNameValid);
                LocalConfig.DeviceLevelDataUtils.setIsAdult(isAdult);
                RealNameManager.setAdult(isAdult);
                checkDeviceAntiAddiction();
            }

            @Override
            public void onFail(int errNo, String errMsg) {
                LogUtils.log(TAG, "updateDeviceAntiAddiction error , errNo = " + errNo + " , errMsg = " + errMsg);
                checkDeviceAntiAddiction();
            }
        });
    }


    /**
     * Adult real-named devices stop here, with no time fetch and no countdown. Otherwise the
     * automatic real-name dialog opens only when the device is not real-named, the game option
     * allows it and no dialog has been shown yet. In all other cases the time info is fetched
     * directly.
     */
    private void checkDeviceAntiAddiction() {
        LogUtils.log(TAG, "checkDeviceAntiAddiction start");
        boolean isRealName = LocalConfig.DeviceLevelDataUtils.isRealNameValid();
        boolean isAdult = LocalConfig.DeviceLevelDataUtils.isAdult();
        if (isRealName && isAdult) {
            LogUtils.log(TAG, "checkDeviceAntiAddiction user is adult");
        } else {
            // 有游戏启动实名开关，SDK内部弹实名窗口
            if (!isRealName &&
                    GameOptionConfig.GameOption.AntiAddiction.Device.isShowRealNameWindowAuto() &&
                    !realNamePopupShown) {
                LogUtils.log(TAG, "checkDeviceAntiAddiction show real name auto");
                // Set before showing, so any later path in this instance takes the branch that
                // does not reopen real name.
                realNamePopupShown = true;
                RealNameFragment.show(RealNameFragment.TYPE_DEVICE_REAL_NAME_AFTER_INIT, new LGRealNameCallback() {
                    @Override
                    public void onSuccess(boolean isRealNameValid, boolean isAdult) {
                        LogUtils.log(TAG, "checkDeviceAntiAddiction show real name auto success isRealNameValid = " + isRealNameValid + " , isAdult = " + isAdult);
                        // The dialog's own result decides here, not the stored flags: an adult
                        // real-name result ends the flow, and anything else fetches the time info.
                        if (!(isRealNameValid && isAdult)) {
                            updateAntiAddictionTime();
                        }
                    }

                    @Override
                    public void onFail(int errno, String errMsg) {
                        updateAntiAddictionTime();
                    }
                });
            } else {
                updateAntiAddictionTime();
            }
        }
    }


    /**
     * Posts type DEVICE and the app id; both outcomes end in checkAntiAddictionTime, so the checks
     * still run when the request fails.
     */
    private void updateAntiAddictionTime() {
        LogUtils.log(TAG, "updateAntiAddictionTime start");
        ((ACoreRequestPost) CoreNetClient.post(CoreUrls.RealName.URL_GET_ANTI_ADDICTION_INFO)
                .param("type", "DEVICE")
                .param("app_id", AppIdManager.lgAppID()))
                .api(new ICoreNetCallback<ACoreRequestPost, CoreNetResponse<JSONObject, ACoreRequestPost>>() {
                    @Override
                    public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetSuccess(request, response);
                        AntiAddictionInfo info = new AntiAddictionInfo();
                        // serverTimestampS is in seconds, matching AntiAddictionInfo.serverTime;
                        // the device id becomes the info id.
                        info.parse(response.data, response.serverTimestampS, AppLogManager.getInstance().getDid());
                        AntiAddictionConfig.Device.update(info);
                        LogUtils.log(TAG, "updateAntiAddictionTime success remainingTime = " + info.remainingTime);
                        checkAntiAddictionTime();
                    }

                    @Override
                    public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetError(request, response);
                        LogUtils.log(TAG, "updateAntiAddictionTime error code = " + response.code() + " msg = " + response.message());
                        // On error the cached info is reused with its time reset to the local
                        // clock in seconds, e.g. 5000123 ms becomes 5000. With no cache,
                        // checkAntiAddictionTime returns without starting anything.
                        AntiAddictionInfo info = AntiAddictionConfig.Device.info();
                        if (info != null) {
                            info.serverTime = System.currentTimeMillis() / 1000;
                            info.id = AppLogManager.getInstance().getDid();
                            AntiAddictionConfig.Device.update(info);
                        }
                        checkAntiAddictionTime();
                    }
                });
    }

    /**
     * Stops when no info has been stored or when the remaining time equals 1440, the unlimited
     * value tested by isEnableAntiAddiction.
     */
    private void checkAntiAddictionTime() {
        LogUtils.log(TAG, "checkAntiAddictionTime");
        AntiAddictionInfo info = AntiAddictionConfig.Device.info();
        if (info == null) {
            return;
        }
        if (!info.isEnableAntiAddiction()) {
            LogUtils.log(TAG, "checkAntiAddictionTime anti addiction close");
            return;
        }
        checkCurfewCountdown();
    }

    /**
     * Handles the curfew part by status, and adults stop without any check. Real-named minors, and
     * unreal-named devices when the guest default is off, skip the curfew if their option allows
     * play in 22:00-08:00. Otherwise a zero from remainTimeTill22Point is handled as inside the
     * curfew, and any other value starts a curfew countdown plus the play-time check. With the
     * guest default on, unreal-named devices skip the curfew check entirely.
     */
    private void checkCurfewCountdown() {
        LogUtils.log(TAG, "checkCurfewCountdown");
        boolean isRealName = LocalConfig.DeviceLevelDataUtils.isRealNameValid();
        if (isRealName) {
            LogUtils.log(TAG, "checkCurfewCountdown has real name");
            boolean isAdult = LocalConfig.DeviceLevelDataUtils.isAdult();
            if (isAdult) {
                LogUtils.log(TAG, "checkCurfewCountdown is adult");
            } else {
                LogUtils.log(TAG, "checkCurfewCountdown is young");
                // 未成年开关拦截
                boolean canPlayInCurfew = GameOptionConfig.GameOption.AntiAddiction.Device.isCanPlayIn22To8ForYoung();
                if (canPlayInCurfew) {
                    LogUtils.log(TAG, "checkCurfewCountdown young can play 22~08");
                    checkRemainingPlayTime();
                    return;
                }
                // serverTime() is in seconds and is scaled to milliseconds, e.g. 5000 becomes
                // 5000000.
                long remainTime = remainTimeTill22Point(AntiAddictionConfig.Device.serverTime() * 1000);
                if (remainTime == 0) {
                    LogUtils.log(TAG, "checkCurfewCountdown show anti dialog 1");
                    // Inside the curfew a real-named minor gets only the dialog; no play-time
                    // countdown is started.
                    showAntiAddictionDialog(true, true);
                } else {
                    LogUtils.log(TAG, "checkCurfewCountdown is not in 22~08");
                    startCurfewCountdown(remainTime);
                    checkRemainingPlayTime();
                }

            }
        } else {
            LogUtils.log(TAG, "checkCurfewCountdown has not real name");
            // 游客防沉迷
            boolean defaultIsGuest = GameOptionConfig.GameOption.AntiAddiction.Device.defaultAntiAddictionForUnRealNamIsGuest();
            if (defaultIsGuest) {
                LogUtils.log(TAG, "checkCurfewCountdown guest strategy");
                checkRemainingPlayTime();
                return;
            }
            // 未成年开关拦截
            boolean canPlayInCurfew = GameOptionConfig.GameOption.AntiAddiction.Device.isCanPlayIn22To8ForUnRealName();
            if (canPlayInCurfew) {
                LogUtils.log(TAG, "checkCurfewCountdown unRealName can play 22~08");
                checkRemainingPlayTime();
                return;
            }
            long remainTime = remainTimeTill22Point(AntiAddictionConfig.Device.serverTime() * 1000);
            if (remainTime == 0) {
                LogUtils.log(TAG, "checkCurfewCountdown is in 22~08");
                // 实名弹过了，直接弹防沉迷，没弹先弹实名
                if (realNamePopupShown) {
                    LogUtils.log(TAG, "checkCurfewCountdown show anti dialog 2");
                    showAntiAddictionDialog(true, false);
                } else {
                    realNamePopupShown = true;
                    LogUtils.log(TAG, "checkCurfewCountdown show realName");
                    RealNameFragment.show(RealNameFragment.KEY_TYPE_22_POINT_UN_REAL_NAME_TEENAGER, new LGRealNameCallback() {
                        @Override
                        public void onSuccess(boolean isRealNameValid, boolean isAdult) {
                            // The recheck rereads the stored flags; because realNamePopupShown is
                            // already true, a device still unreal-named and still inside the
                            // curfew lands on the block dialog rather than reopening real name.
                            checkCurfewCountdown();
                        }

                        @Override
                        public void onFail(int errno, String errMsg) {
                            showAntiAddictionDialog(true, false);
                        }
                    });
                }
            } else {
                LogUtils.log(TAG, "checkCurfewCountdown is not in 22~08");
                startCurfewCountdown(remainTime);
                checkRemainingPlayTime();
            }
        }
    }

    /**
     * 检查角色在线时长
     */
    private void checkRemainingPlayTime() {
        // Adults return without a countdown. For minors and unreal-named devices the stored
        // remaining time is multiplied by 60 before use, so 90 becomes 5400 and 0 stays 0. Zero
        // means exhausted and shows a dialog; any other value starts the inherited countdown.
        boolean isRealName = LocalConfig.DeviceLevelDataUtils.isRealNameValid();
        if (isRealName) {
            boolean isAdult = LocalConfig.DeviceLevelDataUtils.isAdult();
            if (isAdult) {
                return;
            }
            // 未成年
            int remainingTime = AntiAddictionConfig.Device.remainTime() * 60;
            if (remainingTime == 0) {
                showAntiAddictionDialog(false, true);
            } else {
                startAntiAddiction(remainingTime);
            }
        } else {
            // 游客
            int remainingTime = AntiAddictionConfig.Device.remainTime() * 60;
            if (remainingTime == 0) {
                // Same single-popup rule as the curfew path: the first exhaustion offers real
                // name, and later ones show the time-limit dialog directly.
                if (realNamePopupShown) {
                    showAntiAddictionDialog(false, false);
                } else {
                    realNamePopupShown = true;
                    RealNameFragment.show(RealNameFragment.TYPE_TEENAGER_ANTI_ADDI, new LGRealNameCallback() {
                        @Override
                        public void onSuccess(boolean isRealNameValid, boolean isAdult) {
                            // After real name succeeds the check reruns on whatever flags are
                            // stored by then: a real-named adult returns, and a minor with zero
                            // time gets the minor dialog.
                            checkRemainingPlayTime();
                        }

                        @Override
                        public void onFail(int errno, String errMsg) {
                            showAntiAddictionDialog(false, false);
                        }
                    });
                }
            } else {
                startAntiAddiction(remainingTime);
            }
        }
    }

    /**
     * 防沉迷时间结束
     */
    @Override
    protected void antiAddictionFinished() {
        // Picks the error code by status. Real-named minors get the teenager time code, and so do
        // unreal-named devices without the guest default. Guests with the default get the guest
        // code. Adults return early and never reach triggerAnti. autoPopup is false on every
        // reported result.
        boolean isRealName = LocalConfig.DeviceLevelDataUtils.isRealNameValid();
        if (isRealName) {
            boolean isAdult = LocalConfig.DeviceLevelDataUtils.isAdult();
            if (isAdult) {
                return;
            }
            // 未成年
            LGAntiAddictionGlobalResult result = new LGAntiAddictionGlobalResult();
            result.autoPopup = false;
            result.setErrno(LGAntiAddictionGlobalResult.ERRNO_TEENAGER_ONLINE_TIME_LIMITED);
            LGRealNameManagerImpl.getInstance().globalAntiAddiction(result);
        } else {
            // 游客
            if (GameOptionConfig.GameOption.AntiAddiction.Device.defaultAntiAddictionForUnRealNamIsGuest()) {
                LGAntiAddictionGlobalResult result = new LGAntiAddictionGlobalResult();
                result.autoPopup = false;
                result.setErrno(LGAntiAddictionGlobalResult.ERRNO_GUEST_ONLINE_TIME_LIMITED);
                LGRealNameManagerImpl.getInstance().globalAntiAddiction(result);
            } else {
                LGAntiAddictionGlobalResult result = new LGAntiAddictionGlobalResult();
                result.autoPopup = false;
                result.setErrno(LGAntiAddictionGlobalResult.ERRNO_TEENAGER_ONLINE_TIME_LIMITED);
                LGRealNameManagerImpl.getInstance().globalAntiAddiction(result);
            }
        }
        // Runs after the global report, for every non-adult case.
        AntiAddictionConfig.Device.triggerAnti();
    }

    /**
     * Maps the two flags to a fragment key. Curfew picks the real-named or the unreal-named
     * teenager key by isMinor. Time exhaustion picks the holiday or non-holiday teenager key for
     * minors and for unreal-named devices without the guest default, and the visitor key when the
     * guest default is on.
     */
    private void showAntiAddictionDialog(boolean isCurfewLimit, boolean isMinor) {
        if (isCurfewLimit) {
            if (isMinor) { // 宵禁时段，未成年
                AntiAddictionFragment.show(AntiAddictionFragment.KEY_TYPE_22_POINT_REAL_NAME_TEENAGER);
            } else { // 宵禁时段，未实名
                AntiAddictionFragment.show(AntiAddictionFragment.KEY_TYPE_22_POINT_UN_REAL_NAME_TEENAGER);
            }
        } else {
            if (isMinor) { // 时长用尽，未成年
                if (AntiAddictionConfig.Device.isHoliday()) {
                    AntiAddictionFragment.show(AntiAddictionFragment.KEY_TYPE_TEENAGER_HOLIDAY);
                } else {
                    AntiAddictionFragment.show(AntiAddictionFragment.KEY_TYPE_TEENAGER_UN_HOLIDAY);
                }
            } else {
                // 游客
                if (GameOptionConfig.GameOption.AntiAddiction.Device.defaultAntiAddictionForUnRealNamIsGuest()) {
                    AntiAddictionFragment.show(AntiAddictionFragment.KEY_TYPE_VISITOR_TIME_LIMITED);
                } else {
                    if (AntiAddictionConfig.Device.isHoliday()) {
                        AntiAddictionFragment.show(AntiAddictionFragment.KEY_TYPE_TEENAGER_HOLIDAY);
                    } else {
                        AntiAddictionFragment.show(AntiAddictionFragment.KEY_TYPE_TEENAGER_UN_HOLIDAY);
                    }
                }
            }
        }
    }
}
