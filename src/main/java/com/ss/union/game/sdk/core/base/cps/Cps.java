package com.ss.union.game.sdk.core.base.cps;

/**
 * CPS channel settings. No CPS setting exists, so CPS is off and every value passes through as is.
 */
public class Cps {

    private Cps() {
    }

    public static Cps getInstance() {
        return InstanceHolder.instance;
    }

    public boolean isEnable() {
        return false;
    }

    public boolean isPushEnable() {
        return false;
    }

    public boolean isSimpleCpsChannel() {
        return false;
    }

    /**
     * Returns its input unchanged, null included.
     */
    public String cpReplace(String str) {
        return str;
    }

    public String getAdCpsCodeId(String codeId) {
        return codeId;
    }

    /**
     * Class initialisation runs once, on the first getInstance() call, so only one instance
     * exists.
     */
    private static class InstanceHolder {
        private static final Cps instance = new Cps();
    }
}
