/*
 * Covers the privacy-policy popup during init, with the server's popup flag set per test. Agreeing
 * closes the popup, lets the flow finish and stores consent in lg_init_config; the first deny only
 * warns and a second one exits the process. Stored consent skips even the privacy request. A false
 * flag lets the flow go on without storing consent, and 500 errors on the privacy, init-param and
 * config requests still let the flow end with no popup.
 */
package com.ss.union.game.sdk.core.init.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.ss.union.game.sdk.SdkTestHost;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.browser.BrowserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import stubserver.SdkServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyFragmentTest {
    /**
     * The request that fetches the popup flag; tests count it to see whether the step asked at
     * all.
     */
    private static final String PRIVACY = "/game_sdk/light_game/privacy";
    private final SdkServerStandIn server = SdkTestHost.server();

    @Test
    public void readsBothPagesDeniesOnceThenAgreesAndTheFlowGoesOn() {
        boolean[] done = startWithPopup(true);
        Activity game = SdkTestHost.gameActivity();
        PrivacyPolicyFragment panel = SdkTestHost.await(game, PrivacyPolicyFragment.class);
        TextView text = (TextView) SdkTestHost.view(panel, "lg_privacy_policy_webView");
        String base = server.baseUrl() + "/game_sdk/fe/";
        // Both links load the server's /game_sdk/fe/ pages with the game name as the first query
        // parameter; only the prefix is compared, so the parameters after it may vary.
        assertTrue(openLink(game, text, "lg_privacy_policy_desc_user_agreement").startsWith(base + "dealNew?game=Demo Game&"));
        assertTrue(openLink(game, text, "lg_privacy_policy_desc_privacy_policy").startsWith(base + "clauseNew?game=Demo Game&"));

        SdkTestHost.view(panel, "lg_privacy_policy_deny").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first deny shows the warning toast and leaves both the popup and the flow waiting.
        assertEquals(ResourceUtils.getString("lg_privacy_policy_waring_toast"), ShadowToast.getTextOfLatestToast());
        assertFalse(done[0]);
        SdkTestHost.view(panel, "lg_privacy_policy_agree").performClick();
        SdkTestHost.awaitInit(done);
        assertNull(SdkTestHost.page(game, PrivacyPolicyFragment.class));
        assertTrue(consent());
    }

    @Test
    public void secondDenyLeavesTheApp() {
        boolean[] done = startWithPopup(true);
        Activity game = SdkTestHost.gameActivity();
        PrivacyPolicyFragment panel = SdkTestHost.await(game, PrivacyPolicyFragment.class);
        int[] exitStatus = {-1};
        // the panel ends with System.exit: refuse it, or it would end the test's JVM
        System.setSecurityManager(new SecurityManager() {
            // Empty checks allow every other permission the test needs; only exit is refused.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            // Records the status and throws, so System.exit returns to the test instead of
            // stopping the process.
            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit refused in tests");
            }
        });
        try {
            SdkTestHost.view(panel, "lg_privacy_policy_deny").performClick();
            // The second deny is the one that exits; the first only warns, as the test above
            // shows.
            SdkTestHost.view(panel, "lg_privacy_policy_deny").performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Cleared in finally so a failed click cannot leave exits blocked for later tests.
            System.setSecurityManager(null);
        }
        // The exit never completed, so the flow was not told and no consent was stored.
        assertEquals(0, exitStatus[0]);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(game.isFinishing());
        assertFalse(done[0]);
        assertFalse(consent());
    }

    @Test
    public void storedConsentSkipsThePopup() {
        // Writes the same preference file and key that consent() reads, so the step starts with
        // consent already given.
        RuntimeEnvironment.getApplication().getSharedPreferences("lg_init_config", 0).edit()
                .putBoolean("key_is_agree_privacy_policy", true).commit();
        boolean[] done = startWithPopup(true);
        Activity game = SdkTestHost.gameActivity();
        SdkTestHost.awaitInit(done);
        // With stored consent the privacy request is never made.
        assertEquals(0, server.requestCount(PRIVACY));
        assertNull(SdkTestHost.page(game, PrivacyPolicyFragment.class));
    }

    @Test
    public void popupOffGoesOnWithoutAsking() {
        boolean[] done = startWithPopup(false);
        Activity game = SdkTestHost.gameActivity();
        SdkTestHost.awaitInit(done);
        // The flag is fetched once, and false means no popup and no stored consent.
        assertEquals(1, server.requestCount(PRIVACY));
        assertNull(SdkTestHost.page(game, PrivacyPolicyFragment.class));
        assertFalse(consent());
    }

    @Test
    public void serverErrorsShowNoPopupAndTheFlowStillEnds() {
        // Config is still requested once despite all three paths answering 500.
        boolean[] done = startWithPopup(true, PRIVACY, "/game_sdk/light_game_init_param", "/game_sdk/config");
        Activity game = SdkTestHost.gameActivity();
        SdkTestHost.awaitInit(done);
        assertEquals(1, server.requestCount("/game_sdk/config"));
        assertNull(SdkTestHost.page(game, PrivacyPolicyFragment.class));
    }

    /**
     * Resets the server, sets the popup flag for this app's package name, makes each listed path
     * answer 500, then starts the init flow and returns its done array.
     */
    private boolean[] startWithPopup(boolean popup, String... failing) {
        server.reset();
        server.setPrivacyPopup(RuntimeEnvironment.getApplication().getPackageName(), popup);
        for (String path : failing) {
            server.setError(path, 500, "server down");
        }
        return SdkTestHost.runInitFlow();
    }

    private static boolean consent() {
        // False when nothing was ever stored, so a fresh install reads as no consent.
        return SPUtils.getInstance("lg_init_config").getBoolean("key_is_agree_privacy_policy", false);
    }

    /** Taps the link phrase, returns the url the browser page loads and closes that page. */
    private static String openLink(Activity game, TextView text, String phrase) {
        Spanned s = (Spanned) text.getText();
        // Finds where the phrase starts in the spanned text; the clickable span is looked up on
        // its first character.
        int at = s.toString().indexOf(ResourceUtils.getString(phrase));
        s.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(text);
        BrowserFragment page = SdkTestHost.await(game, BrowserFragment.class);
        String url = shadowOf((WebView) SdkTestHost.view(page, "lg_browser_web_view")).getLastLoadedUrl();
        // Closing and waiting for the page to go keeps the next call's await from finding this
        // same browser page.
        SdkTestHost.view(page, "lg_browser_close").performClick();
        SdkTestHost.waitUntil(() -> SdkTestHost.page(game, BrowserFragment.class) == null);
        return url;
    }
}
