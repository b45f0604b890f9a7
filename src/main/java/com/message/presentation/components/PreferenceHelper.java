/*
 * Wraps one private SharedPreferences file, opened by name through PresentationApp's application.
 * Reads either take a default or supply a fixed one. Each write opens its own editor, changes one
 * key and calls apply, so memory updates at once while the disk write happens in the background,
 * and several writes in a row are not atomic. The no-argument constructor uses DEFAULT_NAME, so
 * every helper built that way shares one file.
 */
package com.message.presentation.components;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.message.presentation.app.PresentationApp;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PreferenceHelper  {
    /**
     * Public and not final: changing it before construction changes which file later no-argument
     * helpers open.
     */
    public static String DEFAULT_NAME = "short_video";

    private SharedPreferences prefs;

    public PreferenceHelper() {
        this(DEFAULT_NAME);
    }

    public PreferenceHelper(String name) {
        prefs = PresentationApp.getInstance().getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * A key never written reads false.
     */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    /**
     * The fixed defaults differ by type: 1 for floats, 0 for longs and ints, an empty string for
     * strings and a new empty set for string sets.
     */
    public float getDefaultFloat(String key) {
        return prefs.getFloat(key, 1);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public long getDefaultLong(String key) {
        return prefs.getLong(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public int getDefaultInt(String key) {
        return prefs.getInt(key, 0);
    }

    public String getString(String key, @Nullable String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public String getDefaultString(String key) {
        return prefs.getString(key, "");
    }

    public Set<String> getStringSet(String key, @Nullable Set<String> defaultValue) {
        return prefs.getStringSet(key, defaultValue);
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    /**
     * Returns a raw editor; the caller must apply or commit its changes.
     */
    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    public Set<String> getDefaultStringSet(String key) {
        return prefs.getStringSet(key, new HashSet<>());
    }

    public void putStringSet(String key, Set<String> value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(key, value);
        editor.apply();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Does the same as putStringSet.
     */
    public void putStringSetValue(String key, Set<String> value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(key, value);
        editor.apply();
    }

    public void putString(String key, @NonNull String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Commits a fresh editor with no changes, synchronously, and discards the boolean result.
     */
    public void commit2() {
        prefs.edit().commit();
    }
}
