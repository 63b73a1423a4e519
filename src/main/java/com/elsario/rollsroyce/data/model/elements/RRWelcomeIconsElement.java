/*
 * Element listing icon names, laid out itemsPerRow to a row.
 */
package com.elsario.rollsroyce.data.model.elements;

import java.util.List;

public class RRWelcomeIconsElement extends Element {
    private List<String> iconNames;
    private int itemsPerRow;

    public List<String> getIconNames() {
        return iconNames;
    }

    public int getItemsPerRow() {
        return itemsPerRow;
    }
}
