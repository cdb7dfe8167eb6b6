package com.ss.union.game.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitProvider;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import stubserver.SdkServerStandIn;

/**
 * The host's part in tests: the server stand-in, the SDK's init provider created as the app creates it,
 * a plain Activity for the game, and waiting while the main looper runs.
 */
public final class SdkTestHost {
    public static final String AUTHORITY = "com.ss.union.game.sdk.SdkInitProvider";

    private SdkTestHost() {
    }

    /** Starts the server stand-in (before the SDK reads its base URL) and returns it. */
    public static SdkServerStandIn server() {
        return SdkServerStandIn.get();
    }

    /** Creates the SDK's init provider, as the app does when it starts. */
    public static void startSdk() {
        server();
        Robolectric.buildContentProvider(SdkInitProvider.class).create(AUTHORITY);
    }

    /** A plain resumed Activity standing for the game. */
    public static Activity gameActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the SDK with a game Activity in front and waits for the init flow's success. */
    public static Activity startAndWaitForInit() {
        startSdk();
        Activity activity = gameActivity();
        final boolean[] done = new boolean[1];
        LGSDKCore.addSdkInitCallback(new LGSdkInitCallback() {
            @Override
            public void onInitSuccess() {
                done[0] = true;
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
        return activity;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        try {
            while (!condition.call()) {
                if (System.nanoTime() > end) {
                    throw new AssertionError("condition not met in time");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
