package com.ss.android.downloadlib;

import static com.ss.android.downloadlib.DownloadTestKit.*;
import static com.ss.android.socialbase.downloader.constants.DownloadStatus.*;
import static com.ss.union.game.sdk.SdkTestHost.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.ss.android.download.api.download.SimpleDownloadModel;
import com.ss.android.downloadlib.addownload.model.OrderItem;
import com.ss.union.game.sdk.SdkTestHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

import stubserver.SdkServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class OrderDownloaderTest {
    private final SdkServerStandIn server = SdkTestHost.server();
    private Activity activity;
    private OrderDownloader orders;

    @Before
    public void setUp() throws Exception {
        activity = start();
        // the ad order API is read from the library's settings when the order downloader is first built
        JSONObject settings = new JSONObject().put("ad_order_api", server.baseUrl() + "/booking/detail");
        TTDownloader.inst(activity).getDownloadConfigure().setDownloadSettings(() -> settings);
        orders = TTDownloader.inst(activity).getOrderDownloader();
    }

    private SdkServerStandIn.Order ready(String id, String packageName) {
        SdkServerStandIn.Order order = server.order(id);
        order.status = 1;
        order.packageName = packageName;
        order.downloadUrl = serve("/" + id + ".apk", 1000);
        return order;
    }

    @Test
    public void readyOrdersAreQueriedAndDownloaded() throws Exception {
        SdkServerStandIn.Order ad = ready("a1", "pkg.a1"), game = ready("g1", "pkg.g1");
        assertTrue(orders.addOrder("ad", "a1"));
        assertFalse(orders.addOrder("ad", "a1"));
        OrderItem item = new OrderItem();
        item.bizType = "game";
        item.orderId = "g1";
        item.orderUrl = server.baseUrl() + "/game_sdk/order/query";
        item.downloadModel = new SimpleDownloadModel.Builder().setExtra(new JSONObject().put("k", 1)).build();
        assertTrue(orders.addOrder(item));

        orders.start();
        waitFor(ad.downloadUrl, SUCCEEDED);
        waitFor(game.downloadUrl, SUCCEEDED);
        assertEquals("a1", server.lastParams("/booking/detail").get("order_ids"));
        assertEquals("g1", server.lastParams("/game_sdk/order/query").get("order_ids"));
        assertEquals("{\"k\":1}", server.lastParams("/game_sdk/order/query").get("extra"));
        assertNull(OrderDownloader.getOrderItem("ad", "a1"));
        assertNull(OrderDownloader.getOrderItem("game", "g1"));
    }

    @Test
    public void theNewestOrderOfAPackageIsKept() throws Exception {
        SdkServerStandIn.Order older = ready("n1", "pkg.n"), newer = ready("n2", "pkg.n");
        orders.addOrder("ad", "n1");
        Thread.sleep(10); // orders are stamped with the wall clock
        orders.addOrder("ad", "n2");
        orders.start();
        waitFor(newer.downloadUrl, SUCCEEDED);
        assertEquals(5, orderCheck(older.downloadUrl));
        assertEquals(0, server.requestCount("/n1.apk"));
    }

    @Test
    public void ordersInstalledDownloadingOrNotDownloadableAreNotStarted() {
        SdkServerStandIn.Order installed = ready("i1", "pkg.i1"), busy = ready("d1", "pkg.d1"), off = ready("x1", "pkg.x1");
        off.enableDownload = false;
        PackageInfo info = new PackageInfo();
        info.packageName = "pkg.i1";
        shadowOf(activity.getPackageManager()).installPackage(info);
        CountDownLatch gate = hold();
        TTDownloader.inst(activity).bind(activity, 9, new Recorder(), model(9, busy.downloadUrl, "pkg.d1"));
        TTDownloader.inst(activity).action(busy.downloadUrl, 9, 2);
        waitFor(busy.downloadUrl, RUNNING);

        for (String id : new String[]{"i1", "d1", "x1"}) orders.addOrder("ad", id);
        orders.start();
        waitUntil(() -> orderCheck(installed.downloadUrl) > 0 && orderCheck(busy.downloadUrl) > 0 && orderCheck(off.downloadUrl) > 0);
        assertEquals(2, orderCheck(installed.downloadUrl));
        assertEquals(3, orderCheck(busy.downloadUrl));
        assertEquals(4, orderCheck(off.downloadUrl));
        assertEquals(RUNNING, status(busy.downloadUrl));
        gate.countDown();
        assertEquals(0, server.requestCount("/i1.apk") + server.requestCount("/x1.apk"));
    }
}
