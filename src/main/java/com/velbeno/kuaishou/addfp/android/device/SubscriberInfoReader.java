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

    private String callStringTransaction(String str, String str2) {
        if (Build.VERSION.SDK_INT >= 29) {
            return "";
        }
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        String queryInterfaceDescriptor = this.owner.queryInterfaceDescriptor(str2);
        if (TextUtils.isEmpty(queryInterfaceDescriptor)) {
            obtain2.recycle();
            obtain.recycle();
            return "";
        }
        String str3 = "";
        obtain.writeInterfaceToken(queryInterfaceDescriptor);
        if (Build.VERSION.SDK_INT >= 23) {
            obtain.writeString(ServiceBridge.context.getPackageName());
        }
        if (this.owner.transactByField(str2, str, obtain, obtain2) != null) {
            try {
                obtain2.readException();
            } catch (SecurityException unused) {
                obtain2.recycle();
                obtain.recycle();
                return "";
            }
            str3 = obtain2.readString();
        }
        obtain2.recycle();
        obtain.recycle();
        return str3;
    }

    public final String getDeviceId() {
        return callStringTransaction("TRANSACTION_getDeviceId", "iphonesubinfo");
    }

    public final String getIccSerialNumber() {
        return callStringTransaction("TRANSACTION_getIccSerialNumber", "iphonesubinfo");
    }
}
