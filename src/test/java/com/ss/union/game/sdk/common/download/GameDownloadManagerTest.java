/*
 * After the init flow, checks what it has set in the download library's GlobalInfo: an event
 * logger, a file-provider authority built from the package name, settings that include a
 * notification config, and a network factory. The factory is then called against the test server
 * from a worker thread, which is joined before the answers are read. Answers are read by index in
 * call order: GET, then POST, then PUT.
 */
package com.ss.union.game.sdk.common.download;

import static org.junit.Assert.*;

import android.app.Activity;

import com.ss.android.download.api.config.IHttpCallback;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.union.game.sdk.SdkTestHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        // Copy-on-write because the callbacks add to it from the worker thread.
        final List<String> answers = new CopyOnWriteArrayList<>();
        final IHttpCallback callback = new IHttpCallback() {
            public void onResponse(String body) { answers.add(body); }
            public void onError(Throwable t) { answers.add("error " + t.getMessage()); }
        };
        final Map<String, Object> params = Collections.<String, Object>singletonMap("order_ids", "q1");
        // GET carries params on the query, POST as a form; PUT is outside both and must reach
        // onError.
        Thread worker = new Thread(() -> {
            GlobalInfo.getDownloadNetworkFactory().execute("GET", server.baseUrl() + "/game_sdk/order/q", params, callback);
            GlobalInfo.getDownloadNetworkFactory().execute("POST", server.baseUrl() + "/booking/detail", params, callback);
            GlobalInfo.getDownloadNetworkFactory().execute("PUT", server.baseUrl() + "/booking/detail", params, callback);
        });
        worker.start();
        worker.join();
        // The GET answer is JSON whose data[0].order_id is the queried id.
        assertEquals("q1", new JSONObject(answers.get(0)).getJSONArray("data").getJSONObject(0).getString("order_id"));
        // The POST form field arrived at the server as sent.
        assertEquals("q1", server.lastParams("/booking/detail").get("order_ids"));
        // The failure's message is the method name.
        assertEquals("error PUT", answers.get(2));
    }
}
