/*
 * Static entry points: registering an init callback and asking whether init succeeded both go to
 * SdkInitHelper, and the debug service handed out is the DebugServiceImpl singleton.
 */
package com.ss.union.game.sdk.core;

import com.ss.union.game.sdk.core.base.debug.DebugServiceImpl;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitHelper;
import com.ss.union.game.sdk.core.debug.IDebugService;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

public class LGSDKCore {

    public static void addSdkInitCallback(LGSdkInitCallback callback) {
        SdkInitHelper.addInitCallback(callback);
    }

    public static boolean isSdkInitSuccess() {
        return SdkInitHelper.isInitialized();
    }

    public static IDebugService getDebugService() {
        return DebugServiceImpl.getInstance();
    }
}
