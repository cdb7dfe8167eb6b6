package com.ss.union.game.sdk.core.antiAddiction.fragment;

import static com.ss.union.game.sdk.core.realName.PlayerKit.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.KeyEvent;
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
    public void eachTypeShowsItsTextBlocksBackAndConfirmSendsItsResult() throws Exception {
        Activity activity = start(null);
        String[] texts = {"real_name_teenager", "un_real_name_teenager", "holiday", "un_holiday",
                "create_guest_fail", "time_limited"};
        int[] errnos = {-5002, -5002, -5001, -5001, -5003, -5004};
        int[] statuses = {1, 1, 2, 2, 3, 4};
        for (int i = 0; i < 6; i++) {
            AntiAddictionFragment.show(201 + i);
            AntiAddictionFragment page = await(activity, AntiAddictionFragment.class);
            assertEquals(ResourceUtils.getString("lg_tt_ss_anti_addi_" + texts[i]),
                    ((TextView) view(page, "msg_tv")).getText().toString());
            ((DialogFragment) page.getParentFragment()).getDialog()
                    .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertSame(page, page(activity, AntiAddictionFragment.class));

            view(page, "confirm_btn").performClick();
            assertNull(page(activity, AntiAddictionFragment.class));
            assertEquals(errnos[i], results.get(i).getErrno());
            assertTrue(results.get(i).autoPopup);
            List<AppLog.Event> events = AppLog.getEvents();
            assertEvent(events.get(events.size() - 2), "window_show", "anti_addiction_window", statuses[i]);
            assertEvent(events.get(events.size() - 1), "click_button", "click_confirm_anti_addiction_window", statuses[i]);
        }
    }

    private static void assertEvent(AppLog.Event event, String name, String page, int status) throws Exception {
        JSONObject params = event.params;
        assertEquals(name + " " + page + " " + status,
                event.name + " " + params.getString("page") + " " + params.getLong("time"));
    }
}
