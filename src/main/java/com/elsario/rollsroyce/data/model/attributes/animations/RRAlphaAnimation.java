package com.elsario.rollsroyce.data.model.attributes.animations;

/**
 * Triggered animation that also carries a target alpha value.
 */
public class RRAlphaAnimation extends RRTriggeredAnimation {
    private float alpha;

    public float getAlpha() {
        return alpha;
    }
}
