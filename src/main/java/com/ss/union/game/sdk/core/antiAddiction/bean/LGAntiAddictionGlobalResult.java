/*
 * Result object for global anti-addiction events, with five negative codes from -5001 to -5005 and
 * their Chinese messages, an auto-popup flag and a playable-time value. The constructor registers
 * each code and message pair in the map inherited from GameSDKResult.
 */
package com.ss.union.game.sdk.core.antiAddiction.bean;

import com.ss.union.game.sdk.core.base.callback.GameSDKResult;

public class LGAntiAddictionGlobalResult extends GameSDKResult {

    // 未成年 当天游戏在线时长达到上限
    public static final int ERRNO_TEENAGER_ONLINE_TIME_LIMITED = -5001;
    public static final String ERRMSG_TEENAGER_ONLINE_TIME_LIMITED = "未成年用户的当天累计在线时长已达到上限";

    // 未成年 当前时间在22:00-8:00期间
    public static final int ERRNO_TEENAGER_22_TO_8_POINT_LIMITED = -5002;
    public static final String ERRMSG_TEENAGER_22_TO_8_POINT_LIMITED = "未成年用户在22:00-8:00期间禁止进入游戏";

    // 游客创建失败
    public static final int ERRNO_GUEST_CREATE_FAIL = -5003;
    public static final String ERRMSG_GUEST_CREATE_FAIL = "游客不能重复体验而导致游客创建失败";

    // 游客在线时长达到上限
    public static final int ERRNO_GUEST_ONLINE_TIME_LIMITED = -5004;
    public static final String ERRMSG_GUEST_ONLINE_TIME_LIMITED = "游客的体验时长已达到上限";

    /**
     * Its message says play time is about to run out, not that it already has, unlike the four
     * limit codes above.
     */
    public static final int ERRNO_ANTI_PRE_REMINDER = -5005;
    public static final String ERRMSG_ANTI_PRE_REMINDER = "游戏时长用尽前置提醒，还剩余多长时间";

    /**
     * 是否是自动弹窗
     */
    public boolean autoPopup;

    /**
     * 可游玩时间
     */
    public int canPlayTime = 0;

    public LGAntiAddictionGlobalResult() {
        // A new code needs both a constant pair above and a put here, otherwise it has no message
        // registered in the map.
        map.put(ERRNO_TEENAGER_ONLINE_TIME_LIMITED, ERRMSG_TEENAGER_ONLINE_TIME_LIMITED);
        map.put(ERRNO_TEENAGER_22_TO_8_POINT_LIMITED, ERRMSG_TEENAGER_22_TO_8_POINT_LIMITED);
        map.put(ERRNO_GUEST_CREATE_FAIL, ERRMSG_GUEST_CREATE_FAIL);
        map.put(ERRNO_GUEST_ONLINE_TIME_LIMITED, ERRMSG_GUEST_ONLINE_TIME_LIMITED);
        map.put(ERRNO_ANTI_PRE_REMINDER, ERRMSG_ANTI_PRE_REMINDER);
    }

}
