/*
 * A content section with a title and its sub-sections, built from JSON by a caller-supplied Gson
 * so any adapters registered on it apply.
 */
package com.elsario.rollsroyce.data.model;

import com.google.gson.Gson;
import com.elsario.rollsroyce.util.exceptions.SectionNotFoundException;

import java.io.File;
import java.util.List;

public class Section {
    private List<SubSection> subSections;
    private String title;

    public static Section fromJson(Gson gson, String content) {
        return gson.fromJson(content, Section.class);
    }

    public String getTitle() {
        return title;
    }

    public List<SubSection> getSubSections() {
        return subSections;
    }

    public String iconTitle() {
        String iconTitle;

        // Only one fixed title is shortened; every other title is used as is, and a null title
        // throws here.
        switch(title) {
            case "Spirit of Ecstasy":
                iconTitle = "SOE";
                break;
            default:
                iconTitle = title;
        }

        return iconTitle;
    }

    public SubSection getSubSection(String name) throws SectionNotFoundException {
        for(SubSection ss : subSections) {
            if(ss.getTitle().equals(name)) {
                return ss;
            }
        }
        // Lookup is by exact title and the first match wins; a miss reports the path as section
        // title, separator, name.
        throw new SectionNotFoundException(title + File.separator + name);
    }
}
