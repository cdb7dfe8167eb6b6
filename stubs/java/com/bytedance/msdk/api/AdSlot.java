// Stand-in for the mediation ad SDK (com.bytedance.msdk): the request description of one load.
package com.bytedance.msdk.api;

public class AdSlot {
    private final String codeId;
    private final boolean express;

    public AdSlot(String codeId, boolean express) {
        this.codeId = codeId;
        this.express = express;
    }

    public String getCodeId() {
        return codeId;
    }

    public boolean isExpress() {
        return express;
    }
}
