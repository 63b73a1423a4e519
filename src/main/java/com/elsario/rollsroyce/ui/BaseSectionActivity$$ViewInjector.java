/*
 * Binds BaseSectionActivity's view fields from a layout source: inject looks up each id through
 * the Finder, casts the view to the field's type and wires three click handlers to activity
 * methods, and reset nulls every field inject sets. Required lookups fail with the quoted
 * description when the id is missing, while the three video ids are optional and may be left null.
 * inject must run after the content view exists. It can also run again, which re-reads every view
 * and re-adds the listeners.
 */
package com.elsario.rollsroyce.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.rolls_roycemotorcars.insiderolls_roycelondon2014.R;

public class BaseSectionActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elsario.rollsroyce.ui.BaseSectionActivity target, Object source) {
    View view;
    // The third argument only names the field and method in the error raised when the view is
    // absent.
    view = finder.findRequiredView(source, R.id.root_layout, "field 'mRootLayout'");
    target.mRootLayout = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mVerticalPager'");
    target.mVerticalPager = (com.elsario.rollsroyce.ui.widget.SmoothVerticalViewPager) view;
    view = finder.findRequiredView(source, R.id.menu_pager, "field 'mMenuPager'");
    target.mMenuPager = (com.elsario.rollsroyce.ui.widget.MenuPager) view;
    view = finder.findRequiredView(source, R.id.menu_image, "field 'mMenuImage' and method 'toggleMenuPressed'");
    target.mMenuImage = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.toggleMenuPressed();
        }
      });
    target.mCameraSelectView = (com.elsario.rollsroyce.ui.cameracapture.CameraSelectView) finder.findRequiredView(source, R.id.camera_select, "field 'mCameraSelectView'");
    // Optional lookups return null instead of failing, so mVideoStub becomes null on a repeat
    // inject once the stub has been inflated and has left the hierarchy.
    view = finder.findOptionalView(source, R.id.video_stub);
    target.mVideoStub = (android.view.ViewStub) view;
    view = finder.findOptionalView(source, R.id.video_view_container);
    target.mVideoContainer = (android.widget.RelativeLayout) view;
    view = finder.findOptionalView(source, R.id.texture_video_view);
    target.mTextureVideoView = (com.elsario.rollsroyce.ui.widget.TextureVideoView) view;
    view = finder.findRequiredView(source, R.id.paint_background, "field 'mPaintView'");
    target.mPaintView = view;
    target.mChevron = (com.elsario.rollsroyce.ui.widget.rollsroyce.animated.RRBouncyChevronView) finder.findRequiredView(source, R.id.chevron_view, "field 'mChevron'");
    view = finder.findRequiredView(source, R.id.scroll_bar, "field 'mScrollBar'");
    target.mScrollBar = view;
    view = finder.findRequiredView(source, R.id.back_to_top, "field 'mBackToTop' and method 'backToTop'");
    target.mBackToTop = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.backToTop();
        }
      });
    target.mStaticContainer = (android.widget.FrameLayout) finder.findRequiredView(source, R.id.static_container, "field 'mStaticContainer'");
    // camera_image gets only a click handler; no field keeps a reference to the view.
    view = finder.findRequiredView(source, R.id.camera_image, "method 'toggleCamera'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.toggleCamera();
        }
      });
    // A one-element list, so callers can apply the same action to every view in it.
    target.textViewsForFont = ButterKnife.Finder.listOf(
        (android.widget.TextView) finder.findRequiredView(source, R.id.back_to_top_text, "textViewsForFont"));
  }

  /**
   * After this the activity holds no view references, so none of these fields may be used until
   * inject runs again.
   */
  public static void reset(com.elsario.rollsroyce.ui.BaseSectionActivity target) {
    target.mRootLayout = null;
    target.mVerticalPager = null;
    target.mMenuPager = null;
    target.mMenuImage = null;
    target.mCameraSelectView = null;
    target.mVideoStub = null;
    target.mVideoContainer = null;
    target.mTextureVideoView = null;
    target.mPaintView = null;
    target.mChevron = null;
    target.mScrollBar = null;
    target.mBackToTop = null;
    target.mStaticContainer = null;
    target.textViewsForFont = null;
  }
}
