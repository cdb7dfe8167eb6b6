/*
 * Flow step that shows an upgrade prompt from the server's upgrade config. The prompt appears at
 * most once per day unless the upgrade is forced, and the step then finishes so the flow moves on.
 */
package com.ss.union.game.sdk.core.init.flow;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.init.config.GameOptionConfig;
import com.ss.union.game.sdk.core.upgrade.callback.UpgradeCallback;
import com.ss.union.game.sdk.core.upgrade.fragment.AppUpgradeFragment;

/**
 * app升级
 */

public class AppUpgradeStep extends FlowItem {
	@Override
	public void doIt() {
		GameSDKOption.UpgradeConfig config = GameOptionConfig.GameOption.AppUpgrade.mAppUpgradeConfig;

		showUpgradePrompt(config);
	}

	private void showUpgradePrompt(GameSDKOption.UpgradeConfig config) {
		// With no config or an empty url there is nothing to offer, so the step ends at once.
		if (config == null || TextUtils.isEmpty(config.url)) {
			finish();
		} else {
			long lastTipTime = SPUtils.getInstance().getLong("key_app_upgrade_tip_time", -1);
			// Prompts when the upgrade is forced, when no time was stored (-1), or when the last
			// prompt was not today. For example, a non-forced prompt shown this morning is skipped
			// until tomorrow.
			if (config.forced || lastTipTime < 0 || !DateUtils.isToday(lastTipTime)) {
				// The time is saved before the prompt is shown, so a prompt counts as shown even
				// if the user cancels it.
				SPUtils.getInstance().put("key_app_upgrade_tip_time", System.currentTimeMillis());
				AppUpgradeFragment.show(config.upgradeType,
					config.info, config.url, config.version, config.forced, new UpgradeCallback() {

						// Both choices finish the step, so the flow waits for the user's answer.
						@Override
						public void onUpdate() {
							finish();
						}

						@Override
						public void onCancel() {
							finish();
						}
					});
			} else {
				finish();
			}
		}
	}
}
