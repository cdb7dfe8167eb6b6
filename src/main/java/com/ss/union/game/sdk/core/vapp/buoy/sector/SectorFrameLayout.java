/*
 * Places child views around a main view and animates them out along fixed angles, or back in, when
 * the floating ball expands or collapses. Every child other than the view given to setMainView
 * counts as a sector item. expandSectors makes the items visible and moves each one from a quarter
 * of its target offset to the full offset while fading it in; collapseSectors runs the reverse and
 * then hides them. The side set by setDirectionRight picks the angles for the first two items. The
 * expanded flag and StateListener change only when animations end.
 */
package com.ss.union.game.sdk.core.vapp.buoy.sector;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.ss.union.game.sdk.common.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮球 ： 收缩 展开
 */
public class SectorFrameLayout extends RelativeLayout {

    /**
     * Angles in degrees for the first and second sector items. The right-side pair puts the items
     * to the left of and above the main view, and the left-side pair puts them to its right and
     * above.
     */
    private static final int RIGHT_SECOND_ANGLE_DEG = 80;
    private static final int LEFT_SECOND_ANGLE_DEG = 104;
    private static final int LEFT_FIRST_ANGLE_DEG = 181;

    private static final int RIGHT_FIRST_ANGLE_DEG = 1;
    private View mainView;
    /**
     * Set only in animation-end callbacks and in collapseImmediately, so toggle still sees false
     * while an expand animation is running.
     */
    private boolean expanded = false;
    private boolean directionRight = true;
    private StateListener stateListener;

    public SectorFrameLayout(@NonNull Context context) {
        super(context);
    }

    public SectorFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SectorFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private List<View> getCollapseViews() {
        List<View> childs = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            // The result follows child order, which decides which item gets the first and which
            // the second angle. If no main view is set, every child is included.
            if (getChildAt(i) != mainView) {
                childs.add(getChildAt(i));
            }
        }
        return childs;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    public void toggle() {
        if (expanded) {
            // Both directions use a 50 dp radius.
            collapseSectors(50);
        } else {
            expandSectors(50);
        }
    }

    /**
     * Hides the items without animating and without calling the StateListener.
     */
    public void collapseImmediately() {
        expanded = false;
        setViewsVisibility(getCollapseViews(), View.GONE);
    }

    private void setViewsVisibility(List<View> views, int visibility) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    public void setDirectionRight(boolean right) {
        directionRight = right;
    }


