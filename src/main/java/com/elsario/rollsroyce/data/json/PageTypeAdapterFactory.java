/*
 * Expands template references inside a page's JSON before it becomes a Page. Each entry of the
 * "elements" array either passes through unchanged or, when it has a "template" key, is replaced
 * by all elements of a JSON array loaded from the templates directory. Placeholders in that array
 * are filled from the entry's "values" object. Output keeps input order, so a template's elements
 * take the template entry's place.
 */
package com.elsario.rollsroyce.data.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elsario.rollsroyce.data.ContentController;
import com.elsario.rollsroyce.data.asset.RRAssetManager;
import com.elsario.rollsroyce.data.model.Page;
import com.elsario.rollsroyce.util.IOUtils;

import java.io.IOException;
import java.util.Map;

import timber.log.Timber;

public class PageTypeAdapterFactory extends CustomTypeAdapterFactory<Page> {
    private RRAssetManager assetManager;

    public PageTypeAdapterFactory(RRAssetManager assetManager) {
        super(Page.class);
        this.assetManager = assetManager;
    }

    /*
     * Autodetect and replace template objects with data present in associated json file
     * */
    @Override
    protected JsonElement manipulateTree(JsonElement tree) {
        JsonObject jsonObject = tree.getAsJsonObject();

        JsonArray elementsToReplace = new JsonArray();

        // A page without an elements array fails here, since get returns null.
        JsonArray elements = jsonObject.get("elements").getAsJsonArray();
        for(JsonElement obj : elements) {
            JsonObject elementObject = obj.getAsJsonObject();
            if(elementObject.has("template")) {
                String template = elementObject.get("template").getAsString();
                // A template without values keeps its placeholders as they are.
                JsonObject values = elementObject.has("values") ? elementObject.getAsJsonObject("values") : new JsonObject();

                try {
                    String templateJson = IOUtils.jsonString(assetManager.open(ContentController.TEMPLATES_DIR + template + ".json"));
                    for(Map.Entry<String, JsonElement> entry : values.entrySet()) {
                        // Substitution is plain text on the raw file: with values
                        // {"label":"Hello"}, every "#label" in the template becomes Hello before
                        // parsing, so each value must be a primitive.
                        templateJson = templateJson.replace("#" + entry.getKey(), entry.getValue().getAsString());
                    }
                    elementsToReplace.addAll(new JsonParser().parse(templateJson).getAsJsonArray());
                } catch (IOException e) {
                    // On a read failure the template entry is dropped from the page rather than
                    // kept.
                    Timber.e(e, "" + e.getMessage());
                }
            }
            else {
                elementsToReplace.add(elementObject);
            }
        }

        jsonObject.add("elements", elementsToReplace);

        return jsonObject;
    }
}
