/*
 * Base for anti-addiction strategies that run two timers on a main-looper Handler. One is a
 * per-second play-time countdown that only advances while the app is in the foreground and sends
 * 30- and 15-minute pre-reminders; the other is a curfew timer aimed at 22:00. A foreground
 * listener tracks app state and replays a curfew that fired while the app was in the background.
 * Subclasses call startAntiAddiction and startCurfewCountdown, and handle the end of play time in
 * antiAddictionFinished.
 */
package com.ss.union.game.sdk.core.antiAddiction.abs;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.ProcessUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.antiAddiction.bean.LGAntiAddictionGlobalResult;
import com.ss.union.game.sdk.core.antiAddiction.event.AntiAddictionReport;
import com.ss.union.game.sdk.core.realName.LGRealNameManagerImpl;

import java.util.Calendar;

/**
 * @Description: 防沉迷策略抽象类
 */
public abstract class AbsAntiAddictionStrategy {

    private static final String TAG = "AntiAddiction";

    private Handler handler;
    private boolean foreground;
    /**
     * 检查间隔时长
     */
    private int checkIntervalMs;

    /**
     * 剩余秒数
     */
    private int remainingSeconds;

    /**
     * Set when the curfew fired while the app was in the background, so the curfew is applied on
     * the next return to the foreground.
     */
    private boolean pausedWhileBackground = false;

    public AbsAntiAddictionStrategy() {
        checkIntervalMs = 1000;
        // Every runnable posted by this class runs on the main thread.
        handler = new Handler(Looper.getMainLooper());
        foreground = ProcessUtils.appIsForeground();

        ActivityUtils.registerForegroundListener(new ActivityUtils.ForegroundListener() {
            @Override
            public void onForeground(Activity currentActivity) {
                foreground = true;
                // Replays only a curfew that was deferred; onCurfewTriggered then rechecks the
                // foreground state itself.
                if (pausedWhileBackground) {
                    onCurfewTriggered();
                }
            }

            @Override
            public void onBackground() {
                foreground = false;
            }
        });
    }

    public abstract void antiAddictionStart();

    public void stopAllAntiAddictionCountdown() {
        // Removes every pending task on this handler, both the countdown and the curfew, and a
        // curfew deferred for the next return to the foreground.
        handler.removeCallbacksAndMessages(null);
        pausedWhileBackground = false;
        LogUtils.log(TAG, "stopAllAntiAddictionCountdown " + this.getClass().getSimpleName());
    }


    /**
     * Returns milliseconds from the given time to 22:00 the same day, or 0 outside 08:00–22:00.
     * Example: 21:30:15 gives diffHours 0, diffMinutes 29 (1740 s) and diffSeconds 45, so 1785 s
     * or 1785000 ms; 08:00:00 gives 46800 + 3540 + 60 = 50400 s, exactly 14 hours.
     */
    protected long remainTimeTill22Point(long currentTimeMillis) {
        long delayMillis = 0L;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentTimeMillis);
        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        int nowMinutes = c.get(Calendar.MINUTE);
        int nowSeconds = c.get(Calendar.SECOND);
        // 当前时间大于等于8点小于22点时，进行计算
        if (nowHour >= 8 && nowHour < 22) {
            // 晚上10点
            int curfewHours = 22;
            // 时间差
            int diffHours = curfewHours - nowHour - 1;
            delayMillis += diffHours * 60 * 60;

            int diffMinutes = 60 - nowMinutes - 1;
            delayMillis += diffMinutes * 60;

            int diffSeconds = 60 - nowSeconds;
            delayMillis += diffSeconds;
            // 得到毫秒数
            delayMillis = delayMillis * 1000;
        }

        return delayMillis;
    }

    protected void startCurfewCountdown(long delayMillis) {
        // Removing any earlier curfew first keeps at most one pending; a delay of 0, as returned
        // outside 08:00–22:00, makes it run at once.
        cancelCurfewCallback();
        postDelayedTask(curfewRunnable, delayMillis);
    }

    private void cancelCurfewCallback() {
        handler.removeCallbacks(curfewRunnable);
    }

    private void onCurfewTriggered() {
        boolean appIsForeground = ProcessUtils.appIsForeground();
        // Uses the process state here rather than the foreground field, and only marks the curfew
        // pending when the app is in the background.
        if (appIsForeground) {
            pausedWhileBackground = false;
            LGAntiAddictionGlobalResult result = new LGAntiAddictionGlobalResult();
            result.setErrno(LGAntiAddictionGlobalResult.ERRNO_TEENAGER_22_TO_8_POINT_LIMITED);
            result.autoPopup = false;
            LGRealNameManagerImpl.getInstance().globalAntiAddiction(result);
            AntiAddictionReport.reportTimeUp();
        } else {
            pausedWhileBackground = true;
        }
    }

    private Runnable curfewRunnable = new Runnable() {
        @Override
        public void run() {
            onCurfewTriggered();
        }
    };

    /**
     * 防沉迷开始
     */
    protected void startAntiAddiction(int time) {
        LogUtils.log(TAG, "startAntiAddiction time = " + time);
        // remainingSeconds drops once per tick; calling again restarts from the new value, and the
        // first tick runs after one interval.
        this.remainingSeconds = time;
        cancelCountdown();
        handler.postDelayed(countdownRunnable, checkIntervalMs);
    }


    protected abstract void antiAddictionFinished();

    private void cancelCountdown() {
        handler.removeCallbacks(countdownRunnable);
    }


    private void postDelayedTask(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }
        if (delay <= 0) {
            handler.post(runnable);
        } else {
            handler.postDelayed(runnable, delay);
        }
    }

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // 退到后台的时候不计时
            if (foreground) {
                // The finish check comes before the decrement, so a start value of n finishes on
                // the tick after n foreground decrements, about n+1 seconds.
                if (remainingSeconds <= 0) {
                    antiAddictionFinished();
                    AntiAddictionReport.reportTimeUp();
                    // Stopping clears the curfew timer as well, and the early return keeps the
                    // countdown from being reposted.
                    stopAllAntiAddictionCountdown();
                    return;
                } else {
                    // Reminders fire only on an exact match, so a countdown started below 1800 or
                    // 900 seconds skips that reminder.
                    if (remainingSeconds == 1800) { //0.5小时
                        LGAntiAddictionGlobalResult result = new LGAntiAddictionGlobalResult();
                        result.setErrno(LGAntiAddictionGlobalResult.ERRNO_ANTI_PRE_REMINDER);
                        result.autoPopup = false;
                        result.canPlayTime = 30;
                        LGRealNameManagerImpl.getInstance().globalAntiAddiction(result);
                    } else if (remainingSeconds == 900) { //0.25小时
                        LGAntiAddictionGlobalResult result = new LGAntiAddictionGlobalResult();
                        result.setErrno(LGAntiAddictionGlobalResult.ERRNO_ANTI_PRE_REMINDER);
                        result.autoPopup = false;
                        result.canPlayTime = 15;
                        LGRealNameManagerImpl.getInstance().globalAntiAddiction(result);
                    }

                    remainingSeconds--;
                }
            }
            // Reposts while in the background too, so the countdown keeps polling and resumes once
            // foreground turns true again.
            handler.postDelayed(this, checkIntervalMs);
        }
    };
}
