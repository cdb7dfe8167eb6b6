/*
 * A singleton created eagerly and reached only through getInstance.
 */
package com.ss.android.downloadlib;

public class DataProvider {
    private static final DataProvider INSTANCE = new DataProvider();

    private DataProvider() {
    }

    public static DataProvider getInstance() {
        return INSTANCE;
    }
}
