package com.ss.union.game.sdk.core.init.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.SdkTestHost;
import com.ss.union.game.sdk.core.init.InitRun;
import com.ss.union.game.sdk.core.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.init.config.GameOptionConfig.GameOption;
import com.ss.union.game.sdk.core.init.config.GameOptionConfig.GameOption.AntiAddiction.Account;
import com.ss.union.game.sdk.core.init.config.GameOptionConfig.GameOption.AntiAddiction.Device;
import com.ss.union.game.sdk.core.init.config.GameOptionConfig.GameOption.SplashAdTest;
import com.ss.union.game.sdk.core.upgrade.fragment.AppUpgradeFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameOptionConfigTest {

    @Test
    public void serverOptionsAreReadBackThroughTheGetters() throws Exception {
        SdkTestHost.server().setOptions(new JSONObject("{upgrade_config:{info:'修复',version:'2.1',"
                + "upgrade_type:'LandingPage',url:'https://game.example/new',is_forced:true},"
                + "anti_addiction_config:{device_config:{identify_validate_popup_config:{show:true,closable:false},"
                + "ignore_game_time_prohibition:false,anti_addiction_type_for_unverified:'GUEST'},"
                + "account_config:{ignore_game_time_prohibition_for_verified:false},trade_config:{anti_addiction_enable:true}},"
                + "vapp_config:{show:true,click_url:'https://v.example/c',icon:'https://v.example/i'},"
                + "splash_ad:{group:'B2',enable:1,frequency:2},age_tips:'适龄提示12+',"
                + "video_config:{sharing_topic:'#t',editing_config:{use_huawei_encoding:true,"
                + "effect:{download_url:'https://e',checksum:'e1'},'':{download_url:'https://f',checksum:'f1'}}},"
                + "share_videos:{share_count:3,video_list:[{video_id:7,video_url:'https://v',cover_image:'c'}]}}"));
        SdkTestHost.runInitFlow();
        // the upgrade step shows its prompt only after the options are stored
        InitRun.awaitPage(SdkTestHost.gameActivity(), AppUpgradeFragment.class);

        GameSDKOption.UpgradeConfig up = GameOption.AppUpgrade.mAppUpgradeConfig;
        assertEquals("LandingPage 2.1 修复 https://game.example/new true",
                up.upgradeType + " " + up.version + " " + up.info + " " + up.url + " " + up.forced);
        assertTrue(Device.isShowRealNameWindowAuto());
        assertFalse(Device.isRealNameWindowCanClose());
        assertFalse(Device.isCanPlayIn22To8ForUnRealName());
        assertTrue(Device.defaultAntiAddictionForUnRealNamIsGuest());
        assertFalse(Account.isShowRealNameWindowAuto());
        assertFalse(Account.isCanPlayIn22To8ForYoung());
        assertTrue(GameOption.AntiAddiction.Pay.isEnableAntiAddiction());
        assertTrue(GameOption.VApp.floatBallCanShow());
        assertEquals("https://v.example/c https://v.example/i",
                GameOption.VApp.floatBallClickUrl() + " " + GameOption.VApp.floatBallIcon());
        assertEquals("适龄提示12+", GameOption.AgeTip.ageTipsContent());
        assertTrue(GameOption.VE.useHuaWeiEncoding());
        assertEquals("#t https://e e1 https://f f1", GameOption.VE.getDyShareTopic() + " "
                + GameOption.VE.getEffectDownloadUrl() + " " + GameOption.VE.getEffectDownloadMD5() + " "
                + GameOption.VE.getBgmDownloadUrl() + " " + GameOption.VE.getBgmDownloadMD5());
        assertEquals(3, GameOption.HighQualityVideo.getShareCount());
        assertEquals(7, GameOption.HighQualityVideo.queryShouldShowVideo().videoId);

        // splash: the on/off switch is read from its enable key, the group keeps the server's name
        assertTrue(SplashAdTest.isOpen());
        assertEquals(GameSDKOption.SplashAdConfig.SplashAdType.B2, SplashAdTest.getGroupType());
        assertEquals("true false true", SplashAdTest.isCanLoadAd() + " " + SplashAdTest.isCanLoadAd() + " "
                + SplashAdTest.isCanLoadAd());
        assertEquals("B2", AppLog.getEvents().stream().filter(e -> e.name.equals("Splash_ads"))
                .findFirst().get().params.optString("message"));
    }
}
