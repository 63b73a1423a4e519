package com.elsario.rollsroyce.data.model.attributes;

/**
 * Font setting read from JSON: a size as a float and a font name.
 */
public class FontAttribute extends Attribute {

    private float fontSize;
    private String fontName;

    public float getFontSize() {
        return fontSize;
    }

    public String getFontName() {
        return fontName;
    }
}
