package com.velbeno.kuaishou.addfp.oaid.source;

import com.velbeno.kuaishou.addfp.oaid.callback.DeviceIdCallback;

/**
 * One vendor's source of the device's advertising id (OAID).
 */
public interface DeviceIdSource {

    void load(DeviceIdCallback callback);

    boolean isSupported();

    String getId();

    boolean isTrackingLimited();

    void release();
}
