/*
 * Lets the library ask the host for its device id string.
 */
package com.ss.android.download.api.config;

public interface UserInfoListener {
    String getDeviceId();
}
