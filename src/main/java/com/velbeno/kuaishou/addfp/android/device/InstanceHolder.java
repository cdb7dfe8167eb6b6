package com.velbeno.kuaishou.addfp.android.device;

/**
 * Holds the ServiceBridge singleton, built on first use.
 */
final class InstanceHolder {
    static final ServiceBridge instance = new ServiceBridge();

    private InstanceHolder() {
    }
}
