package com.ss.union.game.sdk.core.realName.callback;

import com.ss.union.game.sdk.core.antiAddiction.bean.LGAntiAddictionGlobalResult;

/**
 * Set by the game to hear every anti-addiction limit the SDK triggers.
 */
public interface LGAntiAddictionGlobalCallback {

    /**
     * result describes the anti-addiction limit that was triggered.
     */
    void onTriggerAntiAddiction(LGAntiAddictionGlobalResult result);
}
