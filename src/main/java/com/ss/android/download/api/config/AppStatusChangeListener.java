/*
 * Lets the library ask whether the host app is in the background.
 */
package com.ss.android.download.api.config;

public interface AppStatusChangeListener {
    boolean isAppInBackground();
}
