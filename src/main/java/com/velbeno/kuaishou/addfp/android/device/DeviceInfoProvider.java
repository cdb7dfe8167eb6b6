package com.velbeno.kuaishou.addfp.android.device;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.velbeno.kuaishou.addfp.oaid.callback.DeviceIdCallback;
import com.velbeno.kuaishou.addfp.oaid.source.DeviceIdSource;
import com.velbeno.kuaishou.addfp.oaid.source.vendor.meizu.IdentifierManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class DeviceInfoProvider implements DeviceIdSource {
    private Context context;

    public DeviceInfoProvider(Context context) {
        this.context = context;
    }

    public static String resolveId(String permission) {
        String str = "KWE_OTHER";
        try {
            PermissionResult permissionChecker = PermissionChecker.check(new String[]{permission}, false, true);
            if (!TextUtils.isEmpty(permissionChecker.value)) {
                return permissionChecker.value;
            }
            if (!TextUtils.isEmpty(permissionChecker.message) && permissionChecker.message.contains("denied")) {
                return "KWE_PN";
            }
            if (TextUtils.isEmpty(permissionChecker.value)) {
                str = "KWE_N";
            }
            return str;
        } catch (Throwable th) {
            Logger.error(th);
            return "KWE_PE";
        }
    }

    public static String stackTraceOf(Throwable th) {
        Throwable th2 = th;
        while (th2 != null) {
            if (!(th2 instanceof UnknownHostException)) {
                try {
                    th2 = th2.getCause();
                } catch (Throwable th3) {
                    Logger.error(th3);
                    return "";
                }
            } else {
                return "UnknownHostException";
            }
        }
        try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            th.printStackTrace(printWriter);
            String obj = stringWriter.toString();
            printWriter.close();
            return obj;
        } catch (Throwable th3) {
            Logger.error(th3);
            return "";
        }
    }

    public static boolean hasPermission(Context context2, String[] strArr) {
        int i = 0;
        while (i <= 0) {
            try {
                if (context2.checkPermission(strArr[0], Process.myPid(), Process.myUid()) == -1) {
                    return false;
                }
            } catch (Throwable unused) {
                return false;
            }
            i++;
        }
        return true;
    }

    public static String orNotAvailable(String str) {
        return TextUtils.isEmpty(str) ? "KWE_N" : str;
    }

    public static boolean hasPermissionGranted(Context context, String[] strArr) {
        int i = 0;
        while (i < 2) {
            try {
                if (context.checkPermission(strArr[i], Process.myPid(), Process.myUid()) == 0) {
                    return true;
                }
                i++;
            } catch (Throwable unused) {
                return false;
            }
        }
        return false;
    }

    @Override
    public void load(DeviceIdCallback deviceIdCallback) {
        if (deviceIdCallback != null) {
            try {
                Logger.info("meizu enter");
                deviceIdCallback.onResult(isTrackingLimited(), this);
            } catch (Throwable th) {
                Logger.error(th);
            }
        }
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public String getId() {
        String oaid = IdentifierManager.getInstance(this.context).getOaid();
        return TextUtils.isEmpty(oaid) ? "" : oaid;
    }

    @Override
    public boolean isTrackingLimited() {
        return IdentifierManager.getInstance(this.context).isTrackingLimited();
    }

    @Override
    public void release() {
    }
}
