package com.ss.union.game.sdk.core.realName;

import com.ss.union.game.sdk.core.realName.callback.LGAntiAddictionGlobalCallback;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;

/**
 * The game's real-name and anti-addiction API.
 */
public interface LGRealNameManager {

    /**
     * Listener for every anti-addiction limit; results arrive on the main thread.
     */
    void setAntiAddictionGlobalCallback(LGAntiAddictionGlobalCallback callback);

    /**
     * Listener for the outcome of every real-name window; results arrive on the main thread.
     */
    void setRealNameGlobalCallback(LGRealNameCallback callback);

    /**
     * Opens the real-name window; its close button is always shown.
     */
    void realNameAuth(LGRealNameCallback callback);
}
