package com.ss.union.game.sdk.ad.ad_mediation.provider;

import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.impl.MediationAdServiceImpl;

/**
 * Gives the facade its SDK-backed delegate. It must never hand out the facade itself
 * (ad_mediation.MediationAdServiceImpl): the facade's constructor calls this method.
 */
public class MediationAdServiceProvider {
    public static LGMediationAdService getService() {
        // Returns the impl package's singleton, which is a different class from the facade of the
        // same name.
        return MediationAdServiceImpl.getInstance();
    }
}
