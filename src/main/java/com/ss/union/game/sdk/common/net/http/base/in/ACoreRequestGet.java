package com.ss.union.game.sdk.common.net.http.base.in;

import com.ss.union.game.sdk.common.net.http.base.response.CoreHttpResponse;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import java.io.IOException;
import java.net.HttpURLConnection;

public class ACoreRequestGet extends ACoreRequest<ACoreRequestGet> {

    public ACoreRequestGet(String url) {
        super(url);
    }

    @Override
    String method() {
        return "GET";
    }

    @Override
    void writeBody(HttpURLConnection connection) {
        // a GET has no body
    }

    /**
     * Synchronous and streaming: returns once status and headers are in, with the body unread in
     * data (close it when done). Throws when no connection could be made.
     */
    public CoreNetResponse<CoreHttpResponse, ACoreRequestGet> response() throws IOException {
        CoreNetResponse<CoreHttpResponse, ACoreRequestGet> response = new CoreNetResponse<>(this);
        // A non-2xx status does not throw; it lands in response.error.
        HttpURLConnection connection = open(response);
        // The connection stays open and tracked until the caller calls data.close().
        response.data = new CoreHttpResponse(connection, tag);
        return response;
    }
}
