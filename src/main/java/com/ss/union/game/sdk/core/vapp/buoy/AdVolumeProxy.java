package com.ss.union.game.sdk.core.vapp.buoy;

import android.content.Context;

import com.ss.union.game.sdk.core.vapp.VAppUtils;
import com.ss.union.game.sdk.core.vapp.VLog;
import com.ss.union.game.sdk.core.vapp.callback.LGAdVolumeRewardCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * The float ball's ad-volume mode. While a rewarded-video scene is open, the ball shows the ad
 * volume count, and a tap on it spends one volume instead of the video: the game then hears
 * through its callback whether the reward is due. Main thread only.
 */
public class AdVolumeProxy {
    private static final String TAG = "AdVolumeProxy";

    /**
     * The player has no ad volume to spend.
     */
    public static final int CODE_NOT_AVAILABLE = -1;

    private static final AdVolumeProxy INSTANCE = new AdVolumeProxy();

    private final List<ModeListener> modeListeners = new ArrayList<>();

    private LGAdVolumeRewardCallBack rewardCallBack;

    /**
     * True while a consume request is out. Further taps are ignored until it answers, so one tap
     * spends at most one volume.
     */
    private boolean consuming;

    interface ModeListener {
        void onAdVolumeModeChanged(boolean adVolumeMode, int count);
    }

    private AdVolumeProxy() {
    }

    public static AdVolumeProxy getInstance() {
        return INSTANCE;
    }

    /**
     * Enters the mode when the player has ad volumes; otherwise tells the callback at once.
     */
    public void enterRewardVideoMode(Context context, LGAdVolumeRewardCallBack callBack) {
        int count = VAppUtils.getAdCount();
        VLog.d(TAG, "enterRewardVideoMode count = " + count);
        // With a count of zero or less, the mode is not entered and no listener is told.
        if (count <= 0) {
            callBack.onRewardResult(false, CODE_NOT_AVAILABLE, "no ad volume available");
            return;
        }
        // A later call replaces the stored callback, and the mode then answers to the newest one.
        rewardCallBack = callBack;
        notifyModeChanged();
    }

    /**
     * Leaves the mode and drops the game's callback; does nothing when not in the mode.
     */
    public void exitAdVolumeMode() {
        if (rewardCallBack == null) {
            return;
        }
        VLog.d(TAG, "exitAdVolumeMode");
        rewardCallBack = null;
        notifyModeChanged();
    }

    boolean isInAdVolumeMode() {
        return rewardCallBack != null;
    }

    /**
     * The ball was tapped in the mode: spends one ad volume. Success rewards and leaves the mode;
     * failure is reported and the mode stays.
     */
    void spendForReward() {
        // Captured so this tap's result reaches the callback active at the tap, even if the mode
        // is left or re-entered meanwhile.
        final LGAdVolumeRewardCallBack callBack = rewardCallBack;
        if (callBack == null || consuming) {
            return;
        }
        consuming = true;
        VAppUtils.consumeVTool(new VAppUtils.ConsumeListener() {
            @Override
            public void onSuccess(String type) {
                consuming = false;
                VLog.d(TAG, "ad volume spent, type = " + type);
                // The mode is left only if the game has not entered it again with another callback
                // meanwhile.
                if (rewardCallBack == callBack) {
                    exitAdVolumeMode();
                }
                // Told after leaving the mode, so listeners have hidden the count before the game
                // hears of the reward.
                callBack.onRewardResult(true, 0, "success");
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                consuming = false;
                VLog.d(TAG, "spend ad volume fail " + errCode + " " + errMsg);
                // Redraws the count, which may have changed; the mode stays for another tap.
                notifyModeChanged();
                callBack.onRewardResult(false, errCode, errMsg);
            }
        });
    }

    void addModeListener(ModeListener listener) {
        modeListeners.add(listener);
        // A new listener is given the current state at once.
        listener.onAdVolumeModeChanged(isInAdVolumeMode(), VAppUtils.getAdCount());
    }

    void removeModeListener(ModeListener listener) {
        modeListeners.remove(listener);
    }

    private void notifyModeChanged() {
        // Iterates a copy, so a listener may add or remove listeners while being told.
        for (ModeListener listener : new ArrayList<>(modeListeners)) {
            listener.onAdVolumeModeChanged(isInAdVolumeMode(), VAppUtils.getAdCount());
        }
    }
}
