/*
 * Menu built from a ViewPager with one MenuView page per section after the first, plus a row of
 * dots that marks the current page. Sections come from the injected contentController. The first
 * section is dropped both in the adapter and in the dot loop, so page and dot indexes line up.
 * Selecting a page animates it in, animates every other cached page out and highlights its dot. In
 * layout editor mode nothing is injected and the menu stays empty. The public animate, pulse and
 * section methods forward to the adapter, using the current page where a position is needed.
 */
package com.elsario.rollsroyce.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rolls_roycemotorcars.insiderolls_roycelondon2014.R;
import com.elsario.rollsroyce.RRApp;
import com.elsario.rollsroyce.data.ContentController;
import com.elsario.rollsroyce.data.model.Section;
import com.elsario.rollsroyce.data.model.SubSection;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MenuPager extends FrameLayout {

    @Inject ContentController contentController;

    private ArrayList<ImageView> dots = new ArrayList<ImageView>();
    private MenuPagerAdapter menuPagerAdapter;
    private LinearLayout dotContainer;

    private ViewPager pager;
    private Drawable dotDrawable;
    private MenuActionListener listener;

    public MenuPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Injection happens before createView, which reads contentController for the dot count and
        // the adapter's sections.
        if(!isInEditMode()) {
            RRApp.get(context).inject(this);
        }

        createView();
    }

    private void createView() {
        pager = new ViewPager(getContext());
        addView(pager);
        // Dots are created before the page listener is attached, since onPageSelected indexes into
        // them by page position.
        setupDots();

        menuPagerAdapter = new MenuPagerAdapter(getContext(), isInEditMode() ? null : contentController);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override public void onPageScrollStateChanged(int state) {

            }

            @Override public void onPageSelected(int position) {
                // Pages that were never instantiated have no MenuView, so their animate calls do
                // nothing; only their dots change.
                for(int i = 0; i < menuPagerAdapter.getCount(); i++){
                    if(position == i) {
                        menuPagerAdapter.animateIn(i);
                        dots.get(i).setAlpha(1f);
                    } else {
                        menuPagerAdapter.animateOut(i);
                        dots.get(i).setAlpha(.3f);
                    }
                }
            }
        });

        pager.setAdapter(menuPagerAdapter);
    }

    private void setupDots() {
        Resources res = getContext().getResources();

        // Add the dot container
        dotContainer = new LinearLayout(getContext());
        addView(dotContainer);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dotContainer.getLayoutParams();

        lp.gravity = Gravity.BOTTOM;
        lp.bottomMargin = res.getDimensionPixelSize(R.dimen.dot_bottom_margin);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dotContainer.setLayoutParams(lp);

        // menu_padding is already in pixels, scaled by density once.
        int padding = res.getDimensionPixelSize(R.dimen.menu_padding);
        dotContainer.setPadding(padding, padding, padding, padding);
        dotContainer.setGravity(Gravity.CENTER_HORIZONTAL);

        // Setup and add the individual dots
        dotDrawable = res.getDrawable(R.drawable.shape_dot);
        int sectionCount = isInEditMode() ? 0 : contentController.getSections().size();
        // Starting at 1 skips the first section to match the adapter; 5 sections give 4 dots.
        for(int i=1; i<sectionCount; i++){
            ImageView v = new ImageView(getContext());
            v.setImageDrawable(dotDrawable);
            dotContainer.addView(v);

            LinearLayout.LayoutParams vlp = (LinearLayout.LayoutParams) v.getLayoutParams();
            vlp.width = res.getDimensionPixelSize(R.dimen.dot_size);
            vlp.height = vlp.width;

            // Every dot but the first (i = 1) gets a left margin equal to its width.
            if(i>1) {
                vlp.leftMargin = vlp.width;
            }

            v.setLayoutParams(vlp);

            v.setAlpha(0.3f);

            dots.add(v);
        }

        // The first dot starts highlighted because the pager opens on page 0.
        if(dots.size() > 0) {
            dots.get(0).setAlpha(1f);
        }
    }

    public void setListener(MenuActionListener listener) {
        this.listener = listener;
    }

    public void animateIn() {
        menuPagerAdapter.animateIn(pager.getCurrentItem());
    }

    public void animateOut() {
        menuPagerAdapter.animateOut(pager.getCurrentItem());
    }


    public void pulse(String sectionTitle, String subsectionTitle, boolean pulseIn) {
        menuPagerAdapter.pulse(pager.getCurrentItem(), sectionTitle, subsectionTitle, pulseIn);
    }

    public interface MenuActionListener {
        void openSection(String section, String subsection, boolean fromBeacon);
    }

    private class MenuPagerAdapter extends PagerAdapter {
        private final Context context;
        private final List<Section> sections;
        private Section section;
        private SubSection subSection;

        /**
         * MenuViews by position. Entries stay after destroyItem, so a page that comes back reuses
         * its view and state.
         */
        SparseArray<MenuView> menuScreens = new SparseArray<MenuView>();

        public MenuPagerAdapter(Context context, ContentController contentController) {
            this.context = context;

            if(isInEditMode()) {
                sections = new ArrayList<Section>();
            } else {
                sections = new ArrayList<Section>(contentController.getSections());
                // The first section gets no menu page.
                sections.remove(0);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MenuView v = menuScreens.get(position);

            if(v != null) {
                container.addView(v);
            } else {
                // The view receives the subSection and listener held at this moment; later
                // setSection or setListener calls only reach views created afterwards.
                v = new MenuView(context, sections.get(position), subSection, listener);
                menuScreens.put(position, v);
                container.addView(v);
            }

            return v;
        }

        @Override
        public int getCount() {
            return sections.size() ;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        public void animateIn(int position) {
            if(menuScreens.get(position) != null) {
                menuScreens.get(position).animateIn();
            }
        }

        public void animateOut(int position) {
            if(menuScreens.get(position) != null) {
                menuScreens.get(position).animateOut();
            }
        }

        public void pulse(int position, String section, String subsection, boolean pulseIn) {
            if(menuScreens.get(position) != null) {
                menuScreens.get(position).pulse(section, subsection, pulseIn);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the cache entry stays for instantiateItem.
            container.removeView(menuScreens.get(position));
        }

        public void setSection(Section section, SubSection subSection) {
            this.section = section;
            this.subSection = subSection;
        }
    }

    public boolean isVisible() {
        // Counts as visible only when shown and not fully transparent.
        return getVisibility() == View.VISIBLE && getAlpha() > 0;
    }

    public void setCurrentItem(int currentItem, boolean smooth) {
        // Clamps into the adapter's range: with 5 pages, 7 becomes 4 and -2 becomes 0.
        if(currentItem < 0) currentItem = 0;
        if(currentItem >= menuPagerAdapter.getCount()){
            currentItem = menuPagerAdapter.getCount() - 1;
        }
        pager.setCurrentItem(currentItem, smooth);
    }

    public void setCurrentItem(int currentItem) {
        setCurrentItem(currentItem, false);
    }

    public void setSection(Section section, SubSection subSection) {
        menuPagerAdapter.setSection(section, subSection);
    }
}
