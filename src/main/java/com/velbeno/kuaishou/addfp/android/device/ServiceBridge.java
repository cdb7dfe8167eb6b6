package com.velbeno.kuaishou.addfp.android.device;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ServiceBridge {
    static Context context;

    private static Class loadServiceManager() {
        try {
            return Class.forName("android.os.ServiceManager");
        } catch (ClassNotFoundException e) {
            Logger.error(e);
            return null;
        }
    }

    private ServiceBridge() {
        this.serviceNames = null;
        this.fallbackNames = null;
        this.serviceManagerClass = loadServiceManager();
        this.reader = new SubscriberInfoReader(this);
        this.fallbackReader = new FallbackReader(this);
    }

    public SubscriberInfoReader reader;
    private final Class serviceManagerClass;
    private FallbackReader fallbackReader;
    private String[] serviceNames;
    private String[] fallbackNames;

    public static ServiceBridge getInstance(Context context2) {
        context = context2;
        return InstanceHolder.instance;
    }

    String queryInterfaceDescriptor(String str) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        String str2 = null;
        try {
            Method declaredMethod = this.serviceManagerClass.getDeclaredMethod("getService", new Class[]{String.class});
            // 1598968902 is IBinder.INTERFACE_TRANSACTION, which returns the service's interface descriptor
            ((IBinder) declaredMethod.invoke(null, new Object[]{str})).transact(1598968902, obtain, obtain2, 0);
            return obtain2.readString();
        } catch (Throwable th) {
            Logger.error(th);
            return str2;
        } finally {
            obtain.recycle();
            obtain2.recycle();
        }
    }

    final Parcel transactByField(String str, String str2, Parcel parcel, Parcel parcel2) {
        String queryInterfaceDescriptor = queryInterfaceDescriptor(str);
        if (queryInterfaceDescriptor == null || str2 == null) {
            return null;
        }
        Object obj = null;
        int i = -1;
        try {
            Object invoke = this.serviceManagerClass.getDeclaredMethod("getService", new Class[]{String.class}).invoke(null, new Object[]{str});
            Field declaredField = Class.forName(queryInterfaceDescriptor + "$Stub").getDeclaredField(str2);
            declaredField.setAccessible(true);
            i = declaredField.getInt(null);
            obj = invoke;
        } catch (Throwable th) {
            Logger.error(th);
        }
        if (obj == null || i < 0) {
            return null;
        }
        try {
            ((IBinder) obj).transact(i, parcel, parcel2, 0);
        } catch (Throwable th2) {
            Logger.error(th2);
        }
        return parcel2;
    }

    ServiceBridge(byte b) {
        this();
    }
}
