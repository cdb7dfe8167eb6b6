/*
 * Runs the float ball end to end with the switch on and the server config set to show. createBall
 * puts a BuoyFloatView as the last child of the activity content at the given x and y, and taps on
 * its main view open and close the menu entry. After the server sets this device's ad volume to 4
 * and onResumed runs, the ad-volume mode shows that count. A tap in the mode spends one volume on
 * the server, rewards the listener with true and hides the count and menu. onDestroyed detaches
 * the view.
 */
package com.ss.union.game.sdk.core.vapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.SdkTestHost;
import com.ss.union.game.sdk.common.ui.floatview.IFloatView;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.vapp.buoy.BuoyFloatView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.SdkServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestHost.GameApp.class)
public class LGFloatBallUtilsTest {

    /** A game that turns the ball on: its own res sets lg_dan_juan_float_ball_switch to true. */
    static void ballOn() {
        // Both callers set it before SdkTestHost.startAndWaitForInit.
        SdkTestHost.GameApp.settings.put("lg_dan_juan_float_ball_switch", true);
    }

    static View find(View ball, String id) {
        // Resolves the id name to an int through ResourceUtils, then searches only the ball's own
        // view tree, not the rest of the activity.
        return ball.findViewById(ResourceUtils.getIdByName(id));
    }

    static void tap(View view) {
        // Down at 0 ms and up at 50 ms on the same point (5,5), with no move between them, so the
        // pair is a short tap with no drag.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Robolectric's main looper runs posted work only when told to; idleFor advances its clock
        // 500 ms so delayed callbacks run before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // menu animations end
    }

    @Test
    public void ballShowsOnTheGame_menuOpensAndCloses_adVolumeModeSwitches() throws Exception {
        SdkServerStandIn server = SdkTestHost.server();
        server.setOptions(new JSONObject().put("vapp_config", new JSONObject().put("show", true)));
        ballOn();
        Activity game = SdkTestHost.startAndWaitForInit();
        ViewGroup content = game.findViewById(android.R.id.content);

        IFloatView ball = LGFloatBallUtils.createBall(game, 10, 20);
        // The ball is taken to be the newest child of android.R.id.content.
        View view = content.getChildAt(content.getChildCount() - 1);
        assertTrue(view instanceof BuoyFloatView);
        assertEquals(View.VISIBLE, view.getVisibility());
        // The position equals the 10 and 20 passed to createBall.
        assertEquals(10f, view.getX(), 0f);
        assertEquals(20f, view.getY(), 0f);
        View main = find(view, "lg_v_float_ball_main");
        View entry = find(view, "lg_v_float_ball_entry");
        TextView count = (TextView) find(view, "lg_v_float_ball_count");
        // The first tap opens the menu entry and the second one closes it again.
        tap(main);
        assertEquals(View.VISIBLE, entry.getVisibility());
        tap(main);
        assertEquals(View.GONE, entry.getVisibility());

        // The count is keyed by this device's did; onResumed then makes the ball fetch it, and the
        // fetch finishes later, hence the wait.
        server.setAdVolume(AppLog.getDid(), 4);
        ball.onResumed();
        SdkTestHost.waitUntil(() -> VAppUtils.getAdCount() == 4);
        final List<Object> rewards = new ArrayList<>();
        // Entering the mode shows the count that was just fetched, as the text "4".
        LGFloatBallUtils.tryShowAdVolumeInRewardVideoScene(game, (rewarded, code, msg) -> rewards.add(rewarded));
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("4", count.getText().toString());
        // Leaving the mode hides the count; the next call enters it again for the spending step.
        LGFloatBallUtils.exitAdVolumeMode();
        assertEquals(View.GONE, count.getVisibility());

        // in the mode a tap spends one ad volume instead of the video
        LGFloatBallUtils.tryShowAdVolumeInRewardVideoScene(game, (rewarded, code, msg) -> rewards.add(rewarded));
        // Done while the mode is on, so the tap spends a volume. The reward arrives
        // asynchronously, hence the wait below.
        tap(main);
        SdkTestHost.waitUntil(() -> !rewards.isEmpty());
        assertEquals(true, rewards.get(0));
        // The server's count drops from 4 to 3, so exactly one volume was spent.
        assertEquals(3, server.adVolume(AppLog.getDid()));
        assertEquals(View.GONE, count.getVisibility());
        assertEquals(View.GONE, entry.getVisibility());

        // onDestroyed removes the view from the content, leaving it with no parent.
        ball.onDestroyed();
        assertNull(view.getParent());
    }
}
