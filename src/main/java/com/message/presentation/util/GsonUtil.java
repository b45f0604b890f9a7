/*
 * Keeps one default Gson instance for the whole process and wraps its fromJson and toJson
 * overloads, plus a conversion of any object into an org.json JSONObject. All calls go through
 * sharedGson, which reads the instance from a nested holder class. Parse errors from Gson
 * propagate to callers unchanged.
 */
package com.message.presentation.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtil {
    /**
     * Initialization-on-demand holder: the Gson is created when sharedGson first touches this
     * class, and JVM class initialization ensures that happens once.
     */
    private static class GsonHolder {
        private static Gson gson = new Gson();
    }


    private static Gson sharedGson() {
        return GsonHolder.gson;
    }

    public static Gson getGson() {
        return sharedGson();

    }

    public static <T> T fromJson(String json, Class<T> type) throws JsonIOException,
            JsonSyntaxException {
        return sharedGson().fromJson(json, type);
    }

    /**
     * The Type overloads serve generic targets, e.g. new TypeToken<List<Foo>>(){}.getType().
     */
    public static <T> T fromJson(String json, Type type) {
        return sharedGson().fromJson(json, type);
    }

    public static <T> T fromJson(JsonReader reader, Type type) throws JsonIOException,
            JsonSyntaxException {
        return sharedGson().fromJson(reader, type);
    }

    public static <T> T fromJson(Reader json, Class<T> type) throws JsonSyntaxException, JsonIOException {
        return sharedGson().fromJson(json, type);
    }

    public static <T> T fromJson(Reader json, Type type) throws JsonIOException,
            JsonSyntaxException {
        return sharedGson().fromJson(json, type);
    }

    public static <T> T fromJson(JsonElement json, Class<T> type) {
        return sharedGson().fromJson(json, type);
    }

    public static <T> T fromJson(JsonElement json, Type type) {
        return sharedGson().fromJson(json, type);
    }

    public static String toJson(Object src) {
        return sharedGson().toJson(src);
    }

    public static String toJson(Object src, Type type) {
        return sharedGson().toJson(src, type);
    }

    /**
     * Serializes with Gson and reparses; if the JSON is not an object, e.g. a list gives "[...]",
     * the JSONException is caught and an empty JSONObject is returned.
     */
    public static JSONObject toJsonObject(Object src) {
        try {
            return new JSONObject(sharedGson().toJson(src));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }


}
