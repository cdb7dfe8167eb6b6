package com.ss.union.game.sdk.common.net.http.base.response;

import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * Result of one request. T is the type of data, R the request type.
 */
public class CoreNetResponse<T, R> {

    public final R request;
    public T data;
    public String httpBody;
    /**
     * Stays -1 until a status is read; isSuccess is then false, since -1 / 100 is 0.
     */
    public int httpCode = -1;
    public Throwable error;
    /**
     * The device clock in seconds, until the envelope's server_timestamp replaces it.
     */
    public long serverTimestampS = System.currentTimeMillis() / 1000;

    private Map<String, List<String>> headers;
    /** The server envelope, when the body was parsed as one. */
    private JSONObject envelope;

    public CoreNetResponse(R request) {
        this.request = request;
    }

    /**
     * Reads status code and headers; a non-2xx status becomes the error.
     */
    public void readStatus(HttpURLConnection connection) throws IOException {
        httpCode = connection.getResponseCode();
        headers = connection.getHeaderFields();
        // Integer division lets only 200–299 through; 304 becomes an error.
        if (httpCode / 100 != 2) {
            error = new IOException("HTTP " + httpCode);
        }
    }

    /**
     * Takes the server envelope {"status", "message", "server_timestamp", "data"} as data. A
     * non-zero status (or code) becomes the error.
     */
    @SuppressWarnings("unchecked")
    public void readEnvelope(JSONObject body) {
        envelope = body;
        // Meaningful only when T is JSONObject; with any other T, using data throws
        // ClassCastException.
        data = (T) body;
        if (body.has("server_timestamp")) {
            // A non-numeric value keeps the current timestamp.
            serverTimestampS = body.optLong("server_timestamp", serverTimestampS);
        }
        // An earlier HTTP or IO error keeps precedence over the envelope status.
        if (error == null && envelopeCode() != 0) {
            error = new IOException(body.optString("message", "status " + envelopeCode()));
        }
    }

    private int envelopeCode() {
        // "status" is preferred over "code". With neither present, optInt gives 0, which counts as
        // success.
        return envelope.has("status") ? envelope.optInt("status") : envelope.optInt("code");
    }

    public boolean isSuccess() {
        // Both checks are needed: HTTP 200 with a non-zero envelope status fails.
        return httpCode / 100 == 2 && error == null;
    }

    /**
     * First value of a response header, name compared without case; null if absent.
     */
    public String header(String name) {
        if (headers == null || name == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            // The first match wins. The status line's null key never matches, because
            // equalsIgnoreCase(null) is false.
            if (name.equalsIgnoreCase(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    /**
     * The envelope's status (or code) when present, else the HTTP status.
     */
    public int code() {
        // Example: HTTP 200 with {"status":1001} gives 1001.
        if (envelope != null && (envelope.has("status") || envelope.has("code"))) {
            return envelopeCode();
        }
        return httpCode;
    }

    /**
     * The envelope's message when present, else the error's message.
     */
    public String message() {
        if (envelope != null && envelope.has("message")) {
            return envelope.optString("message");
        }
        return error == null ? null : error.getMessage();
    }
}
