package com.ss.union.game.sdk.ad.ad_mediation.dto;

/**
 * Fields every ad request shares; filled in by the game.
 */
public class LGMediationAdBaseConfigAdDTO {
    /** 广告位id */
    public String codeID;
    /** Type.TYPE_EXPRESS_AD for an express (template) ad, 0 otherwise */
    public int type;

    /**
     * Holds the type values. A new DTO's type is 0, so not express.
     */
    public static final class Type {
        public static final int TYPE_EXPRESS_AD = 1;
    }
}
