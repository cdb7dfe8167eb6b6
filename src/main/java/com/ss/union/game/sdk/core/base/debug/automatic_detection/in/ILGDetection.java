/*
 * Contract of the debug self-check, reached through LGDetectionManager.getDetectionApi.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.in;

import com.ss.union.game.sdk.core.base.debug.automatic_detection.callback.DetectionCallback;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.model.DetectionReport;

/**
 * Records self-check results and sends them as a report.
 */
public interface ILGDetection {
    /**
     * The outcome arrives through the callback as either a DetectionReport or a failure code and
     * message.
     */
    void generateDetectionReport(DetectionCallback<DetectionReport> callback);

    /**
     * TTAdComponent calls this with INIT and PASS after starting the ad SDK.
     */
    void detection(LGDetectionConstant.DetectionType type, String test, LGDetectionConstant.DetectionState state);
}
