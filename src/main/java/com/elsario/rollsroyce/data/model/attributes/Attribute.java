package com.elsario.rollsroyce.data.model.attributes;

/**
 * Common base for all attribute models, including the animation attributes.
 */
public abstract class Attribute { }
