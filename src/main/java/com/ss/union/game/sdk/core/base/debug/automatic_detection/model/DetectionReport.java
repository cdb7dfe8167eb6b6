package com.ss.union.game.sdk.core.base.debug.automatic_detection.model;

/**
 * The server's report, kept as its JSON text.
 */
public class DetectionReport {
    /**
     * Null until setData is called.
     */
    private String data;

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
