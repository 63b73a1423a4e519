package com.elsario.rollsroyce.data.model.attributes.animations;

/**
 * Animation attribute carrying a rate and an easing function name.
 */
public class RRTimelineAnimationAttribute extends AnimationAttribute {
    private float rate;
    private String easingFunction;
}
