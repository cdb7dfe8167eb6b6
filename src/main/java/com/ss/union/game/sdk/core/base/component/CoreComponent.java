/*
 * Loads the core module by class name, so the build works without it. initCore reflectively calls
 * the module's static init with both callbacks and logs a ReflectException instead of throwing it.
 * isCoreAvailable only checks that the class can be found.
 */
package com.ss.union.game.sdk.core.base.component;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.common.util.reflect.Reflect;
import com.ss.union.game.sdk.common.util.reflect.ReflectException;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestAppLogCallback;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

public class CoreComponent {
    private static final String coreClassName = "com.ss.union.game.sdk.core.LGSDKDevKit";

    public static void initCore(LGSdkInitCallback sdkInitCallback, LGRequestAppLogCallback requestAppLogCallback) {
        try {
            Reflect.onClass(coreClassName).call("init", sdkInitCallback, requestAppLogCallback);
        } catch (ReflectException e) {
            LogUtils.log("No Core component is connected...");
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when onClass throws ReflectException. No method is called, so a true
     * result does not show that init will succeed.
     */
    public static boolean isCoreAvailable() {
        try {
            Reflect.onClass(coreClassName);
        } catch (ReflectException e) {
            return false;
        }
        return true;
    }
}
