package com.ss.union.game.sdk.common.dialog;

import android.app.Activity;
import android.os.Looper;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * Shows a page in a new MainDialog over the current Activity, from any thread. Without an
 * Activity yet, the dialog waits for the next one to resume.
 */
public class OperationBuilder {

    private static final String TAG = "OperationBuilder";

    public enum Animation {
        /** pages slide in and out horizontally */
        SLIDE,
        NONE
    }

    private final BaseFragment page;
    private Animation animation = Animation.SLIDE;

    public OperationBuilder(BaseFragment page) {
        this.page = page;
    }

    public OperationBuilder animation(Animation animation) {
        this.animation = animation;
        return this;
    }

    public void show() {
        // Re-posts itself, so the Activity lookup and the fragment transaction always run on the
        // main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            return;
        }
        // Only logs here; the waiting is left to runWithActivity.
        if (ActivityUtils.getCurrentActivity() == null) {
            LogUtils.log(TAG, "no activity yet, " + page.getClass().getSimpleName() + " waits for the next one");
        }
        ActivityUtils.runWithActivity(new ActivityUtils.ActivityTask() {
            @Override
            public void run(Activity activity) {
                // Every show creates a new dialog; two calls stack two dialogs under the same tag.
                MainDialog dialog = new MainDialog();
                dialog.setFirstPage(page, animation);
                activity.getFragmentManager().beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
            }
        });
    }
}
