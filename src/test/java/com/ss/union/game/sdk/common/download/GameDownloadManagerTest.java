package com.ss.union.game.sdk.common.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.view.ContextThemeWrapper;

import com.ss.android.download.api.config.DownloadUIFactory;
import com.ss.android.download.api.config.IHttpCallback;
import com.ss.android.download.api.model.DownloadAlertDialogInfo;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.union.game.sdk.SdkTestHost;
import com.ss.union.game.sdk.common.util.ResourceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.SdkServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class GameDownloadManagerTest {

    @Test
    public void theInitFlowConfiguresTheDownloadLibrary() throws Exception {
        Activity activity = SdkTestHost.startAndWaitForInit();
        SdkServerStandIn server = SdkTestHost.server();
        assertNotNull(GlobalInfo.getDownloadEventLogger());
        assertEquals(activity.getPackageName() + ".TTSSFileProvider", GlobalInfo.getFileProviderAuthority());
        assertTrue(GlobalInfo.getDownloadSettings().has("download_notification_config"));

        // network factory: GET with its parameters on the query, POST as a form, other methods fail
        server.order("q1");
        final List<String> answers = new CopyOnWriteArrayList<>();
        final IHttpCallback callback = new IHttpCallback() {
            public void onResponse(String body) { answers.add(body); }
            public void onError(Throwable t) { answers.add("error " + t.getMessage()); }
        };
        final Map<String, Object> params = Collections.<String, Object>singletonMap("order_ids", "q1");
        Thread worker = new Thread(() -> {
            GlobalInfo.getDownloadNetworkFactory().execute("GET", server.baseUrl() + "/game_sdk/order/q", params, callback);
            GlobalInfo.getDownloadNetworkFactory().execute("POST", server.baseUrl() + "/booking/detail", params, callback);
            GlobalInfo.getDownloadNetworkFactory().execute("PUT", server.baseUrl() + "/booking/detail", params, callback);
        });
        worker.start();
        worker.join();
        assertEquals("q1", new JSONObject(answers.get(0)).getJSONArray("data").getJSONObject(0).getString("order_id"));
        assertEquals("q1", server.lastParams("/booking/detail").get("order_ids"));
        assertEquals("error PUT", answers.get(2));

        // UI factory: toast, themed alert dialog that answers its buttons, ongoing notification
        DownloadUIFactory ui = GlobalInfo.getDownloadUIFactory();
        ui.showToastWithDuration(0, activity, null, "空间不足", null, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("空间不足", ShadowToast.getTextOfLatestToast());

        DownloadAlertDialogInfo info = new DownloadAlertDialogInfo();
        info.mContext = activity;
        info.mTitle = "下载";
        info.mPositiveBtnText = "确定";
        info.mNegativeBtnText = "取消";
        final List<String> clicks = new CopyOnWriteArrayList<>();
        info.mDialogStatusChangedListener = new DownloadAlertDialogInfo.OnDialogStatusChangedListener() {
            public void onPositiveBtnClick(DialogInterface d) { clicks.add("positive"); }
            public void onNegativeBtnClick(DialogInterface d) { clicks.add("negative"); }
            public void onCancel(DialogInterface d) { clicks.add("cancel"); }
        };
        AlertDialog dialog = (AlertDialog) ui.showAlertDialog(info);
        assertTrue(dialog.isShowing());
        int theme = ResourceUtils.getStyleIdByName("Theme.Dialog.TTDownload");
        assertNotEquals(0, theme);
        assertEquals(theme, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("positive"), clicks);

        Notification notification = ui.buildNotification(new NotificationCompat.Builder(activity, "download"));
        assertNotEquals(0, notification.flags & Notification.FLAG_ONGOING_EVENT);
    }
}
