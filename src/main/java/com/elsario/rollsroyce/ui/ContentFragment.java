/*
 * Shows one page of content. onCreate injects dependencies and loads a Page using the section,
 * subsection and page index from the arguments. onCreateView builds a view per element, and after
 * the first layout pass layoutSubviews places those views on a 12 by 12 grid of the page's size;
 * later layout passes let applyOffset shift each view to its anchor. viewMap links elements to
 * their views and is shared by the layout, offset and animation methods. Scroll positions pushed
 * through onScrollOffsetChanged reach element views through a ReplaySubject observed on the main
 * thread.
 */
package com.elsario.rollsroyce.ui;

import android.app.Application;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rolls_roycemotorcars.insiderolls_roycelondon2014.R;
import com.elsario.rollsroyce.RRApp;
import com.elsario.rollsroyce.data.ContentController;
import com.elsario.rollsroyce.data.model.Page;
import com.elsario.rollsroyce.data.model.elements.Element;
import com.elsario.rollsroyce.data.model.elements.RRImageElement;
import com.elsario.rollsroyce.data.model.elements.RRTextElement;
import com.elsario.rollsroyce.data.model.elements.RRWelcomeIconsElement;
import com.elsario.rollsroyce.ui.helper.ElementHelper;
import com.elsario.rollsroyce.ui.widget.ContentPagerAdapter;
import com.elsario.rollsroyce.ui.widget.rollsroyce.RRTextContentView;
import com.elsario.rollsroyce.ui.widget.rollsroyce.animated.RRAnimatedView;
import com.elsario.rollsroyce.util.exceptions.SectionNotFoundException;
import com.elsario.rollsroyce.util.exceptions.ViewTypeNotImplementedException;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.ReplaySubject;

import timber.log.Timber;

public class ContentFragment extends Fragment {

    @InjectView(R.id.page_layout)
    FrameLayout pageLayout;

    @Inject
    Application app;

    @Inject
    ContentController contentController;

    private ContentPagerAdapter adapter;
    private View.OnLayoutChangeListener listener;

    /**
     * Must be set before onCreateView runs. Otherwise static-layout views are still built and
     * stored in viewMap but are handed to no one.
     */
    private StaticLayoutListener staticLayoutListener;
    /**
     * A ReplaySubject replays every earlier offset to each new subscriber, so a view subscribing
     * late still sees the positions emitted before it.
     */
    private ReplaySubject<Float> currentOffsetSubject = ReplaySubject.create();

    /**
     * Replaced in onCreate when the arguments name a page that can be found; otherwise this
     * default Page stays.
     */
    private Page mPage = new Page();
    /**
     * Only elements whose view was built get an entry, so lookups for unimplemented view types
     * return null and are skipped.
     */
    private Map<Element, View> viewMap = new HashMap<>();

    /**
     * These three keys are exactly the ones onCreate checks, and a page loads only when all three
     * are present.
     */
    public static ContentFragment newInstance(String section, String subSection, int pageIndex) {
        ContentFragment fragment = new ContentFragment();
        Bundle args = new Bundle();
        args.putString("section", section);
        args.putString("subsection", subSection);
        args.putInt("page", pageIndex);
        fragment.setArguments(args);

        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to come first, because app stays null until it runs and would fail the
        // check below.
        RRApp.get(getActivity()).inject(this);

        if (!(app instanceof RRApp)) {
            throw new IllegalStateException("App must provide account");
        }

        Bundle args = getArguments();
        if (args != null && args.containsKey("page") &&
                args.containsKey("subsection") &&
                args.containsKey("section")) {
            // A missing section is only logged, leaving mPage an empty page with no elements.
            try {
                mPage = contentController.getPage(args.getString("section"),
                        args.getString("subsection"),
                        args.getInt("page"));
            } catch (SectionNotFoundException e) {
                Timber.e(e, "" + e.getMessage());
            }
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_page, container, false);
        ButterKnife.inject(this, v);

        // Add any views to the layout that we need
        for (final Element e : mPage.getElements()) {
            try {
                View elementView;
                // addNewView is given pageLayout as the parent. Static-layout elements only get a
                // view built, which is passed to staticLayoutListener if one is set.
                if (!e.isStaticLayout()) {
                    elementView = ElementHelper.addNewView(getActivity(), pageLayout, e, currentOffsetSubject.observeOn(AndroidSchedulers.mainThread()));
                } else {
                    elementView = ElementHelper.getView(getActivity(), e, currentOffsetSubject.observeOn(AndroidSchedulers.mainThread()));
                    if (staticLayoutListener != null)
                        staticLayoutListener.addStaticView(elementView);
                }

                // Static views are stored too, so layoutSubviews positions them and the animation
                // methods reach them.
                viewMap.put(e, elementView);

            } catch (ViewTypeNotImplementedException ex) {
                // The element gets no view and no viewMap entry, and the page goes on with the
                // rest.
                Timber.d("Need to implement viewtype: " + e.getClass().getSimpleName());
            }
        }

        // The listener removes itself, so layoutSubviews runs only once: after the root's first
        // layout, when it has the real width and height the grid maths needs.
        listener = new View.OnLayoutChangeListener() {
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                layoutSubviews();
            }
        };

