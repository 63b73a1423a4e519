/*
 * Lets a sub-section's JSON be a stub that points to a separate file: an object with a "file" key
 * is swapped for the parsed contents of that file under the content directory, and everything else
 * is returned as given.
 */
package com.elsario.rollsroyce.data.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elsario.rollsroyce.data.ContentController;
import com.elsario.rollsroyce.data.asset.RRAssetManager;
import com.elsario.rollsroyce.data.model.SubSection;
import com.elsario.rollsroyce.util.IOUtils;

import java.io.IOException;

import timber.log.Timber;

public class SubSectionTypeAdapterFactory extends CustomTypeAdapterFactory<SubSection> {
    private RRAssetManager assetManager;

    public SubSectionTypeAdapterFactory(RRAssetManager assetManager) {
        super(SubSection.class);
        this.assetManager = assetManager;
    }

    @Override
    protected JsonElement manipulateTree(JsonElement tree) {
        if(tree.isJsonObject()) {
            JsonObject jsonObject = tree.getAsJsonObject();
            if(jsonObject.has("file")) {
                String subSectionPath = jsonObject.get("file").getAsString();
                try {
                    String subSectionJson = IOUtils.jsonString(assetManager.open(ContentController.CONTENT_DIR + subSectionPath));
                    // The loaded tree replaces the stub wholesale, so any keys beside "file" are
                    // discarded.
                    tree = new JsonParser().parse(subSectionJson);
                } catch (IOException e) {
                    // If the file cannot be read, the stub itself is returned.
                    Timber.e(e, "" + e.getMessage());
                }
            }
        }

        return tree;
    }
}
