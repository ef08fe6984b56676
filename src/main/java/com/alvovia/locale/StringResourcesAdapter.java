/*
 * Gson deserializer that builds StringResources from a strings file by copying each member of the
 * top-level object into a new map; the locale is left unset until setLocale is called.
 */
package com.alvovia.locale;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a strings file: one flat JSON object of key to string.
 */
public class StringResourcesAdapter implements JsonDeserializer<StringResources> {
    @Override
    public StringResources deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        Map<String, String> strings = new HashMap<String, String>();
        // getAsJsonObject throws when the root is not a JSON object, so a file whose top level is
        // an array fails the whole read.
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            // getAsString turns number and boolean values into text, so {"n": 5} stores "5"; a
            // nested object as a value throws instead.
            strings.put(entry.getKey(), entry.getValue().getAsString());
        }
        return new StringResources(strings);
    }
}
