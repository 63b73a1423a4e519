/*
 * Loads the app's bundled content through a real RRAssetManager and ContentController and checks
 * the resulting tree: section order, name-to-index lookups, element classes and their parsed
 * attributes. The second test checks how unknown names fail and how asset names map to extensions.
 * It then walks every subsection, page and element, so that each icon, image, background and video
 * named in the content either opens as an asset or resolves to a raw resource.
 */
package com.elsario.rollsroyce.data;

import static org.junit.Assert.*;

import android.app.Application;
import android.widget.ImageView;

import com.elsario.rollsroyce.data.asset.RRAssetManager;
import com.elsario.rollsroyce.data.model.Page;
import com.elsario.rollsroyce.data.model.Section;
import com.elsario.rollsroyce.data.model.SubSection;
import com.elsario.rollsroyce.data.model.attributes.animations.RRAlphaAnimation;
import com.elsario.rollsroyce.data.model.attributes.animations.RRFadeAnimationAttribute;
import com.elsario.rollsroyce.data.model.elements.*;
import com.elsario.rollsroyce.util.exceptions.SectionNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentControllerTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own asset manager and
     * controller.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final RRAssetManager assets = new RRAssetManager(app);
    private final ContentController content = new ContentController(assets);

    @Test
    public void loadsBundledContentWithFilesTemplatesAndTypes() throws Throwable {
        List<Section> sections = content.getSections();
        assertEquals(3, sections.size());
        assertEquals(Arrays.asList("Welcome", "Paint", "Engine"),
                Arrays.asList(sections.get(0).getTitle(), sections.get(1).getTitle(), sections.get(2).getTitle()));
        // Indexes are zero-based: Engine is the third section, so 2, and Details is the second
        // subsection, so 1.
        assertEquals(2, content.getSectionIndex("Engine"));
        assertEquals(1, content.getSubSectionIndex("Engine", "Details"));

        SubSection overview = content.getSection("Engine").getSubSection("Overview");
        assertEquals("Videos/engine.mp4", overview.getBackgroundContentName());
        assertEquals(2, overview.getPages().size());
        // getPage takes a section title, a subsection title and a zero-based page index.
        List<Element> first = content.getPage("Engine", "Overview", 0).getElements();
        RRTitleElement title = (RRTitleElement) first.get(0);
        assertEquals("The engine", title.getTitle());
        // A delta of 0 demands exact float equality.
        assertEquals(1f, title.getAlpha(), 0f);
        assertEquals(10f, title.getSize().x, 0f);
        // The cast itself checks the parsed class: a different animation type fails with
        // ClassCastException.
        assertEquals(0.5f, ((RRAlphaAnimation) title.getPostInAnimation()).getDuration(), 0f);
        RRTextElement text = (RRTextElement) first.get(1);
        assertEquals("GillAltOneLight", text.getBodyFontAttribute().getFontName());
        assertTrue(text.getInAnimation() instanceof RRFadeAnimationAttribute);
        assertTrue(text.getOutAnimation() instanceof RRFadeAnimationAttribute);
        RRImageElement image = (RRImageElement) content.getPage("Engine", "Overview", 1).getElements().get(0);
        assertEquals(ImageView.ScaleType.FIT_CENTER, image.getContentMode());
        assertEquals(0.5f, ((RRAlphaAnimation) image.getPreOutAnimation()).getAlpha(), 0f);

        // This page holds exactly two elements: the title and a text element with an empty title
        // but a set body.
        List<Element> templated = content.getPage("Engine", "Details", 0).getElements();
        assertEquals(2, templated.size());
        assertEquals("In detail", ((RRTitleElement) templated.get(0)).getTitle());
        RRTextElement body = (RRTextElement) templated.get(1);
        assertEquals("", body.getTitle());
        assertEquals("Each part is made to run smoothly and quietly, mile after mile.", body.getBody());

        Page welcome = content.getPage("Welcome", "Welcome", 0);
        // Element 1 of the first Welcome page is the icon grid, laid out three per row.
        assertEquals(3, ((RRWelcomeIconsElement) welcome.getElements().get(1)).getItemsPerRow());
        RRSolidBackgroundElement solid = (RRSolidBackgroundElement) content.getPage("Welcome", "Welcome", 1).getElements().get(0);
        assertEquals("#000000", solid.getColor());
        assertEquals(0.5f, solid.getAlpha(), 0f);
        // Element 1 on the first Colours page is flagged for static layout.
        assertTrue(content.getPage("Paint", "Colours", 0).getElements().get(1).isStaticLayout());
    }

    @Test
    public void unknownNamesFailAndAssetNamesResolve() throws Throwable {
        // Covers an unknown section and a known section with an unknown subsection. Both must make
        // getPage throw SectionNotFoundException and getSubSectionIndex return -1, and fail names
        // the subsection that was wrongly found.
        for (String[] unknown : new String[][]{{"Nope", "Overview"}, {"Engine", "Nope"}}) {
            try {
                content.getPage(unknown[0], unknown[1], 0);
                fail(unknown[1]);
            } catch (SectionNotFoundException expected) {
            }
            assertEquals(-1, content.getSubSectionIndex(unknown[0], unknown[1]));
        }
        assertEquals(-1, content.getSectionIndex("Nope"));

        // The extension comes back with its dot.
        assertEquals(".mp4", assets.getExtension("Videos/engine.mp4"));
        try {
            // A name with no dot throws IndexOutOfBoundsException instead of yielding an empty
            // extension.
            assets.getExtension("Backgrounds/welcome");
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
        String dir = RRAssetManager.CONTENT_DIR;
        for (Section section : content.getSections()) {
            for (SubSection sub : section.getSubSections()) {
                // open throws if the asset is missing, which fails the test, and close keeps the
                // walk from leaking streams. The small and the large icon names both derive from
                // the same icon image name.
                assets.open(dir + assets.getIconName(sub.getIconImageName())).close();
                assets.open(dir + assets.getLargeIcon(sub.getIconImageName())).close();
                String background = sub.getBackgroundContentName();
                // Video backgrounds are looked up as raw resources by the name getVideoName gives;
                // getIdentifier returns 0 when none exists.
                if (background.endsWith(".mp4")) {
                    assertNotEquals(0, app.getResources().getIdentifier(assets.getVideoName(background), "raw", app.getPackageName()));
                } else {
                    // Any other background must decode to a bitmap through the icon-name mapping.
                    assertNotNull(assets.getBitmap(dir + assets.getIconName(background)));
                }
                for (Page page : sub.getPages()) {
                    for (Element element : page.getElements()) {
                        // Image elements name one asset and welcome-icon elements a list of them,
                        // and each named asset is opened.
                        if (element instanceof RRImageElement) {
                            assets.open(dir + assets.getIconName(((RRImageElement) element).getImageName())).close();
                        } else if (element instanceof RRWelcomeIconsElement) {
                            for (String icon : ((RRWelcomeIconsElement) element).getIconNames()) {
                                assets.open(dir + assets.getIconName(icon)).close();
                            }
                        }
                    }
                }
            }
        }
    }
}
