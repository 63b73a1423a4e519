/*
 * Picks the concrete animation attribute class from the JSON "type" field and asks Gson to bind
 * the same JSON to that class. The type value is a simple class name inside the animations
 * package, so "RRAlphaAnimation" binds to RRAlphaAnimation.
 */
package com.elsario.rollsroyce.data.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.elsario.rollsroyce.data.model.attributes.animations.AnimationAttribute;

import java.lang.reflect.Type;

import timber.log.Timber;

public class AnimationAttributeDeserializer implements JsonDeserializer<AnimationAttribute> {

    @Override
    public AnimationAttribute deserialize(
            JsonElement json,
            Type typeOfT,
            JsonDeserializationContext context) throws JsonParseException {

        AnimationAttribute attribute = null;

        JsonObject jsonObject = json.getAsJsonObject();
        // A missing "type" field makes get return null, and this line throws.
        String type = jsonObject.get("type").getAsString();

        Class<?> clazz;
        try {
            clazz = Class.forName("com.elsario.rollsroyce.data.model.attributes.animations." + type);
            attribute = context.deserialize(json, clazz);
        } catch (ClassNotFoundException e) {
            // An unknown type is only logged, so the method returns null.
            Timber.e(e, "" + e.getMessage());
        }

        return attribute;
    }
}
