/*
 * One sub-section: its title, image and background names, and the pages shown in it.
 */
package com.elsario.rollsroyce.data.model;

import java.util.Collections;
import java.util.List;

public class SubSection {
    private String title;
    private String iconImageName;
    private String beaconImageName;
    private String backgroundContentName;

    private List<Page> pages;

    public String getTitle() { return title; }

    public String getIconImageName() {
        return iconImageName;
    }

    public String getBeaconImageName() {
        return beaconImageName;
    }

    public String getBackgroundContentName() {
        return backgroundContentName;
    }

    public List<Page> getPages() {
        // Drop pages that could not be deserialized
        pages.removeAll(Collections.singleton(null));
        return pages;
    }

    public String iconTitle() {
        String iconTitle;

        // A null title throws here, since a switch on a String dereferences it.
        switch(title) {
            case "Introduction":
                iconTitle = "Intro";
                break;
            default:
                iconTitle = title;
        }

        return iconTitle;
    }
}
