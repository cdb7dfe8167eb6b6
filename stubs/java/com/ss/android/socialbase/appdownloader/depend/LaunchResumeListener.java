// Stand-in for the download engine (com.ss.android.socialbase): hook for tasks resumed at launch (marker; the stand-in keeps no tasks across launches).
package com.ss.android.socialbase.appdownloader.depend;

public interface LaunchResumeListener {
}
