/*
 * The post-event screen lets the user pick a gallery image for the camera select view, share an
 * image and open a page of video content in an overlay WebView. onCreate has to inject members and
 * views before it styles or configures them. Both overlays are shown and hidden with alpha fades,
 * and hasLoaded and closeAnimator are shared between the web-page methods and RRWebClient. A back
 * press closes whichever overlay is open, and otherwise returns to LaunchActivity.
 */
package com.elsario.rollsroyce.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.rolls_roycemotorcars.insiderolls_roycelondon2014.R;
import com.elsario.rollsroyce.LaunchActivity;
import com.elsario.rollsroyce.RRApp;
import com.elsario.rollsroyce.analytics.RRAnalytics;
import com.elsario.rollsroyce.ui.cameracapture.CameraSelectView;
import com.elsario.rollsroyce.util.TypefaceManager;

import javax.inject.Inject;

public class PostEventActivity extends Activity implements CameraSelectView.CameraSelectListener {

    @InjectView(R.id.my_rr_experience_button)
    Button myRRExperienceButton;
    @InjectView(R.id.view_video_content_button)
    Button viewVideoContentButton;
    @InjectView(R.id.video_web_view)
    WebView videoWebView;
    @InjectView(R.id.progress_bar)
    ProgressBar progressBar;
    @InjectView(R.id.web_view_container)
    View webViewContainer;
    @InjectView(R.id.camera_select)
    CameraSelectView cameraSelectView;

    @Inject
    TypefaceManager typefaceManager;

    private WebViewClient webClient;

