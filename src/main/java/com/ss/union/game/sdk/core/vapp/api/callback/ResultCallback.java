/*
 * Base for typed request callbacks: it parses a JSON payload into T and receives either the result
 * or an error code with message and optional data.
 */
package com.ss.union.game.sdk.core.vapp.api.callback;

import android.support.annotation.Nullable;

import org.json.JSONObject;

public abstract class ResultCallback<T> {

    public abstract void onSuccess(T data);

    public abstract void onError(int errCode, String errMsg, @Nullable JSONObject errData);

    public abstract T parseResponse(JSONObject data);
}
