/*
 * Element whose only content is a colour, kept as its JSON string.
 */
package com.elsario.rollsroyce.data.model.elements;

public class RRSolidBackgroundElement extends Element {
    private String color;

    public String getColor() {
        return color;
    }
}
