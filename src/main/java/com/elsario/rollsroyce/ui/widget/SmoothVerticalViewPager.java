/*
 * A vertical view pager with a reflected-in scroller that slows page animations, an on/off switch
 * for touch paging, and an overscroll callback. The constructors swap the pager's private scroller
 * for a DurationScroller. onTouchEvent reports drags at the last page to the OverscrollListener,
 * for the two adapter types it recognises. scrollToTop animates back to page zero with a timed
 * ease, then restores the default interpolator. durationScroller stays null if the reflection
 * fails, so scrollToTop depends on it having succeeded.
 */
package com.elsario.rollsroyce.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.elsario.rollsroyce.ui.preevent.PreEventActivity;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.lang.reflect.Field;

import timber.log.Timber;

public class SmoothVerticalViewPager extends VerticalViewPager {

    private Interpolator defaultInterpolator;
    private DurationScroller durationScroller;
    private OverscrollListener overscrollListener;
    /**
     * When false, onTouchEvent swallows every event, so the user cannot page by touch.
     */
    private boolean canScroll = true;

    public interface OverscrollListener {
        public void overscrolled();
    }

    public SmoothVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    public SmoothVerticalViewPager(Context context) {
        super(context);
        postInitViewPager();
    }

    // Replaces the pager's private scroller with one whose scroll duration can be slowed down
    private void postInitViewPager() {
        try {
            Class<?> vpClass = VerticalViewPager.class;
            // The field names must match the library's private fields exactly; any lookup or
            // access failure is logged and the stock scroller is kept.
            Field scroller = vpClass.getDeclaredField("mScroller");
            scroller.setAccessible(true);

            Field interpolator = vpClass.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            // sInterpolator is static, so it is read with a null instance and kept for restoring
            // the interpolator after scrollToTop.
            defaultInterpolator = (Interpolator) interpolator.get(null);
            durationScroller = new DurationScroller(getContext(), defaultInterpolator);
            durationScroller.setScrollDurationFactor(4.0);

            scroller.set(this, durationScroller);
        } catch (Exception e) {
            Timber.e(e, e.getMessage() + "");
        }
    }

    public void enableScroll(boolean allow){
        this.canScroll = allow;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(!canScroll){
            // Returning true marks the event as consumed without passing it to the pager.
            return true;
        }
        if(getAdapter() == null) {
            return super.onTouchEvent(ev);
        }
        if(getAdapter() instanceof ContentPagerAdapter) {
            ContentPagerAdapter contentPagerAdapter = (ContentPagerAdapter) getAdapter();

            if(contentPagerAdapter.getItem(getCurrentItem()) == null) {
                return super.onTouchEvent(ev);
            }
            if(contentPagerAdapter.getItem(getCurrentItem()).getView() == null) {
                return super.onTouchEvent(ev);
            }
            // The last page is reached when scrollY equals one page height times (count - 1); for
            // example, 800-pixel pages and 5 items give 3200. This check assumes every page has
            // the current page's height.
            boolean atBottom = getScrollY() == contentPagerAdapter.getItem(getCurrentItem()).getView().getHeight() * (contentPagerAdapter.getCount() - 1);

            if(atBottom) {
                // Only MOVE events fire the callback, so one drag at the bottom can call
                // overscrolled many times.
                if(ev.getAction() == MotionEvent.ACTION_MOVE) {
                    if(overscrollListener != null) {
                        overscrollListener.overscrolled();
                    }
                }
            }
        } else if(getAdapter() instanceof PreEventActivity.PreEventPagerAdapter) {
            PreEventActivity.PreEventPagerAdapter preEventPagerAdapter = (PreEventActivity.PreEventPagerAdapter) getAdapter();

            if(preEventPagerAdapter.getItem(getCurrentItem()) == null) {
                return super.onTouchEvent(ev);
            }
            if(preEventPagerAdapter.getItem(getCurrentItem()).getView() == null) {
                return super.onTouchEvent(ev);
            }
            boolean atBottom = getScrollY() == preEventPagerAdapter.getItem(getCurrentItem()).getView().getHeight() * (preEventPagerAdapter.getCount() - 1);

            if(atBottom) {
                if(ev.getAction() == MotionEvent.ACTION_MOVE) {
                    if(overscrollListener != null) {
                        overscrollListener.overscrolled();
                    }
                }
            }
        }
        // Events are always passed on to the pager afterwards, so the overscroll check never
        // blocks normal paging.
        return super.onTouchEvent(ev);
    }

    public void scrollToTop() {
        durationScroller.setInterpolator(new AccelerateDecelerateInterpolator());
        // Allows 500 ms for each page in the adapter; for example, 6 pages give a 3000 ms scroll
        // to the top.
        final int scrollDuration = 500 * getAdapter().getCount();
        durationScroller.setDuration(scrollDuration);
        setCurrentItem(0, true);

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Puts back the pager's own interpolator once the scroll duration has elapsed, so
                // later swipes ease as before.
                durationScroller.setInterpolator(defaultInterpolator);
            }
        }, scrollDuration);
    }

    public void setOverscrollListener(OverscrollListener listener) {
        this.overscrollListener = listener;
    }
}
