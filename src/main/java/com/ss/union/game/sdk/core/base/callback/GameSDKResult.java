package com.ss.union.game.sdk.core.base.callback;

import java.util.HashMap;
import java.util.Map;

/**
 * Result object handed to the game: an error number and its message. Subclasses register the
 * message of each error number in map, and setErrno looks the message up there.
 */
public class GameSDKResult {

    /**
     * Fill this before setErrno: the message is looked up at that call, not when it is read.
     */
    protected final Map<Integer, String> map = new HashMap<>();

    private int errno;

    private String errmsg = "";

    /**
     * Stores the code and its registered message; a code with no message gives "".
     */
    public void setErrno(int errno) {
        this.errno = errno;
        String message = map.get(errno);
        // errmsg starts as "" and is set only here, so getErrmsg() never returns null.
        this.errmsg = message == null ? "" : message;
    }

    public int getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{errno=" + errno + ", errmsg='" + errmsg + "'}";
    }
}
