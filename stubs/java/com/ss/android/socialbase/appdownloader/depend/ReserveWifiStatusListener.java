// Stand-in for the download engine (com.ss.android.socialbase): hook for tasks waiting for Wi-Fi (marker).
package com.ss.android.socialbase.appdownloader.depend;

public interface ReserveWifiStatusListener {
}
