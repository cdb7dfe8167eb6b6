package com.ss.union.game.sdk.ad.ad_mediation;

/**
 * Shared string constants for the mediation package.
 */
public class AdConstants {
    /**
     * Network name of the splash fallback slot.
     */
    public static final String PANGLE_ADN_NAME = "pangle";
}
