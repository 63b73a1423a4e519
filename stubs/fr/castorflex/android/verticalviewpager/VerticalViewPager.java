/*
 * A small stand-in written for this project because the original library is not served by any
 * package registry. It replaces fr.castorflex.android.verticalviewpager.VerticalViewPager (the
 * "VerticalViewPager" library by castorflex) with a plain vertical pager that has only what this
 * app uses: no accessibility, saved state, edge effects, page margins or padding.
 */
package fr.castorflex.android.verticalviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Vertical pager driven by a support-v4 {@link PagerAdapter} the way {@link ViewPager} drives it.
 * Page n sits at y = n * height and the pager scrolls with scrollTo, so at rest
 * getScrollY() == getCurrentItem() * getHeight().
 */
public class VerticalViewPager extends ViewGroup {

    private static final int DEFAULT_OFFSCREEN_PAGES = 1;
    private static final int MAX_SETTLE_DURATION = 600; // ms
    private static final int MIN_DISTANCE_FOR_FLING = 25; // dips
    private static final int MIN_FLING_VELOCITY = 400; // dips per second

    /** Quintic ease-out, as ViewPager uses. Read by subclasses through reflection. */
    private static final Interpolator sInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    /** One instantiated page: the object the adapter returned and its position. */
    private static class ItemInfo {
        final Object object;
        int position;

        ItemInfo(Object object, int position) {
            this.object = object;
            this.position = position;
        }
    }

    private final ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
    private PagerAdapter mAdapter;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    /** Used for every settle and smooth scroll; subclasses may swap it through reflection. */
    private Scroller mScroller;
    private int mCurItem;
    private int mOffscreenPageLimit = DEFAULT_OFFSCREEN_PAGES;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    private boolean mInLayout;
    private boolean mFirstLayout = true;

