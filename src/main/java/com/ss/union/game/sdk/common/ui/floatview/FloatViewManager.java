package com.ss.union.game.sdk.common.ui.floatview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.reflect.Constructor;

/**
 * Builds float views from their class. The class must be a View implementing IFloatView, with a
 * public one-argument constructor taking the Activity (or a Context). The view is put over the
 * Activity's content at the intent's x/y; onDestroyed() of the returned object removes it.
 */
public class FloatViewManager {

    private static final FloatViewManager INSTANCE = new FloatViewManager();

    public static FloatViewManager getInstance() {
        return INSTANCE;
    }

    public IFloatView create(FloatIntent intent) {
        final View view = instantiate(intent);
        // The view is added last to the Activity's content, so it is drawn over the Activity's
        // layout.
        ViewGroup content = (ViewGroup) intent.activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Set after addView. x and y are px offsets inside the content area.
        view.setX(intent.x);
        view.setY(intent.y);
        // A View class that is not an IFloatView fails here with ClassCastException.
        final IFloatView floatView = (IFloatView) view;
        // The wrapper forwards each lifecycle call. On destroy it also detaches the view from the
        // parent it has at that moment.
        return new IFloatView() {
            @Override
            public void onResumed() {
                floatView.onResumed();
            }

            @Override
            public void onPaused() {
                floatView.onPaused();
            }

            @Override
            public void onDestroyed() {
                floatView.onDestroyed();
                // The parent check makes a second onDestroyed() skip the removal.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        };
    }

    private static View instantiate(FloatIntent intent) {
        // The first public constructor whose single parameter accepts the Activity is used, so
        // (Activity) and (Context) both match.
        for (Constructor<?> constructor : intent.viewClass.getConstructors()) {
            Class<?>[] params = constructor.getParameterTypes();
            if (params.length == 1 && params[0].isInstance(intent.activity)) {
                try {
                    return (View) constructor.newInstance(intent.activity);
                } catch (Exception e) {
                    // Any failure inside the constructor arrives wrapped and is rethrown with the
                    // cause kept.
                    throw new IllegalStateException("cannot build " + intent.viewClass.getName(), e);
                }
            }
        }
        throw new IllegalArgumentException(intent.viewClass.getName() + " has no public (Activity) or (Context) constructor");
    }
}
