package com.ss.union.game.sdk.core.vapp;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Enlarges a view in layout terms (text size and paddings), so it takes the room it draws in.
 */
public class ViewScaleUtils {

    public static void applyScale(View view, float factor) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize is in pixels, so the size is set back in pixels; sp would scale it
            // again.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * factor);
        }
        // Each side is rounded, e.g. padding 10 at factor 1.25 becomes 13. Each call multiplies
        // again.
        view.setPadding(Math.round(view.getPaddingLeft() * factor), Math.round(view.getPaddingTop() * factor),
                Math.round(view.getPaddingRight() * factor), Math.round(view.getPaddingBottom() * factor));
    }
}
