/*
 * Tests the real-name window. Submitting verifies the device on the server, answers both the given
 * and the global callback and stores the device result. With a logged-in account the account
 * endpoint is used instead and the device state is untouched. The id field is checked as it is
 * typed, which decides the error text, the field background and whether Submit is enabled. Server
 * failures keep the window open with their message, while an already-verified answer or the close
 * button end it as a failure.
 */
package com.ss.union.game.sdk.core.realName.fragment;

import static com.ss.union.game.sdk.SdkTestHost.*;
import static com.ss.union.game.sdk.core.realName.PlayerKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.SdkTestHost;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.LGSDKDevKit;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.config.LocalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RealNameFragmentTest {
    /**
     * Callback answers in arrival order.
     */
    private final List<String> heard = new ArrayList<>();
    private final LGRealNameCallback callback = new LGRealNameCallback() {
        @Override
        public void onSuccess(boolean valid, boolean adult) {
            heard.add("ok " + valid + " " + adult);
        }

        @Override
        public void onFail(int code, String msg) {
            heard.add("fail " + code + " " + msg);
        }
    };

    /**
     * Opens the window for the after-init device type with this test's callback and waits until it
     * shows.
     */
    private RealNameFragment open(Activity activity) {
        RealNameFragment.show(RealNameFragment.TYPE_DEVICE_REAL_NAME_AFTER_INIT, callback);
        return await(activity, RealNameFragment.class);
    }

    /**
     * Sets both fields without clicking Submit, so only the input checks run.
     */
    private static void fill(RealNameFragment page, String name, String id) {
        ((EditText) view(page, "lg_rl_name_et")).setText(name);
        ((EditText) view(page, "lg_rl_card_et")).setText(id);
    }

    /**
     * Null means no error is shown, whatever text the hidden view holds.
     */
    private static String cardError(RealNameFragment page) {
        TextView error = view(page, "lg_card_error_tv");
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    @Test
    public void submitVerifiesTheDeviceAndClosesWithTheResult() throws Exception {
        Activity activity = start(null);
        // The same callback is also the global one, so one successful submit is heard twice.
        LGSDKDevKit.getRealNameManager().setRealNameGlobalCallback(callback);
        RealNameFragment page = open(activity);
        submit(page, "张三", ADULT_ID);
        waitFor(() -> heard.size() == 2);

        assertEquals(ADULT_ID, SdkTestHost.server().lastParams(VERIFY).get("id_card"));
        assertEquals("张三", SdkTestHost.server().lastParams(VERIFY).get("name"));
        assertEquals("[ok true true, ok true true]", heard.toString());
        assertNull(page(activity, RealNameFragment.class));
        // The device-level store now marks the device as verified and adult.
        assertTrue(LocalConfig.DeviceLevelDataUtils.isRealNameValid() && LocalConfig.DeviceLevelDataUtils.isAdult());
    }

    @Test
    public void aLoggedInAccountGoesTheAccountPath() throws Exception {
        Activity activity = start(null);
        // What the account module stores for its logged-in guest.
        RuntimeEnvironment.getApplication().getSharedPreferences("lg_account_user", 0).edit()
                .putString("current_user", "{open_id:'u1',token:'t1',login_type:'guest'}").commit();
        // With an account logged in, the request goes to the account endpoint with its open_id and
        // token, and the device verify endpoint is never called.
        LGSDKDevKit.getRealNameManager().realNameAuth(callback);
        submit(await(activity, RealNameFragment.class), "赵六", MINOR_ID);
        waitFor(() -> heard.size() == 1);
        assertEquals("ok true false", heard.get(0));
        Map<String, String> sent = SdkTestHost.server().lastParams("/game_sdk/light_game/identify_validate");
        assertEquals("u1 t1 " + MINOR_ID, sent.get("open_id") + " " + sent.get("token") + " " + sent.get("id_card"));
        assertEquals(0, SdkTestHost.server().requestCount(VERIFY));
        // Account verification leaves the device-level flag unset.
        assertFalse(LocalConfig.DeviceLevelDataUtils.isRealNameValid());
        // An event whose params contain realname_window_login_zhudong must be logged; the whole
        // event list is the failure message.
        assertTrue(AppLog.getEvents().toString(), AppLog.getEvents().stream()
                .anyMatch(e -> e.params.toString().contains("realname_window_login_zhudong")));
    }

    @Test
    public void idNumberFormatDecidesSubmit() throws Exception {
        RealNameFragment page = open(start(null));
        View submit = view(page, "lg_submit_fl");
        // A letter in the middle fails the format, and a trailing lowercase x or 15 digits pass.
        // 19 characters fail the length rule. Any error also swaps the field's background and
        // disables Submit.
        String[][] cases = {
                // id, error shown, submit enabled (name filled)
                {"11010519491231X002", "填写格式不正确", "false"},
                {"11010519491231002x", null, "true"},
                {"110105491231002", null, "true"},
                {"1101051990030712391", "身份证长度不能超过18位！", "false"},
        };
        for (String[] c : cases) {
            fill(page, "张三", c[0]);
            // The id is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], cardError(page));
            assertEquals(c[0], Boolean.valueOf(c[2]), submit.isEnabled());
            assertEquals(ResourceUtils.getDrawableIdByName(c[1] == null ? "lg_selector_real_name_input" : "lg_real_name_input_error"),
                    shadowOf(view(page, "lg_rl_card_et").getBackground()).getCreatedFromResId());
        }
        // A valid id with an empty name still leaves Submit disabled.
        fill(page, "", ADULT_ID);
        assertFalse(submit.isEnabled());
        assertTrue(RealNameFragment.isLegalId("11010519491231002x"));
        // isLegalId works without the window; 16 digits are rejected.
        assertFalse(RealNameFragment.isLegalId("1101051990030712"));
    }

    @Test
    public void failuresShowTheirTextAndCancelsClose() throws Exception {
        Activity activity = start(null);
        RealNameFragment page = open(activity);
        // Right format, wrong check digit: only the server knows, and its message is shown.
        submit(page, "张三", "110105199003071238");
        // The answer arrives asynchronously, so the test waits for both the request and the shown
        // error.
        waitFor(() -> SdkTestHost.server().requestCount(VERIFY) == 1 && cardError(page) != null);
        assertEquals("身份证号不合法", cardError(page));
        // No message from the server: the local text of the code.
        SdkTestHost.server().setError(VERIFY, 41000, "");
        // Submits again with the fields unchanged; the error stays in the field and no callback is
        // told.
        view(page, "lg_submit_fl").performClick();
        waitFor(() -> "当天实名认证次数达到限制".equals(cardError(page)));
        assertTrue(heard.isEmpty());
        // Already verified: closes as a cancel.
        SdkTestHost.server().setError(VERIFY, 0, null);
        // The server now reports this device as already verified and not adult, so the window
        // closes through onFail with 40001 and the server's message.
        SdkTestHost.server().setRealName(DID, false);
        submit(page, "张三", MINOR_ID);
        waitFor(() -> heard.size() == 1);
        assertEquals("fail 40001 该账号已经完成实名认证", heard.get(0));
        assertNull(page(activity, RealNameFragment.class));
        // The close button answers -1004.
        view(open(activity), "lg_rl_close").performClick();
        assertEquals("fail -1004 取消实名认证", heard.get(1));
        // The close button also removes the window.
        assertNull(page(activity, RealNameFragment.class));
    }
}
