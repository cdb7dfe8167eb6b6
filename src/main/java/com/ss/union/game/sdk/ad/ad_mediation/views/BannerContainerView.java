/*
 * Provides a FrameLayout that can force fixed left and top margins onto any margin-capable layout
 * params it receives. It also notifies a listener once when its last child is removed. setMargins
 * only affects params passed to setLayoutParams afterwards, since the override is applied at that
 * moment.
 */
package com.ss.union.game.sdk.ad.ad_mediation.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BannerContainerView extends FrameLayout {

	/**
	 * Both values start at zero, which means the layout params pass through unchanged.
	 */
	private int leftMargin = 0, topMargin = 0;

	public BannerContainerView(@NonNull Context context) {
		super(context);
	}

	public BannerContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public BannerContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private ContainerEmptyListener emptyListener;

	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		// The listener fires only when the container becomes empty and is then cleared, so it runs
		// at most once per setEmptyListener call. A later emptying stays silent until a new
		// listener is set.
		if (getChildCount() <= 0 && emptyListener != null) {
			emptyListener.onContainerEmpty();
			emptyListener = null;
		}
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// For example, setMargins(0, 40) forces topMargin 40 and leftMargin 0 onto
		// MarginLayoutParams, while params without margins are passed on untouched.
		if ((leftMargin != 0 || topMargin != 0) && params instanceof MarginLayoutParams) {
			MarginLayoutParams margins = (MarginLayoutParams) params;
			margins.topMargin = topMargin;
			margins.leftMargin = leftMargin;
		}
		super.setLayoutParams(params);
	}

	public BannerContainerView setMargins(int leftMargin, int topMargin) {

		this.leftMargin = leftMargin;
		this.topMargin = topMargin;
		return this;
	}


	public BannerContainerView setEmptyListener(ContainerEmptyListener emptyListener) {
		this.emptyListener = emptyListener;
		return this;
	}

	public interface ContainerEmptyListener {
		void onContainerEmpty();
	}

}
