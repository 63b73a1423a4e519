/*
 * Binds the child views of a CameraSelectView by id and points each button's click at the matching
 * handler on the target. Every lookup goes through findRequiredView, so a missing id throws during
 * inject instead of leaving a null field; the string argument names the field or method in that
 * error. The five buttons are looked up a second time to build the styling list, and reset clears
 * only the stored fields.
 */
package com.elsario.rollsroyce.ui.cameracapture;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.rolls_roycemotorcars.insiderolls_roycelondon2014.R;

public class CameraSelectView$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final CameraSelectView target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.image_view, "field 'imageView'");
        target.imageView = (ImageView) view;
        view = finder.findRequiredView(source, R.id.captured_container, "field 'capturedContainer'");
        target.capturedContainer = view;
        // save_button is the only button both kept in a field and given a listener; the other four
        // only get click listeners.
        view = finder.findRequiredView(source, R.id.save_button, "field 'saveButton' and method 'savePressed'");
        target.saveButton = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.savePressed();
            }
        });
        view = finder.findRequiredView(source, R.id.camera_button, "method 'cameraCapture'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.cameraCapture();
            }
        });
        view = finder.findRequiredView(source, R.id.gallery_button, "method 'gallerySelect'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.gallerySelect();
            }
        });
        view = finder.findRequiredView(source, R.id.cancel_button, "method 'cancelPressed'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.cancelPressed();
            }
        });
        view = finder.findRequiredView(source, R.id.share_button, "method 'sharePressed'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.sharePressed();
            }
        });
        // The order share, cancel, save, gallery, camera matches the @InjectViews annotation, and
        // each cast needs that id to be a Button in the layout.
        target.buttonsForStyling = ButterKnife.Finder.listOf(
                (Button) finder.findRequiredView(source, R.id.share_button, "buttonsForStyling"),
                (Button) finder.findRequiredView(source, R.id.cancel_button, "buttonsForStyling"),
                (Button) finder.findRequiredView(source, R.id.save_button, "buttonsForStyling"),
                (Button) finder.findRequiredView(source, R.id.gallery_button, "buttonsForStyling"),
                (Button) finder.findRequiredView(source, R.id.camera_button, "buttonsForStyling")
        );
    }

    /**
     * Nulls the four stored references only; the click listeners stay on the views and still
     * capture target.
     */
    public static void reset(CameraSelectView target) {
        target.imageView = null;
        target.capturedContainer = null;
        target.saveButton = null;
        target.buttonsForStyling = null;
    }
}
