package com.ss.union.game.sdk.core.base.debug.automatic_detection;

import com.ss.union.game.sdk.core.base.debug.automatic_detection.impl.DetectionImpl;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.in.ILGDetection;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.recorder.DetectionRecorder;

/**
 * Entry to the debug self-check: the results API and the store of checked parameters.
 */
public class LGDetectionManager {

    public static ILGDetection getDetectionApi() {
        return DetectionImpl.getInstance();
    }

    /**
     * Always the one DetectionRecorder instance.
     */
    public static DetectionRecorder getDetectionParamsApi() {
        return DetectionRecorder.getInstance();
    }
}
