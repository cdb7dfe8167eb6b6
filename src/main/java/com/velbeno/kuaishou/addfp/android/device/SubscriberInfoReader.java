/*
 * Reads telephony strings from the iphonesubinfo service by building the binder request itself and
 * passing it to ServiceBridge.transactByField, returning an empty string whenever no value is
 * obtained.
 */
package com.velbeno.kuaishou.addfp.android.device;

import android.os.Build;
import android.os.Parcel;
import android.text.TextUtils;

public final class SubscriberInfoReader {
    public SubscriberInfoReader(ServiceBridge serviceBridge) {
        this.owner = serviceBridge;
        this.serviceName = "iphonesubinfo";
    }

    private ServiceBridge owner;
    private final String serviceName;

    /**
     * Android Q and later get an empty string without any call. The request carries the interface
     * token and, from M on, the calling package name. A SecurityException from readException means
     * the service refused the call, which also yields an empty string.
     */
    private String callStringTransaction(String fieldName, String serviceName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String descriptor = this.owner.queryInterfaceDescriptor(serviceName);
        if (TextUtils.isEmpty(descriptor)) {
            reply.recycle();
            data.recycle();
            return "";
        }
        String result = "";
        data.writeInterfaceToken(descriptor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            data.writeString(ServiceBridge.context.getPackageName());
        }
        if (this.owner.transactByField(serviceName, fieldName, data, reply) != null) {
            try {
                reply.readException();
            } catch (SecurityException e) {
                reply.recycle();
                data.recycle();
                return "";
            }
            result = reply.readString();
        }
        reply.recycle();
        data.recycle();
        return result;
    }

    public final String getDeviceId() {
        return callStringTransaction("TRANSACTION_getDeviceId", "iphonesubinfo");
    }

    public final String getIccSerialNumber() {
        return callStringTransaction("TRANSACTION_getIccSerialNumber", "iphonesubinfo");
    }
}
