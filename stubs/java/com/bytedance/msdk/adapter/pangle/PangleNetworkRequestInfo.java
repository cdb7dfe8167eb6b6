// Stand-in for the mediation ad SDK (com.bytedance.msdk): the fallback network of a splash load.
package com.bytedance.msdk.adapter.pangle;

public class PangleNetworkRequestInfo {
    private final String adnName;
    private final String adRitId;

    public PangleNetworkRequestInfo(String adnName, String adRitId) {
        this.adnName = adnName;
        this.adRitId = adRitId;
    }

    public String getAdnName() {
        return adnName;
    }

    public String getAdRitId() {
        return adRitId;
    }
}
