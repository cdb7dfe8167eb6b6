/*
 * Wraps a content-type string for raw request bodies; parse trims the input and yields null for
 * null or blank text.
 */
package com.ss.union.game.sdk.common.net.http.base.response;

/**
 * Upload wrapper; holds the media type of raw request bodies.
 */
public class CoreNetFileWrapper {

    public static class MediaType {
        private final String value;

        private MediaType(String value) {
            this.value = value;
        }

        /**
         * E.g. " text/plain " becomes "text/plain".
         */
        public static MediaType parse(String contentType) {
            if (contentType == null || contentType.trim().length() == 0) {
                return null;
            }
            return new MediaType(contentType.trim());
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
