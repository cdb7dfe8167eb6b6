/*
 * Static developer toolkit of the SDK. A private init chains the startup steps into one FlowList
 * and reports success to a callback. The public methods trigger a test crash when local config
 * allows it, and forward custom exceptions and APM tags to InitReporter. They also hand out the
 * real-name manager and value-added service singletons.
 */
package com.ss.union.game.sdk.core;

import android.os.Handler;

import com.ss.union.game.sdk.common.util.flow.FlowList;
import com.ss.union.game.sdk.core.base.config.LocalConfigManager;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestAppLogCallback;
import com.ss.union.game.sdk.core.crash.InitReporter;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.core.init.flow.AppLogInitTask;
import com.ss.union.game.sdk.core.init.flow.AppUpgradeStep;
import com.ss.union.game.sdk.core.init.flow.BlackwordReportStep;
import com.ss.union.game.sdk.core.init.flow.ChannelReportStep;
import com.ss.union.game.sdk.core.init.flow.InitFinalStep;
import com.ss.union.game.sdk.core.init.flow.InitStartStep;
import com.ss.union.game.sdk.core.init.flow.PostChannelStep;
import com.ss.union.game.sdk.core.init.flow.PostUpgradeStep;
import com.ss.union.game.sdk.core.init.flow.PreAppLogStep;
import com.ss.union.game.sdk.core.init.flow.PrivacyPolicyStep;
import com.ss.union.game.sdk.core.init.flow.ShowEventReporter;
import com.ss.union.game.sdk.core.realName.LGRealNameManager;
import com.ss.union.game.sdk.core.realName.LGRealNameManagerImpl;
import com.ss.union.game.sdk.core.valueAdded.IValueAddedService;
import com.ss.union.game.sdk.core.valueAdded.ValueAddedServiceProvider;

public class LGSDKDevKit {

    private static void init(final LGSdkInitCallback callback, final LGRequestAppLogCallback aidCallback) {
        // Steps run in the order they are chained: privacy policy handling comes before AppLog
        // setup, which receives aidCallback, channel reporting comes before the upgrade steps, and
        // InitFinalStep is last.
        new FlowList()
                .then(new InitStartStep())
                .then(new PrivacyPolicyStep())
                .then(new PreAppLogStep())
                .then(new AppLogInitTask(aidCallback))
                .then(new BlackwordReportStep())
                .then(new ChannelReportStep())
                .then(new PostChannelStep())
                .then(new ShowEventReporter())
                .then(new AppUpgradeStep())
                .then(new PostUpgradeStep())
                .then(new InitFinalStep())
                .register(new FlowList.FlowListenerAdapter() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (callback != null) {
                            callback.onInitSuccess();
                        }
                    }
                })
                .start();
    }

    public static void triggerCrash() {
        // Does nothing unless LocalConfigManager.canTriggerCrash is set.
        if (LocalConfigManager.canTriggerCrash) {
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one, and the exception is thrown later from that looper rather than
            // inside this call.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    throw new java.lang.NullPointerException("test crash");
                }
            });
        }
    }

    public static void reportException(String title, String message) {
        // InitReporter drops empty messages, and a message containing the SDK package name is also
        // sent to the SDK monitor.
        InitReporter.reportCustomException(title, message);
    }

    public static void addApmTags(String tagKey, String tagValue) {
        // Tags added before InitReporter.init are buffered and applied when init runs.
        InitReporter.addTag(tagKey, tagValue);
    }


    public static LGRealNameManager getRealNameManager() {
        return LGRealNameManagerImpl.getInstance();
    }



    public static IValueAddedService getAddedService() {
        return ValueAddedServiceProvider.getInstance();
    }


}
