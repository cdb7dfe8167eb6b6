package com.ss.union.game.sdk.core.base.constant;

/**
 * Builds server URLs from one base, read once from the system property "lg.sdk.base_url".
 */
public final class LGUris {
    /**
     * Read once at class load; later changes to the property are ignored.
     */
    private static final String BASE_URL = System.getProperty("lg.sdk.base_url", "https://api.example");

    public static String path(String path) {
        return BASE_URL + path;
    }
}
