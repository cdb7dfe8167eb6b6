package com.ss.union.game.sdk.common.util;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the whole SDK. The first init also starts the activity
 * tracking of ActivityUtils.
 */
public class GlobalApplicationUtils {

    private static volatile Context context;

    public static Context getContext() {
        return context;
    }

    public static void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        // The application context is kept so no Activity is held; ctx itself is the fallback when
        // that is null.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // Tracking starts only for an Application; ActivityUtils ignores a repeat init with the
        // same one.
        if (context instanceof Application) {
            ActivityUtils.register((Application) context);
        }
    }
}
