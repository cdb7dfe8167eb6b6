package com.ss.union.game.sdk.core.init;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import com.ss.union.game.sdk.SdkTestHost;
import com.ss.union.game.sdk.common.dialog.MainDialog;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.base.component.CoreComponent;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

import java.util.concurrent.Callable;

/**
 * The init flow in tests: the provider starts it the first time in this process; after that the provider
 * only hands on the new context and the program's own reflective start (CoreComponent.initCore) runs it again.
 */
public final class InitRun {
    private static boolean started;

    /** Starts the SDK as the app does; the flag turns true when this run of the flow succeeds. */
    public static boolean[] start() {
        boolean[] done = new boolean[1];
        LGSdkInitCallback callback = () -> done[0] = true;
        SdkTestHost.startSdk();
        if (started) {
            CoreComponent.initCore(callback, null);
        } else {
            LGSDKCore.addSdkInitCallback(callback);
        }
        started = true;
        return done;
    }

    public static void await(boolean[] flag) {
        until(() -> flag[0]);
    }

    /** SdkTestHost.waitUntil with room for a loaded machine: tries for up to 60 s. */
    public static void until(Callable<Boolean> condition) {
        for (int i = 1; ; i++) {
            try {
                SdkTestHost.waitUntil(condition);
                return;
            } catch (AssertionError e) {
                if (i == 6) {
                    throw e;
                }
            }
        }
    }

    /** The page of this type in one of the SDK's dialogs over the activity, or null. */
    public static <T extends Fragment> T page(Activity activity, Class<T> type) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof MainDialog) {
                for (Fragment p : ((MainDialog) f).findAllFragments()) {
                    if (type.isInstance(p) && p.isAdded()) {
                        return type.cast(p);
                    }
                }
            }
        }
        return null;
    }

    public static <T extends Fragment> T awaitPage(Activity activity, Class<T> type) {
        until(() -> page(activity, type) != null);
        return page(activity, type);
    }

    public static View view(Fragment page, String id) {
        return page.getView().findViewById(ResourceUtils.getIdByName(id));
    }
}
