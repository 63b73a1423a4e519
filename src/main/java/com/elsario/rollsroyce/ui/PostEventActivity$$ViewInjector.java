/*
 * Looks up PostEventActivity's views by id through ButterKnife's Finder, stores them in the
 * activity's fields and wires the click buttons to its methods. reset clears those fields again.
 * inject needs the layout to be in place already, since findRequiredView fails on a missing id.
 * The description string passed with each lookup names the field and method for that failure
 * message.
 */
package com.elsario.rollsroyce.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.rolls_roycemotorcars.insiderolls_roycelondon2014.R;
import com.elsario.rollsroyce.ui.cameracapture.CameraSelectView;

public class PostEventActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PostEventActivity target, Object source) {
    View view;
    // A single lookup serves both the field and the click listener, so one view feeds two
    // bindings.
    view = finder.findRequiredView(source, R.id.my_rr_experience_button, "field 'myRRExperienceButton' and method 'openGallery'");
    target.myRRExperienceButton = (Button) view;
    // The listener calls the target that was captured as final, so every click goes to the
    // activity passed to inject.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View p0) {
        target.openGallery();
      }
    });
    view = finder.findRequiredView(source, R.id.view_video_content_button, "field 'viewVideoContentButton' and method 'openVideoViewPage'");
    target.viewVideoContentButton = (Button) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View p0) {
        target.openVideoViewPage();
      }
    });
    target.videoWebView = (WebView) finder.findRequiredView(source, R.id.video_web_view, "field 'videoWebView'");
    target.progressBar = (ProgressBar) finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    // The container is kept as a plain View, so no cast is needed here.
    target.webViewContainer = finder.findRequiredView(source, R.id.web_view_container, "field 'webViewContainer'");
    target.cameraSelectView = (CameraSelectView) finder.findRequiredView(source, R.id.camera_select, "field 'cameraSelectView'");
    // The two close buttons get only a listener and no field, which is why reset has nothing of
    // theirs to clear.
    view = finder.findRequiredView(source, R.id.post_event_close_button, "method 'postEventClosePressed'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View p0) {
        target.postEventClosePressed();
      }
    });
    view = finder.findRequiredView(source, R.id.web_view_close_button, "method 'webViewClosedPressed'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View p0) {
        target.webViewClosedPressed();
      }
    });
  }

  /**
   * Only the six stored fields are nulled here. Listeners that inject set on the views are left in
   * place.
   */
  public static void reset(PostEventActivity target) {
    target.myRRExperienceButton = null;
    target.viewVideoContentButton = null;
    target.videoWebView = null;
    target.progressBar = null;
    target.webViewContainer = null;
    target.cameraSelectView = null;
  }
}
