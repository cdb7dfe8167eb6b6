/*
 * Unchecked wrapper for reflection failures, carrying either a message or the underlying cause.
 */
package com.ss.union.game.sdk.common.util.reflect;

public class ReflectException extends RuntimeException {

    public ReflectException(String message) {
        super(message);
    }

    public ReflectException(Throwable cause) {
        super(cause);
    }
}
