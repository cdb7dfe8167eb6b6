/*
 * Debug service singleton that is created lazily through a holder class. It opens the version
 * screen only once SDK init has succeeded, builds a combined version string, and starts or stops
 * background music through the BackgroundMusic singleton.
 */
package com.ss.union.game.sdk.core.base.debug;

import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.base.component.TTAdComponent;
import com.ss.union.game.sdk.core.base.constant.SDKVersion;
import com.ss.union.game.sdk.core.base.debug.music.BackgroundMusic;
import com.ss.union.game.sdk.core.base.debug.sdkVersion.SdkVersionFragment;
import com.ss.union.game.sdk.core.debug.IDebugService;

public class DebugServiceImpl implements IDebugService {

    public static IDebugService getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void showSdkVersion() {
        // Before init succeeds the call does nothing, with no error or log.
        if (!LGSDKCore.isSdkInitSuccess()) {
            return;
        }

        SdkVersionFragment.show();
    }

    @Override
    public String getSdkVersion() {
        // Produces text such as "2012 - " followed by the ad SDK's version.
        return SDKVersion.LG_SDK_VERSION_CODE + " - " + TTAdComponent.getSDKVersion();
    }

    // 播放背景音乐
    @Override
    public void playBackgroundMusic() {
        BackgroundMusic.getInstance().play();
    }

    // 停止背景音乐
    @Override
    public void stopBackgroundMusic() {
        BackgroundMusic.getInstance().stop();
    }

    /**
     * The JVM runs this holder's class initialization once, on the first getInstance call, and
     * does it thread-safely.
     */
    private static class InstanceHolder {
        private static final IDebugService instance = new DebugServiceImpl();
    }
}
