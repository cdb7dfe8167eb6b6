package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks the host's activities through lifecycle callbacks registered once on the Application:
 * live activities, the resumed one, and the started count for foreground/background changes.
 */
public class ActivityUtils {

    public interface ForegroundListener {
        void onForeground(Activity currentActivity);

        void onBackground();
    }

    /**
     * Work that needs an Activity; see {@link #runWithActivity(ActivityTask)}.
     */
    public interface ActivityTask {
        void run(Activity activity);
    }

    /**
     * These plain lists are read and written from the lifecycle callbacks and from
     * runWithActivity, all on the main thread.
     */
    private static final List<Activity> ACTIVITIES = new ArrayList<>();
    private static final List<ForegroundListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<ActivityTask> PENDING = new ArrayList<>();
    private static Activity current;
    /**
     * Activities between onStart and onStop; above 0 means foreground.
     */
    private static int startedCount;
    private static Application registeredOn;

    /**
     * Registers the tracking once per Application. A new Application (a new host process, or a
     * new test) starts with empty tracking.
     */
    static synchronized void register(Application application) {
        // Same Application again: its callbacks are already registered, and a second registration
        // would count every event twice.
        if (registeredOn == application) {
            return;
        }
        registeredOn = application;
        ACTIVITIES.clear();
        PENDING.clear();
        current = null;
        startedCount = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ACTIVITIES.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                // Only the step from 0 to 1 reports foreground. On a switch between activities the
                // next one starts before the previous one stops, so the count stays at 1 or more.
                if (startedCount == 1) {
                    for (ForegroundListener listener : LISTENERS) {
                        listener.onForeground(activity);
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                current = activity;
                // Copied and cleared before running, so iteration never sees changes the tasks
                // make to PENDING.
                List<ActivityTask> tasks = new ArrayList<>(PENDING);
                PENDING.clear();
                for (ActivityTask task : tasks) {
                    task.run(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The guard keeps the count at 0 or above when a stop arrives without its start,
                // e.g. for an activity started before registration.
                if (startedCount > 0) {
                    startedCount--;
                    if (startedCount == 0) {
                        for (ForegroundListener listener : LISTENERS) {
                            listener.onBackground();
                        }
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ACTIVITIES.remove(activity);
                // Nothing replaces current here; it stays null until the next resume.
                if (current == activity) {
                    current = null;
                }
            }
        });
    }

    public static void registerForegroundListener(ForegroundListener listener) {
        if (listener != null) {
            LISTENERS.add(listener);
        }
    }

    /**
     * The last resumed Activity that is still alive, or null.
     */
    public static Activity getCurrentActivity() {
        return current;
    }

    public static boolean isForeground() {
        return startedCount > 0;
    }

    /**
     * Runs the task with the current Activity, or with the next resumed one when there is none.
     * Call on the main thread.
     */
    public static void runWithActivity(ActivityTask task) {
        if (current != null) {
            task.run(current);
        } else {
            PENDING.add(task);
        }
    }

    /**
     * Finishes every live Activity of the app.
     */
    public static void exit() {
        // Iterates a copy, since finishing can lead to onActivityDestroyed removing entries from
        // ACTIVITIES.
        for (Activity activity : new ArrayList<>(ACTIVITIES)) {
            activity.finish();
        }
    }
}
