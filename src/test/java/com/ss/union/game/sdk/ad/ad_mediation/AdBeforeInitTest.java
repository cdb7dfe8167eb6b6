/*
 * Checks that every ad load made before the SDK's start has succeeded answers its listener with an
 * error instead of an ad. Only a game Activity is built: the init provider is never created, so
 * the init flow does not run. All four load methods share one recording list, and the main looper
 * is run once so that answers posted by the loads arrive before the list is compared.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import static com.ss.union.game.sdk.ad.AdTestKit.names;
import static com.ss.union.game.sdk.ad.AdTestKit.rec;
import static java.util.Collections.nCopies;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ss.union.game.sdk.SdkTestHost;
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService.*;
import com.ss.union.game.sdk.ad.ad_mediation.dto.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A game that loads ads before the SDK's start has succeeded. */
@RunWith(RobolectricTestRunner.class)
public class AdBeforeInitTest {

    @Test
    public void everyLoadAnswersMinus204BeforeInit() {
        Activity game = SdkTestHost.gameActivity();
        List<Object[]> calls = new ArrayList<>();
        LGMediationAdService ads = MediationAdServiceImpl.getInstance();
        ads.loadRewardVideoAd(game, new LGMediationAdRewardVideoAdDTO(), rec(MediationRewardVideoAdListener.class, calls));
        ads.loadFullScreenVideoAd(game, new LGMediationAdFullScreenVideoAdDTO(), rec(MediationFullScreenVideoAdListener.class, calls));
        ads.loadBannerAd(game, new LGMediationAdNativeBannerAdDTO(), rec(MediationBannerAdListener.class, calls));
        ads.loadSplashAd(game, new LGMediationAdSplashAdDTO(), rec(MediationSplashAdListener.class, calls));
        // The condition holds at once, so this only idles the main looper, running any answers the
        // loads posted.
        SdkTestHost.waitUntil(() -> true);
        // names keeps only string, number and boolean arguments, so each answer reads as method,
        // code and message, once per ad type.
        assertEquals(nCopies(4, "onError -204 SDK还未初始化完成"), names(calls));
    }
}