    private VelocityTracker mVelocityTracker;
    private boolean mIsBeingDragged;
    private float mInitialMotionY;
    private float mLastMotionY;
    private int mTouchSlop;
    private int mMinimumVelocity;
    private int mMaximumVelocity;
    private int mFlingDistance;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }

        @Override
        public void onInvalidated() {
            dataSetChanged();
        }
    };

    /** Advances a settle even when no draw pass runs (computeScroll is also called from draw). */
    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            computeScroll();
        }
    };

    private final Runnable mEndScrollRunnable = new Runnable() {
        @Override
        public void run() {
            setScrollState(ViewPager.SCROLL_STATE_IDLE);
            populate();
        }
    };

    public VerticalViewPager(Context context) {
        super(context);
        init(context);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context, sInterpolator);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = configuration.getScaledPagingTouchSlop();
        mMinimumVelocity = (int) (MIN_FLING_VELOCITY * density);
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mFlingDistance = (int) (MIN_DISTANCE_FOR_FLING * density);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
            mAdapter.startUpdate(this);
            for (ItemInfo ii : mItems) {
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
            mAdapter.finishUpdate(this);
            mItems.clear();
            removeAllViews();
            mCurItem = 0;
            scrollTo(0, 0);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
            populate();
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /** Scrolls smoothly once the pager has been laid out, as ViewPager does. */
    public void setCurrentItem(int item) {
        setCurrentItem(item, !mFirstLayout);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItemInternal(item, smoothScroll, false, 0);
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    /** Pages within limit of the current one stay instantiated (at least 1). */
    public void setOffscreenPageLimit(int limit) {
        if (limit < DEFAULT_OFFSCREEN_PAGES) {
            limit = DEFAULT_OFFSCREEN_PAGES;
        }
        if (limit != mOffscreenPageLimit) {
            mOffscreenPageLimit = limit;
            populate();
        }
    }

    private void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        if (!always && mCurItem == item && !mItems.isEmpty()) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        boolean dispatchSelected = mCurItem != item;
        mCurItem = item;
        populate();

        int destY = getHeight() * item;
        if (smoothScroll) {
            smoothScrollTo(destY, velocity);
            if (dispatchSelected && mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageSelected(item);
            }
        } else {
            if (dispatchSelected && mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageSelected(item);
            }
            completeScroll(false);
            scrollTo(0, destY);
            pageScrolled(destY);
        }
    }

    /**
     * Follows ViewPager: pages the adapter reports as POSITION_NONE are destroyed, moved ones take
     * their new position, then the pages around the (clamped) current item are instantiated.
     */
    private void dataSetChanged() {
        int count = mAdapter.getCount();
        int newCurItem = mCurItem;
        boolean isUpdating = false;
        for (Iterator<ItemInfo> it = mItems.iterator(); it.hasNext(); ) {
            ItemInfo ii = it.next();
            int newPos = mAdapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            if (newPos == PagerAdapter.POSITION_NONE) {
                it.remove();
                if (!isUpdating) {
                    mAdapter.startUpdate(this);
                    isUpdating = true;
                }
                mAdapter.destroyItem(this, ii.position, ii.object);
                continue;
            }
            if (ii.position == mCurItem) {
                newCurItem = newPos;
            }
            ii.position = newPos;
        }
        if (isUpdating) {
            mAdapter.finishUpdate(this);
        }
        newCurItem = Math.max(0, Math.min(newCurItem, count - 1));
        setCurrentItemInternal(newCurItem, false, true, 0);
        requestLayout();
    }

    /**
     * Instantiates the pages within the offscreen limit of the current item and destroys the
     * others. Waits, as ViewPager does, until the pager is attached to a window.
     */
    private void populate() {
        if (mAdapter == null || getWindowToken() == null) {
            return;
        }
        int count = mAdapter.getCount();
        int start = Math.max(0, mCurItem - mOffscreenPageLimit);
        int end = Math.min(count - 1, mCurItem + mOffscreenPageLimit);

        mAdapter.startUpdate(this);
        for (Iterator<ItemInfo> it = mItems.iterator(); it.hasNext(); ) {
            ItemInfo ii = it.next();
            if (ii.position < start || ii.position > end) {
                it.remove();
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int position = start; position <= end; position++) {
            if (infoForPosition(position) == null) {
                mItems.add(new ItemInfo(mAdapter.instantiateItem(this, position), position));
            }
        }
        ItemInfo current = infoForPosition(mCurItem);
        mAdapter.setPrimaryItem(this, mCurItem, current != null ? current.object : null);
        mAdapter.finishUpdate(this);
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : mItems) {
            if (mAdapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mFirstLayout = true;
        requestLayout();
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        // Pages added while populate runs inside onMeasure must not request another layout.
        if (mInLayout) {
            addViewInLayout(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        mInLayout = true;
        populate();
        mInLayout = false;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = infoForChild(child);
            // Views of pages the adapter did not destroy keep their last place.
            if (ii != null && child.getVisibility() != GONE) {
                int top = ii.position * height;
                child.layout(0, top, width, top + height);
            }
        }
        // Keep the current page in view when the size changes or the first layout arrives.
        if (mScroller.isFinished() && !mIsBeingDragged) {
            int destY = mCurItem * height;
            if (getScrollY() != destY) {
                scrollTo(0, destY);
                pageScrolled(destY);
            }
        }
        mFirstLayout = false;
    }

    /** Reports the scroll position as (page above or at the top edge, fraction, pixels). */
    private void pageScrolled(int scrollY) {
        int height = getHeight();
        if (height <= 0 || mOnPageChangeListener == null) {
            return;
        }
        int position = scrollY / height;
        int offsetPixels = scrollY - position * height;
        mOnPageChangeListener.onPageScrolled(position, (float) offsetPixels / height, offsetPixels);
    }

    private void setScrollState(int newState) {
        if (mScrollState == newState) {
            return;
        }
        mScrollState = newState;
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(newState);
        }
    }

    private void smoothScrollTo(int y, int velocity) {
        int startY = getScrollY();
        int dy = y - startY;
        if (dy == 0) {
            completeScroll(false);
            populate();
            setScrollState(ViewPager.SCROLL_STATE_IDLE);
            return;
        }
        setScrollState(ViewPager.SCROLL_STATE_SETTLING);
        int duration;
        velocity = Math.abs(velocity);
        if (velocity > 0) {
            // ViewPager bases the velocity-driven duration on half the page size, stretched by an
            // easing of the distance ratio; this stub divides the raw dy by the velocity instead,
            // so fling settle times differ from the library's before the 600 ms cap.
            duration = 4 * Math.round(1000 * Math.abs((float) dy / velocity));
        } else {
            float pageDelta = getHeight() > 0 ? (float) Math.abs(dy) / getHeight() : 0;
            duration = (int) ((pageDelta + 1) * 100);
        }
        duration = Math.min(duration, MAX_SETTLE_DURATION);
        mScroller.startScroll(0, startY, 0, dy, duration);
        removeCallbacks(mScrollStep);
        postOnAnimation(mScrollStep);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            if (y != getScrollY()) {
                scrollTo(0, y);
                pageScrolled(y);
            }
            removeCallbacks(mScrollStep);
            postOnAnimation(mScrollStep);
            invalidate();
            return;
        }
        completeScroll(true);
    }

    /** Ends a settle at its final position; IDLE is reported now or posted. */
    private void completeScroll(boolean postEvents) {
        if (mScrollState != ViewPager.SCROLL_STATE_SETTLING) {
            return;
        }
        removeCallbacks(mScrollStep);
        mScroller.abortAnimation();
        int y = mScroller.getCurrY();
        if (y != getScrollY()) {
            scrollTo(0, y);
            pageScrolled(y);
        }
        if (postEvents) {
            removeCallbacks(mEndScrollRunnable);
            post(mEndScrollRunnable);
        } else {
            mEndScrollRunnable.run();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mInitialMotionY = mLastMotionY = ev.getY();
            mIsBeingDragged = false;
            if (mVelocityTracker != null) {
                mVelocityTracker.clear();
            }
            // A touch during a settle catches the pages.
            return mScrollState == ViewPager.SCROLL_STATE_SETTLING;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            // Vertical moves past the slop go to onTouchEvent, which starts the drag.
            return Math.abs(ev.getY() - mInitialMotionY) > mTouchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mVelocityTracker.clear();
                mInitialMotionY = mLastMotionY = ev.getY();
                if (mScrollState == ViewPager.SCROLL_STATE_SETTLING) {
                    removeCallbacks(mScrollStep);
                    mScroller.abortAnimation();
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && Math.abs(ev.getY() - mInitialMotionY) > mTouchSlop) {
                    startDrag();
                    mLastMotionY = ev.getY();
                }
                if (mIsBeingDragged) {
                    performDrag(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    int velocity = 0;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        mVelocityTracker.addMovement(ev);
                        mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                        velocity = (int) mVelocityTracker.getYVelocity();
                    }
                    int distance = (int) (mInitialMotionY - ev.getY());
                    mIsBeingDragged = false;
                    setCurrentItemInternal(determineTargetPage(velocity, distance), true, true, velocity);
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                return true;
            default:
                break;
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(ev);
        }
        return true;
    }

    private void startDrag() {
        mIsBeingDragged = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(ViewPager.SCROLL_STATE_DRAGGING);
    }

    private void performDrag(float y) {
        int height = getHeight();
        int maxY = Math.max(0, (mAdapter.getCount() - 1) * height);
        int newY = (int) (getScrollY() + mLastMotionY - y);
        newY = Math.max(0, Math.min(newY, maxY));
        mLastMotionY = y;
        if (newY != getScrollY()) {
            scrollTo(0, newY);
            pageScrolled(newY);
        }
    }

    /**
     * As ViewPager: a fling (far and fast enough) goes to the page it points at, otherwise the
     * page that shows most, with a bias towards the page the drag started from.
     */
    private int determineTargetPage(int velocity, int distance) {
        int height = getHeight();
        if (height <= 0) {
            return mCurItem;
        }
        int currentPage = getScrollY() / height;
        float pageOffset = (float) (getScrollY() - currentPage * height) / height;
        if (Math.abs(distance) > mFlingDistance && Math.abs(velocity) > mMinimumVelocity) {
            return velocity > 0 ? currentPage : currentPage + 1;
        }
        float truncator = currentPage >= mCurItem ? 0.4f : 0.6f;
        return (int) (currentPage + pageOffset + truncator);
    }
}
