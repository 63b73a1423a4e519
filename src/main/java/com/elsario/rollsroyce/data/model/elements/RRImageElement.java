package com.elsario.rollsroyce.data.model.elements;

import android.widget.ImageView;

/**
 * An image; Gson binds contentMode by constant name, and a name matching no constant leaves it
 * null.
 */
public class RRImageElement extends Element {
    private String imageName;
    /**
     * Named as the ScaleType constant, e.g. "CENTER_INSIDE"; absent leaves the choice to the size.
     */
    private ImageView.ScaleType contentMode;

    public String getImageName() {
        return imageName;
    }

    public ImageView.ScaleType getContentMode() {
        return contentMode;
    }
}
