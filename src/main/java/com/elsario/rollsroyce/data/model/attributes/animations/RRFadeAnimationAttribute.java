package com.elsario.rollsroyce.data.model.attributes.animations;

/**
 * Timeline animation carrying a start and an end alpha.
 */
public class RRFadeAnimationAttribute extends RRTimelineAnimationAttribute {
    private float startAlpha;
    private float endAlpha;
}
