/*
 * Reports soft keyboard show and hide by measuring, on each global layout of the decor view, how
 * much of the window's bottom is covered. observeKeyboard installs the layout listener and returns
 * a KeyboardObserver; until its release() runs, the decor view keeps the listener and its callback
 * alive.
 */
package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the soft keyboard of an Activity through the decor view's visible frame.
 */
public class KeyboardUtils {

    public interface OnKeyboardChangeListener {
        void keyboardShow(int keyboardHeight);

        void keyboardHide(int oldKeyboardHeight);
    }

    public static class KeyboardObserver {
        private View decorView;
        private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

        public void release() {
            if (decorView != null) {
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                decorView = null;
                layoutListener = null;
            }
        }
    }

    public static KeyboardObserver observeKeyboard(Activity activity, final OnKeyboardChangeListener listener) {
        final KeyboardObserver observer = new KeyboardObserver();
        // With no activity or no listener an empty observer comes back, and its release() does
        // nothing.
        if (activity == null || listener == null) {
            return observer;
        }
        final View decorView = activity.getWindow().getDecorView();
        observer.decorView = decorView;
        observer.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private int shownHeight;

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                decorView.getWindowVisibleDisplayFrame(frame);
                // The covered part is what lies below the visible frame; e.g. a 2000 px decor with
                // a frame bottom of 1200 gives 800.
                int height = decorView.getHeight() - frame.bottom;
                // A quarter of the root height is the threshold, so small insets such as a
                // navigation bar are not taken for a keyboard: with a 2000 px root, 800 counts as
                // shown, 120 does not.
                boolean shown = height > decorView.getRootView().getHeight() / 4;
                // shownHeight is 0 while hidden, so keyboardShow fires again when an open keyboard
                // changes height, and keyboardHide fires only after a show, with the last reported
                // height.
                if (shown && height != shownHeight) {
                    shownHeight = height;
                    listener.keyboardShow(height);
                } else if (!shown && shownHeight > 0) {
                    int old = shownHeight;
                    shownHeight = 0;
                    listener.keyboardHide(old);
                }
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(observer.layoutListener);
        return observer;
    }
}
