/*
 * A text watcher reformats the whole content after each edit: it strips it to digits and
 * upper-case X, inserts the separators, and restores the cursor by counting typed characters
 * before it. The formatting flag stops the watcher from reacting to its own replace.
 */
package com.ss.union.game.sdk.common.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * ID-number input: keeps only digits and X, shown in groups "6 8 rest" separated by spaces,
 * with the cursor kept after the same typed character.
 */
public class LGFormattedEditText extends EditText {

    private static final char SEPARATOR = ' ';

    /**
     * True while the watcher writes its own text, so the nested afterTextChanged call returns at
     * once.
     */
    private boolean formatting;

    public LGFormattedEditText(Context context) {
        super(context);
        init();
    }

    public LGFormattedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LGFormattedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                int cursor = Math.max(0, getSelectionEnd());
                // Counts the typed characters left of the cursor before reformatting, since the
                // cursor index itself shifts as separators come and go.
                int typedBeforeCursor = strip(s.subSequence(0, Math.min(cursor, s.length()))).length();
                String formatted = format(strip(s));
                // Equal text means nothing to change; returning here avoids an endless replace
                // loop and leaves the cursor where the user put it.
                if (formatted.equals(s.toString())) {
                    return;
                }
                formatting = true;
                s.replace(0, s.length(), formatted);
                formatting = false;
                setSelection(position(formatted, typedBeforeCursor));
            }
        });
    }

    private static String strip(CharSequence text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            } else if (c == 'x' || c == 'X') {
                sb.append('X');
            }
        }
        return sb.toString();
    }

    private static String format(String real) {
        StringBuilder sb = new StringBuilder(real);
        // Inserting at 14 before 6 keeps the first insert from shifting the later index; e.g. 18
        // characters give groups of 6, 8 and 4.
        if (real.length() > 14) {
            sb.insert(14, SEPARATOR);
        }
        if (real.length() > 6) {
            sb.insert(6, SEPARATOR);
        }
        return sb.toString();
    }

    /**
     * Index in the formatted text just after the given number of typed characters.
     */
    private static int position(String formatted, int typed) {
        int index = 0;
        // E.g. formatted "123456 78" with 7 typed gives 8, just after the 7; a separator is
        // stepped over without being counted.
        while (typed > 0 && index < formatted.length()) {
            if (formatted.charAt(index) != SEPARATOR) {
                typed--;
            }
            index++;
        }
        return index;
    }

    /**
     * The typed characters without separators, or null when there are none.
     */
    public String getRealText() {
        String real = strip(getText());
        return real.length() == 0 ? null : real;
    }
}
