/*
 * Flow step that passes the app id plus the debug and no-user-login flags to the tracker, then
 * logs one fixed blackword event. It then gives the device and install ids to the tracker and
 * finishes at once, without waiting for any reply.
 */
package com.ss.union.game.sdk.core.init.flow;

import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.tracker.GameEventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件统计 对接 黑词 的渠道上报
 */

public class BlackwordReportStep extends FlowItem {
	@Override
	public void doIt() {

		GameEventTracker.track(AppIdManager.apAppID(),
			ConfigManager.AppConfig.isDebug(),
			ConfigManager.LoginConfig.isNoUserLogin());

		Map<String, String> params = new HashMap<>();

		params.put("blackword_request", "blackword_result");

		PageStater.onEvent("ohayoo_sdk_blackword", params);

		GameEventTracker.track(AppLogManager.getInstance().getDid(), AppLogManager.getInstance().getIid());

		finish();
	}

}
