// Stand-in for the mediation ad SDK (com.bytedance.msdk): a load error value.
package com.bytedance.msdk.api;

public class AdError {
    /** Given by every stand-in load whose code id is empty. */
    public static final int ERROR_CODE_EMPTY_CODE_ID = 40001;
    public static final String ERROR_MSG_EMPTY_CODE_ID = "ad code id is empty";

    public int code;
    public String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message='" + message + "'}";
    }
}
