package com.velbeno.kuaishou.addfp.android.device;

/**
 * Output of a PermissionChecker run: stdout in value, stderr in message.
 */
class PermissionResult {
    String value;
    String message;
}