    public void expandSectors(int radiusDp) {
        List<View> views = getCollapseViews();
        setViewsVisibility(views, View.VISIBLE);
        for (int i = 0; i < views.size(); i++) {
            AnimatorSet animatorSet = new AnimatorSet();
            // The default angle for item i is (2i+1)·20°, so i=2 gives 100° and i=3 gives 140°.
            // Items 0 and 1 are replaced below by the side-specific constants.
            double rate = (i * 2 + 1) * (20 * Math.PI / 180);
            // Both terms are negated. With Android's y axis pointing down, an angle of 90°
            // therefore moves an item straight up by the radius.
            double cosRate = -Math.cos(rate);
            double sinRate = -Math.sin(rate);
            if (directionRight) {
                if (i == 0) {
                    cosRate = -Math.cos(RIGHT_FIRST_ANGLE_DEG * Math.PI / 180);
                    sinRate = -Math.sin(RIGHT_FIRST_ANGLE_DEG * Math.PI / 180);
                } else if (i == 1) {
                    cosRate = -Math.cos(RIGHT_SECOND_ANGLE_DEG * Math.PI / 180);
                    sinRate = -Math.sin(RIGHT_SECOND_ANGLE_DEG * Math.PI / 180);
                }
            } else {
                if (i == 0) {
                    cosRate = -Math.cos(LEFT_FIRST_ANGLE_DEG * Math.PI / 180);
                    sinRate = -Math.sin(LEFT_FIRST_ANGLE_DEG * Math.PI / 180);
                } else if (i == 1) {
                    cosRate = -Math.cos(LEFT_SECOND_ANGLE_DEG * Math.PI / 180);
                    sinRate = -Math.sin(LEFT_SECOND_ANGLE_DEG * Math.PI / 180);
                }
            }
            // Example with a 50 dp radius, the right side and item 1 at 80°: targetX ≈ -0.17 ×
            // px(50) and targetY ≈ -0.98 × px(50), so the item ends just left of straight above
            // the main view.
            double targetX = cosRate * dpToPx(radiusDp);
            double targetY = sinRate * dpToPx(radiusDp);

            // Translation starts at 25% of the target offset, not at 0, while alpha goes from 0 to
            // 1 at the same time.
            animatorSet.playTogether(ObjectAnimator.ofFloat(views.get(i), "translationX",
                    (float) (targetX * 0.25),
                    (float) targetX)
                    , ObjectAnimator.ofFloat(views.get(i), "translationY",
                    (float) (targetY * 0.25),
                    (float) targetY)
                    , ObjectAnimator.ofFloat(views.get(i), "alpha", 0f, 1f).setDuration(300));

            animatorSet.setInterpolator(new DecelerateInterpolator());
            // setDuration on the set applies 300 ms to all three animators. The 20 ms start delay
            // applies to each item's own set.
            animatorSet.setDuration(300).setStartDelay(20);
            animatorSet.start();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator arg0) {
                }

                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    // Runs once per item, so with n items onExpanded is called n times. With no
                    // items it never runs and expanded stays false.
                    expanded = true;
                    if (stateListener != null) {
                        stateListener.onExpanded();
                    }
                }
            });
        }
    }

    public void collapseSectors(int radiusDp) {
        final List<View> views = getCollapseViews();
        for (int i = 0; i < views.size(); i++) {
            AnimatorSet animatorSet = new AnimatorSet();
            double rate = (i * 2 + 1) * (20 * Math.PI / 180);
            double cosRate = -Math.cos(rate);
            double sinRate = -Math.sin(rate);

            if (directionRight) {
                if (i == 0) {
                    cosRate = -Math.cos(RIGHT_FIRST_ANGLE_DEG * Math.PI / 180);
                    sinRate = -Math.sin(RIGHT_FIRST_ANGLE_DEG * Math.PI / 180);
                } else if (i == 1) {
                    cosRate = -Math.cos(RIGHT_SECOND_ANGLE_DEG * Math.PI / 180);
                    sinRate = -Math.sin(RIGHT_SECOND_ANGLE_DEG * Math.PI / 180);
                }
            } else {
                if (i == 0) {
                    cosRate = -Math.cos(LEFT_FIRST_ANGLE_DEG * Math.PI / 180);
                    sinRate = -Math.sin(LEFT_FIRST_ANGLE_DEG * Math.PI / 180);
                } else if (i == 1) {
                    cosRate = -Math.cos(LEFT_SECOND_ANGLE_DEG * Math.PI / 180);
                    sinRate = -Math.sin(LEFT_SECOND_ANGLE_DEG * Math.PI / 180);
                }
            }
            double targetX = cosRate * dpToPx(radiusDp);
            double targetY = sinRate * dpToPx(radiusDp);
                    // Mirrors the expand path: each item moves from its full offset back to a
                    // quarter of it while fading out over 200 ms, with no start delay and no
                    // custom interpolator.
                    animatorSet.playTogether(ObjectAnimator.ofFloat(views.get(i), "translationX",
                    (float) targetX,
                    (float) (targetX * 0.25))
                    ,ObjectAnimator.ofFloat(views.get(i), "translationY",
                    (float) targetY,
                    (float) (targetY * 0.25))
                    , ObjectAnimator.ofFloat(views.get(i), "alpha", 1f, 0f).setDuration(200));
            animatorSet.setDuration(200);
            animatorSet.start();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator arg0) {
                }

                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    // Hides the whole captured list each time any one item finishes, then reports
                    // the collapse. As with expand, this repeats once per item.
                    setViewsVisibility(views, View.GONE);
                    expanded = false;
                    if (stateListener != null) {
                        stateListener.onCollapsed();
                    }
                }
            });
        }
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    private int dpToPx(int dp) {
        // Converts through UIUtils, so the pixel offsets depend on screen density.
        return UIUtils.dip2Px(dp);
    }

    /**
     * Notified from the per-item animation-end callbacks.
     */
    public interface StateListener {
        void onExpanded();

        void onCollapsed();
    }
}
