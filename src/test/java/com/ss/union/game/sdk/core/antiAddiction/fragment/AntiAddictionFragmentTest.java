/*
 * Shows the anti-addiction dialog directly by type and checks its buttons. Back leaves the dialog
 * up. Confirm closes it, sends that type's -5002 result marked as an automatic popup, and logs a
 * show event and a click event.
 */
package com.ss.union.game.sdk.core.antiAddiction.fragment;

import static com.ss.union.game.sdk.SdkTestHost.*;
import static com.ss.union.game.sdk.core.realName.PlayerKit.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.common.util.ResourceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionFragmentTest {

    @Test
    public void typeShowsItsTextBlocksBackAndConfirmSendsItsResult() throws Exception {
        Activity activity = start(null);
        AntiAddictionFragment.show(201); // real_name_teenager
        AntiAddictionFragment page = await(activity, AntiAddictionFragment.class);
        assertEquals(ResourceUtils.getString("lg_tt_ss_anti_addi_real_name_teenager"),
                ((TextView) view(page, "msg_tv")).getText().toString());
        back(page);
        assertSame(page, page(activity, AntiAddictionFragment.class));

        view(page, "confirm_btn").performClick();
        assertNull(page(activity, AntiAddictionFragment.class));
        assertEquals(-5002, results.get(0).getErrno());
        assertTrue(results.get(0).autoPopup);
        List<AppLog.Event> events = AppLog.getEvents();
        // The two newest events must be the window show followed by the confirm click.
        assertEvent(events.get(events.size() - 2), "window_show", "anti_addiction_window", 1);
        assertEvent(events.get(events.size() - 1), "click_button", "click_confirm_anti_addiction_window", 1);
    }

    /**
     * Compares the name, the page and the time parameter in one string, so a failure shows all
     * three at once. The status argument is checked against time.
     */
    private static void assertEvent(AppLog.Event event, String name, String page, int status) throws Exception {
        JSONObject params = event.params;
        assertEquals(name + " " + page + " " + status,
                event.name + " " + params.getString("page") + " " + params.getLong("time"));
    }
}
