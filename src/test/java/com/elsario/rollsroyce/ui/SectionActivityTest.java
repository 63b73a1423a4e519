/*
 * Checks SectionActivity's content layout and behaviour: elements placed on a 12 by 12 grid,
 * video, image and paint backgrounds, a pager that stays locked until the intro animation ends, a
 * menu that enables only unlocked subsections, and the camera capture flow, including recreation.
 * setUp pauses the Choreographer so that frames arrive only when idle moves the clock in 16 ms
 * steps, and starts the beacon service through Host before any screen is built. start builds a
 * screen for a section and subsection; dragUp feeds touch events; assertOnGrid recomputes expected
 * margins and sizes from twelfths; find collects views of a type. MediaProvider, registered under
 * MediaStore.AUTHORITY, records the path handed to its call method and answers with SCANNED.
 */
package com.elsario.rollsroyce.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;

import com.elsario.rollsroyce.Host;
import com.elsario.rollsroyce.RRApp;
import com.elsario.rollsroyce.data.model.beacons.BeaconZone;
import com.elsario.rollsroyce.data.prefs.GateKeeper;
import com.elsario.rollsroyce.ui.widget.ContentPagerAdapter;
import com.elsario.rollsroyce.ui.widget.MenuButton;
import com.elsario.rollsroyce.ui.widget.SmoothVerticalViewPager;
import com.elsario.rollsroyce.ui.widget.TextureVideoView;
import com.elsario.rollsroyce.ui.widget.rollsroyce.RRImageView;
import com.elsario.rollsroyce.ui.widget.rollsroyce.RRTextContentView;
import com.elsario.rollsroyce.ui.widget.rollsroyce.animated.RRTitleQuoteView;
import com.google.gson.Gson;
import com.rolls_roycemotorcars.insiderolls_roycelondon2014.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SectionActivityTest {

    RRApp app;

    @Before
    public void setUp() {
        // Frames come only as the clock moves (see idle), as on a device; the paint colours never end.
        ShadowChoreographer.setPaused(true);
        app = RRApp.get(RuntimeEnvironment.getApplication());
        Host.startBeaconService();
    }

    SectionActivity start(int section, int subsection) {
        // Builds the screen through the same intent extras the app uses and lets 100 ms pass, so
        // the first frames and posted tasks run.
        SectionActivity activity = Robolectric.buildActivity(SectionActivity.class,
                BaseSectionActivity.newInstance(app, section, subsection)).setup().get();
        idle(100);
        return activity;
    }

    /** Lets the time pass frame by frame, so animations run as on a device. */
    static void idle(long millis) {
        // Steps of a whole frame, rounding up: idle(100) runs seven steps (t = 0, 16, ... 96),
        // i.e. 112 ms; idle(16) runs exactly one.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** A finger dragged up the middle of the screen, as a user turning the page. */
    static void dragUp(Activity activity) {
        dragUp(activity, 10);
    }

    /** The same drag, stopped and held after the given number of its 10 moves. */
    static void dragUp(Activity activity, int moves) {
        // Uses the laid-out size of root_layout, so the screen must already be set up.
        View root = activity.findViewById(R.id.root_layout);
        float x = root.getWidth() / 2f, h = root.getHeight();
        // The shadow clock supplies uptimeMillis, so event times follow the time advanced by idle.
        long down = SystemClock.uptimeMillis();
        // Down at 80% of the height; move i is 30 ms later and 6% higher, so the tenth move is at
        // 20% and 300 ms; with moves = 5, the finger rests at 50% after 150 ms.
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, h * 0.8f, 0));
        for (int i = 1; i <= moves; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 30, MotionEvent.ACTION_MOVE, x, h * (0.8f - i * 0.06f), 0));
        }
        // Only the full drag lifts the finger, with ACTION_UP at 330 ms; shorter drags stay held.
        if (moves == 10) {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 330, MotionEvent.ACTION_UP, x, h * 0.2f, 0));
        }
    }

    /** The view is placed (layout params, left, top) on the element's grid origin and size, in twelfths. */
    static void assertOnGrid(View page, View view, float x, float y, float w, float h) {
        // Example: a page 1000 px wide with x = 1 gives left 83.33, so leftMargin 83; with w = 10
        // the right edge 916.67 rounds up to 917, so the width is 834, one more than a plain 833.
        float left = x * page.getWidth() / 12f, top = y * page.getHeight() / 12f;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals((int) left, lp.leftMargin);
        assertEquals((int) top, lp.topMargin);
        assertEquals((int) Math.ceil(left + w * page.getWidth() / 12f) - (int) left, lp.width);
        assertEquals((int) Math.ceil(top + h * page.getHeight() / 12f) - (int) top, lp.height);
        // getLeft and getTop confirm that layout actually placed the view at its margins.
        assertEquals((int) left, view.getLeft());
        assertEquals((int) top, view.getTop());
    }

    /**
     * Depth-first and pre-order, including view itself; matches are appended to found, which is
     * returned for chaining.
     */
    static <T> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    @Test
    public void pagesOnGridVideoBackgroundAndScrollUnlockedByIntro() throws Exception {
        // The device decodes the video; here the player knows only the raw resource engine.mp4.
        DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
        AssetFileDescriptor raw = app.getResources().openRawResourceFd(R.raw.engine);
        // Registers that source with a 10 000 ms duration and no preparation delay, so the player
        // can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(raw.getFileDescriptor(), raw.getStartOffset(), raw.getLength()),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        // The descriptor is needed only to build the key, so it is closed at once.
        raw.close();

        SectionActivity activity = start(2, 0); // Engine / Overview, background Videos/engine.mp4
        SmoothVerticalViewPager pager = activity.findViewById(R.id.pager);
        ContentPagerAdapter adapter = (ContentPagerAdapter) pager.getAdapter();
        assertEquals(2, adapter.getCount());
        ViewGroup page = adapter.getItem(0).getView().findViewById(R.id.page_layout);
        // A page is exactly as tall as the pager.
        assertEquals(pager.getHeight(), page.getHeight());
        // Title: origin 1,2 size 10x3. Text without a size, origin 1,8 anchored topLeft: margins.
        RRTitleQuoteView title = (RRTitleQuoteView) page.getChildAt(0);
        assertEquals("The engine", title.getText().toString());
        assertOnGrid(page, title, 1, 2, 10, 3);
        // The measured size matches the layout params, so nothing shrank the title.
        assertEquals(title.getLayoutParams().width, title.getWidth());
        assertEquals(title.getLayoutParams().height, title.getHeight());
        RRTextContentView text = (RRTextContentView) page.getChildAt(1);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) text.getLayoutParams();
        // Without a size only the margins are set: width / 12 and height * 8 / 12, using integer
        // division.
        assertEquals(page.getWidth() / 12, lp.leftMargin);
        assertEquals(page.getHeight() * 8 / 12, lp.topMargin);
        // This subsection has no static elements.
        assertEquals(0, activity.<ViewGroup>findViewById(R.id.static_container).getChildCount());

        // The video stub is gone once inflated; the video container is shown and playing, and the
        // paint background stays hidden.
        assertNull(activity.findViewById(R.id.video_stub));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_view_container).getVisibility());
        assertTrue(activity.<TextureVideoView>findViewById(R.id.texture_video_view).isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.paint_background).getVisibility());

        // Locked by loadSection: a drag before the title's post-in (0.2 s + 0.5 s) has ended moves nothing.
        View chevron = activity.findViewById(R.id.chevron_view);
        // This drag starts before the 0.7 s post-in has ended and is still blocked at 400 ms.
        dragUp(activity);
        idle(400);
        assertEquals(0, pager.getScrollY());
        assertEquals(0f, chevron.getAlpha(), 0f);
        // Even 2 s later the page has not turned: the early drag was dropped, not queued.
        idle(2000);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(1f, chevron.getAlpha(), 0f); // IntroAnimationCompletedEvent reached the activity

        // Once unlocked, a full drag turns to page 1.
        dragUp(activity);
        idle(3000);
        assertEquals(1, pager.getCurrentItem());
        // Settled exactly one page down, so scrollY equals the pager's height.
        assertEquals(pager.getHeight(), pager.getScrollY());
        assertEquals(0f, title.getAlpha(), 0f); // pre-out of the page left
        assertEquals(0f, chevron.getAlpha(), 0f); // last page: no chevron after the settle

        // A page whose section the content lacks is left empty.
        ContentFragment missing = ContentFragment.newInstance("Missing", "Missing", 0);
        // Added by tag only, outside the pager, so that its view is built without being shown.
        activity.getSupportFragmentManager().beginTransaction().add(missing, "missing").commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(0, missing.getView().<ViewGroup>findViewById(R.id.page_layout).getChildCount());

        // Welcome icons, 4 at 3 a row: both rows fit in the table.
        TableLayout table = start(0, 0).findViewById(R.id.table);
        assertEquals(2, table.getChildCount());
        for (ImageView icon : find(table, ImageView.class, new ArrayList<>())) {
            // Each icon has a real height, and two of them fit in the table's height, so both rows
            // are visible.
            assertTrue(icon.getHeight() > 0 && icon.getHeight() * 2 <= table.getHeight());
        }
    }

    @Test
    public void imageBackgroundWithStaticElementAndPaintBackground() throws Exception {
        SectionActivity colours = start(1, 1); // Paint / Colours, background Backgrounds/colours
        SmoothVerticalViewPager pager = colours.findViewById(R.id.pager);
        // Colours has three pages; the first holds one element.
        assertEquals(3, pager.getAdapter().getCount());
        ViewGroup page = ((ContentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.page_layout);
        assertEquals(1, page.getChildCount());
        ViewGroup statics = colours.findViewById(R.id.static_container);
        // Its static element sits in static_container, outside the pages, at grid origin 0.5, 10.5
        // with size 1 x 1.
        assertEquals(1, statics.getChildCount());
        assertOnGrid(page, (RRImageView) statics.getChildAt(0), 0.5f, 10.5f, 1, 1);

        // The root's background is the decoded asset; one pixel at 32, 32 is compared.
        Bitmap shown = ((BitmapDrawable) colours.findViewById(R.id.root_layout).getBackground()).getBitmap();
        Bitmap asset = BitmapFactory.decodeStream(app.getAssets().open("Content/Backgrounds/colours.png"));
        assertEquals(asset.getPixel(32, 32), shown.getPixel(32, 32));
        assertEquals(View.GONE, colours.findViewById(R.id.paint_background).getVisibility());
        // The video stub is still in place, so no video was inflated for an image background.
        assertTrue(colours.findViewById(R.id.video_stub) != null);

        // Page 1's palette, without a size, is centred on its origin 6,3.5, also when Picasso has it
        // at hand at once (here the second time).
        ImageView palette = (ImageView) ((ContentPagerAdapter) pager.getAdapter()).getItem(1).getView().<ViewGroup>findViewById(R.id.page_layout).getChildAt(0);
        // The first screen's load puts the palette in Picasso's cache: up to 300 frames, plus 10
        // ms real sleep each, waiting for the drawable.
        for (int i = 0; i < 300 && palette.getDrawable() == null; i++) {
            idle(16);
            Thread.sleep(10);
        }
        // The second screen gets the palette from the cache, which is the case checked below.
        SectionActivity again = start(1, 1);
        idle(1000);
        pager = again.findViewById(R.id.pager);
        page = ((ContentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.page_layout);
        palette = (ImageView) page.getChildAt(0);
        assertEquals(64, palette.getWidth());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) palette.getLayoutParams();
        // The palette is 64 px wide, so centring on its origin subtracts 32 from each truncated
        // origin coordinate; the top check assumes it is 64 px tall as well.
        assertEquals((int) (6 * page.getWidth() / 12f) - 32, lp.leftMargin);
        assertEquals((int) (3.5f * page.getHeight() / 12f) - 32, lp.topMargin);
        // It has an out animation only, so it keeps its alpha while its page comes up.
        dragUp(again, 5);
        idle(32);
        assertTrue(pager.getScrollY() > 0);
        assertEquals(1f, palette.getAlpha(), 0f);

        SectionActivity intro = start(1, 0); // Paint / Introduction: the paint colours
        View paint = intro.findViewById(R.id.paint_background);
        assertEquals(View.VISIBLE, paint.getVisibility());
        // Paint colours are read from the background's ColorDrawable before and after one second.
        int before = ((ColorDrawable) paint.getBackground()).getColor();
        idle(1000);
        int after = ((ColorDrawable) paint.getBackground()).getColor();
        assertNotEquals(before, after);
        // The unsigned shift by 24 leaves the alpha byte; 0xFF means the colour is fully opaque.
        assertEquals(0xFF, after >>> 24);
        assertTrue(intro.findViewById(R.id.video_stub) != null);
    }

    @Test
    public void menuEnablesUnlockedSubsectionsAndOpensTheTappedOne() throws Exception {
        // Unlocks Paint / Colours through GateKeeper before any screen starts; the zone has only
        // section and subSection set.
        app.getObjectGraph().get(GateKeeper.class).discoveredBeaconZone(
                new Gson().fromJson("{section: Paint, subSection: Colours}", BeaconZone.class));
        SectionActivity activity = start(0, 0); // Welcome, not in the menu
        View menu = activity.findViewById(R.id.menu_pager);
        activity.findViewById(R.id.menu_image).performClick();
        idle(3000);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(1f, menu.getAlpha(), 0f);
        List<String> enabled = new ArrayList<>(), disabled = new ArrayList<>();
        MenuButton colours = null;
        // Titles are collected in traversal order; colours ends up holding the last button titled
        // Colours.
        for (MenuButton button : find(menu, MenuButton.class, new ArrayList<>())) {
            (button.isEnabled() ? enabled : disabled).add(button.getTitle());
            colours = button.getTitle().equals("Colours") ? button : colours;
        }
        assertEquals("[Colours]", enabled.toString());
        // Only the unlocked subsection is enabled; the other three are disabled, in menu order.
        assertEquals("[Introduction, Overview, Details]", disabled.toString());

        // Back closes an open menu instead of finishing the screen.
        activity.onBackPressed();
        idle(3000);
        assertEquals(View.GONE, menu.getVisibility());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.menu_image).performClick();
        idle(3000);
        // Tapping an enabled subsection opens that section and subsection and finishes this
        // screen.
        colours.performClick();
        idle(2000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("bundle_section", -1));
        assertEquals(1, next.getIntExtra("bundle_subsection", -1));
        assertTrue(activity.isFinishing());
    }

    /**
     * The content Uri that MediaProvider hands back for any scanned path.
     */
    static final Uri SCANNED = Uri.parse("content://media/external/images/media/1");

    /** The device's media provider: the platform has it scan a capture's file: output (targetSdk < 30). */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so that the test can read the path after the activity has called the provider;
         * nothing resets it between tests.
         */
        static String scannedPath;

        /**
         * The requested path arrives as arg; the reply carries SCANNED under EXTRA_STREAM.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            scannedPath = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, SCANNED);
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void cameraCaptureIsShownSharedAndDeletedOnCancel() throws Exception {
        // Registers a camera activity with an IMAGE_CAPTURE filter in the DEFAULT category, so the
        // capture intent resolves to a handler.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);

        // Makes MediaProvider answer for MediaStore.AUTHORITY while this screen is set up.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ActivityController<SectionActivity> controller = Robolectric.buildActivity(SectionActivity.class,
                BaseSectionActivity.newInstance(app, 0, 0)).setup();
        SectionActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        View select = activity.findViewById(R.id.camera_select);
        View captured = activity.findViewById(R.id.captured_container);
        // The camera image toggles the selection view: this first click shows it, the click
        // further down hides it.
        activity.findViewById(R.id.camera_image).performClick();
        idle(500);
        assertEquals(View.VISIBLE, select.getVisibility());
        assertEquals(1f, select.getAlpha(), 0f);

        activity.findViewById(R.id.camera_button).performClick();
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera gets the SCANNED content Uri as output, while the provider received the file
        // path.
        assertEquals(SCANNED, capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        File picture = new File(MediaProvider.scannedPath);
        // The capture file sits one folder below the public Pictures directory.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                picture.getParentFile().getParentFile());
        try (FileOutputStream out = new FileOutputStream(picture)) { // what the camera app does
            // Writes an 8 x 8 JPEG at quality 90 to the path, as a camera app writing the output
            // would.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No data intent comes back, so the screen must use the path it chose before starting the
        // camera.
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);
        idle(500);
        ImageView shown = activity.findViewById(R.id.image_view);
        // Waits up to 300 frames, plus 10 ms real sleep each, for the decoded picture.
        for (int i = 0; i < 300 && shown.getDrawable() == null; i++) { // Picasso decodes on its own threads
            idle(16);
            Thread.sleep(10);
        }
        assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap() != null); // the captured picture
        assertEquals(1f, captured.getAlpha(), 0f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.save_button).getVisibility());

        activity.findViewById(R.id.share_button).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the paths are compared, so the shared Uri must point at the captured file itself.
        assertEquals(picture.getPath(), send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath());

        activity.findViewById(R.id.cancel_button).performClick();
        idle(500);
        assertFalse(picture.exists()); // never saved, so cancel deletes it
        assertEquals(0f, captured.getAlpha(), 0f);

        activity.findViewById(R.id.camera_image).performClick();
        idle(1000);
        assertEquals(View.GONE, select.getVisibility());

        // Recreated by the system while the camera app is open, the screen still takes the capture.
        activity.findViewById(R.id.camera_button).performClick();
        capture = shadow.getNextStartedActivityForResult();
        Bundle state = new Bundle();
        // State is saved, then the original screen is torn down while the capture request is still
        // open.
        controller.saveInstanceState(state).pause().stop().destroy();
        // The new screen is built from the same intent and the saved state, and receives the
        // capture result.
        SectionActivity recreated = Robolectric.buildActivity(SectionActivity.class, activity.getIntent()).setup(state).get();
        shadowOf(recreated).receiveResult(capture.intent, Activity.RESULT_OK, null);
        recreated.findViewById(R.id.share_button).performClick();
        send = shadowOf(recreated).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The recreated screen shares the path it restored from state, the one MediaProvider last
        // recorded.
        assertEquals(MediaProvider.scannedPath, send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath());
    }
}
