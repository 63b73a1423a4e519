/*
 * Drives PostEventActivity through picking gallery pictures, sharing them, showing the video web
 * page and backing out to the launch screen. picture copies a raw drawable resource into a cache
 * file and returns its file: Uri, which the test hands back as the pick result. awaitImage polls
 * until the image view has a drawable, mixing looper idling with real sleeps because the picture
 * is decoded off the main thread. shared presses share and unwraps the chooser to reach the
 * streamed Uri. picassos counts live Picasso dispatcher threads, and the test compares that count
 * before and after to limit how many Picasso instances the picks create.
 */
package com.elsario.rollsroyce.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.elsario.rollsroyce.LaunchActivity;
import com.rolls_roycemotorcars.insiderolls_roycelondon2014.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PostEventActivityTest {

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A real picture in the gallery: a small PNG file copied from a drawable. */
    static Uri picture(Activity activity, int drawable, String name) throws Exception {
        // The file lives in the activity's cache directory; reusing a name overwrites the earlier
        // file.
        File picture = new File(activity.getCacheDir(), name);
        try (InputStream in = activity.getResources().openRawResource(drawable);
             OutputStream out = new FileOutputStream(picture)) {
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks; read returns -1 at the end of the stream, which ends the
            // loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return Uri.fromFile(picture);
    }

    static Drawable awaitImage(ImageView image) throws Exception {
        // At most 250 rounds of 50 ms looper time plus 20 ms real sleep, i.e. about 12.5 s of
        // looper time and 5 s of real time, before asserting that a drawable arrived.
        for (int i = 0; i < 250 && image.getDrawable() == null; i++) {
            idle(50);
            Thread.sleep(20);
        }
        assertNotNull(image.getDrawable());
        return image.getDrawable();
    }

    static Uri shared(PostEventActivity activity) {
        activity.findViewById(R.id.share_button).performClick();
        // The next started intent must be a chooser; if share started nothing, this is null and
        // the next line throws.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT; its EXTRA_STREAM holds
        // the shared picture.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void galleryShareVideoAndBack() throws Exception {
        // Baseline taken before the activity exists, so that only dispatchers created by this test
        // add to the count.
        long picassos = picassos();
        PostEventActivity activity = Robolectric.buildActivity(PostEventActivity.class).setup().get();
        Uri uri = picture(activity, R.drawable.countdown_3_day_background, "picked.png");

        activity.findViewById(R.id.my_rr_experience_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // Passing back the same request intent routes the result to the activity's
        // onActivityResult as a picked picture.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        ImageView image = activity.findViewById(R.id.image_view);
        Drawable first = awaitImage(image);
        View camera = activity.findViewById(R.id.camera_select);
        assertEquals(View.VISIBLE, camera.getVisibility());
        // An alpha of exactly 1 means the fade-in of the capture view has finished.
        assertEquals(1f, camera.getAlpha(), 0f);
        assertEquals(1f, activity.findViewById(R.id.captured_container).getAlpha(), 0f);
        assertEquals(uri, shared(activity));

        // A second pick through the open view's own Gallery button keeps the view open, showing it.
        Uri second = picture(activity, R.drawable.countdown_5_day_background, "second.png");
        activity.findViewById(R.id.gallery_button).performClick();
        pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(second));
        // assertNotSame checks that a new drawable object replaced the first one, not just that
        // some image is shown.
        assertNotSame(first, awaitImage(image));
        // Lets any running animations finish before checking that the view stayed open.
        idle(1000);
        assertEquals(View.VISIBLE, camera.getVisibility());
        assertEquals(1f, camera.getAlpha(), 0f);
        assertEquals(1f, activity.findViewById(R.id.captured_container).getAlpha(), 0f);
        assertEquals(second, shared(activity));

        activity.findViewById(R.id.view_video_content_button).performClick();
        idle(600);
        // The video button loads the info_url_full string into the web view.
        assertEquals(activity.getString(R.string.info_url_full),
                shadowOf((WebView) activity.findViewById(R.id.video_web_view)).getLastLoadedUrl());
        View web = activity.findViewById(R.id.web_view_container);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(1f, web.getAlpha(), 0f);

        // Back closes the web page, then the camera view, then leaves for the launch screen.
        activity.onBackPressed();
        idle(600);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, camera.getVisibility());
        activity.onBackPressed();
        idle(1000);
        // The second back hides the camera view without leaving the activity.
        assertEquals(View.GONE, camera.getVisibility());
        // A pick shows the closed view again, and Cancel hides it.
        activity.findViewById(R.id.my_rr_experience_button).performClick();
        pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle(600);
        assertEquals(View.VISIBLE, camera.getVisibility());
        assertEquals(1f, camera.getAlpha(), 0f);
        activity.findViewById(R.id.cancel_button).performClick();
        idle(1000);
        assertEquals(View.GONE, camera.getVisibility());
        // Cancel only hides the view; the activity keeps running.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // With nothing left open, back starts LaunchActivity and finishes this activity.
        assertEquals(LaunchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The picks share one Picasso (and its dispatcher thread) at most.
        assertTrue(picassos() <= picassos + 1);
    }

    static long picassos() {
        // Counts threads by the name "Picasso-Dispatcher" across the whole JVM.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Picasso-Dispatcher")).count();
    }
}
