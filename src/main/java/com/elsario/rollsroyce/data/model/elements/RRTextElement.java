/*
 * Element with a title and a body, each with its own FontAttribute, and a single colour and
 * gravity.
 */
package com.elsario.rollsroyce.data.model.elements;

import com.elsario.rollsroyce.data.model.attributes.FontAttribute;

public class RRTextElement extends Element {
    private String title;
    private String body;
    /**
     * An android.view.Gravity value, e.g. 3 for left or 17 for centre.
     */
    private int gravity;
    /**
     * The colour string as written in the JSON; nothing here parses it.
     */
    private String color;
    private FontAttribute titleFontAttribute;
    private FontAttribute bodyFontAttribute;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public int getGravity() {
        return gravity;
    }

    public String getColor() {
        return color;
    }

    public FontAttribute getTitleFontAttribute() {
        return titleFontAttribute;
    }

    public FontAttribute getBodyFontAttribute() {
        return bodyFontAttribute;
    }
}
