/*
 * Singleton behind the real-name API. It stores the game's two global listeners, opens the
 * real-name window on request and asks the server for the device's verification state. The public
 * global* methods forward anti-addiction and real-name outcomes: each logs, then calls the
 * matching listener on the main thread. The listener field is read only when that call runs, so a
 * listener set or cleared in between is the one used. The fields are volatile because setters and
 * main-thread readers may run on different threads.
 */
package com.ss.union.game.sdk.core.realName;

import android.os.Looper;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.antiAddiction.bean.LGAntiAddictionGlobalResult;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.realName.callback.LGAntiAddictionGlobalCallback;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;

import org.json.JSONObject;

/**
 * Holds the game's global listeners and asks the server for the device's real-name status.
 */
public class LGRealNameManagerImpl implements LGRealNameManager {
    private static final String TAG = "LGRealNameManager";

    /**
     * Created eagerly when the class loads; with the private constructor this is the only
     * instance.
     */
    private static final LGRealNameManagerImpl INSTANCE = new LGRealNameManagerImpl();

    /**
     * Null means no listener is set, and forwarded outcomes are then only logged.
     */
    private volatile LGAntiAddictionGlobalCallback antiAddictionGlobalCallback;

    private volatile LGRealNameCallback realNameGlobalCallback;

    private LGRealNameManagerImpl() {
    }

    public static LGRealNameManagerImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void setAntiAddictionGlobalCallback(LGAntiAddictionGlobalCallback callback) {
        antiAddictionGlobalCallback = callback;
    }

    @Override
    public void setRealNameGlobalCallback(LGRealNameCallback callback) {
        realNameGlobalCallback = callback;
    }

    @Override
    public void realNameAuth(LGRealNameCallback callback) {
        RealNameFragment.show(RealNameFragment.KEY_TYPE_REAL_NAME_INVOKE_OUTER, callback);
    }

    public void globalAntiAddiction(final LGAntiAddictionGlobalResult result) {
        LogUtils.log(TAG, "globalAntiAddiction " + result);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Copying the field to a local keeps the null check and the call on the same
                // object, even if a setter runs on another thread in between.
                LGAntiAddictionGlobalCallback callback = antiAddictionGlobalCallback;
                if (callback != null) {
                    callback.onTriggerAntiAddiction(result);
                }
            }
        });
    }

    public void globalRealNameSuccess(final boolean isRealNameValid, final boolean isAdult) {
        LogUtils.log(TAG, "globalRealNameSuccess isRealNameValid = " + isRealNameValid + " , isAdult = " + isAdult);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Same pattern as above: the listener is read at run time, checked for null and
                // called through one local.
                LGRealNameCallback callback = realNameGlobalCallback;
                if (callback != null) {
                    callback.onSuccess(isRealNameValid, isAdult);
                }
            }
        });
    }

    public void globalRealNameFail(final int code, final String msg) {
        LogUtils.log(TAG, "globalRealNameFail code = " + code + " , msg = " + msg);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                LGRealNameCallback callback = realNameGlobalCallback;
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * Asks the server whether this device is verified; the callback always runs, on the main
     * thread.
     */
    public void checkDeviceRealName(final LGRealNameCallback callback) {
        // Both network callbacks call the given callback directly and never null-check it, so
        // callers must pass a non-null callback; runOnMain is not used here.
        CoreNetClient.post(CoreUrls.RealName.URL_CHECK_DEVICE_REAL_NAME)
                .param("app_id", AppIdManager.lgAppID())
                .api(new ICoreNetCallback<ACoreRequestPost, CoreNetResponse<JSONObject, ACoreRequestPost>>() {
                    @Override
                    public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        // A missing body or a missing "data" object counts as a failure and is
                        // reported with the response's code.
                        JSONObject data = response.data == null ? null : response.data.optJSONObject("data");
                        if (data == null) {
                            callback.onFail(response.code(), "no data in the answer");
                            return;
                        }
                        // optBoolean gives false for a missing key, so an answer without these
                        // fields reads as not verified and not adult.
                        callback.onSuccess(data.optBoolean("is_real_name_valid"), data.optBoolean("is_adult"));
                    }

                    @Override
                    public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        // The response's code and message are passed through unchanged.
                        callback.onFail(response.code(), response.message());
                    }
                });
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs at once, inside the caller. From another thread it
        // is posted and runs later, so the listener may not have been called yet when the global*
        // method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MainThreadExecutor.post(runnable);
        }
    }
}
