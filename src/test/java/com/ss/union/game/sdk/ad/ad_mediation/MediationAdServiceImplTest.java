/*
 * Drives the mediation ad service through each ad type after a full SDK start, recording
 * load-listener calls, interaction callbacks and the analytics events they send. Each test starts
 * the SDK and waits for init success, then notes the AppLog event count so events(mark) sees only
 * this test's events. It loads through the service singleton, runs the looper until enough
 * callbacks have arrived, and takes the ad handle from the first recorded call.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.ss.union.game.sdk.ad.AdTestKit.events;
import static com.ss.union.game.sdk.ad.AdTestKit.names;
import static com.ss.union.game.sdk.ad.AdTestKit.rec;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.bytedance.msdk.api.TTAdConfig;
import com.bytedance.msdk.api.TTAdsSdk;
import com.ss.union.game.sdk.SdkTestHost;
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService.*;
import com.ss.union.game.sdk.ad.ad_mediation.dto.*;
import com.ss.union.game.sdk.ad.ad_mediation.type.*;
import com.ss.union.game.sdk.ad.ad_mediation.views.BannerContainerView;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The game's ad calls after the SDK's start. */
@RunWith(RobolectricTestRunner.class)
public class MediationAdServiceImplTest {
    /**
     * Load-listener calls, each stored by rec as {method name, args...}.
     */
    private final List<Object[]> calls = new ArrayList<>();
    /**
     * Interaction calls after a show, kept apart from calls so that waitFor counts for the show
     * start at zero.
     */
    private final List<Object[]> shown = new ArrayList<>();
    private Activity game;
    /**
     * AppLog event count at the start of the test; events(mark) lists only the events sent after
     * it.
     */
    private int mark;

    @Before
    public void start() {
        // Returns only after onInitSuccess, so the loads below take the path for a started SDK.
        game = SdkTestHost.startAndWaitForInit();
        mark = AppLog.getEvents().size();
    }

    private LGMediationAdService ads() {
        return MediationAdServiceImpl.getInstance();
    }

    /**
     * Runs the main looper until the log holds at least n calls, then returns the first argument
     * of the first call, which for load callbacks is the ad handle. A call with no arguments gives
     * null, and waitUntil fails with an AssertionError after 30 s.
     */
    private Object waitFor(final List<Object[]> log, final int n) {
        SdkTestHost.waitUntil(() -> log.size() >= n);
        Object[] first = log.get(0);
        return first.length > 1 ? first[1] : null;
    }

    /**
     * Sets the code id on any ad DTO and returns the same object, so a load fits in one call.
     */
    private <T extends LGMediationAdBaseConfigAdDTO> T dto(T dto, String codeId) {
        dto.codeID = codeId;
        return dto;
    }

    @Test
    public void rewardVideoLoadsFailsShowsRewardsAndReports() {
        ads().loadRewardVideoAd(game, dto(new LGMediationAdRewardVideoAdDTO(), "1001"), rec(MediationRewardVideoAdListener.class, calls));
        LGMediationAdRewardVideoAd ad = (LGMediationAdRewardVideoAd) waitFor(calls, 2);
        assertEquals(asList("onRewardVideoAdLoad", "onRewardVideoCached"), names(calls));
        // The cached callback carries the very same handle that the load callback gave.
        assertSame(ad, calls.get(1)[1]);
        assertTrue(ad.isReady());

        ad.setInteractionCallback(rec(LGMediationAdRewardVideoAd.InteractionCallback.class, shown));
        ad.showRewardVideoAd(game);
        waitFor(shown, 4);
        // The trailing space comes from an empty-string third argument of onRewardVerify, after
        // true and 1.0.
        assertEquals(asList("onRewardedAdShow", "onVideoComplete", "onRewardVerify true 1.0 ", "onRewardedAdClosed"), names(shown));
        // A show uses up the ad, so the handle is no longer ready.
        assertFalse(ad.isReady());
        // Only the init and load events carry the code id; the others have no code_id, which
        // optString(..., null) prints as null. result is -1 on every event except
        // ad_show_callback, where it is 1.
        assertEquals(asList("init_code_id 1001 reward -1", "ad_load 1001 reward -1", "ad_show null reward -1",
                "ad_show_callback null reward 1", "ad_close null reward -1"), events(mark));

        List<Object[]> failed = new ArrayList<>();
        // An empty code id is answered through onError with 40001 and its message.
        ads().loadRewardVideoAd(game, dto(new LGMediationAdRewardVideoAdDTO(), ""), rec(MediationRewardVideoAdListener.class, failed));
        waitFor(failed, 1);
        assertEquals(asList("onError 40001 ad code id is empty"), names(failed));
    }

