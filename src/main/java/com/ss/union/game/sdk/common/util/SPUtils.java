/*
 * Wraps SharedPreferences with one cached SPUtils per file name, made by getInstance and kept for
 * the life of the process. Each read and write fetches the preferences from the SDK-wide context,
 * so GlobalApplicationUtils.init has to run before the first read or write, though getInstance
 * itself needs no context.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreferences wrapper, one instance per file name. Getters give the default when the key
 * is missing or holds a value of another type.
 */
public class SPUtils {

    private static final String DEFAULT_NAME = "lg_sdk_sp";
    /**
     * Keyed by file name only and guarded by the lock of the synchronized getInstance.
     */
    private static final Map<String, SPUtils> INSTANCES = new HashMap<>();

    private final String name;
    private final int mode;

    private SPUtils(String name, int mode) {
        this.name = name;
        this.mode = mode;
    }

    // Asked of the current application context on each use (the context caches the file).
    private SharedPreferences sp() {
        return GlobalApplicationUtils.getContext().getSharedPreferences(name, mode);
    }

    public static SPUtils getInstance() {
        return getInstance(DEFAULT_NAME, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(String name) {
        return getInstance(name, Context.MODE_PRIVATE);
    }

    /**
     * The mode counts only on the first call for a name; later calls with another mode get the
     * existing instance and its first mode.
     */
    public static synchronized SPUtils getInstance(String name, int mode) {
        SPUtils instance = INSTANCES.get(name);
        if (instance == null) {
            instance = new SPUtils(name, mode);
            INSTANCES.put(name, instance);
        }
        return instance;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        try {
            // A key stored with another type throws ClassCastException, turned into the default;
            // e.g. after put("n", 5), getString("n", "x") gives "x".
            return sp().getString(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public boolean getBoolean(String key, boolean def) {
        try {
            return sp().getBoolean(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public int getInt(String key, int def) {
        try {
            return sp().getInt(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public long getLong(String key, long def) {
        try {
            return sp().getLong(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public void put(String key, String value) {
        // apply() updates memory at once and writes the file in the background, so a following get
        // sees the value but a process killed soon after can lose it.
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    /**
     * Empties only this instance's file, not the other cached ones.
     */
    public void clear() {
        sp().edit().clear().apply();
    }
}
