package com.ss.union.game.sdk.core.vapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.SdkTestHost;
import com.ss.union.game.sdk.common.ui.floatview.IFloatView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import stubserver.SdkServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestHost.GameApp.class)
public class VAppUtilsTest {
    private final SdkServerStandIn server = SdkTestHost.server();
    private Activity game;
    private String did;

    @Before
    public void start() {
        LGFloatBallUtilsTest.ballOn();
        game = SdkTestHost.startAndWaitForInit();
        did = AppLog.getDid();
    }

    private void refreshTo(int count) {
        server.setAdVolume(did, count);
        // The refreshed count arrives later, so the helper polls getAdCount until it equals the
        // count the server was given.
        VAppUtils.refreshAdCount();
        SdkTestHost.waitUntil(() -> VAppUtils.getAdCount() == count);
    }

    @Test
    public void adVolumesAreCountedAndSpentByDeviceIds() {
        refreshTo(7);
        // lastParams gives the parameters of the newest request to that path, so this checks that
        // the refresh sent the iid.
        assertEquals(AppLog.getIid(), server.lastParams("/game_sdk/vapp/user_info/device").get("iid"));
        final List<String> results = new ArrayList<>();
        VAppUtils.consumeVTool(new VAppUtils.ConsumeListener() {
            @Override
            public void onSuccess(String type) {
                results.add("spent " + type);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                results.add("failed " + errCode);
            }
        });
        SdkTestHost.waitUntil(() -> !results.isEmpty());
        // Exactly one result, and it is a success with type "1"; a failure would show up as
        // "failed <code>".
        assertEquals("[spent 1]", results.toString());
        assertEquals(6, VAppUtils.getAdCount());
        assertEquals(6, server.adVolume(did));
        assertEquals(did, server.lastParams("/game_sdk/vapp/consume/device").get("did"));

        // the count kept for today is not read on another day (time zones that put now at noon
        // and at 01:00 of the next day or 23:00 of the previous one)
        TimeZone zone = TimeZone.getDefault();
        try {
            // The minutes since UTC midnight, m = now / 60000 % 1440, give the offset 720 - m,
            // which puts local time at 12:00. For example, at 03:00 UTC m is 180 and noon is 540,
            // so the zone is UTC+09:00.
            int noon = 720 - (int) (System.currentTimeMillis() / 60000 % 1440);
            TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(noon * 60)));
            // Saved under the day that the default zone, now at local noon, reports.
            VAppUtils.saveTodayAdCount(6);
            assertEquals(6, VAppUtils.getTodayAdCount());
            // The offset moves 13 hours from noon: back to 23:00 of the previous day when noon >
            // 0, forward to 01:00 of the next day otherwise. The offset stays within ±13 h, which
            // ZoneOffset accepts. With noon 540 it becomes -240, which is 23:00 at UTC-04:00.
            TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((noon + (noon > 0 ? -780 : 780)) * 60)));
            assertEquals(0, VAppUtils.getTodayAdCount());
        } finally {
            // Restores the JVM-wide default zone, which other tests would otherwise inherit.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aConsumeTheServerRefusesGivesNoRewardAndKeepsTheMode() {
        refreshTo(1);
        IFloatView ball = LGFloatBallUtils.createBall(game);
        ViewGroup content = game.findViewById(android.R.id.content);
        View view = content.getChildAt(content.getChildCount() - 1);
        TextView count = (TextView) LGFloatBallUtilsTest.find(view, "lg_v_float_ball_count");
        final List<Object[]> rewards = new ArrayList<>();
        LGFloatBallUtils.tryShowAdVolumeInRewardVideoScene(game, (rewarded, code, msg) -> rewards.add(new Object[]{rewarded, code}));
        // The local count is still 1 while the server now has 0, so the server refuses the consume
        // that the tap below starts.
        server.setAdVolume(did, 0); // spent meanwhile on the server's side

        LGFloatBallUtilsTest.tap(LGFloatBallUtilsTest.find(view, "lg_v_float_ball_main"));
        SdkTestHost.waitUntil(() -> !rewards.isEmpty());
        // No reward, and the code is the server's NO_AD_VOLUME.
        assertEquals(false, rewards.get(0)[0]);
        assertEquals(SdkServerStandIn.NO_AD_VOLUME, rewards.get(0)[1]);
        // The count stays visible, so the mode is kept, and the local count is still the 1 from
        // before the refused consume.
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals(1, VAppUtils.getAdCount());
        LGFloatBallUtils.exitAdVolumeMode();
        ball.onDestroyed();
    }
}
