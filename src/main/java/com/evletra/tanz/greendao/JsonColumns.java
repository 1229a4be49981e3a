/*
 * Gson text columns of the chat database: the DAOs store the entities' object and list fields
 * (a snap's place and images, a user's country, media and extras) as JSON text and read them back.
 */
package com.evletra.tanz.greendao;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

final class JsonColumns {

    private static final Gson GSON = new Gson();

    private JsonColumns() {
    }

    /** The value as JSON text, or null for null. */
    static String toJson(Object value) {
        return value == null ? null : GSON.toJson(value);
    }

    /** The value read from JSON text; null for null or unreadable text. */
    static <T> T fromJson(String json, Type type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
