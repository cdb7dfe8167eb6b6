/*
 * Inflates its layout into itself and wires three inputs. Raw touches on the ball view are split
 * into drags and taps, clicks on the sector entry open the url, and mode changes come from
 * AdVolumeProxy. It registers with AdVolumeProxy on construction and leaves in onDestroyed.
 * Dragging moves the view with setX and setY by the finger's offset in screen coordinates since
 * the touch began. Visibility and icon come from GameOptionConfig, and visibility is read again on
 * each resume together with an ad count refresh.
 */
package com.ss.union.game.sdk.core.vapp.buoy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.ui.floatview.IFloatView;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.init.config.GameOptionConfig;
import com.ss.union.game.sdk.core.vapp.VAppUtils;
import com.ss.union.game.sdk.core.vapp.VLog;
import com.ss.union.game.sdk.core.vapp.buoy.sector.SectorFrameLayout;

import java.io.InputStream;
import java.net.URL;

/**
 * The V-app float ball, built by FloatViewManager from its class with the Activity. The ball can
 * be dragged; a tap opens a sector menu whose entry opens the server's click url, or, in ad-volume
 * mode, spends one ad volume. Shown only while the server options allow it. Touches on the
 * transparent part around the ball pass through to the game.
 */
public class BuoyFloatView extends FrameLayout implements IFloatView, AdVolumeProxy.ModeListener {
    private static final String TAG = "BuoyFloatView";

    /**
     * Kept so the click url's activity is started from the host Activity.
     */
    private final Activity activity;
    private final SectorFrameLayout sectorLayout;
    private final ImageView iconView;
    private final TextView countView;
    private final View entryView;
    /**
     * Smallest finger movement, in pixels, that counts as a drag rather than a tap.
     */
    private final int touchSlop;

    /**
     * Raw screen position of the finger at ACTION_DOWN; every move is measured from it.
     */
    private float downRawX;
    private float downRawY;
    /**
     * The view's own x and y at ACTION_DOWN, to which the finger's total offset is added while
     * dragging.
     */
    private float downX;
    private float downY;
    private boolean dragging;

    @Keep
    public BuoyFloatView(Activity activity) {
        super(activity);
        this.activity = activity;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // Lets children such as the opened sector draw past their own bounds instead of being
        // clipped.
        setClipChildren(false);
        LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutIdByName("lg_v_float_ball_layout"), this, true);
        sectorLayout = findViewById(ResourceUtils.getIdByName("lg_v_float_ball_sector"));
        View mainView = findViewById(ResourceUtils.getIdByName("lg_v_float_ball_main"));
        iconView = findViewById(ResourceUtils.getIdByName("lg_v_float_ball_icon"));
        countView = findViewById(ResourceUtils.getIdByName("lg_v_float_ball_count"));
        entryView = findViewById(ResourceUtils.getIdByName("lg_v_float_ball_entry"));
        sectorLayout.setMainView(mainView);
        // Touches are handled on the ball view, not on this layout, so the drag and tap logic only
        // sees gestures that start on the ball.
        mainView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onBallTouch(event);
            }
        });
        entryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sectorLayout.collapseImmediately();
                openClickUrl();
            }
        });
        updateVisibility();
        loadIcon(GameOptionConfig.GameOption.VApp.floatBallIcon());
        // Registering calls back at once with the current mode and count, so the count badge is
        // right from the start.
        AdVolumeProxy.getInstance().addModeListener(this);
    }

    private boolean onBallTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                dragging = false;
                // Returning true on DOWN is what keeps the following MOVE and UP events coming to
                // this listener.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // For example, with a touch slop of 16 px, a move of dx 10 and dy 12 is about 15.6
                // px and stays a tap, while dx 12 and dy 12 is about 17 px and starts the drag.
                // Once started, dragging stays on until the next DOWN.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    sectorLayout.collapseImmediately();
                }
                if (dragging) {
                    // The position follows the total offset since DOWN, not per-event steps, and
                    // is not clamped, so the ball can be dragged partly out of its parent.
                    setX(downX + dx);
                    setY(downY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Only an UP without a drag counts as a tap; ACTION_CANCEL falls to the default
                // branch, so a cancelled gesture never taps.
                if (!dragging) {
                    onBallClick();
                }
                return true;
            default:
                return true;
        }
    }

    private void onBallClick() {
        // In ad-volume mode a tap spends a volume and never opens the menu; spendForReward ignores
        // further taps while a spend is still running.
        if (AdVolumeProxy.getInstance().isInAdVolumeMode()) {
            AdVolumeProxy.getInstance().spendForReward();
            return;
        }
        // The menu opens towards the middle of the screen; the side is fixed while it is open, so
        // it closes along the same path.
        if (entryView.getVisibility() != VISIBLE) {
            // Before the view is attached the parent is null and false is passed. For example, in
            // a 1080 px wide parent, a 100 px ball at x 600 has its centre at 650, past 540, so
            // true is passed.
            View parent = (View) getParent();
            sectorLayout.setDirectionRight(parent != null && getX() + getWidth() / 2f > parent.getWidth() / 2f);
        }
        sectorLayout.toggle();
    }

    private void openClickUrl() {
        // The url is read at click time, so it follows the latest server options; a null or
        // unusable url fails in parse or startActivity and is only logged.
        String url = GameOptionConfig.GameOption.VApp.floatBallClickUrl();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            VLog.d(TAG, "open " + url + " fail: " + e);
        }
    }

    private void updateVisibility() {
        // GONE rather than INVISIBLE, so the hidden ball takes no layout room.
        setVisibility(GameOptionConfig.GameOption.VApp.floatBallCanShow() ? VISIBLE : GONE);
    }

    /**
     * Loads the server's icon off the main thread; the placeholder stays when there is none.
     */
    private void loadIcon(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    try {
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        if (bitmap != null) {
                            // View.post runs the update on the main thread, where views may be
                            // changed; if the view is not attached yet, the runnable waits until
                            // it is.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    iconView.setImageBitmap(bitmap);
                                }
                            });
                        }
                    } finally {
                        // The stream is closed even when decoding throws; an undecodable image
                        // gives a null bitmap, which leaves the placeholder in place.
                        in.close();
                    }
                } catch (Exception e) {
                    VLog.d(TAG, "load icon fail: " + e);
                }
            }
        }, "lg-float-ball-icon").start();
    }

    @Override
    public void onAdVolumeModeChanged(boolean adVolumeMode, int count) {
        if (adVolumeMode) {
            // Entering the mode closes the menu at once, since a tap then spends a volume instead
            // of toggling the menu.
            sectorLayout.collapseImmediately();
            countView.setText(String.valueOf(count));
            countView.setVisibility(VISIBLE);
        } else {
            countView.setVisibility(GONE);
        }
    }

    @Override
    public void onResumed() {
        // Reading the option on every resume lets a server change show or hide the ball the next
        // time the Activity resumes.
        updateVisibility();
        VAppUtils.refreshAdCount();
    }

    @Override
    public void onPaused() {
        // The menu is closed without animation, so it is not open when the Activity comes back.
        sectorLayout.collapseImmediately();
    }

    @Override
    public void onDestroyed() {
        // Unregistering stops AdVolumeProxy's listener list from holding this view, and through it
        // the Activity, after destruction.
        AdVolumeProxy.getInstance().removeModeListener(this);
    }
}
