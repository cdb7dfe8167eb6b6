/*
 * Checks that with the float-ball switch off, createBall adds no view to the activity content and
 * returns an IFloatView that is not a View. Its lifecycle calls do nothing visible, and the
 * reward-video ad-volume offer never calls its listener. Unlike the other tests here, this class
 * has no GameApp application config and never calls ballOn.
 */
package com.ss.union.game.sdk.core.vapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ss.union.game.sdk.SdkTestHost;
import com.ss.union.game.sdk.common.ui.floatview.IFloatView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.SdkServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class LGFloatBallUtilsOffTest {

    @Test
    public void withTheSwitchOffTheBallIsANoOp() throws Exception {
        SdkServerStandIn server = SdkTestHost.server();
        // The server asks for the ball to be shown, so the result below comes from the switch and
        // not from the server config.
        server.setOptions(new JSONObject().put("vapp_config", new JSONObject().put("show", true)));
        Activity game = SdkTestHost.startAndWaitForInit();
        ViewGroup content = game.findViewById(android.R.id.content);
        // Counted before createBall, so the later check proves that no child view was added.
        int views = content.getChildCount();

        IFloatView ball = LGFloatBallUtils.createBall(game, 10, 20);
        assertFalse(ball instanceof View);
        assertEquals(views, content.getChildCount());
        ball.onResumed();
        ball.onPaused();
        ball.onDestroyed();
        // A one-element array, because the lambda may only capture effectively final locals but
        // still has to record the call.
        final boolean[] told = {false};
        LGFloatBallUtils.tryShowAdVolumeInRewardVideoScene(game, (rewarded, code, msg) -> told[0] = true);
        // Checked right after the call returns, with no wait, so this proves only that the
        // listener was not called synchronously.
        assertFalse(told[0]);
    }
}