        // Layout all the views we need to add to the page
        v.addOnLayoutChangeListener(listener);

        return v;
    }

    @Override public void onResume() {
        super.onResume();

        if (adapter != null)
        {
            // Tells the pager adapter that this page is ready each time the fragment resumes, if
            // an adapter was set.
            adapter.setPageFinished(this);
        }
    }

    public void setAdapter(ContentPagerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Positions every built view from its element's grid origin. Image and text elements without a
     * size keep their natural size, while all other views get a fixed frame. Each view also gets a
     * one-shot listener that applies its anchor offset after the next layout.
     */
    private void layoutSubviews() {
        for (Element e : mPage.getElements()) {
            View elementView = viewMap.get(e);
            if (elementView != null) {
                // v is the root view whose width and height define the 12 by 12 grid.
                View v = getView();

                // Position the view - all views are loaded in bounds of 12 col x 12 row
                PointF origin = calculateViewOrigin(v, e);
                // Setting left and top directly moves the view only until its next layout; sized
                // views keep their frame through the layout params set below.
                elementView.setLeft((int)origin.x);
                elementView.setTop((int)origin.y);

                PointF size = e.getSize();

                // Unsized image and text views move their origin into the margins and reset left
                // and top to 0. This way the next layout places them by the margins alone.
                if (e instanceof RRImageElement || e instanceof RRTextElement) {
                    if (size == null) {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) elementView.getLayoutParams();
                        lp.setMargins((int) origin.x, (int) origin.y, 0, 0);
                        elementView.setLeft(0);
                        elementView.setTop(0);

                        // Bottom-anchored text wraps its height so that applyOffset can lift it by
                        // its real height.
                        if (e instanceof RRTextElement &&
                                e.getAnchorLocation() != null &&
                                (e.getAnchorLocation().equals("bottomLeft") || e.getAnchorLocation().equals("bottomRight"))) {
                            Timber.d("We should hit this?");
                            lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                        }

                        if (e.getOrigin() != null) {
                            lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                            lp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                        }

                        elementView.setLayoutParams(lp);
                        elementView.addOnLayoutChangeListener(new ElementOnLayoutListener(e));
                        // For these element types applyOffset recomputes margins from the origin
                        // rather than adding to them. Running it from both the listener and this
                        // delayed call, 500 ms later, therefore does not shift the view twice.
                        new Handler().postDelayed(() -> applyOffset(e), 500);

                        continue;
                    }

                }

                // Determine final frame bounds
                size = calculateViewSize(v, e);

                elementView.setRight((int) Math.ceil(origin.x + size.x));
                elementView.setBottom((int) Math.ceil(origin.y + size.y));
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) elementView.getLayoutParams();
                lp.setMargins((int) origin.x, (int) origin.y, 0, 0);
                // getWidth and getHeight reflect the right and bottom just set, so the layout
                // params keep that frame through later layouts.
                lp.width = elementView.getWidth();
                lp.height = elementView.getHeight();
                elementView.setLayoutParams(lp);
                elementView.addOnLayoutChangeListener(new ElementOnLayoutListener(e));
            }
        }
    }

    public void setStaticLayoutListener(StaticLayoutListener staticLayoutListener)
    {
        this.staticLayoutListener = staticLayoutListener;
    }

    /**
     * Scales grid units to pixels: origin (3, 6) on a 1200 by 1800 view gives (300, 900). A
     * missing origin places the view at the top-left corner.
     */
    private PointF calculateViewOrigin(View v, Element element) {
        if (element.getOrigin() == null) {
            return new PointF(0, 0);
        }

        return new PointF((element.getOrigin().x * v.getWidth()) / 12.0f, (element.getOrigin().y * v.getHeight()) / 12.0f);
    }

    /**
     * Scales grid units the same way as calculateViewOrigin, so size (12, 12) covers the whole
     * view.
     */
    private PointF calculateViewSize(View v, Element element) {
        PointF size = element.getSize();
        if (size == null) {
            // if the size is not defined, we take up the whole view
            return new PointF(v.getWidth(), v.getHeight());
        }

        return new PointF((size.x * v.getWidth()) / 12.0f, (size.y * v.getHeight()) / 12.0f);
    }

    /**
     * Moves the view so that its anchor point, rather than its top-left corner, sits on the
     * element's origin, using the measured size. Example: center with a measured size of 200 by
     * 100 gives offset (-100, -50). The division is integer division, so a width of 201 also gives
     * -100.
     */
    private void applyOffset(Element element) {
        View v = viewMap.get(element);
        if (v != null && element.getAnchorLocation() != null) {
            int width = v.getMeasuredWidth();
            int height = v.getMeasuredHeight();
            PointF offset = null;
            switch (element.getAnchorLocation()) {
                case "center":
                    offset = new PointF(-width / 2, -height / 2);
                    break;
                case "centerTop":
                    offset = new PointF(-width / 2, 0);
                    break;
                case "centerBottom":
                    offset = new PointF(-width / 2, -height);
                    break;
                case "topRight":
                    offset = new PointF(-width, 0);
                    break;
                // topLeft needs no shift, and an unrecognised anchor also leaves offset null, so
                // the layout params are left untouched.
                case "topLeft":
                    break;
                case "centerLeft":
                    offset = new PointF(0, -height / 2);
                    break;
                case "centerRight":
                    offset = new PointF(-width, -height / 2);
                    break;
                case "bottomLeft":
                    offset = new PointF(0, -height);
                    break;
                case "bottomRight":
                    offset = new PointF(-width, -height);
                    break;
            }

            if (offset != null) {
                FrameLayout.LayoutParams lp;

                lp = (FrameLayout.LayoutParams) v.getLayoutParams();
                int leftMargin = lp.leftMargin;
                int topMargin = lp.topMargin;

                // For these three types the margins are rebuilt from the grid origin, so repeated
                // calls land in the same place. For other types the offset is added to the current
                // margins.
                if (element instanceof RRTextElement || element instanceof RRWelcomeIconsElement || element instanceof RRImageElement) {
                    PointF calcOrigin = calculateViewOrigin(pageLayout, element);
                    leftMargin = (int) calcOrigin.x;
                    topMargin = (int) calcOrigin.y;
                }

                float diff = 0;
                // Lifts bottom-anchored text by however much its text height exceeds its measured
                // height. Example: measured height 80 and text height 120 give diff 40, so the top
                // margin becomes origin.y - 80 - 40.
                if (element instanceof RRTextElement && (element.getAnchorLocation().equals("bottomLeft") || element.getAnchorLocation().equals("bottomRight"))) {
                    Rect size = ((RRTextContentView)v).getSizeForText();
                    diff = Math.max(size.height() + offset.y, 0);
                }

                lp.setMargins((int) (leftMargin + offset.x), (int) (topMargin + offset.y - diff), 0, 0);
                v.setLayoutParams(lp);
            }
        }
    }

    /**
     * A one-shot listener: it removes itself before applying the offset, so each registration
     * adjusts its view only once.
     */
    private class ElementOnLayoutListener implements View.OnLayoutChangeListener {

        private final Element e;

        public ElementOnLayoutListener(Element e)
        {
            this.e = e;
        }

        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            view.removeOnLayoutChangeListener(this);

            applyOffset(e);
        }
    }

    /**
     * Receives the views of static-layout elements while onCreateView builds them.
     */
    public interface StaticLayoutListener
    {
        void addStaticView(View view);
    }

    /**
     * Only views in viewMap that are RRAnimatedView instances are animated, and each is passed a
     * null argument.
     */
    public void onPageInComplete()
    {
        // Loop through any animated views and start their post-in animation
        for (Element e : mPage.getElements()) {
            View v = viewMap.get(e);
            if (v instanceof RRAnimatedView)
            {
                ((RRAnimatedView)v).startPostInAnimation(null);
            }
        }
    }

    /**
     * Works like onPageInComplete, but starts each animated view's pre-out animation.
     */
    public void onPageOutBegun()
    {
        for (Element e : mPage.getElements()) {
            View v = viewMap.get(e);
            if (v instanceof RRAnimatedView)
            {
                ((RRAnimatedView)v).startPreOutAnimation(null);
            }
        }
    }

    /**
     * Stops animations on each animated element view, for example when the page is discarded
     * mid-transition.
     */
    public void cancelAnimations()
    {
        for (Element e : mPage.getElements()) {
            View v = viewMap.get(e);
            if (v instanceof RRAnimatedView)
            {
                ((RRAnimatedView)v).cancelAnimations();
            }
        }
    }

    /**
     * Each element view subscribed in onCreateView receives this value on the main thread, and
     * later subscribers receive it as well through the replay.
     */
    public void onScrollOffsetChanged(float newPosition) {
        currentOffsetSubject.onNext(newPosition);
    }
}
