/*
 * Checks that the offer pager turns pages only when allowed. pageAfterSwipe builds a
 * NonSwipeableViewPager with three blank pages in a bare activity and lays it out at 480x800. It
 * sets canSwipe and isLoadingOffers, feeds a synthetic right-to-left drag, and returns the page
 * the pager ends on.
 */
package com.quarirex.jobboard.ui.custom;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The offer pager turns pages on a swipe, except while canSwipe is false or offers are loading. */
@RunWith(RobolectricTestRunner.class)
public class NonSwipeableViewPagerTest {

    private static int pageAfterSwipe(boolean canSwipe, boolean loading) {
        // A new activity and pager for each call, so the three cases share no state.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NonSwipeableViewPager pager = new NonSwipeableViewPager(activity, null);
        // Three blank pages, so a swipe from page 0 has a page 1 to go to.
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 3; }
            @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
            @Override public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
            @Override public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager);
        // Measured and laid out by hand, so the pager has a width against which to judge the drag
        // distance.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        // Set after layout and before the first touch, so they apply to the whole gesture.
        pager.canSwipe = canSwipe;
        pager.isLoadingOffers = loading;

        // A right-to-left drag across most of the page.
        long t = SystemClock.uptimeMillis();
        // Down at x=420, then nine moves of 40 px from 380 to 60, each 10 ms apart. That makes a
        // 360 px drag across a 480 px page.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 420, 400, 0));
        for (int x = 380; x >= 60; x -= 40) {
            t += 10;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 400, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 60, 400, 0));
        // Read right after the up event. It is 1 if the swipe turned the page and 0 if the pager
        // kept page 0.
        return pager.getCurrentItem();
    }

    @Test
    public void swipeTurnsThePageOnlyWhenAllowed() {
        // Only the first case, allowed and not loading, turns to page 1. A false canSwipe or
        // loading offers each keep page 0.
        assertEquals(1, pageAfterSwipe(true, false));
        assertEquals(0, pageAfterSwipe(false, false));
        assertEquals(0, pageAfterSwipe(true, true));
    }
}
