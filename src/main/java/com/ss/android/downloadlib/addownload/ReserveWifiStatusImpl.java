package com.ss.android.downloadlib.addownload;

import com.ss.android.socialbase.appdownloader.depend.ReserveWifiStatusListener;

/**
 * No download waits for Wi-Fi in this library.
 */
public class ReserveWifiStatusImpl implements ReserveWifiStatusListener {
}
