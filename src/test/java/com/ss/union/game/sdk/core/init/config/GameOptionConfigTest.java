/*
 * Checks that options served at start-up reach GameOption. It covers the high-quality video share
 * count and list, and the splash-ad test's switch, group, load frequency and Splash_ads event. It
 * then pins the daily rule for the share count: once a day has passed, the first update is stored
 * and later ones that day are ignored.
 */
package com.ss.union.game.sdk.core.init.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.format.DateUtils;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.SdkTestHost;
import com.ss.union.game.sdk.core.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.init.config.GameOptionConfig.GameOption;
import com.ss.union.game.sdk.core.init.config.GameOptionConfig.GameOption.SplashAdTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameOptionConfigTest {

    @Test
    public void serverOptionsDriveTheSplashTestAndTheVideoShares() throws Exception {
        // org.json accepts the unquoted keys and single quotes. splash_ad asks for group B2,
        // enabled, frequency 2; share_videos gives a count of 3 and one video with id 7.
        SdkTestHost.server().setOptions(new JSONObject("{splash_ad:{group:'B2',enable:1,frequency:2},"
                + "share_videos:{share_count:3,video_list:[{video_id:7,video_url:'https://v',cover_image:'c'}]}}"));
        // Options are only read after the init flow has finished, so the assertions below wait for
        // it.
        SdkTestHost.awaitInit(SdkTestHost.runInitFlow());

        assertEquals(3, GameOption.HighQualityVideo.getShareCount());
        assertEquals(7, GameOption.HighQualityVideo.queryShouldShowVideo().videoId);
        // splash: the on/off switch is read from its enable key, the group keeps the server's name
        assertTrue(SplashAdTest.isOpen());
        assertEquals(GameSDKOption.SplashAdConfig.SplashAdType.B2, SplashAdTest.getGroupType());
        // With frequency 2, three calls in a row must give true, false, true. isCanLoadAd keeps
        // state across calls, so the order of calls matters.
        assertEquals("true false true", SplashAdTest.isCanLoadAd() + " " + SplashAdTest.isCanLoadAd() + " "
                + SplashAdTest.isCanLoadAd());
        // get() fails the test if no Splash_ads event was logged at all.
        assertEquals("B2", AppLog.getEvents().stream().filter(e -> e.name.equals("Splash_ads"))
                .findFirst().get().params.optString("message"));

        // a new day's count is written once and then kept for the rest of that day
        SPUtils.getInstance("lg_game_option").put("sp_key_high_quality_video_last_update_time",
                System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
        // Count 5 arrives first on what now reads as a new day and is stored; count 9 comes the
        // same day and must not replace it.
        for (int count : new int[]{5, 9}) {
            GameOption.updateGameOption(GameSDKOption.parse(new JSONObject(
                    "{status:0,data:{share_videos:{share_count:" + count + "}}}")));
        }
        assertEquals(5, GameOption.HighQualityVideo.getShareCount());
    }
}
