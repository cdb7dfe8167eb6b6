/*
 * Runs a forced upgrade download from start to install. After the init flow and storage
 * permissions, the test server serves an APK whose first request fails. The upgrade page is shown
 * as a MainDialog, update is clicked, the failure view appears, retry is clicked, and an install
 * intent follows. The view helper finds controls by resource name in the dialog's first page, so
 * it works only once that dialog has been added under its tag.
 */
package com.ss.union.game.sdk.common.download;

import static com.ss.union.game.sdk.SdkTestHost.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.socialbase.downloader.constants.DownloadConstants;
import com.ss.union.game.sdk.SdkTestHost;
import com.ss.union.game.sdk.common.dialog.MainDialog;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.upgrade.fragment.AppUpgradeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The upgrade APK as AppUpgradeFragment downloads it through GameDownloadManager (alone in its class: the install starts on the first Application). */
@RunWith(RobolectricTestRunner.class)
public class GameDownloadManagerUpgradeTest {
    private Activity activity;

    private View view(String name) {
        // The upgrade dialog is added under the tag OperationBuilder.
        MainDialog dialog = (MainDialog) activity.getFragmentManager().findFragmentByTag("OperationBuilder");
        return dialog.findAllFragments().get(0).getView().findViewById(ResourceUtils.getIdByName(name));
    }

    @Test
    public void theUpgradeApkShowsProgressRetriesAfterAFailureAndInstalls() {
        activity = SdkTestHost.startAndWaitForInit();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 3,866,624 bytes is about 3.69 in units of 1024 × 1024 bytes, shown below as 3.7MB.
        SdkTestHost.server().putFile("/upgrade.apk", new byte[3_866_624]);
        // Failing the first request for this path makes the first download attempt fail, so the
        // retry path is taken.
        SdkTestHost.server().failFile("/upgrade.apk", 1);
        AppUpgradeFragment.show("ApkUrl", "2.0 is out", SdkTestHost.server().baseUrl() + "/upgrade.apk", "2.0", true, null);
        // The dialog is added on the main looper, so the test waits for it before touching its
        // views.
        waitUntil(() -> activity.getFragmentManager().findFragmentByTag("OperationBuilder") != null);

        view("id_lg_app_upgrade_update_force").performClick();
        waitUntil(() -> view("id_lg_app_upgrade_failure_container").getVisibility() == View.VISIBLE);
        view("id_lg_app_upgrade_retry").performClick();
        // The install is started on the Application, whose shadow records it.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(DownloadConstants.MIME_APK, install.getType());
        // After the retry, the progress view stays visible and shows the full size and 100.
        assertEquals(View.VISIBLE, view("id_lg_app_upgrade_progress_container").getVisibility());
        assertEquals("3.7MB/3.7MB", ((TextView) view("id_lg_app_upgrade_progress_download_size")).getText().toString());
        assertEquals(100, ((ProgressBar) view("id_lg_app_upgrade_progress_bar")).getProgress());
        // Two requests: the failed first attempt and the retry.
        assertEquals(2, SdkTestHost.server().requestCount("/upgrade.apk"));
    }
}
