/*
 * Shows one subsection as a vertical pager of fragments, with a menu pager, a camera panel, a
 * back-to-top button and a background that is a looping video, a paint colour cycle or a bitmap.
 * onCreate turns intent indices into titles for loadSection, which fills the adapter and picks the
 * background. Opening a different subsection starts SectionActivity for it after a delay and
 * finishes this one. Page callbacks drive per-page scroll offsets, the scroll bar and the chevron.
 * The three animator fields are cancelled before replacement. Camera and gallery results return on
 * request codes 1 and 2.
 */
package com.elsario.rollsroyce.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;
import butterknife.Optional;

import com.rolls_roycemotorcars.insiderolls_roycelondon2014.R;
import com.elsario.rollsroyce.RRApp;
import com.elsario.rollsroyce.analytics.RRAnalytics;
import com.elsario.rollsroyce.data.ContentController;
import com.elsario.rollsroyce.data.asset.RRAssetManager;
import com.elsario.rollsroyce.data.beacons.BeaconService;
import com.elsario.rollsroyce.data.model.Section;
import com.elsario.rollsroyce.data.model.SubSection;
import com.elsario.rollsroyce.data.model.beacons.BeaconZone;
import com.elsario.rollsroyce.ui.cameracapture.CameraSelectView;
import com.elsario.rollsroyce.ui.paint.PaintBackgroundColorManager;
import com.elsario.rollsroyce.ui.widget.ContentPagerAdapter;
import com.elsario.rollsroyce.ui.widget.MenuPager;
import com.elsario.rollsroyce.ui.widget.SmoothVerticalViewPager;
import com.elsario.rollsroyce.ui.widget.TextureVideoView;
import com.elsario.rollsroyce.ui.widget.rollsroyce.animated.RRBouncyChevronView;
import com.elsario.rollsroyce.util.BeaconUtils;
import com.elsario.rollsroyce.util.TypefaceManager;
import com.elsario.rollsroyce.util.exceptions.SectionNotFoundException;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * The activity is the listener for its own pager, the fragments' static layout, the camera panel,
 * the menu and pager overscroll, so each of those widgets calls back into it.
 */
