/*
 * Holds one eagerly created instance, reached through inst(), with no state.
 */
package com.ss.android.downloadlib.scheme;

public class SchemeListHelper {
    private static final SchemeListHelper INSTANCE = new SchemeListHelper();

    private SchemeListHelper() {
    }

    public static SchemeListHelper inst() {
        return INSTANCE;
    }
}
