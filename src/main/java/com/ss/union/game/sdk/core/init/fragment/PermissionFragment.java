package com.ss.union.game.sdk.core.init.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestPermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Headless fragment that asks the user for missing runtime permissions and reports the answer once.
 */
public class PermissionFragment extends Fragment {
    private static final String TAG = "LGPermissionFragment";
    /**
     * This code tells this fragment's result apart from other permission requests of the Activity.
     */
    private static final int REQUEST_CODE = 0x4c47;

    private List<String> granted;
    private List<String> missing;
    private LGRequestPermissionCallback callback;

    /**
     * Splits the permissions into granted and missing ones. With request true and an Activity on
     * screen the user is asked for the missing ones; otherwise they are reported as denied.
     */
    public static void requestPermissions(final boolean request, final String[] permissions, final LGRequestPermissionCallback callback) {
        // The check, the fragment transaction and the callback all run on the main thread.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Activity activity = ActivityUtils.getCurrentActivity();
                List<String> granted = new ArrayList<>();
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    // Without an Activity nothing counts as granted, so every permission goes to
                    // the missing list.
                    if (activity != null && activity.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                        granted.add(permission);
                    } else {
                        missing.add(permission);
                    }
                }
                // Below API 23 there is no runtime request: the result is reported at once, as it
                // is when nothing is missing, asking is off or no Activity is shown.
                if (missing.isEmpty() || !request || activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    callback.onRequestPermissionResult(granted, missing);
                    return;
                }
                PermissionFragment fragment = new PermissionFragment();
                // These are plain fields, not arguments, so they are not saved with the fragment's
                // state.
                fragment.granted = granted;
                fragment.missing = missing;
                fragment.callback = callback;
                // commitAllowingStateLoss keeps the add from throwing after the Activity has saved
                // its state.
                activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MainThreadExecutor.post(task);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // kept across rotation, so the answer still reaches the callback
        setRetainInstance(true);
        if (callback == null) {
            // rebuilt by the system after the process died: its request is gone
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        // The answer comes back to onRequestPermissionsResult below, with results in the order of
        // the missing list.
        requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Once the callback is taken, further results are ignored, so it runs at most once.
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        // a cancelled request gives empty results: every missing permission counts as denied
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < missing.size(); i++) {
            // grantResults lines up with missing by index, as missing was the array that was sent.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(missing.get(i));
            } else {
                denied.add(missing.get(i));
            }
        }
        LGRequestPermissionCallback result = callback;
        // The callback is cleared before the removal and the call, so a repeated result reaches
        // nothing.
        callback = null;
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        // The callback runs last, after the removal is scheduled.
        result.onRequestPermissionResult(granted, denied);
    }
}
