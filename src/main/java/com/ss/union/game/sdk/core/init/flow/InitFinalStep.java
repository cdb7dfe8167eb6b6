package com.ss.union.game.sdk.core.init.flow;

import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * Last step: the flow's listener reports success after it.
 */
public class InitFinalStep extends FlowItem {
    @Override
    public void doIt() {
        LogUtils.log("InitFinalStep", "init flow done");
        // The flow's listener reports success only after this finish.
        finish();
    }
}
