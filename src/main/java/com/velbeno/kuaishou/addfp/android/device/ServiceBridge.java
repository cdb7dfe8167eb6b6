/*
 * Reaches system binder services through the hidden android.os.ServiceManager by reflection: it
 * asks a service for its interface descriptor, then sends a raw transaction whose code is read
 * from the descriptor's $Stub class. getInstance stores the caller's context in a static field
 * that SubscriberInfoReader later reads for the package name.
 */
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

    ServiceBridge() {
        this.serviceNames = null;
        this.fallbackNames = null;
        // Null if the class cannot be loaded; the reflective calls on it then fail inside their
        // try blocks, and the methods return null.
        this.serviceManagerClass = loadServiceManager();
        this.reader = new SubscriberInfoReader(this);
        this.fallbackReader = new FallbackReader(this);
    }

    public SubscriberInfoReader reader;
    private final Class serviceManagerClass;
    private FallbackReader fallbackReader;
    private String[] serviceNames;
    private String[] fallbackNames;

    public static ServiceBridge getInstance(Context appContext) {
        context = appContext;
        return InstanceHolder.instance;
    }

    /**
     * Returns null on any failure, including an unknown service name; the finally block recycles
     * both parcels, so only the string read from the reply leaves the method.
     */
    String queryInterfaceDescriptor(String serviceName) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            Method declaredMethod = this.serviceManagerClass.getDeclaredMethod("getService", new Class[]{String.class});
            // INTERFACE_TRANSACTION returns the service's interface descriptor
            ((IBinder) declaredMethod.invoke(null, new Object[]{serviceName})).transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0);
            return reply.readString();
        } catch (Throwable th) {
            Logger.error(th);
            return null;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * The code is the static int field of the AIDL stub class named descriptor plus $Stub, and -1
     * marks a failed lookup. Null comes back when the descriptor, field name, binder or code is
     * missing; otherwise the caller's reply parcel is returned even if transact threw, and the
     * caller recycles both parcels.
     */
    final Parcel transactByField(String serviceName, String fieldName, Parcel data, Parcel reply) {
        String descriptor = queryInterfaceDescriptor(serviceName);
        if (descriptor == null || fieldName == null) {
            return null;
        }
        Object binder = null;
        int code = -1;
        try {
            binder = this.serviceManagerClass.getDeclaredMethod("getService", new Class[]{String.class}).invoke(null, new Object[]{serviceName});
            Field declaredField = Class.forName(descriptor + "$Stub").getDeclaredField(fieldName);
            declaredField.setAccessible(true);
            code = declaredField.getInt(null);
        } catch (Throwable th) {
            Logger.error(th);
        }
        if (binder == null || code < 0) {
            return null;
        }
        try {
            ((IBinder) binder).transact(code, data, reply, 0);
        } catch (Throwable th) {
            Logger.error(th);
        }
        return reply;
    }
}