    @Test
    public void fullScreenVideoKeepsOneHandleAndReports() {
        ads().loadFullScreenVideoAd(game, dto(new LGMediationAdFullScreenVideoAdDTO(), "2002"), rec(MediationFullScreenVideoAdListener.class, calls));
        LGMediationAdFullScreenVideoAd loaded = (LGMediationAdFullScreenVideoAd) waitFor(calls, 2);
        assertEquals(asList("onFullVideoAdLoad", "onFullVideoCached"), names(calls));
        // The show below runs through this handle, while the interaction callback is set on the
        // loaded one.
        LGMediationAdFullScreenVideoAd cached = (LGMediationAdFullScreenVideoAd) calls.get(1)[1];

        // the callback set on the loaded handle serves the show on the cached one
        loaded.setInteractionCallback(rec(LGMediationAdFullScreenVideoAd.InteractionCallback.class, shown));
        cached.showFullScreenVideoAd(game);
        waitFor(shown, 3);
        assertEquals(asList("onFullVideoAdShow", "onVideoComplete", "onFullVideoAdClosed"), names(shown));
        // The show made through the cached handle also leaves the loaded handle not ready.
        assertFalse(loaded.isReady());
        assertEquals(asList("init_code_id 2002 full -1", "ad_load 2002 full -1", "ad_show null full -1",
                "ad_show_callback null full 1", "ad_close null full -1"), events(mark));
    }

    @Test
    public void bannerShowsInItsContainerThatLeavesWhenEmptied() {
        LGMediationAdNativeBannerAdDTO dto = dto(new LGMediationAdNativeBannerAdDTO(), "3003");
        ads().loadBannerAd(game, dto, rec(MediationBannerAdListener.class, calls));
        // A banner gives a single load callback, with the handle as its argument.
        LGMediationAdNativeBannerAd ad = (LGMediationAdNativeBannerAd) waitFor(calls, 1);
        assertEquals(asList("onBannerAdLoad"), names(calls));

        BannerContainerView container = (BannerContainerView) ad.getBannerView();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The test attaches the container itself: full width, wrap-content height, at the bottom
        // of the game's content.
        content.addView(container, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays it out
        // the banner shows on the game's screen: a box of banner height with the code id on it
        assertEquals(Math.round(50 * game.getResources().getDisplayMetrics().density), container.getHeight());
        assertTrue(((TextView) container.getChildAt(0)).getText().toString().endsWith("3003"));

        container.removeViewAt(0); // the ad SDK takes its banner away (closed by the player)
        // Once its last child is gone, the container takes itself out of the game's layout.
        assertNull(container.getParent());
    }

    @Test
    public void splashLoadsWithItsFallbackAndShows() {
        // No code id and no fallback id, so the first load must fail with 40001.
        LGMediationAdSplashAdDTO dto = dto(new LGMediationAdSplashAdDTO(), "");
        dto.timeOut = 3000;
        ads().loadSplashAd(game, dto, rec(MediationSplashAdListener.class, calls));
        waitFor(calls, 1);
        assertEquals(asList("onError 40001 ad code id is empty"), names(calls));

        calls.clear();
        // Same DTO with its code id still empty: setting defaultAdRitId alone is enough for the
        // load to succeed.
        dto.defaultAdRitId = "887";
        ads().loadSplashAd(game, dto, rec(MediationSplashAdListener.class, calls));
        LGMediationAdSplashAd ad = (LGMediationAdSplashAd) waitFor(calls, 1);
        assertEquals(asList("onSplashAdLoad"), names(calls));
        ad.setInteractionCallback(rec(LGMediationAdSplashAd.InteractionCallback.class, shown));
        ad.showAd(game);
        waitFor(shown, 2);
        assertEquals(asList("onAdShow", "onAdDismiss"), names(shown));
    }

    @Test
    public void showBeforeAnInteractionCallbackIsSetFailsAndKeepsTheAd() {
        ads().loadRewardVideoAd(game, dto(new LGMediationAdRewardVideoAdDTO(), "1001"), rec(MediationRewardVideoAdListener.class, calls));
        LGMediationAdRewardVideoAd reward = (LGMediationAdRewardVideoAd) waitFor(calls, 2);
        ads().loadFullScreenVideoAd(game, dto(new LGMediationAdFullScreenVideoAdDTO(), "2002"), rec(MediationFullScreenVideoAdListener.class, shown));
        LGMediationAdFullScreenVideoAd full = (LGMediationAdFullScreenVideoAd) waitFor(shown, 2);
        // Pass 0 shows with no callback ever set, pass 1 after null was set explicitly; both must
        // throw NullPointerException, with a message that differs per ad type.
        for (int i = 0; i < 2; i++) { // none set, then null set
            try {
                reward.showRewardVideoAd(game);
                fail();
            } catch (NullPointerException e) {
                assertEquals("must set InteractionCallback before showRewardVideoAd", e.getMessage());
            }
            try {
                full.showFullScreenVideoAd(game);
                fail();
            } catch (NullPointerException e) {
                assertEquals("must set InteractionCallback before call show", e.getMessage());
            }
            reward.setInteractionCallback(null);
            full.setInteractionCallback(null);
        }
        // Idles the looper once, so that anything the failed shows posted has run before the
        // checks.
        SdkTestHost.waitUntil(() -> true);
        // Failed shows leave both ads loaded, and no event whose name contains ad_show was sent.
        assertTrue(reward.isReady() && full.isReady());
        assertFalse(events(mark).toString().contains("ad_show"));
    }

    @Test
    public void initFlowStartsTheAdSdkWithTheAdResources() {
        // The config the init flow handed to the ad SDK: data is an empty JSON array because no
        // personalised-ads choice has been made.
        TTAdConfig config = TTAdsSdk.getConfig();
        assertEquals(ConfigManager.AppConfig.appName(), config.getAppName());
        assertFalse(config.isPaid());
        assertTrue(config.isAllowShowNotify());
        assertEquals(1, config.getTitleBarTheme());
        assertEquals("[]", config.getData());
    }
}
