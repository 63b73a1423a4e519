/*
 * Supplies the content fragments for the pages of one subsection and relays page events to them.
 * replaceWith swaps in a new section and subsection: it tears down the old pages' fragments and
 * drops saved state, then resets the page list and cache before notifying the pager. getItem
 * builds each fragment once per position and keeps it in mContentFragments. The scroll, animation
 * and cancel methods read that cache by position. Because destroyItem does nothing, fragments stay
 * cached until the next replaceWith.
 */
package com.elsario.rollsroyce.ui.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.elsario.rollsroyce.data.model.Page;
import com.elsario.rollsroyce.data.model.Section;
import com.elsario.rollsroyce.data.model.SubSection;
import com.elsario.rollsroyce.ui.ContentFragment;

import java.util.Collections;
import java.util.List;

public class ContentPagerAdapter extends FragmentStatePagerAdapter {

    private List<Page> mPages = Collections.emptyList();
    /**
     * Cache of created fragments by page position; only replaceWith empties it.
     */
    private SparseArray<ContentFragment> mContentFragments = new SparseArray<>();

    private Section mSection;
    private SubSection mSubSection;
    private boolean mIntroHasAnimated;
    private final ViewGroup container;
    private ContentFragment.StaticLayoutListener staticLayoutListener;

    public ContentPagerAdapter(FragmentManager fm, ViewGroup container,
                               ContentFragment.StaticLayoutListener staticLayoutListener) {
        super(fm);
        this.container = container;
        this.staticLayoutListener = staticLayoutListener;
    }

    public void replaceWith(Section section, SubSection subSection) {
        mIntroHasAnimated = false;
        // Runs before mPages is replaced, so its loop covers the old subsection's page count.
        cleanup();
        mSection = section;
        mSubSection = subSection;
        mPages = subSection.getPages();
        mContentFragments.clear();
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(final int position) {
        if (mContentFragments.get(position) != null) {
            return mContentFragments.get(position);
        } else {
            // A new fragment gets the section and subsection titles and its position, then a
            // reference to this adapter and the layout listener passed to the constructor.
            mContentFragments.put(position, ContentFragment.newInstance(
                    mSection.getTitle(), mSubSection.getTitle(), position));
            mContentFragments.get(position).setAdapter(this);
            mContentFragments.get(position).setStaticLayoutListener(staticLayoutListener);
            return mContentFragments.get(position);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every item as gone makes the pager discard and re-request all pages on
        // notifyDataSetChanged, which replaceWith relies on to show the new subsection.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    /**
     * Pages are destroyed here through the superclass, because the destroyItem override below does
     * nothing. The states the superclass saves for them are dropped after, so the next
     * subsection's pages at the same positions start fresh.
     */
    private void cleanup() {
        for(int i=0; i < mPages.size(); i++) {
            if(mContentFragments.get(i) != null) {
                super.destroyItem(container, i, mContentFragments.get(i));
            }
        }
        restoreState(new Bundle(), null);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    /**
     * Positions without a cached fragment are ignored here, as in the three trigger and cancel
     * methods below.
     */
    public void updateScrollPosition(int index, float scrollOffset) {
        if (mContentFragments.get(index) != null) {
            mContentFragments.get(index).onScrollOffsetChanged(scrollOffset);
        }
    }

    public void triggerPostInAnimation(int index) {
        if (mContentFragments.get(index) != null) {
            mContentFragments.get(index).onPageInComplete();
        }
    }

    public void triggerPreOutAnimation(int index) {
        if (mContentFragments.get(index) != null) {
            mContentFragments.get(index).onPageOutBegun();
        }
    }

    public void setPageFinished(ContentFragment contentFragment) {
        // Only the fragment at position 0 completes its in-animation here; for other positions
        // onPageInComplete is reached through triggerPostInAnimation.
        if(contentFragment.equals(mContentFragments.get(0))) {
            contentFragment.onPageInComplete();
        }
    }

    public void cancelAnimations(int position) {
        if (mContentFragments.get(position) != null) {
            mContentFragments.get(position).cancelAnimations();
        }
    }

}
