package com.ss.union.game.sdk.core.init.flow;

import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.antiAddiction.AntiAddictionManager;
import com.ss.union.game.sdk.core.base.component.AccountComponent;

/**
 * After the upgrade prompt: starts the account module and anti-addiction, whose dialogs may show.
 */
public class PostUpgradeStep extends FlowItem {
    @Override
    public void doIt() {
        AccountComponent.initAccount();
        AntiAddictionManager.getInstance().antiAddictionStart();
        // finish is called as soon as antiAddictionStart returns.
        finish();
    }
}
