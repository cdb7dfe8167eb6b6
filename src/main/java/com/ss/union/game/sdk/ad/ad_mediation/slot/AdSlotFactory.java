package com.ss.union.game.sdk.ad.ad_mediation.slot;

import com.bytedance.msdk.api.AdSlot;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdBaseConfigAdDTO;

/**
 * Builds the ad SDK's request slot from a game DTO.
 */
public class AdSlotFactory {
    public static AdSlot createAdSlot(LGMediationAdBaseConfigAdDTO dto) {
        // The second argument is true only for TYPE_EXPRESS_AD; every other type passes false.
        return new AdSlot(dto.codeID, dto.type == LGMediationAdBaseConfigAdDTO.Type.TYPE_EXPRESS_AD);
    }
}
