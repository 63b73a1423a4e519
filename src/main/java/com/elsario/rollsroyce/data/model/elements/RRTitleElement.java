/*
 * Element with a single title, one colour and one FontAttribute, and no body text.
 */
package com.elsario.rollsroyce.data.model.elements;

import com.elsario.rollsroyce.data.model.attributes.FontAttribute;

public class RRTitleElement extends Element {
    private String title;
    private String color;
    private FontAttribute fontAttribute;

    public String getTitle() {
        return title;
    }

    public String getColor() {
        return color;
    }

    public FontAttribute getFontAttribute() {
        return fontAttribute;
    }
}
