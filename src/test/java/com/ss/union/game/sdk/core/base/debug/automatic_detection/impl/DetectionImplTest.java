/*
 * Runs the self-check report against the report endpoint with the debug switch in different
 * states. With debug on, the report sends the init parameters, the reward video ad ids loaded so
 * far, and a detect_items list of labelled PASS or FAIL rows. The callback then receives the
 * server's answer. An error answer reaches onFailed, and with debug off no request is made and no
 * callback runs.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ss.union.game.sdk.SdkTestHost;
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.MediationAdServiceImpl;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.LGDetectionManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.callback.DetectionCallback;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.model.DetectionReport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestHost.GameApp.class)
public class DetectionImplTest {
    /**
     * Endpoint the self-check report is posted to; the server's request count and parameters are
     * read by this path.
     */
    private static final String PATH = "/game_sdk/self_check/report";
    /**
     * Callback outcomes, as ok plus the report data, or failed plus the code and message.
     */
    private final List<String> results = new ArrayList<>();

    @Test
    public void reportCarriesEveryPartsRowsAndTheAdIds() throws Exception {
        Activity game = start(true);
        LGMediationAdRewardVideoAdDTO ad = new LGMediationAdRewardVideoAdDTO();
        ad.codeID = "945001";
        // Loading a reward video ad with code 945001 is what puts that id into ad_rit; the
        // listener ignores the outcome.
        MediationAdServiceImpl.getInstance().loadRewardVideoAd(game, ad, new LGMediationAdService.MediationRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onRewardVideoAdLoad(LGMediationAdRewardVideoAd ad) {
            }

            @Override
            public void onRewardVideoCached(LGMediationAdRewardVideoAd ad) {
            }
        });
        report();
        Map<String, String> sent = SdkTestHost.server().lastParams(PATH);
        assertEquals("", sent.get("init_param"));
        assertEquals("{\"award_rits\":[945001]}", sent.get("ad_rit"));
        JSONObject answer = SdkTestHost.server().lastReport();
        // The success callback's report data is the server's answer itself.
        assertEquals("[ok " + answer + "]", results.toString());
        // JSON escapes the slash as backslash-slash, so the escape is undone before matching
        // labels that contain slashes.
        String items = sent.get("detect_items").replace("\\/", "/");
        for (String passed : new String[]{"初始化穿山甲SDK", "初始化深度转化SDK", "深度转化返回did，检测未通过",
                "url scheme与后台比对，检测未通过", "游戏名称/主体名称/注册地址/更新时间/生效日期，不为空，检测未通过",
                "隐私弹窗调用，检测未通过", "隐私弹窗回调成功，检测未通过", "激励视频广告加载，检测未通过"}) {
            // Each listed label must appear as a row with state PASS, matched as exact JSON text
            // built by row.
            assertTrue(passed, items.contains(row(passed, "PASS")));
        }
        assertTrue(items.contains(row("初始化抖音SDK", "FAIL")));
    }

    @Test
    public void errorAnswerReachesTheCallback() {
        start(true);
        SdkTestHost.server().setError(PATH, 4, "report closed");
        try {
            report();
        } finally {
            // The error answer is cleared in finally, so the endpoint answers normally again even
            // if report fails.
            SdkTestHost.server().setError(PATH, 0, null);
        }
        assertEquals("[failed 4 report closed]", results.toString());
    }

    @Test
    public void selfCheckIsOffWithoutTheDebugSwitch() throws Exception {
        start(false);
        // The request count is read before the call, so only requests the call causes are
        // compared.
        int requests = SdkTestHost.server().requestCount(PATH);
        LGDetectionManager.getDetectionApi().generateDetectionReport(callback());
        // There is nothing to wait for here, so the sleep and an immediately true waitUntil give
        // any background work time to run before counting.
        Thread.sleep(500);
        SdkTestHost.waitUntil(() -> true);
        assertEquals(requests, SdkTestHost.server().requestCount(PATH));
        assertEquals("[]", results.toString());
    }

    /**
     * Starts the SDK in a game whose resources turn lg_debug_switch on; then the game's switch is set
     * to {@code debug} and the settings are read again (the init flow reads them once per process).
     */
    private static Activity start(boolean debug) {
        SdkTestHost.GameApp.settings.put("lg_debug_switch", true);
        Activity game = SdkTestHost.startAndWaitForInit();
        SdkTestHost.GameApp.settings.put("lg_debug_switch", debug);
        ConfigManager.init();
        return game;
    }

    private void report() {
        LGDetectionManager.getDetectionApi().generateDetectionReport(callback());
        SdkTestHost.waitUntil(() -> !results.isEmpty());
    }

    private DetectionCallback<DetectionReport> callback() {
        return new DetectionCallback<DetectionReport>() {
            @Override
            public void onSuccess(DetectionReport report) {
                results.add("ok " + report.getData());
            }

            @Override
            public void onFailed(int code, String msg) {
                results.add("failed " + code + " " + msg);
            }
        };
    }

    /**
     * Builds a row exactly as detect_items serialises it, with label before state, so contains can
     * match it.
     */
    private static String row(String label, String state) {
        return "{\"label\":\"" + label + "\",\"state\":\"" + state + "\"}";
    }
}
