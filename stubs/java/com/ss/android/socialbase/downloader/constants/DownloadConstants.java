// Stand-in for the download engine (com.ss.android.socialbase): shared constants.
package com.ss.android.socialbase.downloader.constants;

public class DownloadConstants {
    public static final String MIME_APK = "application/vnd.android.package-archive";
}
