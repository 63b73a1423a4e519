/*
 * Resolves a polymorphic Element by reading the JSON "type" field as a simple class name in the
 * elements package and asking Gson to bind the same JSON to that class.
 */
package com.elsario.rollsroyce.data.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.elsario.rollsroyce.data.model.elements.Element;

import java.lang.reflect.Type;

import timber.log.Timber;

public class ElementDeserializer implements JsonDeserializer<Element> {

    @Override
    public Element deserialize(
            JsonElement json,
            Type typeOfT,
            JsonDeserializationContext context) throws JsonParseException {

        Element element = null;

        JsonObject jsonObject = json.getAsJsonObject();
        String type = jsonObject.get("type").getAsString();

        if(type == null) {
            throw new JsonParseException("Could not determine type of Element");
        }

        Class<?> clazz;
        try {
            clazz = Class.forName("com.elsario.rollsroyce.data.model.elements." + type);
            // Binding against the concrete class fills that subclass's own fields; a name with no
            // matching class leaves element null, which is returned after logging.
            element = context.deserialize(json, clazz);
        } catch (ClassNotFoundException e) {
            Timber.e(e, "" + e.getMessage());
        }

        return element;
    }
}
