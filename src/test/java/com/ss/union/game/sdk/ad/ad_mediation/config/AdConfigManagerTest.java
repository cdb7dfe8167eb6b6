/*
 * Checks the personalised-ads switch of the mediation ad service: the status it reports, the value
 * stored under lg_personal_ads_type in the lg_sdk_sp preferences, and the data string in the ad
 * SDK's config. The second test writes a choice into the preferences after one start, then runs
 * the init flow again, showing that the flow reads the stored value and sends it to the ad SDK.
 */
package com.ss.union.game.sdk.ad.ad_mediation.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.msdk.api.TTAdsSdk;
import com.ss.union.game.sdk.SdkTestHost;
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.MediationAdServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The personalised-ads switch: the stored choice and what reaches the ad SDK. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigManagerTest {
    /**
     * Config data once personalised ads are blocked; '0' occurs only in the value, so replace('0',
     * '1') gives the allowed form.
     */
    private static final String BLOCKED = "[{\"name\":\"personal_ads_type\",\"value\":\"0\"}]";

    private static SharedPreferences sp() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("lg_sdk_sp", Context.MODE_PRIVATE);
    }

    private static String stored() {
        return sp().getString("lg_personal_ads_type", null);
    }

    @Test
    public void blockPersonalizedAdsStoresAndPushesTheChoice() {
        SdkTestHost.startAndWaitForInit();
        LGMediationAdService ads = MediationAdServiceImpl.getInstance();
        // -1 while no choice has been made or stored.
        assertEquals("-1", ads.personalizedAdsStatus());

        ads.blockPersonalizedAds(true);
        assertEquals("0", ads.personalizedAdsStatus());
        assertEquals("0", stored());
        assertEquals(BLOCKED, TTAdsSdk.getConfig().getData());

        ads.blockPersonalizedAds(false);
        assertEquals("1", ads.personalizedAdsStatus());
        assertEquals("1", stored());
        assertEquals(BLOCKED.replace('0', '1'), TTAdsSdk.getConfig().getData());
    }

    @Test
    public void storedChoiceIsSentWhenTheAdSdkStarts() {
        SdkTestHost.startAndWaitForInit();
        // commit writes at once, so the init flow run below reads this value.
        sp().edit().putString("lg_personal_ads_type", "0").commit(); // chosen in an earlier run
        assertNotEquals(BLOCKED, TTAdsSdk.getConfig().getData());
        // The provider has already run the flow once, so runInitFlow starts it again through
        // CoreComponent.initCore; awaitInit waits for that run's success.
        SdkTestHost.awaitInit(SdkTestHost.runInitFlow());
        assertEquals(BLOCKED, TTAdsSdk.getConfig().getData());
        assertEquals("0", MediationAdServiceImpl.getInstance().personalizedAdsStatus());
    }
}
