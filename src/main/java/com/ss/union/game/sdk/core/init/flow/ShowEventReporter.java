package com.ss.union.game.sdk.core.init.flow;

import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.base.event.EventJSONHeaders;

/**
 * Fills the event headers, now that the device ids are known.
 */
public class ShowEventReporter extends FlowItem {
    @Override
    public void doIt() {
        // This must come after AppLogInitTask, which finishes only once the device ids are known.
        EventJSONHeaders.getInstance().init();
        finish();
    }
}
