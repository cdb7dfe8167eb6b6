package com.ss.union.game.sdk.core.init;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import com.ss.union.game.sdk.SdkTestHost;
import com.ss.union.game.sdk.common.dialog.MainDialog;
import com.ss.union.game.sdk.common.util.ResourceUtils;

/**
 * Finds the SDK's pages over the game in the init tests.
 */
public final class InitRun {

    /** The page of this type in one of the SDK's dialogs over the activity, or null. */
    public static <T extends Fragment> T page(Activity activity, Class<T> type) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof MainDialog) {
                for (Fragment p : ((MainDialog) f).findAllFragments()) {
                    if (type.isInstance(p) && p.isAdded()) {
                        return type.cast(p);
                    }
                }
            }
        }
        return null;
    }

    public static <T extends Fragment> T awaitPage(Activity activity, Class<T> type) {
        SdkTestHost.waitUntil(() -> page(activity, type) != null);
        return page(activity, type);
    }

    public static View view(Fragment page, String id) {
        return page.getView().findViewById(ResourceUtils.getIdByName(id));
    }
}
