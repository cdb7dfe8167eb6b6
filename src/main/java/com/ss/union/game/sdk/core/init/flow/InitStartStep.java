package com.ss.union.game.sdk.core.init.flow;

import com.ss.union.game.sdk.common.download.GameDownloadManager;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.base.component.TTAdComponent;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

/**
 * First step: reads the game's settings and ids, sets up the download library, then starts the ad SDK.
 */
public class InitStartStep extends FlowItem {
    @Override
    public void doIt() {
        ConfigManager.init();
        AppIdManager.init();
        GameDownloadManager.getInstance().doInit(GlobalApplicationUtils.getContext());
        TTAdComponent.initAd(GlobalApplicationUtils.getContext());
        // The step finishes as soon as the four calls return; nothing here waits for a callback.
        finish();
    }
}
