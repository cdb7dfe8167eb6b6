package com.velbeno.kuaishou.addfp.oaid.callback;

import com.velbeno.kuaishou.addfp.oaid.source.DeviceIdSource;

/**
 * Told when a DeviceIdSource is ready to be read.
 */
public interface DeviceIdCallback {

    void onResult(boolean trackingLimited, DeviceIdSource source);
}
