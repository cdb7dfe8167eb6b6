/*
 * Singleton that starts and stops anti-addiction timing: in no-user-login mode it drives a single
 * device strategy, otherwise it hands the not-logged-in case to the account router.
 */
package com.ss.union.game.sdk.core.antiAddiction;

import com.ss.union.game.sdk.core.antiAddiction.device.DeviceAntiAddictionStrategy;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.router.account.RouterAccountManager;

/**
 * @Description: 防沉迷管理
 */
public class AntiAddictionManager {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile AntiAddictionManager instance;

    private AntiAddictionManager() {

    }

    /**
     * One strategy per manager instance, so start and stop calls act on the same handler and
     * timers.
     */
    private DeviceAntiAddictionStrategy deviceStrategy = new DeviceAntiAddictionStrategy();

    public static AntiAddictionManager getInstance() {
        if (instance == null) {
            synchronized (AntiAddictionManager.class) {
                if (instance == null) {
                    instance = new AntiAddictionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 防沉迷开始
     */
    public void antiAddictionStart() {
        // 无用户登录模式，开启设备防沉迷
        if (ConfigManager.LoginConfig.isNoUserLogin()) {
            startAntiAddictionDevice();
        } else {
            // 否则交给账号模块处理未登录防沉迷
            RouterAccountManager.getAccountRouter().handleNoLoginAntiAddiction();
        }
    }

    /**
     * 开启设备防沉迷
     */
    public void startAntiAddictionDevice() {
        deviceStrategy.antiAddictionStart();

    }

    /**
     * 关闭设备防沉迷
     */
    public void stopDeviceAntiAddiction() {
        deviceStrategy.stopAllAntiAddictionCountdown();
    }


}
