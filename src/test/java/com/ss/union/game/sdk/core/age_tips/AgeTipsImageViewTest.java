/*
 * Checks that the age-tips badge follows the game's lg_age_tips_type integer resource, overridden
 * through GameApp's settings map. After each change ConfigManager.init runs again, so the config
 * reads the new value. The helper builds a badge view, asserts whether it became visible with the
 * expected drawable, and returns the name of any new analytics event.
 */
package com.ss.union.game.sdk.core.age_tips;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.SdkTestHost;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestHost.GameApp.class)
public class AgeTipsImageViewTest {

    /** Shows the badge the game's lg_age_tips_type asks for and returns the event it sent, or null. */
    private static String badge(Activity activity, int ageTipsType, int pageFrom, String drawable) {
        // The override must go in before ConfigManager.init for the config to read it.
        SdkTestHost.GameApp.settings.put("lg_age_tips_type", ageTipsType);
        ConfigManager.init();
        int events = AppLog.getEvents().size();
        AgeTipsImageView view = new AgeTipsImageView(activity);
        // Starts hidden, so being visible afterwards proves that init showed it.
        view.setVisibility(View.GONE);
        view.init(activity, pageFrom);
        assertEquals(drawable != null, view.getVisibility() == View.VISIBLE);
        if (drawable != null) {
            assertEquals(ResourceUtils.getDrawableIdByName(drawable), shadowOf(view.getDrawable()).getCreatedFromResId());
        }
        List<AppLog.Event> all = AppLog.getEvents();
        // The newest event's name, or null when init sent no event.
        return all.size() == events ? null : all.get(all.size() - 1).name;
    }

    @Test
    public void badgeFollowsTheGamesAgeSetting() throws Exception {
        // Set before the SDK starts, so the first config read already sees 12.
        SdkTestHost.GameApp.settings.put("lg_age_tips_type", 12);
        Activity activity = SdkTestHost.startAndWaitForInit();
        assertEquals(12, ConfigManager.AppConfig.ageTipsType());
        assertEquals("twelve_show", badge(activity, 12, AgeTipsImageView.PageFrom.LOGIN, "lg_age_12_tips"));
        // Type 10 gives no badge and sends no event.
        assertNull(badge(activity, 10, AgeTipsImageView.PageFrom.SPLASH, null));
    }
}
