/*
 * Base for the page element types. It holds placement, opacity, whether layout is static and four
 * optional animations, all as fields set from the page JSON and read through getters.
 */
package com.elsario.rollsroyce.data.model.elements;

import android.graphics.PointF;

import com.elsario.rollsroyce.data.model.attributes.animations.AnimationAttribute;

/**
 * One item of a page, placed on the page's 12 x 12 grid. The JSON "type" names the subclass.
 */
public abstract class Element {
    /**
     * origin and size are both in grid units.
     */
    private PointF origin;
    private PointF size;
    private String anchorLocation;
    private boolean staticLayout;
    /**
     * Stays 1, fully opaque, unless the JSON sets alpha.
     */
    private float alpha = 1;

    /**
     * Each animation stays null when the JSON leaves it out.
     */
    private AnimationAttribute inAnimation;
    private AnimationAttribute outAnimation;
    private AnimationAttribute postInAnimation;
    private AnimationAttribute preOutAnimation;

    public PointF getOrigin() {
        return origin;
    }

    public PointF getSize() {
        return size;
    }

    public String getAnchorLocation() {
        return anchorLocation;
    }

    public boolean isStaticLayout() {
        return staticLayout;
    }

    public float getAlpha() {
        return alpha;
    }

    public AnimationAttribute getInAnimation() {
        return inAnimation;
    }

    public AnimationAttribute getOutAnimation() {
        return outAnimation;
    }

    public AnimationAttribute getPostInAnimation() {
        return postInAnimation;
    }

    public AnimationAttribute getPreOutAnimation() {
        return preOutAnimation;
    }
}
