package com.ss.union.game.sdk.common.net.http.base.in;

import android.net.Uri;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What GET and POST requests share: url, tag, headers, the common-param switches, opening the
 * connection and reading a whole body. R is the concrete request type the setters return.
 */
public abstract class ACoreRequest<R extends ACoreRequest<R>> {

    /**
     * The connect limit is 15 s and each read waits at most 30 s; neither bounds the whole
     * request.
     */
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    protected final String url;
    protected String tag;
    private boolean commonParam = true;
    private boolean commonHeader = true;
    private final Map<String, String> headers = new LinkedHashMap<>();

    ACoreRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        // The cast holds because each subclass passes itself as R, e.g. ACoreRequestGet extends
        // ACoreRequest<ACoreRequestGet>.
        return (R) this;
    }

    public R tag(String tag) {
        this.tag = tag;
        return self();
    }

    public R header(String name, String value) {
        // The same name again overwrites the earlier value.
        headers.put(name, value);
        return self();
    }

    public R enableCommonParam(boolean enable) {
        commonParam = enable;
        return self();
    }

    public R enableCommonHeader(boolean enable) {
        commonHeader = enable;
        return self();
    }

    abstract String method();

    /**
     * Writes the request body, if any, to the open connection.
     */
    abstract void writeBody(HttpURLConnection connection) throws IOException;

    String fullUrl() {
        if (!commonParam) {
            return url;
        }
        // Appends rather than replaces. Example: "/p?a=1" with common a=2 becomes "/p?a=1&a=2".
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : CoreNetClient.commonParams().entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }

    /**
     * Opens the connection, sends the request and reads status and headers into the response.
     * The body stays unread; the connection is tracked under the tag until untracked.
     */
    <T> HttpURLConnection open(CoreNetResponse<T, R> response) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(fullUrl()).openConnection();
        // Tracked before anything else, so cancel can disconnect it during connect or write.
        CoreNetClient.track(tag, connection);
        try {
            connection.setRequestMethod(method());
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            if (commonHeader) {
                for (Map.Entry<String, String> e : CoreNetClient.commonHeaders().entrySet()) {
                    connection.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            // Set after the common headers, so a request header overrides a common one of the same
            // name.
            for (Map.Entry<String, String> e : headers.entrySet()) {
                connection.setRequestProperty(e.getKey(), e.getValue());
            }
            writeBody(connection);
            // Reading the status sends the request if writeBody has not already done so.
            response.readStatus(connection);
            return connection;
        } catch (IOException e) {
            // On an IOException the connection is untracked and dropped before rethrowing.
            CoreNetClient.untrack(tag, connection);
            connection.disconnect();
            throw e;
        }
    }

    /**
     * Synchronous: the whole body as UTF-8 text in httpBody and data; failures in error.
     */
    public CoreNetResponse<String, R> string() {
        CoreNetResponse<String, R> response = fetch(new CoreNetResponse<String, R>(self()));
        // Null when the request failed before the body was read.
        response.data = response.httpBody;
        return response;
    }

    /**
     * Runs the request and reads the whole body (error body for 4xx/5xx) into httpBody.
     */
    <T> CoreNetResponse<T, R> fetch(CoreNetResponse<T, R> response) {
        HttpURLConnection connection = null;
        try {
            connection = open(response);
            // 3xx still reads the normal stream. A missing error stream gives an empty body.
            InputStream in = response.httpCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            response.httpBody = in == null ? "" : readAll(in);
        } catch (IOException e) {
            // httpBody stays null on an IOException; api relies on that.
            response.error = e;
        } finally {
            // Always released here, so string results never hold a connection.
            if (connection != null) {
                CoreNetClient.untrack(tag, connection);
                connection.disconnect();
            }
        }
        return response;
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole body is kept in memory, read in 8 KB chunks.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
