/*
 * Drives VBindAccountActivity as the game would start it. open takes the intent that
 * VBindAccountActivity.start asked the game to launch and builds the page from it. The tests check
 * the names shown, that the back key does not close the page, that "bind later" finishes with
 * status -10001 and that "bind now" binds the token to this device. They also check the bind
 * failures: two cases show the failure panel and return -10003 or -10002, a refusal without an
 * error message keeps the panel's default text, and any other error code only shows a toast.
 */
package com.ss.union.game.sdk.core.vapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.SdkTestHost;
import com.ss.union.game.sdk.common.util.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.SdkServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class VBindAccountActivityTest {
    private static final String BIND = "/game_sdk/vapp/bind/device";
    private final SdkServerStandIn server = SdkTestHost.server();
    private Activity game;

    @Before
    public void start() {
        // Clears the server's earlier bindings; the failure test depends on this, because its
        // first bind of v-1 must succeed.
        server.reset();
        game = SdkTestHost.startAndWaitForInit();
    }

    private Activity open(String vToken) {
        VBindAccountActivity.start(game, vToken, "V玩家", true, false);
        // Robolectric records the started intent without launching anything, so the page is built
        // by hand on the next line.
        Intent intent = shadowOf(game).getNextStartedActivity();
        // setup() takes the page through create, start and resume, so its views exist when the
        // caller looks them up.
        return Robolectric.buildActivity(VBindAccountActivity.class, intent).setup().get();
    }

    private static View view(Activity page, String id) {
        return page.findViewById(ResourceUtils.getIdByName(id));
    }

    private static String text(Activity page, String id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    /** Taps "bind now" and waits until the page finishes or shows its failure panel. */
    private static void bindNow(final Activity page) {
        view(page, "lg_btn_v_bind_now").performClick();
        // Binding finishes asynchronously, and either a finished page or a visible failure panel
        // counts as done.
        SdkTestHost.waitUntil(() -> page.isFinishing() || view(page, "lg_v_has_bind_layout").getVisibility() == View.VISIBLE);
    }

    /** The result after "I know" on the failure panel: status and msg. */
    private static String failureResult(Activity page) {
        view(page, "lg_tv_v_has_bind_i_know").performClick();
        assertTrue(page.isFinishing());
        Intent result = shadowOf(page).getResultIntent();
        // A missing status extra reads as 0.
        return result.getIntExtra("status", 0) + " " + result.getStringExtra("msg");
    }

    @Test
    public void bindLaterOrBindNowByDevice() {
        Activity page = open("v-later");
        assertEquals("V玩家", text(page, "lg_tv_vapp_user_name"));
        assertEquals("游客", text(page, "lg_tv_game_user_name"));
        assertEquals(View.VISIBLE, view(page, "lg_v_show_bind_layout").getVisibility());
        assertEquals(View.GONE, view(page, "lg_v_has_bind_layout").getVisibility());
        // The back key is swallowed: the page keeps running until a button is tapped.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        view(page, "lg_btn_v_bind_later").performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // "Bind later" is still RESULT_OK; the outcome is carried in the status extra.
        assertEquals(-10001, shadowOf(page).getResultIntent().getIntExtra("status", 0));

        page = open("v-now");
        bindNow(page);
        assertTrue(page.isFinishing());
        // The default of -1 keeps a missing extra from passing as the success status 0.
        assertEquals(0, shadowOf(page).getResultIntent().getIntExtra("status", -1));
        // The server now maps the token v-now to this device's did, and the bind request carried
        // the iid.
        assertEquals(AppLog.getDid(), server.boundUser("v-now"));
        assertEquals(AppLog.getIid(), server.lastParams(BIND).get("iid"));
        SdkTestHost.waitUntil(() -> ResourceUtils.getString("lg_v_bind_success").equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bindFailuresShowTheFailurePanelOrOnlyAToast() {
        // Binds v-1 to this device, so that v-2 below meets an already bound device and v-1 meets
        // an already bound V user.
        bindNow(open("v-1"));
        // this device is bound already: the panel gives the server's text; the V app may try again
        Activity page = open("v-2");
        bindNow(page);
        assertEquals("该设备已绑定其他V用户", text(page, "lg_tv_v_has_bind_desc"));
        // The result joins the status -10003 with the server's message.
        assertEquals("-10003 该设备已绑定其他V用户", failureResult(page));
        // the V user is bound already: final
        page = open("v-1");
        bindNow(page);
        assertEquals("-10002 该V用户已绑定其他游戏账号", failureResult(page));
        // a refusal without data.error_msg keeps the panel's own text
        server.setError(BIND, SdkServerStandIn.BIND_V_ALREADY_BOUND, "refused");
        page = open("v-3");
        bindNow(page);
        assertEquals(ResourceUtils.getString("lg_v_has_bind_desc"), text(page, "lg_tv_v_has_bind_desc"));
        // a passing error: only a toast, the page stays for another try
        server.setError(BIND, 1, "busy");
        final Activity stays = open("v-4");
        view(stays, "lg_btn_v_bind_now").performClick();
        SdkTestHost.waitUntil(() -> "绑定失败:busy".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stays.isFinishing());
        assertEquals(View.GONE, view(stays, "lg_v_has_bind_layout").getVisibility());
        // Sets the forced reply back to code 0 with no message.
        server.setError(BIND, 0, null);
    }
}
