/*
 * Holds one anti-addiction status snapshot built from a server JSON reply: remaining play time,
 * holiday and minor-prohibition flags, server time in seconds and an id. parse fills the fields
 * from the "data" object. resolveRemainingTime then swaps the -1 sentinel for a login-dependent
 * default, and isEnableAntiAddiction reads the result.
 */
package com.ss.union.game.sdk.core.antiAddiction.bean;

import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

import org.json.JSONObject;

public class AntiAddictionInfo {

    public static final int DEFAULT_REMAINING_TIME = -1;
    public static final int DEVICE_DEFAULT_REMAINING_TIME = 90;

    public static final int ACCOUNT_DEFAULT_TEENAGE_REMAINING_TIME = 90;

    public static final int ACCOUNT_DEFAULT_GUEST_REMAINING_TIME = 60;


    public int remainingTime = DEFAULT_REMAINING_TIME;

    public boolean isHoliday = false;

    public boolean isInMinorLimit = false;

    /**
     * Seconds, not milliseconds; it defaults to construction time and is overwritten only when
     * parse finds a "data" object.
     */
    public long serverTime = System.currentTimeMillis() / 1000;

    public String id = "";


    private final static int MINUTES_PER_DAY = 24 * 60;

    /**
     * A null reply or a missing "data" object leaves every field as it was; absent holiday or
     * minor keys keep their current values, while an absent remaining time becomes -1 and is then
     * resolved.
     */
    public void parse(JSONObject jsonData, long serverTs, String id) {
        if (jsonData != null) {
            JSONObject data = jsonData.optJSONObject("data");
            if (data != null) {
                serverTime = serverTs;
                this.id = id;
                remainingTime = data.optInt("remaining_game_time", DEFAULT_REMAINING_TIME);
                remainingTime = resolveRemainingTime();
                isHoliday = data.optBoolean("is_legal_holiday", isHoliday);
                isInMinorLimit = data.optBoolean("is_prohibition_time_for_minors", isInMinorLimit);
            }
        }
    }


    /**
     * Only the -1 sentinel is replaced: no-user-login mode gets 90, a visitor account 60, any
     * other account 90; a server value such as 0 or 1440 passes through unchanged.
     */
    private int resolveRemainingTime() {
        if (remainingTime == DEFAULT_REMAINING_TIME) {
            if (ConfigManager.LoginConfig.isNoUserLogin()) {
                remainingTime = DEVICE_DEFAULT_REMAINING_TIME;
            } else {
                if (LGAccountDataUtil.isVisitor()) {
                    remainingTime = ACCOUNT_DEFAULT_GUEST_REMAINING_TIME;
                } else {
                    remainingTime = ACCOUNT_DEFAULT_TEENAGE_REMAINING_TIME;
                }
            }
        }
        return remainingTime;
    }

    public boolean isEnableAntiAddiction() {
        // 1440 为无时长限制
        return remainingTime != MINUTES_PER_DAY;
    }
}
