/*
 * Reads sections.json for the list of section files and parses each file into a Section with a
 * Gson that knows the content's custom types. The list is kept for the life of the controller.
 * Lookups by title scan that list in order and return the first match, so duplicate titles resolve
 * to the earlier section.
 */
package com.elsario.rollsroyce.data;

import com.elsario.rollsroyce.data.asset.RRAssetManager;
import com.elsario.rollsroyce.data.json.AnimationAttributeDeserializer;
import com.elsario.rollsroyce.data.json.ElementDeserializer;
import com.elsario.rollsroyce.data.json.PageTypeAdapterFactory;
import com.elsario.rollsroyce.data.json.SubSectionTypeAdapterFactory;
import com.elsario.rollsroyce.data.model.Page;
import com.elsario.rollsroyce.data.model.Section;
import com.elsario.rollsroyce.data.model.SubSection;
import com.elsario.rollsroyce.data.model.attributes.animations.AnimationAttribute;
import com.elsario.rollsroyce.data.model.elements.Element;
import com.elsario.rollsroyce.util.IOUtils;
import com.elsario.rollsroyce.util.exceptions.SectionNotFoundException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Loads the bundled sections once and finds sections, subsections and pages by title.
 */
public class ContentController {
    public static final String CONTENT_DIR = RRAssetManager.CONTENT_DIR;
    public static final String TEMPLATES_DIR = CONTENT_DIR + "Templates" + File.separator;
    /**
     * A JSON array of section file names, relative to CONTENT_DIR and in menu order; the first is the welcome
     * section.
     */
    private static final String SECTIONS_FILE = CONTENT_DIR + "sections.json";

    private final RRAssetManager assetManager;
    private List<Section> sections;

    public ContentController(RRAssetManager assetManager) {
        this.assetManager = assetManager;
    }

    public List<Section> getSections() {
        if (sections == null) {
            // The two factories receive the asset manager. The deserializers handle the abstract
            // Element and AnimationAttribute types, which Gson cannot instantiate by itself.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapterFactory(new SubSectionTypeAdapterFactory(assetManager))
                    .registerTypeAdapterFactory(new PageTypeAdapterFactory(assetManager))
                    .registerTypeAdapter(Element.class, new ElementDeserializer())
                    .registerTypeAdapter(AnimationAttribute.class, new AnimationAttributeDeserializer())
                    .create();
            // Assigned before reading, so a failed read keeps the sections parsed so far, and
            // later calls return that list without retrying.
            sections = new ArrayList<>();
            try {
                String[] sectionFiles = gson.fromJson(IOUtils.jsonString(assetManager.open(SECTIONS_FILE)), String[].class);
                for (String sectionFile : sectionFiles) {
                    sections.add(Section.fromJson(gson, IOUtils.jsonString(assetManager.open(CONTENT_DIR + sectionFile))));
                }
            } catch (IOException e) {
                // Concatenating with "" turns a null message into the text "null" rather than
                // passing null.
                Timber.e(e, "" + e.getMessage());
            }
        }
        return sections;
    }

    public Section getSection(String title) throws SectionNotFoundException {
        for (Section section : getSections()) {
            if (section.getTitle().equals(title)) {
                return section;
            }
        }
        // getSubSectionIndex catches this and returns -1; other callers must handle it.
        throw new SectionNotFoundException(title);
    }

    /**
     * -1 when no section has the title.
     */
    public int getSectionIndex(String title) {
        List<Section> sections = getSections();
        // The index is the menu position from sections.json, so 0 is the welcome section.
        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i).getTitle().equals(title)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * -1 when the section or the subsection is not found.
     */
    public int getSubSectionIndex(String section, String subSection) {
        try {
            List<SubSection> subSections = getSection(section).getSubSections();
            for (int i = 0; i < subSections.size(); i++) {
                if (subSections.get(i).getTitle().equals(subSection)) {
                    return i;
                }
            }
        } catch (SectionNotFoundException e) {
            Timber.e(e, "" + e.getMessage());
        }
        return -1;
    }

    public Page getPage(String section, String subSection, int pageIndex) throws SectionNotFoundException {
        // An unknown section throws SectionNotFoundException, and a page index outside the
        // subsection's list throws IndexOutOfBoundsException from List.get.
        return getSection(section).getSubSection(subSection).getPages().get(pageIndex);
    }
}
