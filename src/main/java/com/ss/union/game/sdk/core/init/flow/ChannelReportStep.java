/*
 * Flow step that starts the init reporter with the app id, SDK id, SDK version code and app
 * channel, then finishes at once.
 */
package com.ss.union.game.sdk.core.init.flow;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.constant.SDKVersion;
import com.ss.union.game.sdk.core.base.utils.DanJuanUtils;
import com.ss.union.game.sdk.core.crash.InitReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道上报
 */

public class ChannelReportStep extends FlowItem {
	@Override
	public void doIt() {
		String channel = ConfigManager.AppConfig.appChannel();
		Map<String, String> extraParams = new HashMap<>();
		// When isRunningDanJuanVirtual reports true, the real channel moves into extraParams under
		// GameRealChannel, GameEnv is set to vapp, and the channel argument itself is cleared.
		// Otherwise extraParams is passed empty.
		if (DanJuanUtils.isRunningDanJuanVirtual()) {
			extraParams.put("GameEnv", "vapp");
			extraParams.put("GameRealChannel", channel);
			channel = "";
		}
		InitReporter.init(GlobalApplicationUtils.getContext(), AppIdManager.apAppID(), AppIdManager.sdkAid(), SDKVersion.LG_SDK_VERSION_CODE,
			"", channel, extraParams);
		finish();
	}

}
