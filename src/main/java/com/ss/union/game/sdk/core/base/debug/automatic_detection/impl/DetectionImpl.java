/*
 * Records pass or fail states for debug-mode integration checks, grouped by type, and submits them
 * as a report. Callers report a result through detection(type, test, state); the first call
 * creates five groups in fixed order, and each group gets its list of check texts the first time
 * it is needed (for AD, once per ad keyword). generateDetectionReport then runs the static checks,
 * collects data, and posts the app id, ad ids and all groups as JSON, passing the server's data to
 * the callback. The two maps keep state across calls. Every public entry point returns at once
 * unless the config debug flag is on.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.impl;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.LGDetectionManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.callback.DetectionCallback;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.model.DetectionItem;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.model.DetectionParam;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.model.DetectionReport;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.recorder.DetectionRecorder;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.in.ILGDetection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetectionImpl implements ILGDetection {

    private static final String TAG = "LGDetectionImpl";

    /**
     * LinkedHashMap keeps insertion order, so the report lists groups as INIT, AD, APP_LOG,
     * PRIVACY, ACCOUNT.
     */
    private Map<LGDetectionConstant.DetectionType, DetectionItem> detectionItems;// 检测项集合

    /**
     * AD keywords whose check list has already been added; a key is only ever put with true.
     */
    private Map<String, Boolean> adKeywordFlags;

    /**
     * The constructor is private, so the single instance comes only from the holder.
     */
    private DetectionImpl() {
        detectionItems = new LinkedHashMap<>();
        adKeywordFlags = new HashMap<>();
    }

    public static DetectionImpl getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 生成检测报告
     */
    @Override
    public void generateDetectionReport(final DetectionCallback<DetectionReport> callback) {
        // With debug off the callback is never invoked, so a caller waiting on it hears nothing.
        if (!isDebugEnabled()) {
            return;
        }

        // Static checks run first because they record states into detectionItems, which
        // buildDetectItems then serializes. Any exception thrown before or while the request is
        // sent lands in the catch below.
        try {
            // 先做一次静态检测
            runStaticChecks();

            // 然后获取广告位和聚合检测项，提交服务器
            DetectionRecorder.collect();
            // post 请求
            CoreNetClient.post(LGDetectionConstant.AutomaticDetection.URL_CREATE_REPORT)// 设置地址 path
                    .param("init_param", AppIdManager.secretAppId())
                    .param("ad_rit", buildAdRitParams())
                    .param("detect_items", buildDetectItems())
                    .api(new ICoreNetCallback<ACoreRequestPost, CoreNetResponse<JSONObject, ACoreRequestPost>>() {
                        @Override
                        public void onNetError(ACoreRequestPost post, CoreNetResponse<JSONObject, ACoreRequestPost> response) {// 错误
                            super.onNetError(post, response);
                            if (callback != null) {
                                // Forwards the server's code and message unchanged.
                                callback.onFailed(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onNetSuccess(ACoreRequestPost post, CoreNetResponse<JSONObject, ACoreRequestPost> response) {// 成功
                            super.onNetSuccess(post, response);
                            if (callback != null) {
                                DetectionReport report = new DetectionReport();
                                // The report carries only the response body's "data" object,
                                // serialized back to a string.
                                JSONObject data = response.data.optJSONObject("data");
                                report.setData(data.toString());
                                callback.onSuccess(report);
                            }
                        }

                    });
        } catch (Exception e) {
            // -202 marks a local exception before the request.
            if (callback != null) {
                callback.onFailed(-202, e.getMessage());
            }
        }
    }

    /**
     * 记录检测结果
     */
    @Override
    public void detection(LGDetectionConstant.DetectionType type,
                          String test,
                          LGDetectionConstant.DetectionState state) {
        // Results reported while debug is off are dropped and are not replayed later.
        if (!isDebugEnabled()) {
            return;
        }

        // Groups are created on the first call; initItems checks the debug flag again.
        if (detectionItems.size() == 0) {
            initItems();
        }

        // Only the five types added in initItems pass; any other type is logged and ignored.
        if (!detectionItems.containsKey(type)) {
            LogUtils.log(TAG, "不包含当前的检测类型");
            return;
        }

        DetectionItem detectionItem = detectionItems.get(type);
        if (detectionItem == null) {
            LogUtils.log(TAG, "不包含当前检测类型");
            return;
        }

        // Adds the default check texts the first time they are needed, then sets the state of the
        // entry named by test. Example: the first AD call whose test contains 激励视频 finds no flag,
        // so the five reward-video entries are added and the flag is set; later reward-video calls
        // skip straight to updateState.
        if (!isMatched(type, test, detectionItem)) {
            addCheckItems(type, test, detectionItem);
        }

        detectionItem.updateState(test, state);
    }

    /**
     * For AD, the checks count as added when test contains any keyword already flagged. For other
     * types it returns the item's own itemsAdded field.
     */
    private boolean isMatched(LGDetectionConstant.DetectionType type, String test, DetectionItem detectionItem) {
        if (type == LGDetectionConstant.DetectionType.AD) {
            Set<Map.Entry<String, Boolean>> entries = adKeywordFlags.entrySet();
            for (Map.Entry<String, Boolean> entry : entries) {
                String keyword = entry.getKey();
                Boolean flag = entry.getValue();
                if (test.contains(keyword) && flag) {
                    return true;
                }
            }
            return false;
        } else {
            // 判断 detectionItem 对应检测项是否已经添加
            // 如果没有添加，添加
            return detectionItem.itemsAdded;
        }
    }

    /**
     * Looks up three parameters by their Chinese keys and omits any that are absent. Example:
     * reward ids 123 and 456 give {"award_rits":[123,456]}.
     */
    private String buildAdRitParams() {
        DetectionParam awardRitParams = LGDetectionManager.getDetectionParamsApi().getParameterByKey("聚合激励视频广告位id");
        DetectionParam fullRitParams = LGDetectionManager.getDetectionParamsApi().getParameterByKey("聚合全屏视频广告位id");
        DetectionParam splashRitParams = LGDetectionManager.getDetectionParamsApi().getParameterByKey("穿山甲开屏广告位id");

        JSONObject params = new JSONObject();
        try {
            // 激励视频广告ID (Long数组)
            if (awardRitParams != null) {
                params.putOpt("award_rits", awardRitParams.toJsonArray());
            }
            // 插屏及全屏视频广告ID (Long数组)
            if (fullRitParams != null) {
                params.putOpt("interstitia_rits", fullRitParams.toJsonArray());
            }
            // 开屏广告ID (Long数组)
            if (splashRitParams != null) {
                params.putOpt("splash_rits", splashRitParams.toJsonArray());
            }
            return params.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Emits one JSON object per group, in map insertion order.
     */
    private String buildDetectItems() {
        List<DetectionItem> detectionItemList = snapshotItems();
        JSONArray jsonArray = new JSONArray();
        for (DetectionItem item : detectionItemList) {
            jsonArray.put(item.toJson());
        }
        return jsonArray.toString();
    }

    /**
     * Copies the map's values into a new list in insertion order; later changes to the map do not
     * alter this list.
     */
    private List<DetectionItem> snapshotItems() {
        List<DetectionItem> detectionItemList = new ArrayList<>();
        Set<Map.Entry<LGDetectionConstant.DetectionType, DetectionItem>> entries = detectionItems.entrySet();
        for (Map.Entry<LGDetectionConstant.DetectionType, DetectionItem> entry : entries) {
            detectionItemList.add(entry.getValue());
        }
        return detectionItemList;
    }

    /**
     * Each item is built from its type's key and value. Re-putting a key would replace an existing
     * item, which is why detection calls this only while the map is empty.
     */
    private void initItems() {
        if (!isDebugEnabled()) {
            return;
        }

        detectionItems.put(LGDetectionConstant.DetectionType.INIT,
                new DetectionItem(LGDetectionConstant.DetectionType.INIT.getKey(),
                        LGDetectionConstant.DetectionType.INIT.getValue()));

        detectionItems.put(LGDetectionConstant.DetectionType.AD,
                new DetectionItem(LGDetectionConstant.DetectionType.AD.getKey(),
                        LGDetectionConstant.DetectionType.AD.getValue()));

        detectionItems.put(LGDetectionConstant.DetectionType.APP_LOG,
                new DetectionItem(LGDetectionConstant.DetectionType.APP_LOG.getKey(),
                        LGDetectionConstant.DetectionType.APP_LOG.getValue()));

        detectionItems.put(LGDetectionConstant.DetectionType.PRIVACY,
                new DetectionItem(LGDetectionConstant.DetectionType.PRIVACY.getKey(),
                        LGDetectionConstant.DetectionType.PRIVACY.getValue()));

        detectionItems.put(LGDetectionConstant.DetectionType.ACCOUNT,
                new DetectionItem(LGDetectionConstant.DetectionType.ACCOUNT.getKey(),
                        LGDetectionConstant.DetectionType.ACCOUNT.getValue()));

    }

    /**
     * The texts added here are the default not-passed labels; the static checks pass exactly these
     * strings as test, so their states land on these entries.
     */
    private void addCheckItems(LGDetectionConstant.DetectionType type, String test, DetectionItem item) {
        switch (type) {
            case INIT:
                item.addItem("初始化穿山甲SDK");
                item.addItem("初始化深度转化SDK");
                item.addItem("初始化抖音SDK");
                break;

            case AD:
                // The first keyword that matches wins. An AD test that matches none adds nothing
                // and sets no flag, so each such call comes back here and logs again.
                if (test.contains("激励视频")) {
                    item.addItem("激励视频广告加载，检测未通过");
                    item.addItem("激励视频广告加载成功回调，检测未通过");
                    item.addItem("激励视频广告展示调用，检测未通过");
                    item.addItem("激励视频广告展示成功回调，检测未通过");
                    item.addItem("激励视频广告关闭回调，检测未通过");
                    adKeywordFlags.put("激励视频", true);
                } else if (test.contains("全屏视频")) {
                    item.addItem("全屏视频广告加载，检测未通过");
                    item.addItem("全屏视频广告加载成功回调，检测未通过");
                    item.addItem("全屏视频广告展示调用，检测未通过");
                    item.addItem("全屏视频广告展示成功回调，检测未通过");
                    item.addItem("全屏视频广告关闭回调，检测未通过");
                    adKeywordFlags.put("全屏视频", true);
                } else if (test.contains("开屏广告")) {
                    item.addItem("开屏广告加载，检测未通过");
                    // Splash ads get only load and load-callback checks, with no show or close
                    // entries.
                    item.addItem("开屏广告加载成功回调，检测未通过");
                    adKeywordFlags.put("开屏广告", true);
                } else {
                    LogUtils.log(TAG, "不包含当前的广告类型");
                }
                break;
            case APP_LOG:
                item.addItem("深度转化返回did，检测未通过");
                item.addItem("url scheme与后台比对，检测未通过");
                break;
            case PRIVACY:
                item.addItem("游戏名称/主体名称/注册地址/更新时间/生效日期，不为空，检测未通过");
                item.addItem("隐私弹窗调用，检测未通过");
                item.addItem("隐私弹窗回调成功，检测未通过");
                break;
            case ACCOUNT:
                item.addItem("登录接口调用，检测未通过，请尝试触发该功能或检查调用");
                item.addItem("登录成功回调，检测未通过，请尝试触发该功能或检查调用");
                item.addItem("切换账号接口调用，检测未通过，请尝试触发该功能或检查调用");
                item.addItem("切换账号成功回调，检测未通过，请尝试触发该功能或检查调用");
                item.addItem("游客绑定接口调用，检测未通过，请尝试触发该功能或检查调用");
                item.addItem("游客绑定成功回调，检测未通过，请尝试触发该功能或检查调用");
                break;
            // detection rejects any type outside the five first, so this branch is not reached
            // from detection.
            default:
                LogUtils.log(TAG, "不包含当前的检测类型");
                break;
        }
    }

    // 静态检测

    /**
     * 1.对比 AppIdManager.appLogScheme 和 ConfigManager.AppConfig.appLogSchema 是否一致，一致调用 detection 设为 passed， 不一致调用 detection 设为 failed
     * 2.appName，companyName，registerAddress，appPrivacyUpdateTime，appPrivacyValidTime， 不为空 passed， 为空 failed
     *
     * @throws Exception
     */
    private void runStaticChecks() throws Exception {
        // Fixes no state itself; it reports through detection, so the same debug and lazy-init
        // rules apply.
        if (!isDebugEnabled()) {
            return;
        }

        // url scheme 与后台比对
        boolean schemeMatches = AppIdManager.appLogScheme().equals(ConfigManager.AppConfig.appLogSchema());
        // If appLogScheme() returns null, equals throws, and generateDetectionReport reports the
        // error as -202.
        detection(LGDetectionConstant.DetectionType.APP_LOG,
                "url scheme与后台比对，检测未通过",
                schemeMatches ? LGDetectionConstant.DetectionState.PASS : LGDetectionConstant.DetectionState.FAIL);
        // 隐私政策必要参数是否为空
        boolean privacyInfoComplete = !TextUtils.isEmpty(ConfigManager.AppConfig.appName())
                && !TextUtils.isEmpty(ConfigManager.AppConfig.appCompanyName())
                && !TextUtils.isEmpty(ConfigManager.AppConfig.appCompanyRegisterAddress())
                && !TextUtils.isEmpty(ConfigManager.AppConfig.appPrivacyUpdateTime())
                && !TextUtils.isEmpty(ConfigManager.AppConfig.appPrivacyValidTime());
        // TextUtils.isEmpty treats null and "" alike, so one missing field (for example the
        // register address) makes the whole privacy check FAIL.
        detection(LGDetectionConstant.DetectionType.PRIVACY,
                "游戏名称/主体名称/注册地址/更新时间/生效日期，不为空，检测未通过",
                !privacyInfoComplete ? LGDetectionConstant.DetectionState.FAIL : LGDetectionConstant.DetectionState.PASS);
    }

    /**
     * Reads the flag on every call, so switching debug mode takes effect immediately.
     */
    private boolean isDebugEnabled() {
        return ConfigManager.AppConfig.isDebug();
    }

    private static class InstanceHolder {

        /**
         * Created when the holder class is first initialized, on the first getInstance call.
         */
        static DetectionImpl instance = new DetectionImpl();
    }
}
