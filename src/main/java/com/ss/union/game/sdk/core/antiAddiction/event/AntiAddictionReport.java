/*
 * Sends anti-addiction analytics events through PageStater.V1: a window show and a confirm click,
 * each tagged with a status taken from the prompt code, and a time-up notice with status 0.
 */
package com.ss.union.game.sdk.core.antiAddiction.event;

import com.ss.union.game.sdk.core.antiAddiction.fragment.AntiAddictionFragment;
import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 防沉迷上报
 */
public class AntiAddictionReport {

    private static final String EVENT_WINDOW_SHOW = "window_show";
    private static final String EVENT_WINDOW_CLOSE = "window_close_or_not";
    private static final String EVENT_CLICK_BUTTON = "click_button";

    private static final String PAGE_ANTI_ADDICTION_WINDOW = "anti_addiction_window";
    private static final String PAGE_CONFIRM_ANTI_ADDICTION_WINDOW = "click_confirm_anti_addiction_window";

    private static final String EVENT_INFORM_CP = "inform_cp_anti_addiction";
    private static final String EVENT_INFORM_TIME_UP = "inform_time_up";
    private static final String PAGE_INFORM_CP = "inform_cp";


    /**
     * 防沉迷提示码到上报状态的映射
     */
    private static Map<Integer, Integer> codeToStatusMap = new HashMap<>();

    static {
        // Status 1 covers both 22:00 curfew prompts, 2 both teenager holiday and non-holiday
        // prompts, 3 visitor creation failure and 4 visitor time limit.
        codeToStatusMap.put(AntiAddictionFragment.KEY_TYPE_22_POINT_REAL_NAME_TEENAGER, 1);
        codeToStatusMap.put(AntiAddictionFragment.KEY_TYPE_22_POINT_UN_REAL_NAME_TEENAGER, 1);
        codeToStatusMap.put(AntiAddictionFragment.KEY_TYPE_TEENAGER_HOLIDAY, 2);
        codeToStatusMap.put(AntiAddictionFragment.KEY_TYPE_TEENAGER_UN_HOLIDAY, 2);
        codeToStatusMap.put(AntiAddictionFragment.KEY_TYPE_VISITOR_CREATE_FAIL, 3);
        codeToStatusMap.put(AntiAddictionFragment.KEY_TYPE_VISITOR_TIME_LIMITED, 4);
    }

    /**
     * 防沉迷弹窗展示
     */
    public static void reportWindowShow(int errorCode) {
        // errorCode must be one of the mapped codes: get returns null for any other, and unboxing
        // that null into the long status throws NullPointerException.
        reportEvent(EVENT_WINDOW_SHOW, PAGE_ANTI_ADDICTION_WINDOW, "", codeToStatusMap.get(errorCode));
    }


    /**
     * 确认按钮点击
     */
    public static void reportConfirmClick(int errorCode) {
        // Same code-to-status rule as reportWindowShow, sent on the confirm-click page.
        reportEvent(EVENT_CLICK_BUTTON, PAGE_CONFIRM_ANTI_ADDICTION_WINDOW, "", codeToStatusMap.get(errorCode));
    }


    /**
     * 防沉迷时间到
     */
    public static void reportTimeUp() {
        // Time-up carries its own message string and a fixed status of 0 rather than a mapped one.
        reportEvent(EVENT_INFORM_CP, PAGE_INFORM_CP, EVENT_INFORM_TIME_UP, 0);
    }

    /**
     * The status travels in the last onEvent argument (its time slot), while the fourth argument
     * is always 0.
     */
    private static void reportEvent(String event, String page, String message, long status) {
        PageStater.V1.onEvent(event, page, message, 0, status);
    }
}
