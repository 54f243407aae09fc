/*
 * One shared Gson behind a singleton. The fromJson variants print and swallow any parsing
 * exception and return null.
 */
package com.dramevik.chat.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Shared Gson for the app's models. fromJson returns null for null, empty or malformed input
 * instead of throwing.
 */
public class JsonUtil {

    private static final JsonUtil INSTANCE = new JsonUtil();

    /**
     * Gson instances are thread-safe, so this one serves all callers.
     */
    private final Gson gson = new Gson();

    private JsonUtil() {
    }

    public static JsonUtil getInstance() {
        return INSTANCE;
    }

    public <T> T fromJson(String json, Type type) {
        try {
            // Gson itself returns null for null or empty input, while malformed JSON throws and is
            // caught below.
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
