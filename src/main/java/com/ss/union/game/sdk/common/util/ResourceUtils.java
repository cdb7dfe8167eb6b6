/*
 * Resolves resources by name with getIdentifier against the host's package name, so the SDK's
 * resources are found once merged into the app. Each typed getter asks id() first and reads
 * Resources only for a non-zero id.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Looks up the SDK's resources by name in the host package. Unknown names give 0 or the default.
 */
public class ResourceUtils {

    private static int id(String name, String type) {
        Context context = GlobalApplicationUtils.getContext();
        // Before GlobalApplicationUtils.init, or for a null name, every lookup gives 0 and so the
        // default.
        if (context == null || name == null) {
            return 0;
        }
        // getIdentifier returns 0 for an unknown name or type, and it is a slower reflective
        // lookup than a compiled R constant.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static Resources res() {
        // Only reached after id() found a non-zero id, which means the context was already set.
        return GlobalApplicationUtils.getContext().getResources();
    }

    public static String getString(String name) {
        return getString(name, "");
    }

    public static String getString(String name, String def) {
        int id = id(name, "string");
        return id == 0 ? def : res().getString(id);
    }

    public static boolean getBoolean(String name, boolean def) {
        int id = id(name, "bool");
        return id == 0 ? def : res().getBoolean(id);
    }

    public static int getInteger(String name, int def) {
        int id = id(name, "integer");
        return id == 0 ? def : res().getInteger(id);
    }

    public static int[] getIntegerArray(String name, int[] def) {
        int id = id(name, "array");
        return id == 0 ? def : res().getIntArray(id);
    }

    public static int getDimen(String name) {
        int id = id(name, "dimen");
        // Returns pixels, rounded to an integer with any non-zero size made at least 1 px; 0 for
        // an unknown name.
        return id == 0 ? 0 : res().getDimensionPixelSize(id);
    }

    /**
     * These id lookups return 0 for unknown names, which callers have to check before inflating or
     * finding a view.
     */
    public static int getLayoutIdByName(String name) {
        return id(name, "layout");
    }

    public static int getIdByName(String name) {
        return id(name, "id");
    }

    public static int getDrawableIdByName(String name) {
        return id(name, "drawable");
    }

    public static int getAnimatorIdByName(String name) {
        return id(name, "animator");
    }

    public static int getAnimIdByName(String name) {
        return id(name, "anim");
    }

    public static int getStyleIdByName(String name) {
        return id(name, "style");
    }
}
