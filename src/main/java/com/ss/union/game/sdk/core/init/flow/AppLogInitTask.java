/*
 * Flow step that starts AppLog and finishes only when AppLog reports device and install ids to its
 * id listener, so the steps after it run once the ids exist.
 */
package com.ss.union.game.sdk.core.init.flow;

import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.component.AppLogComponent;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestAppLogCallback;

/**
 * Starts AppLog and goes on once it knows the device ids, which the next steps read.
 */
public class AppLogInitTask extends FlowItem {
    private final LGRequestAppLogCallback appLogCallback;

    public AppLogInitTask(LGRequestAppLogCallback appLogCallback) {
        this.appLogCallback = appLogCallback;
    }

    @Override
    public void doIt() {
        AppLogComponent.initAppLog();
        // finish comes only from this listener and not from doIt, so the flow waits here until
        // AppLog delivers an id update.
        AppLogManager.getInstance().registerIdUpdateListener(new AppLogIdUpdateListener() {
            @Override
            public void onIdChanged(String did, String iid) {
                finish();
            }
        });
    }
}
