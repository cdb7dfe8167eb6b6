/*
 * Checks how developer-kit calls reach the two crash monitors the init flow builds, one for the
 * game and one for the SDK. Tags added before init wait and are applied later, while reports made
 * before init are dropped. After init, the game monitor gets both reports, and the SDK monitor
 * gets only the one whose trace names the SDK package. triggerCrash throws on a game thread only
 * when LocalConfigManager.canTriggerCrash allows it, and both monitors record that crash.
 */
package com.ss.union.game.sdk.core.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;

import com.apm.insight.MonitorCrash;
import com.ss.union.game.sdk.SdkTestHost;
import com.ss.union.game.sdk.core.LGSDKDevKit;
import com.ss.union.game.sdk.core.base.config.LocalConfigManager;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InitReporterTest {
    /**
     * A trace naming a class in the SDK package, which is what routes a report to the SDK monitor
     * as well.
     */
    private static final String SDK_TRACE = "NullPointerException at com.ss.union.game.sdk.core.Foo.bar";

    @Test
    public void a_reportsAndTagsReachTheMonitorsTheyConcern() {
        SdkTestHost.startSdk();
        // before the init flow built the monitors: the tag waits, the report is dropped
        LGSDKDevKit.addApmTags("scene", "boot");
        LGSDKDevKit.reportException("too early", SDK_TRACE);
        SdkTestHost.startAndWaitForInit();
        LGSDKDevKit.addApmTags("level", "3");
        LGSDKDevKit.reportException("sdk error", SDK_TRACE);
        LGSDKDevKit.reportException("game error", "IllegalStateException at com.game.Main");

        List<MonitorCrash> monitors = MonitorCrash.getMonitors();
        assertEquals(2, monitors.size());
        MonitorCrash game = monitors.get(0);
        MonitorCrash sdk = monitors.get(1);
        assertEquals("193123", sdk.getAid());
        assertEquals("default/default", game.config().getChannel() + "/" + sdk.config().getChannel());
        assertEquals("{scene=boot, level=3}", game.getTags().toString());
        // The SDK monitor carries an extra host_appid tag ahead of the game's tags; its value is
        // empty here.
        assertEquals("{host_appid=, scene=boot, level=3}", sdk.getTags().toString());
        assertEquals("sdk error/game error", message(game, 0) + "/" + message(game, 1));
        assertEquals(2, game.getReports().size());
        assertEquals(1, sdk.getReports().size());
        assertEquals("sdk error", message(sdk, 0));
        assertEquals(SDK_TRACE, sdk.getReports().get(0).throwable.getMessage());
    }

    @Test
    public void b_triggerCrashThrowsOnlyWhenAllowedAndTheMonitorsCatchIt() throws Exception {
        SdkTestHost.startAndWaitForInit();
        // When not allowed, the thread survives; when allowed, the uncaught exception ends it.
        assertEquals(1, crashOnGameThread(false));
        assertEquals(0, crashOnGameThread(true));
        for (MonitorCrash monitor : MonitorCrash.getMonitors()) {
            MonitorCrash.Report crash = monitor.getReports().get(monitor.getReports().size() - 1);
            assertEquals("java_crash", crash.type);
            assertTrue(crash.throwable instanceof NullPointerException);
            assertEquals("test crash", crash.throwable.getMessage());
        }
    }

    private static String message(MonitorCrash monitor, int i) {
        return monitor.getReports().get(i).message;
    }

    /** Calls triggerCrash on a game thread with a Looper; returns 1 when that thread still lives. */
    private static int crashOnGameThread(boolean allowed) throws Exception {
        LocalConfigManager.canTriggerCrash = allowed;
        HandlerThread thread = new HandlerThread("game");
        thread.start();
        new Handler(thread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                LGSDKDevKit.triggerCrash();
            }
        });
        // Waits at most one second. The check after it tells apart a thread that died from the
        // crash and one still looping, and quit stops a survivor.
        thread.join(1000);
        int alive = thread.isAlive() ? 1 : 0;
        thread.quit();
        return alive;
    }
}
