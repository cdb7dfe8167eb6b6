package com.velbeno.kuaishou.addfp.android.device;

/**
 * Second reader of a ServiceBridge; it only keeps its owner.
 */
final class FallbackReader {
    private final ServiceBridge owner;

    FallbackReader(ServiceBridge owner) {
        this.owner = owner;
    }
}
