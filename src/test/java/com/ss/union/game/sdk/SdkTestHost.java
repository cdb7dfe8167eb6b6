package com.ss.union.game.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.ss.union.game.sdk.common.dialog.MainDialog;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.base.component.CoreComponent;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitProvider;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.SdkServerStandIn;

/**
 * The host's part in tests: the server stand-in, the SDK's init provider created as the app creates it,
 * a plain Activity for the game, waiting while the main looper runs, and the SDK's pages over the game.
 */
public final class SdkTestHost {
    public static final String AUTHORITY = "com.ss.union.game.sdk.SdkInitProvider";

    private SdkTestHost() {
    }

    /**
     * A game whose own resources give other values to some of the SDK's bool and integer settings
     * (by resource name), as a game's res overrides the SDK's in the merged resources.
     * Use with {@code @Config(application = SdkTestHost.GameApp.class)}.
     */
    public static class GameApp extends Application {
        /**
         * This map is never cleared here; the values put in it apply to every later lookup.
         */
        public static final Map<String, Object> settings = new HashMap<>();
        private Resources resources;

        @Override
        public Resources getResources() {
            final Resources base = super.getResources();
            // Built once, on the first call that sees a base Resources; until then the base is
            // returned as is. Names missing from settings fall through to the game's real values.
            if (resources == null && base != null) {
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public boolean getBoolean(int id) {
                        // The lookup is by entry name only, so a key matches that name in any
                        // package. A value of the wrong type fails with ClassCastException at the
                        // cast.
                        Object value = settings.get(base.getResourceEntryName(id));
                        return value != null ? (Boolean) value : super.getBoolean(id);
                    }

                    @Override
                    public int getInteger(int id) {
                        Object value = settings.get(base.getResourceEntryName(id));
                        return value != null ? (Integer) value : super.getInteger(id);
                    }
                };
            }
            return resources == null ? base : resources;
        }
    }

    /** Starts the server stand-in (before the SDK reads its base URL) and returns it. */
    public static SdkServerStandIn server() {
        return SdkServerStandIn.get();
    }

    /** Creates the SDK's init provider, as the app does when it starts. */
    public static void startSdk() {
        // The server has to be up before the provider's create runs.
        server();
        Robolectric.buildContentProvider(SdkInitProvider.class).create(AUTHORITY);
    }

    private static boolean flowStarted;

    /**
     * Starts the SDK as the app does; the flag turns true when this run of the init flow succeeds. The
     * provider runs the flow once per process: later starts only hand on the new context, so the flow
     * runs again through the program's own reflective start (CoreComponent.initCore).
     */
    public static boolean[] runInitFlow() {
        // A one-element array, so the anonymous callback can set a flag that the caller polls.
        boolean[] done = new boolean[1];
        LGSdkInitCallback callback = setsFlag(done);
        startSdk();
        // After the first run in this process the provider does not run the flow again, so the
        // callback goes straight to initCore rather than being added as a listener.
        if (flowStarted || LGSDKCore.isSdkInitSuccess()) {
            CoreComponent.initCore(callback, null);
        } else {
            LGSDKCore.addSdkInitCallback(callback);
        }
        flowStarted = true;
        return done;
    }

    /** Waits until the init flow run behind this flag has succeeded. */
    public static void awaitInit(final boolean[] done) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
    }

    /** A plain resumed Activity standing for the game. */
    public static Activity gameActivity() {
        // setup takes the Activity through create, start and resume.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the SDK with a game Activity in front and waits for the init flow's success. */
    public static Activity startAndWaitForInit() {
        startSdk();
        Activity activity = gameActivity();
        boolean[] done = new boolean[1];
        LGSDKCore.addSdkInitCallback(setsFlag(done));
        awaitInit(done);
        return activity;
    }

    private static LGSdkInitCallback setsFlag(final boolean[] done) {
        return new LGSdkInitCallback() {
            @Override
            public void onInitSuccess() {
                done[0] = true;
            }
        };
    }

    /** Runs the main looper until the condition holds; fails after 30 s. */
    public static void waitUntil(Callable<Boolean> condition) {
        // The deadline is 30_000_000_000 ns (30 s). The condition is checked before each idle, so
        // one that is already true returns at once. A false one idles the looper and sleeps 5 ms
        // between checks.
        long end = System.nanoTime() + 30_000_000_000L;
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
        // One more idle after success lets work posted by the last step run before the caller goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page of this type on top of a dialog shown over the activity, or null. */
    public static <T> T page(Activity activity, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        // Only added MainDialog instances count, and the last of their pages is taken as the top.
        // A dialog that holds no page makes get(-1) throw.
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof MainDialog && f.isAdded()) {
                List<Fragment> pages = ((MainDialog) f).findAllFragments();
                Fragment top = pages.get(pages.size() - 1);
                if (type.isInstance(top)) {
                    return type.cast(top);
                }
            }
        }
        return null;
    }

    public static <T> T await(Activity activity, Class<T> type) {
        waitUntil(() -> page(activity, type) != null);
        // Looked up again after the final idle, so the instance returned is the current top page.
        return page(activity, type);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Fragment page, String id) {
        // The cast is unchecked: a wrong V fails only at the caller's assignment. This throws if
        // the page has no view yet.
        return (V) page.getView().findViewById(ResourceUtils.getIdByName(id));
    }

    /** The player presses Back on the dialog that holds this page. */
    public static void back(Fragment page) {
        ((DialogFragment) page.getParentFragment()).getDialog()
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
