package com.ss.union.game.sdk.core.base.debug.automatic_detection.recorder;

import com.ss.union.game.sdk.core.base.debug.automatic_detection.model.DetectionParam;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the parameters the self-check reports (e.g. ad slot ids), each key with its ids.
 */
public class DetectionRecorder {
    private final Map<String, DetectionParam> params = new LinkedHashMap<>();

    private DetectionRecorder() {
    }

    public static DetectionRecorder getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Gathers the parameters before a report: a copy of what is stored. The ad slot ids are already
     * stored by insertParams when each ad loads, so nothing else is left to gather.
     */
    public static Map<String, DetectionParam> collect() {
        // Locks the same instance as the synchronized methods, so the copy never sees a half-done
        // insert.
        synchronized (getInstance()) {
            // Only the map is copied; the DetectionParam objects are shared, so later insertParams
            // calls show through the copy.
            return new LinkedHashMap<>(getInstance().params);
        }
    }

    public synchronized void insertParams(String key, String id) {
        DetectionParam param = params.get(key);
        // The first id for a key creates its entry; later ids join it.
        if (param == null) {
            param = new DetectionParam();
            param.key = key;
            params.put(key, param);
        }
        param.addId(id);
    }

    /**
     * The parameter stored under the key, or null.
     */
    public synchronized DetectionParam getParameterByKey(String key) {
        return params.get(key);
    }

    private static class InstanceHolder {
        private static final DetectionRecorder instance = new DetectionRecorder();
    }
}
