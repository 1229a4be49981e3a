/*
 * JSON helper around one Gson instance, which the application replaces with its configured one
 * through setGson. Null input gives "null"/null rather than an exception; malformed JSON gives null.
 */
package utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public final class JsonUtils {
    private static volatile Gson gson = new Gson();

    private JsonUtils() {
    }

    public static void setGson(Gson g) {
        if (g != null) {
            gson = g;
        }
    }

    public static Gson getGson() {
        return gson;
    }

    public static String toJson(Object o) {
        return gson.toJson(o);
    }

    public static String bean2Json(Object o) {
        return toJson(o);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            util.Logger.error("JsonUtils", "fromJson " + clazz.getSimpleName(), e);
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            util.Logger.error("JsonUtils", "fromJson " + type, e);
            return null;
        }
    }
}
