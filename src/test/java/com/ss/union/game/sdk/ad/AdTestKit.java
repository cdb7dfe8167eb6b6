package com.ss.union.game.sdk.ad;


import com.bytedance.applog.AppLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Shared by the ad tests: recording listeners and reporter events. */
public final class AdTestKit {
    private AdTestKit() {
    }

    /** An implementation of a listener interface that logs each call as {method, args...}. */
    @SuppressWarnings("unchecked")
    public static <T> T rec(Class<T> type, List<Object[]> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                // equals is identity, hashCode is always 0 and toString gives "rec". None of them
                // is logged as a call.
                return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? 0 : "rec";
            }
            List<Object> call = new ArrayList<>();
            call.add(m.getName());
            if (a != null) {
                // a is null for a method with no arguments, which gives a one-element entry.
                call.addAll(Arrays.asList(a));
            }
            calls.add(call.toArray());
            return null;
        });
    }

    /** The calls as "method arg..." strings (ad objects left out). */
    public static List<String> names(List<Object[]> calls) {
        List<String> out = new ArrayList<>();
        for (Object[] c : calls) {
            StringBuilder sb = new StringBuilder((String) c[0]);
            for (int i = 1; i < c.length; i++) {
                // Only null, strings, numbers and booleans are printed; other arguments, such as
                // ad handles, are dropped. An empty string argument still adds a space, as in
                // "onRewardVerify true 1.0 ".
                if (c[i] == null || c[i] instanceof String || c[i] instanceof Number || c[i] instanceof Boolean) {
                    sb.append(' ').append(c[i]);
                }
            }
            out.add(sb.toString());
        }
        return out;
    }

    /** Analytics events sent since mark, as "event code_id ad_type result". */
    public static List<String> events(int mark) {
        List<String> out = new ArrayList<>();
        List<AppLog.Event> all = AppLog.getEvents();
        // mark is an index into AppLog's whole list. A mark above its size throws.
        for (AppLog.Event e : all.subList(mark, all.size())) {
            // A missing code_id prints "null". A missing ad_type prints "", and a missing result
            // prints 0.
            out.add(e.name + " " + e.params.optString("code_id", null) + " " + e.params.optString("ad_type") + " "
                    + e.params.optInt("result"));
        }
        return out;
    }
}
