/*
 * Shows a picture taken with the camera or picked from the gallery in a container that fades in,
 * with buttons to take, pick, save, share or cancel, each handed to a CameraSelectListener the
 * host sets. The host reports results through onCameraImageCaptured and onGalleryImageSelected,
 * which record the path, set the saved flag and load the image. Only onCameraImageCaptured sets
 * saved to false, and cancel deletes the file only while it is false. setPostEvent chooses whether
 * cancel fades the container out here or calls the listener instead.
 */
package com.elsario.rollsroyce.ui.cameracapture;

import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.rolls_roycemotorcars.insiderolls_roycelondon2014.R;
import com.elsario.rollsroyce.RRApp;
import com.elsario.rollsroyce.util.TypefaceManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class CameraSelectView extends FrameLayout {
    @InjectView(R.id.image_view)
    ImageView imageView;
    @InjectView(R.id.captured_container)
    View capturedContainer;
    @InjectView(R.id.save_button)
    View saveButton;

    /**
     * All five buttons get the same typeface in setupView; save_button is also held alone in
     * saveButton.
     */
    @InjectViews({R.id.share_button, R.id.cancel_button, R.id.save_button, R.id.gallery_button, R.id.camera_button})
    List<Button> buttonsForStyling;

    @Inject
    TypefaceManager typefaceManager;

    CameraSelectListener listener;
    /**
     * Null until showImage runs; save and share do nothing while it is null.
     */
    private String currentImagePath = null;
    private boolean saved = true; // save state of image we are showing
    private boolean postEvent; // post a cancel event instead of hiding the captured view
    /**
     * Static, so one Picasso instance serves every CameraSelectView and is built with the Context
     * of the first view to show an image.
     */
    private static Picasso sPicasso;


    public CameraSelectView(Context context) {
        super(context);
        setupView();
    }

    public CameraSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    private void setupView(){
        // Inflated with attachToRoot false and then added, so the layout root becomes one child of
        // this FrameLayout; ButterKnife.inject must come after this or the ids are not found.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_camera_select, this, false);
        addView(v);

        ButterKnife.inject(this);

        // Skipped in the layout editor preview, where typefaceManager stays null, so the styling
        // below must stay inside this check.
        if (!isInEditMode()){
            RRApp.get(getContext()).inject(this);

            ButterKnife.apply(buttonsForStyling, new ButterKnife.Action<Button>() {
                @Override
                public void apply(Button view, int index) {
                    view.setTypeface(typefaceManager.getTypeface("GillAltOneLight"));
                }
            });
        }
    }

    public void setListener(CameraSelectListener listener){
        this.listener = listener;
    }

    /**
     * A view faded to alpha 0 counts as hidden even while its visibility is VISIBLE.
     */
    public boolean isVisible(){
        return getVisibility() == VISIBLE && getAlpha() > 0;
    }

    @OnClick(R.id.camera_button)
    public void cameraCapture(){
        if (listener == null){
            Timber.e("Listener must not be null");
        }else{
            // Marks the image on display as saved so a later cancel will not delete it; a new
            // capture clears the flag again in onCameraImageCaptured.
            saved = true;
            listener.dispatchTakePictureIntent();
        }

    }

    @OnClick(R.id.gallery_button)
    public void gallerySelect(){
        saved = true;
        listener.dispatchGallerySelectIntent();
    }

    @OnClick(R.id.save_button)
    public void savePressed(){
        saved = true;
        if (listener == null){
            Timber.e("Listener must not be null");
        }else{
            if (currentImagePath != null){
                listener.savePictureToGallery(currentImagePath);
            }

        }
    }

    @OnClick(R.id.cancel_button)
    public void cancelPressed(){
        // Only an unsaved camera capture is deleted; a gallery image always has saved true, so its
        // file is kept.
        if (!saved && currentImagePath != null){ // unsaved image, delete
            deletePicture(currentImagePath);
        }
        saved = true;
        if (!postEvent){
            showCapturedView(false);
        }else{
            listener.cameraSelectCancelled();
        }
    }

    @OnClick(R.id.share_button)
    public void sharePressed(){
        if (listener == null){
            Timber.e("Listener must not be null");
        }else{
            if (currentImagePath != null){
                listener.shareImage(currentImagePath);
            }

        }
    }



    public void onCameraImageCaptured(String path){
        saved = false;
        // A fresh capture can be saved, so the save button is shown, and saved false means cancel
        // deletes the file.
        saveButton.setVisibility(View.VISIBLE);
        showImage(path);
    }

    public void onGalleryImageSelected(String path){
        saved = true;
        // A gallery image is already stored, so the save button is hidden and cancel leaves the
        // file alone.
        saveButton.setVisibility(View.GONE);
        showImage(path);
    }

    public void showImage(String path){
        currentImagePath = path;
        // One Picasso instance, built on the first call and shared, so that load failures are
        // logged without a new dispatcher and cache for every image.
        if (sPicasso == null) {
            sPicasso = new Picasso.Builder(getContext()).listener(new Picasso.Listener(){
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
                    Timber.e(e, "Image failed: %s", uri.toString());
                }
            }).build();
        }
        // fit() waits until imageView has been measured before loading, and centerCrop fills that
        // size and crops the overflow.
        sPicasso.load(path).fit().centerCrop().into(imageView);
        showCapturedView(true);
    }

    private void showCapturedView(boolean show){
        // Hiding never sets the container GONE or INVISIBLE; it ends at alpha 0 and stays VISIBLE.
        capturedContainer.setVisibility(VISIBLE);
        // Fades 0 to 1 when showing and 1 to 0 when hiding over 300 ms, always from the fixed
        // start rather than the current alpha, so a fade started midway jumps first.
        ValueAnimator va = ValueAnimator.ofFloat(show ? 0 : 1, show ? 1 : 0);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                capturedContainer.setAlpha((Float) valueAnimator.getAnimatedValue());
            }
        });
        va.setDuration(300);
        va.start();
    }


    public void deletePicture(String path){
        // A camera capture's path is a file: URI, so the prefix is stripped as for the scanner.
        File file = new File(path.replace("file://", ""));
        file.delete();
    }

    public void setPostEvent(boolean postEvent) {
        this.postEvent = postEvent;
    }

    /**
     * Implemented by the host; cameraSelectCancelled is called only when postEvent is set.
     */
    public interface CameraSelectListener{
        public void dispatchTakePictureIntent();
        public void dispatchGallerySelectIntent();
        public void savePictureToGallery(String path);
        public void cameraSelectCancelled();

        public void shareImage(String path);
    }
}
