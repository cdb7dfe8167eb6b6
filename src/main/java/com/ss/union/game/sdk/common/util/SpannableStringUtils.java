/*
 * Builds styled text by chaining span calls on one SpannableStringBuilder and handing it back from
 * makeText.
 */
package com.ss.union.game.sdk.common.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

public class SpannableStringUtils {

    public static Builder create(String text) {
        return new Builder(text);
    }

    /**
     * Adds spans over [start, end); a range outside the text is skipped.
     */
    public static class Builder {
        private final SpannableStringBuilder builder;

        Builder(String text) {
            // A null text becomes empty, so every later span is dropped by the range check.
            builder = new SpannableStringBuilder(text == null ? "" : text);
        }

        private Builder span(Object what, int start, int end) {
            // Spans need 0 <= start < end <= length; e.g. on "abc", (1, 3) is applied while (2, 4)
            // and (2, 2) are dropped.
            if (start >= 0 && start < end && end <= builder.length()) {
                builder.setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return this;
        }

        public Builder setTextForegroundColor(int color, int start, int end) {
            return span(new ForegroundColorSpan(color), start, end);
        }

        public Builder setClickable(ClickableSpan span, int start, int end) {
            return span(span, start, end);
        }

        /**
         * Returns the builder itself, so spans added after makeText still show in the text handed
         * out earlier.
         */
        public CharSequence makeText() {
            return builder;
        }
    }
}
