package com.elsario.rollsroyce.data.model.attributes.animations;

/**
 * Animation attribute that holds a delay and a duration, both floats read from JSON.
 */
public class RRTriggeredAnimation extends AnimationAttribute{
    private float delay;
    private float duration;

    public float getDuration() {
        return duration;
    }

    public float getDelay() {
        return delay;
    }
}
