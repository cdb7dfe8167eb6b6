package com.ss.union.game.sdk.ad.ad_mediation;

import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import org.json.JSONObject;

/**
 * Sends one analytics event per ad step through AppLog.
 */
class MediationAdReporter {
    private static final String TAG = "MediationAdReporter";

    /**
     * @param event  init_code_id, ad_load, ad_show, ad_show_callback or ad_close
     * @param codeId the ad code id, may be null (then it is left out)
     * @param adType full or reward
     * @param result 1 success, 0 failure, -1 not applicable
     */
    static void report(String event, String codeId, String adType, int result) {
        // Any failure, including one inside AppLog, is only logged, so reporting never interrupts
        // the ad flow.
        try {
            JSONObject params = new JSONObject();
            if (codeId != null) {
                params.put("code_id", codeId);
            }
            // A null adType leaves ad_type out, since putting a null value removes the key.
            params.put("ad_type", adType);
            params.put("result", result);
            AppLogManager.getInstance().onEventV3(event, params);
        } catch (Throwable t) {
            LogUtils.log(TAG, "report " + event + " failed: " + t);
        }
    }
}
