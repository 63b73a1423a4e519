/*
 * Holds one page's size and its ordered elements; the list starts empty, so a page without
 * elements yields an empty list.
 */
package com.elsario.rollsroyce.data.model;

import android.graphics.PointF;

import com.elsario.rollsroyce.data.model.elements.Element;

import java.util.ArrayList;
import java.util.List;

public class Page {
    private List<Element> elements = new ArrayList<>();
    private PointF size;

    public PointF getSize() {
        return size;
    }

    public List<Element> getElements() {
        return elements;
    }
}
