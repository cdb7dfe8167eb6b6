package com.ss.union.game.sdk.ad.params;

import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdBaseConfigAdDTO;
import com.ss.union.game.sdk.core.base.cps.CPSHelper;

/**
 * Adjusts a game's ad request before it is loaded: on a CPS channel the code id is replaced by
 * the channel's own.
 */
public class AdParamsProcessor {
    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final AdParamsProcessor INSTANCE = new AdParamsProcessor();

    private AdParamsProcessor() {
    }

    public static AdParamsProcessor getInstance() {
        return INSTANCE;
    }

    /**
     * Changes and returns the same object; null gives null.
     */
    public <T extends LGMediationAdBaseConfigAdDTO> T process(T dto) {
        // When CPS is off, the DTO comes back unchanged.
        if (dto != null && CPSHelper.isEnable()) {
            // Overwrites the caller's object in place. Processing the same DTO twice maps the
            // already-mapped id a second time.
            dto.codeID = CPSHelper.getAdCpsCodeId(dto.codeID);
        }
        return dto;
    }
}
