package com.elsario.rollsroyce.util;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;

import com.elsario.rollsroyce.data.asset.RRAssetManager;

import java.io.IOException;
import java.util.HashMap;

import javax.inject.Singleton;

/**
 * Allows us to cache the fonts so we only hit assets once per font
 *
 * We look up the font by his familiar name ( "GillAltOneMT-Light" ) and look for the actual font file
 * by searching the Fonts folder
 */
@Singleton
public class TypefaceManager {

  private final Context context;
  private final RRAssetManager rrAssetManager;
  private final AssetManager assetManager;

  private HashMap<String, Typeface> typefaces = new HashMap<>();



  public TypefaceManager(Context context, RRAssetManager rrAssetManager) {
    this.context = context;
    this.rrAssetManager = rrAssetManager;
    assetManager = context.getAssets();
  }

  /**
   * Creates a TypefaceManager for the application
   */
  public static TypefaceManager getInstanceForApplication(Application application, RRAssetManager rrAssetManager) {
    return new TypefaceManager(application, rrAssetManager);
  }


  /**
   * Returns the cached typeface, loading it from the Fonts folder if needed
   * @param typefaceName The family name of the typeface ( ie: GillAltOneMT-Light )
   * @return the typeface
   * @throws android.content.res.Resources.NotFoundException if the family doesn't exist
   */
  public Typeface getTypeface(String typefaceName) throws Resources.NotFoundException {
    String requestedName = typefaceName;
    // The cache is keyed by the requested name, so the alias below does not affect lookups.
    Typeface tf = typefaces.get(typefaceName);
    if (tf == null) {

      // This family's font file is named differently

      if (typefaceName.equals("GillAltOneMT-Light")) {
        typefaceName = "GillAltOneLight";
      }

      try {
        // Get the list of files in the Fonts folder
        String[] fontFamilyFileNames = assetManager.list("Fonts");

        // Go through each file
        for (String fontFamilyFileName : fontFamilyFileNames) {

          // Get the filename ( w/o the extension ) and see if it matches what you're looking for
          String fontFileName = fontFamilyFileName.substring(0, fontFamilyFileName.lastIndexOf('.'));
          if (fontFileName.equals(typefaceName)) {
            // Only files whose base name exactly equals the name looked for are loaded.
            tf = Typeface.createFromAsset(context.getAssets(), "Fonts/" + fontFamilyFileName);
            typefaces.put(requestedName, tf);
            return tf;
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
      // Reached when no file matches or when listing the folder fails; the message shows the file
      // name searched for, which for the aliased family differs from the requested name.
      throw new Resources.NotFoundException("Couldn't find typeface: " + typefaceName);
    }
    return tf;
  }

}
