/*
 * Builds the POST body only at send time, and raw bytes win over form fields when both are set.
 * api() runs the shared fetch on the CoreNetClient pool, parses the body as the server's JSON
 * envelope and hands the result to the callback on the main thread. Setters store their values in
 * this request object, so they must be called before sending; the same object is passed back to
 * the callback.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetFileWrapper;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * POST with form fields, or with raw bytes of a given media type.
 */
public class ACoreRequestPost extends ACoreRequest<ACoreRequestPost> {

    private static final String TAG = "CoreNet";

    private final Map<String, String> params = new LinkedHashMap<>();
    private byte[] bytes;
    private CoreNetFileWrapper.MediaType mediaType;

    public ACoreRequestPost(String url) {
        super(url);
    }

    /**
     * A repeated key replaces the earlier value but keeps its first position in the body.
     */
    public ACoreRequestPost param(String key, String value) {
        params.put(key, value);
        return this;
    }

    public ACoreRequestPost param(String key, int value) {
        return param(key, String.valueOf(value));
    }

    /**
     * Once bytes are set, form params are ignored; a null type sends application/octet-stream.
     */
    public ACoreRequestPost upBytes(byte[] body, CoreNetFileWrapper.MediaType type) {
        bytes = body;
        mediaType = type;
        return this;
    }

    @Override
    String method() {
        return "POST";
    }

    @Override
    void writeBody(HttpURLConnection connection) throws IOException {
        byte[] body;
        if (bytes != null) {
            body = bytes;
            connection.setRequestProperty("Content-Type",
                    mediaType == null ? "application/octet-stream" : mediaType.toString());
        } else {
            // Form encoding, e.g. params a=1 and b="x y" give a=1&b=x+y; a null value is sent as
            // an empty string.
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            body = sb.toString().getBytes("UTF-8");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        }
        connection.setDoOutput(true);
        // Fixed-length mode sends a Content-Length and streams the body without the connection
        // buffering it all first.
        connection.setFixedLengthStreamingMode(body.length);
        OutputStream out = connection.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    /**
     * Asynchronous: runs on the worker pool, parses the body as the server's JSON envelope into
     * data, then calls back on the main thread.
     */
    public void api(final ICoreNetCallback<ACoreRequestPost, CoreNetResponse<JSONObject, ACoreRequestPost>> callback) {
        CoreNetClient.executor().execute(new Runnable() {
            @Override
            public void run() {
                final CoreNetResponse<JSONObject, ACoreRequestPost> response =
                        fetch(new CoreNetResponse<JSONObject, ACoreRequestPost>(ACoreRequestPost.this));
                // httpBody is null only when fetch failed before reading; an HTTP error body is
                // still parsed so the envelope's code and message can be reported.
                if (response.httpBody != null) {
                    try {
                        response.readEnvelope(new JSONObject(response.httpBody));
                    } catch (JSONException e) {
                        // Keeps an earlier transport or HTTP error rather than masking it with the
                        // parse failure.
                        if (response.error == null) {
                            response.error = e;
                        }
                    }
                }
                if (!response.isSuccess()) {
                    LogUtils.log(TAG, "api " + url + " failed: " + response.code() + " " + response.message());
                }
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null callback the request still runs; a failure is only logged.
                        if (callback == null) {
                            return;
                        }
                        if (response.isSuccess()) {
                            callback.onNetSuccess(ACoreRequestPost.this, response);
                        } else {
                            callback.onNetError(ACoreRequestPost.this, response);
                        }
                    }
                });
            }
        });
    }
}
