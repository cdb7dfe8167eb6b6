/*
 * Turns shell command output, throwables and permission checks into plain strings or flags, using
 * KWE_ codes for the failure cases. The instance acts as a DeviceIdSource backed by
 * IdentifierManager: load hands the callback the tracking-limited flag together with this object,
 * whose getId then reads the OAID for the stored context.
 */
package com.velbeno.kuaishou.addfp.android.device;

import android.content.Context;
import android.content.pm.PackageManager;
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

    /**
     * Returns the command's output when it is non-empty; otherwise it gives KWE_PN if the message
     * mentions "denied", KWE_N for plain empty output, and KWE_PE if running the command threw.
     * For example, empty output with the message "permission denied" yields KWE_PN.
     */
    public static String resolveId(String command) {
        String status = "KWE_OTHER";
        try {
            CommandResult output = CommandRunner.run(new String[]{command}, false, true);
            if (!TextUtils.isEmpty(output.value)) {
                return output.value;
            }
            if (!TextUtils.isEmpty(output.message) && output.message.contains("denied")) {
                return "KWE_PN";
            }
            if (TextUtils.isEmpty(output.value)) {
                status = "KWE_N";
            }
            return status;
        } catch (Throwable th) {
            Logger.error(th);
            return "KWE_PE";
        }
    }

    /**
     * Walks the cause chain first: if any link is an UnknownHostException, that short name is
     * returned instead of a trace. Otherwise the outer throwable's full trace is printed into a
     * string, and any failure on either path gives an empty string.
     */
    public static String stackTraceOf(Throwable th) {
        Throwable cause = th;
        while (cause != null) {
            if (!(cause instanceof UnknownHostException)) {
                try {
                    cause = cause.getCause();
                } catch (Throwable e) {
                    Logger.error(e);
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
            String trace = stringWriter.toString();
            printWriter.close();
            return trace;
        } catch (Throwable e) {
            Logger.error(e);
            return "";
        }
    }

    /**
     * Checks only the first entry, for this process and uid; an empty or null array lands in the
     * catch and gives false.
     */
    public static boolean hasPermission(Context context, String[] permissions) {
        int i = 0;
        while (i <= 0) {
            try {
                if (context.checkPermission(permissions[0], Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            } catch (Throwable e) {
                return false;
            }
            i++;
        }
        return true;
    }

    public static String orNotAvailable(String value) {
        return TextUtils.isEmpty(value) ? "KWE_N" : value;
    }

    /**
     * True as soon as either of the first two entries is granted; a one-entry array whose entry is
     * denied throws on the second index, which is caught and gives false.
     */
    public static boolean hasPermissionGranted(Context context, String[] permissions) {
        int i = 0;
        while (i < 2) {
            try {
                if (context.checkPermission(permissions[i], Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
                i++;
            } catch (Throwable e) {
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
        // Maps a null or empty OAID to an empty string.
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