    /**
     * This is set by RRWebClient after the first page finishes, so later openings neither reload
     * the URL nor show the progress bar again.
     */
    private boolean hasLoaded;
    /**
     * Holds the last fade-out started by webViewClosedPressed. Reopening cancels it, so its end
     * listener cannot hide a container that has just been shown.
     */
    private ValueAnimator closeAnimator;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_event);
        // Dagger fills typefaceManager and ButterKnife fills the views, and both must happen
        // before the lines below use those fields.
        RRApp.get(this).inject(this);
        ButterKnife.inject(this);

        myRRExperienceButton.setTypeface(typefaceManager.getTypeface("GillAltOneLight"));
        viewVideoContentButton.setTypeface(typefaceManager.getTypeface("GillAltOneLight"));
        webClient = new RRWebClient();
        videoWebView.setWebViewClient(webClient);
        // JavaScript is enabled for the page that openVideoViewPage loads.
        videoWebView.getSettings().setJavaScriptEnabled(true);
        videoWebView.setBackgroundColor(Color.TRANSPARENT);
        cameraSelectView.setListener(this);
        cameraSelectView.setPostEvent(true);

        RRAnalytics.trackScreen("post-event", null);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onResume() {
        super.onResume();
        // Sticky immersive mode needs KitKat (API 19). Older versions fall back to the fullscreen
        // window flag, which leaves the navigation bar visible. The mode is applied again on every
        // resume.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onBackPressed() {
        // The web container is checked first, then the camera view, and the screen is left only
        // when neither is open.
        if (webViewContainer.getVisibility() == View.VISIBLE) {
            webViewClosedPressed();
        } else if (cameraSelectView.isVisible()) {
            toggleCamera();
        } else {
            postEventClosePressed();
        }
    }

    @OnClick(R.id.my_rr_experience_button)
    public void openGallery() {
        dispatchGallerySelectIntent();
    }

    @OnClick(R.id.view_video_content_button)
    public void openVideoViewPage() {
        // Only the first opening loads the page, and the progress bar stays up until RRWebClient
        // hides it.
        if (!hasLoaded) {
            progressBar.setVisibility(View.VISIBLE);
            videoWebView.loadUrl(getString(R.string.info_url_full));
        }
        webViewContainer.setVisibility(View.VISIBLE);
        // A close fade still running is stopped, without its end hiding the container again.
        if (closeAnimator != null) {
            closeAnimator.removeAllListeners();
            closeAnimator.cancel();
        }

        // The fade starts from the current alpha. For example, a container left at 0.5 by a
        // cancelled close rises from 0.5 to 1 over 500 ms rather than jumping.
        ValueAnimator vAnim = ValueAnimator.ofFloat(webViewContainer.getAlpha(), 1f);
        vAnim.addUpdateListener(valueAnimator -> webViewContainer.setAlpha((Float) valueAnimator.getAnimatedValue()));
        vAnim.setDuration(500);
        vAnim.start();

        // This is tracked on every opening, reopenings included.
        RRAnalytics.trackVideoWatched(true);
    }

    // Interface
    @Override
    public void dispatchTakePictureIntent() {
        // Do nothing on the post event
    }

    @Override
    public void savePictureToGallery(String path) {
        // Do nothing on the post event
    }

    @Override
    public void dispatchGallerySelectIntent() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 2 is the one onActivityResult matches.
        startActivityForResult(i, 2);
    }

    @Override
    public void shareImage(String path) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The path is parsed as a URI, and the type is fixed to image/jpeg whatever the file is.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharing_pre_filled));
        shareIntent.setType("image/jpeg");
        startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.share_using)));

        // Analytics
        RRAnalytics.trackSocialShare("android");
    }

    @Override
    public void cameraSelectCancelled() {
        toggleCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked gallery image is handed to the camera select view
        switch (requestCode) {
            // Any other request code, and any result other than RESULT_OK, is ignored.
            case 2:
                if (resultCode == RESULT_OK) {
                    // The picked image's URI string is handed over before the view is shown, so it
                    // appears with the image already set; a view already open stays open.
                    cameraSelectView.onGalleryImageSelected(data.getDataString());
                    if (!cameraSelectView.isVisible()) {
                        toggleCamera();
                    }
                }
                break;
        }
    }

    /**
     * Called when close is pressed, will go to main page
     */
    @OnClick(R.id.post_event_close_button)
    public void postEventClosePressed() {
        // The activity is finished before LaunchActivity starts, and overridePendingTransition
        // follows startActivity so the switch uses a fade.
        Intent i = new Intent(this, LaunchActivity.class);
        finish();
        startActivity(i);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Hides the web page view
     */
    @OnClick(R.id.web_view_close_button)
    public void webViewClosedPressed() {

        // The fade goes from the current alpha to 0, and the container is set GONE only when it
        // ends. For those 500 ms the container stays VISIBLE, so onBackPressed still treats it as
        // open.
        ValueAnimator vAnim = ValueAnimator.ofFloat(webViewContainer.getAlpha(), 0);
        vAnim.addUpdateListener(valueAnimator -> webViewContainer.setAlpha((Float) valueAnimator.getAnimatedValue()));
        vAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) { /* N/A */ }

            @Override
            public void onAnimationEnd(Animator animator) {
                webViewContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) { /* N/A */ }

            @Override
            public void onAnimationRepeat(Animator animator) { /* N/A */ }
        });
        vAnim.setDuration(500);
        vAnim.start();
        // The animator is kept so that openVideoViewPage can cancel this fade.
        closeAnimator = vAnim;

    }

    /**
     * Whether to show or hide is decided by cameraSelectView.isVisible(). Showing makes the view
     * visible at once and fades it from 0 to 1 at the default duration. Hiding waits 500 ms, fades
     * from 1 to 0 and sets it GONE at the end. Both fades start from fixed values, not from the
     * current alpha.
     */
    public void toggleCamera() {

        ValueAnimator vAnim;

        if (!cameraSelectView.isVisible()) {
            cameraSelectView.setVisibility(View.VISIBLE);
            vAnim = ValueAnimator.ofFloat(0, 1f);

        } else {
            vAnim = ValueAnimator.ofFloat(1f, 0);
            vAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    cameraSelectView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {                }

                @Override
                public void onAnimationRepeat(Animator animator) {                }
            });
            vAnim.setStartDelay(500);
        }

        // The alpha update listener is shared by both branches.
        vAnim.addUpdateListener(valueAnimator -> cameraSelectView.setAlpha((float) valueAnimator.getAnimatedValue()));
        vAnim.start();

    }

    /**
     * Hides the progress bar and fades the web view in once the page has loaded
     */
    class RRWebClient extends WebViewClient {

        private RRWebClient() {}

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // When a page finishes, the progress bar is hidden, hasLoaded is set, and the web view
            // fades from its current alpha to 1 over 500 ms.
            progressBar.setVisibility(View.GONE);
            hasLoaded = true;

            ValueAnimator vAnim = ValueAnimator.ofFloat(videoWebView.getAlpha(), 1f);
            vAnim.addUpdateListener(valueAnimator -> videoWebView.setAlpha((Float) valueAnimator.getAnimatedValue()));
            vAnim.setDuration(500);
            vAnim.start();

        }
    }
}
