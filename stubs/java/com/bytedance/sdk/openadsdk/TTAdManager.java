// Stand-in for the base ad SDK (com.bytedance.sdk.openadsdk): the ad manager, asked only for its version.
package com.bytedance.sdk.openadsdk;

public interface TTAdManager {
    String getSDKVersion();
}
