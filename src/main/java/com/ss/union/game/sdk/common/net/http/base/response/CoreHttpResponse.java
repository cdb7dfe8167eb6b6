package com.ss.union.game.sdk.common.net.http.base.response;

import com.ss.union.game.sdk.common.net.CoreNetClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * An open HTTP response whose body has not been read yet.
 */
public class CoreHttpResponse {

    private final HttpURLConnection connection;
    private final String tag;
    private InputStream stream;

    public CoreHttpResponse(HttpURLConnection connection, String tag) {
        this.connection = connection;
        this.tag = tag;
    }

    /**
     * The body (the error body for a status of 400 or more).
     */
    public InputStream byteStream() throws IOException {
        // Cached, so repeated calls return the same stream. The code comes from the response
        // already received.
        if (stream == null) {
            // May be null when there is no error body.
            stream = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        }
        return stream;
    }

    public void close() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ignored) {
            // the connection is dropped below anyway
        }
        // Closing is needed even if the body was never read; this is what releases the tracked
        // connection.
        CoreNetClient.untrack(tag, connection);
        connection.disconnect();
    }
}
