package com.ss.union.game.sdk.core.realName;

import static com.ss.union.game.sdk.SdkTestHost.view;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.widget.EditText;

import com.ss.union.game.sdk.SdkTestHost;
import com.ss.union.game.sdk.core.LGSDKDevKit;
import com.ss.union.game.sdk.core.antiAddiction.bean.LGAntiAddictionGlobalResult;
import com.ss.union.game.sdk.core.antiAddiction.config.AntiAddictionConfig;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.SdkServerStandIn;

/** Shared steps of the real-name and anti-addiction tests. */
public final class PlayerKit {
    /**
     * prepare writes this into applog_stand_in, and requests are expected to carry it as bd_did.
     */
    public static final String DID = "7000000000000000001";
    public static final String INFO = "/game_sdk/light_game/anti_addiction_info";
    public static final String CHECK = "/game_sdk/light_game/identify_validate_info/device";
    public static final String VERIFY = "/game_sdk/light_game/identify_validate/device";
    /**
     * Passes the local format check; verifying it gives valid and adult in these tests.
     */
    public static final String ADULT_ID = "110105199003071239";
    /**
     * Passes the local format check; verifying it gives valid but not adult.
     */
    public static final String MINOR_ID = "110105201503071235";
    /** The anti-addiction results the game heard since the last prepare(). */
    public static final List<LGAntiAddictionGlobalResult> results = new ArrayList<>();

    /**
     * Resets the server, serves these device anti-addiction options (keys as the server sends them) on a
     * workday, fixes the device id, and listens to anti-addiction results as the game does.
     */
    public static SdkServerStandIn prepare(JSONObject deviceConfig) throws Exception {
        SdkServerStandIn server = SdkTestHost.server();
        server.reset();
        // Marks the day as a workday, since that changes the anti-addiction limits.
        server.setHoliday(false);
        server.setOptions(new JSONObject().put("anti_addiction_config", new JSONObject()
                .put("device_config", deviceConfig == null ? new JSONObject() : deviceConfig)));
        // Committed synchronously before the SDK starts, so it reads this device id.
        RuntimeEnvironment.getApplication().getSharedPreferences("applog_stand_in", 0).edit()
                .putString("did", DID).putString("iid", "1").putString("oaid", "o").commit();
        results.clear();
        // Registered again on each prepare so results only collect this test's answers.
        LGSDKDevKit.getRealNameManager().setAntiAddictionGlobalCallback(results::add);
        return server;
    }

    public static Activity start(JSONObject deviceConfig) throws Exception {
        prepare(deviceConfig);
        return start();
    }

    /** Starts the SDK as the app does; later starts in this process rerun the flow as the program's own start. */
    public static Activity start() {
        // The flow is started before the game activity appears, since it runs only once that
        // activity exists.
        boolean[] done = SdkTestHost.runInitFlow();
        Activity activity = SdkTestHost.gameActivity();
        SdkTestHost.awaitInit(done);
        return activity;
    }

    /** Fixes the server clock at today's h:m:s, local time; returns it in epoch seconds. */
    public static long at(int h, int m, int s) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, h);
        c.set(Calendar.MINUTE, m);
        c.set(Calendar.SECOND, s);
        // Milliseconds are zeroed so that dividing by 1000 is exact; at(22, 0, 0) gives today's
        // 22:00:00.
        c.set(Calendar.MILLISECOND, 0);
        SdkTestHost.server().setNowMillis(c.getTimeInMillis());
        return c.getTimeInMillis() / 1000;
    }

    public static void waitFor(Callable<Boolean> condition) {
        SdkTestHost.waitUntil(condition);
    }

    /** Waits until the anti-addiction time answer given at this server time is taken. */
    public static void awaitTimeAnswer(long serverSeconds) {
        // Both conditions must hold, so an earlier answer given at another server time is not
        // taken.
        waitFor(() -> AntiAddictionConfig.Device.info() != null && AntiAddictionConfig.Device.serverTime() == serverSeconds);
    }

    /** Runs the main looper's timers over this many seconds. */
    public static void idleFor(long seconds) {
        // Advances Robolectric's main-looper clock, firing every timer due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Fills the real-name window and clicks Submit. */
    public static void submit(Fragment page, String name, String id) {
        ((EditText) view(page, "lg_rl_name_et")).setText(name);
        ((EditText) view(page, "lg_rl_card_et")).setText(id);
        // The id is set before clicking, since submit is enabled only once the name and id are
        // valid.
        view(page, "lg_submit_fl").performClick();
    }

    /** The errnos the game heard, in order. */
    public static List<Integer> errnos() {
        List<Integer> list = new ArrayList<>();
        // Keeps the order in which the results arrived.
        for (LGAntiAddictionGlobalResult r : results) {
            list.add(r.getErrno());
        }
        return list;
    }
}
