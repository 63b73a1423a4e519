package com.elsario.rollsroyce.data.model.attributes.animations;

import com.elsario.rollsroyce.data.model.attributes.Attribute;

/**
 * Base type that AnimationAttributeDeserializer resolves to a concrete subclass by name.
 */
public abstract class AnimationAttribute extends Attribute{
}
