/*
 * Reads the Wi-Fi MAC address from the wlan0 interface and classifies the active connection as
 * wifi or a mobile generation. Both methods catch every Throwable and turn it into their empty
 * value, "" for the MAC and null for the network type.
 */
package com.ss.union.game.sdk.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;

public class NetworkUtils {

    /**
     * MAC address of wlan0, "" when unavailable.
     */
    public static String getMacAddress() {
        try {
            // Only the interface named wlan0 is read; a device whose Wi-Fi has another name yields
            // "".
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Each byte is masked to 0-255 and printed as two lowercase hex digits, joined by
                // colons; e.g. bytes 0x02 and 0xAB give "02:ab".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * "wifi", "2g", "3g", "4g", "5g" or "mobile"; null when offline or not allowed to look.
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkAccessType() {
        try {
            // A null context before GlobalApplicationUtils.init throws on the next line and ends
            // as null through the catch.
            Context context = GlobalApplicationUtils.getContext();
            if (context.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, Process.myPid(),
                    Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that exists but is not connected, e.g. one still connecting, counts as
            // offline.
            if (info == null || !info.isConnected()) {
                return null;
            }
            // Any connection other than Wi-Fi goes on to the subtype switch, so one without a
            // known mobile subtype is reported as "mobile".
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            // Subtypes are grouped by generation; IWLAN, mobile service carried over Wi-Fi, is
            // counted as 4g with LTE, and NR as 5g.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return "3g";
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return "4g";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5g";
                // Unknown or newer subtypes, NETWORK_TYPE_UNKNOWN included, fall back to "mobile".
                default:
                    return "mobile";
            }
        } catch (Throwable e) {
            return null;
        }
    }
}
