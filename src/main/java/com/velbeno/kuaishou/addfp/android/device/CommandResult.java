package com.velbeno.kuaishou.addfp.android.device;

/**
 * Output of a CommandRunner run: stdout in value, stderr in message.
 */
class CommandResult {
    String value;
    String message;
}