public class BaseSectionActivity extends FragmentActivity implements
        ViewPager.OnPageChangeListener, ContentFragment.StaticLayoutListener, CameraSelectView.CameraSelectListener,
        MenuPager.MenuActionListener, SmoothVerticalViewPager.OverscrollListener {
    /**
     * Target chosen while the menu was open, set by prepareForSectionLoad. The next menu-button
     * press opens it, and then both fields are cleared.
     */
    private String mPreparedSection;
    private String mPreparedSubSection;
    /**
     * The loaded section and subsection. Both are null until the first successful loadSection, and
     * are read by the back, menu, save and background paths.
     */
    private Section mSection;
    private SubSection mSubSection;

    @Inject Bus bus;
    @Inject ContentController contentController;
    @Inject RRAssetManager assetManager;
    @Inject TypefaceManager typefaceManager;

    @InjectView(R.id.root_layout) FrameLayout mRootLayout;
    @InjectView(R.id.pager) SmoothVerticalViewPager mVerticalPager;
    @InjectView(R.id.menu_pager) MenuPager mMenuPager;
    @InjectView(R.id.menu_image) ImageView mMenuImage;
    @InjectView(R.id.camera_select) CameraSelectView mCameraSelectView;
    /**
     * These three may be absent from the layout; setBackground inflates the stub and re-injects to
     * fill the other two.
     */
    @InjectView(R.id.video_stub) @Optional ViewStub mVideoStub;
    @InjectView(R.id.video_view_container) @Optional RelativeLayout mVideoContainer;
    @InjectView(R.id.texture_video_view) @Optional TextureVideoView mTextureVideoView;
    @InjectView(R.id.paint_background) View mPaintView;
    @InjectView(R.id.chevron_view) RRBouncyChevronView mChevron;
    @InjectView(R.id.scroll_bar) View mScrollBar;
    @InjectView(R.id.back_to_top) View mBackToTop;
    @InjectView(R.id.static_container) FrameLayout mStaticContainer;
    @InjectViews(R.id.back_to_top_text) List<TextView> textViewsForFont;

    private ContentPagerAdapter mContentPagerAdapter;

    /**
     * Created on the first visit to the paint introduction and then reused. It is stopped in
     * onPause and restarted in onResume.
     */
    private PaintBackgroundColorManager mPaintBackgroundColorManager;
    private BeaconService mBeaconService;
    /**
     * Set by onPause when a video was playing, so that onResume restarts it through setBackground
     * and clears the flag.
     */
    private boolean mResumeVideo;
    /**
     * True from the first drag until the pager goes idle, so the pre-out animation and the
     * back-to-top hiding run once per gesture.
     */
    private boolean playingOut;
    /**
     * A file: URI, not a plain path. It is set before the camera intent starts, kept in the saved
     * instance state, and read when request code 1 returns.
     */
    String mCurrentPhotoPath = null;
    /**
     * Each animator field holds its running animation so the next request can cancel it first. The
     * listeners null scrollbarAnimator and mMenuImageAnimator when their animation ends or is
     * cancelled.
     */
    private ValueAnimator backToTopAnimator;
    private ValueAnimator mMenuImageAnimator;
    private ValueAnimator scrollbarAnimator;
    /**
     * Stores the service instance on connect. Disconnect does nothing, so mBeaconService keeps its
     * last value.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Bound to BeaconService, cast the IBinder and get the service instance
            BeaconService.BeaconBinder binder = (BeaconService.BeaconBinder) service;
            mBeaconService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };
    /**
     * Shared by both scroll-bar fades; it clears scrollbarAnimator on end or cancel. Because
     * cancel() can call this at once, callers cancel the old animator before assigning the new
     * one, or the new reference would be wiped.
     */
    private Animator.AnimatorListener scrollAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            scrollbarAnimator = null;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            scrollbarAnimator = null;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };
    protected static BeaconZone sPreviousBeaconZone;
    /**
     * Builds the launch intent for SectionActivity, not for this class. The extra keys match those
     * onCreate reads, and both indices are positions in contentController's lists.
     */
    public static Intent newInstance(Context c, int section, int subsection) {
        Intent intent = new Intent(c, SectionActivity.class);
        intent.putExtra("bundle_section", section);
        intent.putExtra("bundle_subsection", subsection);
        return intent;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Immersive sticky mode needs API 19; older versions fall back to the fullscreen window
        // flag.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );

        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The content view must be set before view injection, and dependency injection must finish
        // before typefaceManager and contentController are used below.
        setContentView(R.layout.activity_main);
        ButterKnife.inject(this);
        RRApp.get(this).inject(this);

        BeaconUtils.enableBluetooth(this);

        mMenuPager.setListener(this);
        mCameraSelectView.setListener(this);
        // Set up the vertical pager with our adapter
        mContentPagerAdapter = new ContentPagerAdapter(getSupportFragmentManager(), mVerticalPager, this);
        mVerticalPager.setAdapter(mContentPagerAdapter);
        mVerticalPager.setOnPageChangeListener(this);
        mVerticalPager.setOverscrollListener(this);

        // Define off screen margin for back to top
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBackToTop.getLayoutParams();
        // A negative bottom margin equal to the button's height places the button just below the
        // bottom edge. It stays hidden until toggleBackToTop(true) animates the margin to zero.
        lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, -getResources().getDimensionPixelSize(R.dimen.back_to_top_height));
        mBackToTop.setLayoutParams(lp);

        ButterKnife.apply(textViewsForFont, new ButterKnife.Action<TextView>() {
            @Override
            public void apply(TextView view, int index) {
                view.setTypeface(typefaceManager.getTypeface("GillAltOneLight"));
            }
        });

        List<Section> sections = contentController.getSections();
        int sectionIndex = 0;
        int subsectionIndex = 0;
        // Missing extras leave section 0 and subsection 0.
        if (getIntent().getExtras() != null) {
            sectionIndex = getIntent().getExtras().getInt("bundle_section", 0);
            subsectionIndex = getIntent().getExtras().getInt("bundle_subsection", 0);
        }
        if (savedInstanceState != null) {
            // Restores the photo path, so a capture started before the activity was recreated can
            // still be delivered in onActivityResult.
            mCurrentPhotoPath = savedInstanceState.getString("photo_path");
        }
        // The menu pager's page for a section is its index minus one, the same offset
        // prepareForSectionLoad uses.
        mMenuPager.setCurrentItem(sectionIndex - 1);
        // Indices are turned back into titles because loadSection and the rest of the class look
        // content up by title.
        loadSection(sections.get(sectionIndex).getTitle(), sections.get(sectionIndex).getSubSections().get(subsectionIndex).getTitle());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Bind to BeaconService
        Intent intent = new Intent(this, BeaconService.class);
        // Paired with unbindService in onStop; BIND_AUTO_CREATE starts the service if it is not
        // already running.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onResume() {
        super.onResume();

        // The immersive flags are set again on each resume, because the system can clear them
        // while the activity is in the background.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );

        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (mPaintBackgroundColorManager != null) {
            mPaintBackgroundColorManager.start();
        }
        // Runs only after a pause that stopped a playing video; setBackground reloads the data
        // source and plays it again.
        if (mResumeVideo && mTextureVideoView != null) {
            setBackground();
            mResumeVideo = false;
        }
    }

    @Override
    protected void onPause() {
        // Stops the video, the colour cycle and page animations before pausing. It also turns
        // scrolling back on, which loadSection had turned off.
        if (mTextureVideoView != null && mTextureVideoView.isPlaying()) {
            mResumeVideo = true;
            mTextureVideoView.stop();
        }
        if (mPaintBackgroundColorManager != null) {
            mPaintBackgroundColorManager.stop();
        }
        mContentPagerAdapter.cancelAnimations(0);
        mVerticalPager.enableScroll(true);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves indices under the intent's extra keys, but onCreate reads them only from getIntent();
        // from savedInstanceState it reads back the photo path of a capture still under way.
        outState.putInt("bundle_section", contentController.getSectionIndex(mSection.getTitle()));
        outState.putInt("bundle_subsection", contentController.getSubSectionIndex(mSection.getTitle(), mSubSection.getTitle()));
        outState.putString("photo_path", mCurrentPhotoPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unbind from the service, bound in every onStart whether or not the connection arrived
        unbindService(mConnection);
    }

    @Override
    public void onBackPressed() {
        // Back closes the menu first, then the camera panel, and leaves the activity only when
        // neither is shown. Closing the menu here fades it out because the loaded section stays
        // the same.
        if (mMenuPager.isVisible()) {
            toggleMenu(false, true, mSection.getTitle(), mSubSection.getTitle());
        } else if (mCameraSelectView.isVisible()) {
            toggleCamera();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.menu_image)
    public void toggleMenuPressed() {
        if (mPreparedSection != null) {
            // We've selected a new section, clicking the menu again will push us through
            openSection(mPreparedSection, mPreparedSubSection, false);
        }
        // With a prepared target, fade is false and the target's titles are passed, so the menu
        // animates out without fading to GONE. Without a prepared target, the button simply
        // toggles the menu for the loaded subsection.
        toggleMenu(
                !mMenuPager.isVisible(),
                mPreparedSection == null,
                mPreparedSection == null ? mSection.getTitle() : mPreparedSection,
                mPreparedSubSection == null ? mSubSection.getTitle() : mPreparedSubSection);
        // Clearing both fields here means a prepared target is used at most once.
        mPreparedSection = null;
        mPreparedSubSection = null;
    }

    /**
     * Disables the menu button until the alpha fade ends or is cancelled. show fades the pager in
     * from 0 to 1. Hiding with fade waits 1400 ms, fades from the current alpha to 0 over 700 ms
     * and then sets GONE. Hiding without fade runs only animateOut and pulse.
     */
    public void toggleMenu(final boolean show, final boolean fade, final String section, final String subsection) {
        mMenuImage.setEnabled(false);
        ValueAnimator fadeAnimator = null;
        if (show) {
            // Opening the pager
            mMenuPager.setSection(mSection, mSubSection);
            mMenuPager.setVisibility(View.VISIBLE);
            fadeAnimator = ValueAnimator.ofFloat(0, 1);
            mMenuPager.animateIn();

            mMenuPager.pulse(section, subsection, true);
        } else {
            mMenuPager.animateOut();
            mMenuPager.pulse(section, subsection, false);

            if (fade) {
                // If the section has not changed then set the pager to invisible
                fadeAnimator = ValueAnimator.ofFloat(mMenuPager.getAlpha(), 0);
                fadeAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mMenuPager.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                // Hiding takes 1400 ms of delay plus the 700 ms fade, so the pager is GONE 2100 ms
                // after the call.
                fadeAnimator.setStartDelay(1400);
            }
        }
        if (fadeAnimator != null) {
            fadeAnimator.setDuration(700);
            fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mMenuPager.setAlpha((Float) valueAnimator.getAnimatedValue());
                }
            });
            fadeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mMenuImage.setEnabled(true);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    mMenuImage.setEnabled(true);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            fadeAnimator.start();
        }
    }

    @OnClick(R.id.camera_image)
    public void toggleCamera() {
        ValueAnimator fadeAnimator;
        // Showing sets VISIBLE first so the fade from 0 to 1 can be seen. Hiding fades from 1 to 0
        // after a 500 ms delay and only then sets GONE. No duration is set, so ValueAnimator's
        // default of 300 ms applies.
        if (!mCameraSelectView.isVisible()) {
            mCameraSelectView.setVisibility(View.VISIBLE);
            fadeAnimator = ValueAnimator.ofFloat(0, 1);
        } else {
            fadeAnimator = ValueAnimator.ofFloat(1, 0);
            fadeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mCameraSelectView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            fadeAnimator.setStartDelay(500);
        }
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mCameraSelectView.setAlpha((Float) valueAnimator.getAnimatedValue());
            }
        });
        fadeAnimator.start();
    }

    @OnClick(R.id.back_to_top)
    public void backToTop() {
        // count - 1 is the last page; with 5 pages, for example, the out animation runs on page 4.
        mContentPagerAdapter.triggerPreOutAnimation(mContentPagerAdapter.getCount() - 1);
        toggleBackToTop(false);
        mVerticalPager.scrollToTop();
        RRAnalytics.trackButtonPress("back to top");
    }

    private void toggleBackToTop(boolean show) {
        // Cancelling first keeps two margin animations from writing to the same layout params.
        if (backToTopAnimator != null) {
            backToTopAnimator.cancel();
        }
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBackToTop.getLayoutParams();
        // Animates the bottom margin from its current value to 0 to show the button, or to minus
        // its height to hide it. With a 120 px height, hiding from 0 runs from 0 to -120 over 500
        // ms.
        backToTopAnimator = ValueAnimator.ofInt(lp.bottomMargin, !show ? -getResources().getDimensionPixelSize(R.dimen.back_to_top_height) : 0);
        backToTopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The same params object is changed in place and set again on each frame, so the
                // view is laid out again.
                lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, (Integer) valueAnimator.getAnimatedValue());
                mBackToTop.setLayoutParams(lp);
            }
        });
        backToTopAnimator.setDuration(500);
        backToTopAnimator.start();
    }

    @Override
    public void openSection(final String section, final String subsection, boolean fromBeacon) {
        Timber.d("Opening section: " + section + ", subsection: " + subsection);
        // An open that comes with fromBeacon while the menu is showing only prepares the target;
        // pressing the menu button then opens it.
        if (fromBeacon && mMenuPager.isVisible()) {
            // Don't switch straight to the tapped section if the menu is visible
            prepareForSectionLoad(section, subsection);
        } else {
            // fade is true only when the requested section and subsection are already loaded, so
            // the menu fades to GONE. For a new target the menu stays visible while the next
            // activity starts.
            toggleMenu(false,
                    section.equals(mSection.getTitle()) && subsection.equals(mSubSection.getTitle()),
                    section,
                    subsection);
            // Only open a new activity if the section is different
            if (!section.equals(mSection.getTitle()) || !subsection.equals(mSubSection.getTitle())) {
                // The delay grows with the target's subsection count. One subsection gives
                // 0*200+700 = 700 ms, and three give (3+1)*200+700 = 1500 ms. If the section is
                // not found, the default of 1600 ms stays.
                int delay = 1600;
                try {
                    Section s = contentController.getSection(section);
                    delay = s.getSubSections().size();
                    if (delay == 1) {
                        delay = 0;
                    } else {
                        delay++;
                    }
                    delay = delay * 200 + 700;
                } catch (SectionNotFoundException e) { }

                // Calling finish() right after startActivity with the fade transition replaces
                // this screen rather than stacking the new one on top of it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = newInstance(
                                BaseSectionActivity.this,
                                contentController.getSectionIndex(section),
                                contentController.getSubSectionIndex(section, subsection));
                        startActivity(i);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                    }
                }, delay);
            }
        }
    }

    private void prepareForSectionLoad(String section, String subsection) {
        // Moves the menu to the target section with animation, keeps the target for
        // toggleMenuPressed, and shows the target subsection's icon on the menu button with a
        // pulse. Nothing loads until the button is pressed.
        int sectionIndex = contentController.getSectionIndex(section);
        mMenuPager.setCurrentItem(sectionIndex - 1, true);
        mPreparedSection = section;
        mPreparedSubSection = subsection;
        try {
            SubSection newSubSection = contentController.getSection(section).getSubSection(subsection);
            // The icon path is CONTENT_DIR plus the subsection's icon image name, mapped through
            // getIconName and turned into a file URI for Picasso, built the same way as in
            // setMenuImage.
            Uri iconUri = assetManager.getFileUri(assetManager.getIconName(RRAssetManager.CONTENT_DIR + newSubSection.getIconImageName()));
            Picasso.with(this).load(iconUri).into(mMenuImage);
            pulseMenu();
            mMenuPager.pulse(section, subsection, true);
        } catch (SectionNotFoundException e) {
            Timber.e(e, "Section: " + section + ", subsection: " + subsection);
        }
    }

    /**
     * The last computed scroll-bar size and offset in pixels, reused by onPageScrollStateChanged.
     */
    int scrollBarHeight;
    int scrollBarPosition = 0;
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Each neighbour gets an offset relative to its own page. For position 2 and offset 0.3,
        // page 1 gets 1.3, page 2 gets 0.3 and page 3 gets -0.7. The position > 0 check skips page
        // -1.
        if (position > 0) {
            mContentPagerAdapter.updateScrollPosition(position - 1, positionOffset + 1);
        }

        mContentPagerAdapter.updateScrollPosition(position, positionOffset);

        if (position < mContentPagerAdapter.getCount()) {
            mContentPagerAdapter.updateScrollPosition(position + 1, positionOffset - 1);
        }

        // The bar is one page's share of the root height and moves in proportion to scrollY. With
        // a 1000 px root and 4 pages it is 250 px tall, and at scrollY 2000 it spans 500 to 750.
        scrollBarHeight = mRootLayout.getHeight() / mContentPagerAdapter.getCount();
        scrollBarPosition = (int) (((float)mVerticalPager.getScrollY() / mRootLayout.getHeight()) * scrollBarHeight);
        // setTop and setBottom place the view directly, outside the layout pass.
        mScrollBar.setTop(scrollBarPosition);
        mScrollBar.setBottom(scrollBarPosition + scrollBarHeight);
    }

    @Override
    public void onPageSelected(int position) {
        Timber.v("Selected page %d", position);
        // Reports the page index within the loaded subsection.
        RRAnalytics.trackScreen(mSection, mSubSection, position, null);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // When idle, this starts the current page's in animation and shows the bouncing chevron
        // only if a page remains below and the menu is hidden. It also ends the gesture and fades
        // the bar to 0 over 300 ms.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            mContentPagerAdapter.triggerPostInAnimation(mVerticalPager.getCurrentItem());
            if (mVerticalPager.getCurrentItem() + 1 < mContentPagerAdapter.getCount() && !mMenuPager.isVisible()) {
                mChevron.fadeIn();
                mChevron.bounce();
            }
            playingOut = false;
            if (scrollbarAnimator != null) {
                // Cancel before reassigning: the shared listener nulls scrollbarAnimator on
                // cancel, which would otherwise clear the new animator.
                scrollbarAnimator.cancel();
            }
            scrollbarAnimator = ValueAnimator.ofFloat(mScrollBar.getAlpha(), 0f);
            scrollbarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mScrollBar.setAlpha((Float) valueAnimator.getAnimatedValue());
                }
            });
            scrollbarAnimator.setDuration(300);
            scrollbarAnimator.addListener(scrollAnimatorListener);
            scrollbarAnimator.start();
        } else {
            if (state == ViewPager.SCROLL_STATE_SETTLING) {
                if (scrollbarAnimator != null) {
                    scrollbarAnimator.cancel();
                }
                // While settling, the bar half-shows at alpha 0.5, starting from whatever alpha it
                // has now.
                scrollbarAnimator = ValueAnimator.ofFloat(mScrollBar.getAlpha(), 0.5f);
                scrollbarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        mScrollBar.setAlpha((Float) valueAnimator.getAnimatedValue());
                    }
                });
                scrollbarAnimator.setDuration(300);
                scrollbarAnimator.addListener(scrollAnimatorListener);
                scrollbarAnimator.start();
            }
            // Only the first drag event of a gesture plays the current page out and hides the
            // chevron and the back-to-top button.
            if (state == ViewPager.SCROLL_STATE_DRAGGING && !playingOut) {
                playingOut = true;
                mContentPagerAdapter.triggerPreOutAnimation(mVerticalPager.getCurrentItem());
                mChevron.fadeOut();
                toggleBackToTop(false);
            }
            // Reapplies the last computed bar bounds while dragging or settling.
            mScrollBar.setTop(scrollBarPosition);
            mScrollBar.setBottom(scrollBarPosition + scrollBarHeight);
        }
    }

    /**
     * Does nothing when the same section and subsection are already loaded. Otherwise it clears
     * views added through addStaticView, returns to page 0, looks up the titles, swaps the adapter
     * content and resets the menu icon and background. Scrolling is turned off here, and within
     * this class only onPause turns it back on.
     */
    protected void loadSection(String section, final String subsection) {
        toggleBackToTop(false);
        if (mSection == null || mSubSection == null || (!section.equals(mSection.getTitle()) || (!subsection.equals(mSubSection.getTitle())))) {
            try {
                mStaticContainer.removeAllViews();
                mVerticalPager.setCurrentItem(0);
                mSection = contentController.getSection(section);
                mSubSection = mSection.getSubSection(subsection);
                mContentPagerAdapter.cancelAnimations(mVerticalPager.getCurrentItem());
                mContentPagerAdapter.replaceWith(mSection, mSubSection);
                // Keeps up to 3 pages on each side alive, so the neighbours that onPageScrolled
                // updates exist.
                mVerticalPager.setOffscreenPageLimit(3);
                mVerticalPager.enableScroll(false);
                RRAnalytics.trackScreen(mSection, mSubSection, 0, null);
                setMenuImage();
                setBackground();
                mChevron.fadeOut();
            } catch (SectionNotFoundException e) {
                Timber.e(e, "" + e.getMessage());
            }
        }
    }

    /**
     * Loads the current subsection's icon into the menu button and pulses it, building the path as
     * prepareForSectionLoad does.
     */
    private void setMenuImage() {
        Uri iconUri = assetManager.getFileUri(assetManager.getIconName(RRAssetManager.CONTENT_DIR + mSubSection.getIconImageName()));
        Picasso.with(this).load(iconUri).into(mMenuImage);
        pulseMenu();
    }

    public void pulseMenu() {
        if (mMenuImageAnimator != null) {
            mMenuImageAnimator.cancel();
        }
        // Keyframes 1, 0.5, 1, 0.5, 1 over 2000 ms with a linear interpolator give two even dips
        // of 500 ms per segment.
        mMenuImageAnimator = ValueAnimator.ofFloat(1f, 0.5f, 1f, 0.5f, 1f);
        mMenuImageAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mMenuImage.setAlpha((float) valueAnimator.getAnimatedValue());
            }
        });
        mMenuImageAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mMenuImageAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mMenuImageAnimator = null;
            }
        });
        mMenuImageAnimator.setDuration(2000);
        mMenuImageAnimator.setInterpolator(new LinearInterpolator());
        mMenuImageAnimator.start();
    }

    /**
     * Picks the background from the subsection's content name. An .mp4 extension plays a looping
     * raw video, the paint introduction runs the colour manager, and anything else is drawn as a
     * bitmap on the root layout. Every kind is hidden or stopped first so only the chosen one
     * shows.
     */
    private void setBackground() {
        String backgroundContent = mSubSection.getBackgroundContentName();
        String extension = "";
        try {
            extension = assetManager.getExtension(backgroundContent);
        } catch (IndexOutOfBoundsException e) {
            Timber.d("No extension found for background");
        }
        mPaintView.setVisibility(View.GONE);
        if (mVideoContainer != null) {
            mVideoContainer.setVisibility(View.GONE);
        }
        if (mPaintBackgroundColorManager != null) {
            mPaintBackgroundColorManager.stop();
        }
        if (extension.equals(".mp4")) {
            if (mVideoStub != null) {
                // The stub inflates only once. Re-injecting then binds the container and the video
                // view, and mVideoStub becomes null because the stub has left the hierarchy, so
                // later calls skip this step.
                mVideoStub.inflate();
                ButterKnife.inject(this);
            }
            mVideoContainer.setVisibility(View.VISIBLE);
            // The video is a raw resource in this package, looked up by the name that getVideoName
            // derives from the content name.
            int resId = getResources().getIdentifier(assetManager.getVideoName(backgroundContent), "raw", getPackageName());
            AssetFileDescriptor afd = getResources().openRawResourceFd(resId);
            mTextureVideoView.setDataSource(afd);
            mTextureVideoView.setScaleType(TextureVideoView.ScaleType.CENTER_CROP);
            mTextureVideoView.setLooping(true);
            mTextureVideoView.play();
        } else if (mSection.getTitle().equals("Paint") && mSubSection.getTitle().equals("Introduction")) {
            mPaintView.setVisibility(View.VISIBLE);
            if (mPaintBackgroundColorManager == null) {
                mPaintBackgroundColorManager = new PaintBackgroundColorManager(mPaintView);
            }
            mPaintBackgroundColorManager.start();
        } else {
            try {
                String imageName = assetManager.getIconName(backgroundContent);
                mRootLayout.setBackground(new BitmapDrawable(getResources(), assetManager.getBitmap(RRAssetManager.CONTENT_DIR + imageName)));
            } catch (IOException e) {
                Timber.e(e, "" + e.getMessage());
            }
        }
    }

    @Override
    public void dispatchTakePictureIntent() {
        // Asks for a full-size capture written to a file this activity names; onActivityResult
        // matches the result by request code 1.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Timber.e(ex.getMessage());
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // With EXTRA_OUTPUT set, the result is read from mCurrentPhotoPath rather than
                // from the returned intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, 1);
            }
        }
    }

    @Override
    public void savePictureToGallery(String path) {
        MediaScannerConnection.scanFile(this,
                new String[] { path.replace("file://", "") }, new String[]{"image/jpeg"},
                new MediaScannerConnection.MediaScannerConnectionClient() {
                    public void onMediaScannerConnected() {
                    }
                    public void onScanCompleted(String path, Uri uri) {
                        Timber.d("Scanned file: " + uri.toString());
                        // The scan callback may arrive off the main thread, so the toast is posted
                        // to the UI thread.
                        runOnUiThread(new Runnable(){
                            public void run(){
                                Toast.makeText(BaseSectionActivity.this, "Your image was successfully saved", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
    }

    @Override
    public void dispatchGallerySelectIntent() {
        // Uses request code 2; onActivityResult passes the picked content URI string to the camera
        // panel.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, 2);
    }

    @Override
    public void shareImage(String path) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharing_pre_filled));
        shareIntent.setType("image/jpeg");
        startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.share_using)));
        RRAnalytics.trackSocialShare("android");
    }

    @Override
    public void cameraSelectCancelled() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK and unknown request codes are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            mCameraSelectView.onCameraImageCaptured(mCurrentPhotoPath);
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            mCameraSelectView.onGalleryImageSelected(data.getDataString());
        }
    }

    /**
     * Only builds the target path; no file is created here. The name is a fixed prefix, a
     * yyyyMMdd_HHmmss timestamp in US locale and an underscore before .jpg, in a subfolder of the
     * shared Pictures directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        mCurrentPhotoPath = null;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "Rolls-Royce_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Inside Rolls-Royce");
        storageDir.mkdirs();
        File image = new File(storageDir.getPath() + File.separator + imageFileName + ".jpg");

        // Save a file: path
        mCurrentPhotoPath = "file://" + image.getAbsolutePath();
        return image;
    }

    @Override
    public void overscrolled() {
        // Overscroll reported by the pager slides the back-to-top button into view.
        toggleBackToTop(true);
    }

    @Override
    public void addStaticView(View elementView) {
        // Views added here live outside the pager; loadSection removes all of them when the
        // content changes.
        mStaticContainer.addView(elementView);
    }
}
