package com.quarirex.jobboard.ui.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The offer-detail pager. OfferDetailFragment keeps its fields up to date: isScrolling while a
 * page moves, canSwipe false while a page settles, isLoadingOffers while the next offers load.
 * Swipes are ignored while canSwipe is false or offers are loading.
 */
public class NonSwipeableViewPager extends ViewPager {

	public boolean isScrolling = false;
	public boolean canSwipe = true;
	public boolean isLoadingOffers = false;

	public NonSwipeableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean swipeAllowed() {
		return canSwipe && !isLoadingOffers;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return swipeAllowed() && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return swipeAllowed() && super.onTouchEvent(event);
	}
}
