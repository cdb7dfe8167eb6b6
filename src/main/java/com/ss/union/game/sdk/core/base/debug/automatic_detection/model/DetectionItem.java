package com.ss.union.game.sdk.core.base.debug.automatic_detection.model;

import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One checked area (its key and display name) with its rows: label to state, in the order added.
 */
public class DetectionItem {
    private final String key;
    private final String value;
    /**
     * LinkedHashMap keeps rows in the order first added, which the JSON array follows.
     */
    private final Map<String, LGDetectionConstant.DetectionState> rows = new LinkedHashMap<>();

    /**
     * Set once a row has been added, so the default rows are added only once.
     */
    public boolean itemsAdded;

    public DetectionItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Adds a row that starts as FAIL; a label already present is left as it is.
     */
    public void addItem(String label) {
        // A repeated add does not reset a row already set to PASS.
        if (!rows.containsKey(label)) {
            rows.put(label, LGDetectionConstant.DetectionState.FAIL);
        }
        itemsAdded = true;
    }

    /**
     * Sets the state of a known row; unknown labels are ignored.
     */
    public void updateState(String label, LGDetectionConstant.DetectionState state) {
        // A label never added is dropped, so addItem must come first for its state to show.
        if (rows.containsKey(label)) {
            rows.put(label, state);
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("key", key);
            json.put("value", value);
            JSONArray array = new JSONArray();
            for (Map.Entry<String, LGDetectionConstant.DetectionState> row : rows.entrySet()) {
                // The state is sent by enum name, so renaming PASS or FAIL changes the report.
                array.put(new JSONObject().put("label", row.getKey()).put("state", row.getValue().name()));
            }
            json.put("rows", array);
        } catch (JSONException e) {
            // keys are never null, so put does not throw here
        }
        return json;
    }
}
