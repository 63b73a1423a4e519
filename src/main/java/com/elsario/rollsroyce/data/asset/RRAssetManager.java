package com.elsario.rollsroyce.data.asset;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Names and opens the bundled content under the assets folder.
 */
public class RRAssetManager {
    /**
     * Android's separator is "/", the one asset paths use.
     */
    public static final String CONTENT_DIR = "Content" + File.separator;

    private final Application application;

    public RRAssetManager(Application application) {
        this.application = application;
    }

    public InputStream open(String path) throws IOException {
        // Throws IOException for a path not in the assets; the caller closes the stream.
        return application.getAssets().open(path);
    }

    /**
     * A URI for an asset path, which Picasso loads from the assets.
     */
    public Uri getFileUri(String path) {
        return Uri.parse("file:///android_asset/" + path);
    }

    /**
     * Content names images without an extension: "Icons/engine" is the file "Icons/engine.png".
     */
    public String getIconName(String name) {
        return name + ".png";
    }

    /**
     * The large form of an icon, shown in the menu: "Icons/engine" is the file "Icons/engine_large.png".
     */
    public String getLargeIcon(String name) {
        return name + "_large.png";
    }

    /**
     * The extension with its dot, e.g. ".mp4"; throws IndexOutOfBoundsException when the name has none.
     */
    public String getExtension(String name) {
        return name.substring(name.lastIndexOf('.'));
    }

    /**
     * Videos ship in res/raw, so "Videos/Engine.mp4" is the raw resource "engine".
     */
    public String getVideoName(String name) {
        String fileName = name.substring(name.lastIndexOf('/') + 1);
        // Lowercased because Android resource names must be lowercase; a file name without a dot
        // throws StringIndexOutOfBoundsException.
        return fileName.substring(0, fileName.lastIndexOf('.')).toLowerCase();
    }

    public Bitmap getBitmap(String path) throws IOException {
        InputStream inputStream = open(path);
        try {
            // Returns null when the stream cannot be decoded; the stream is closed either way.
            return BitmapFactory.decodeStream(inputStream);
        } finally {
            inputStream.close();
        }
    }
}
