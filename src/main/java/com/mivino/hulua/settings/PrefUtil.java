package com.mivino.hulua.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivino.hulua.HuluaLogger;

/**
 * Static wrapper around one private SharedPreferences file for reading and writing int, boolean
 * and string settings. init must run before any other call, since every accessor uses the shared
 * prefs field, which stays null until then. Writes use apply, so they return before reaching disk,
 * and reads fall back to 0, false or the empty string when a key is missing or holds another type.
 */
public class PrefUtil {

    private static SharedPreferences prefs;
    private static final String PREF_NAME = "Hulua_Settings";
    private static final int DEFAULT_INT= 0;
    private static final boolean DEFAULT_BOOLEAN = false;

    public static void init(Context context) {
        // Only the first call opens the file; later calls keep the existing instance whatever
        // Context they pass.
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
    }
    
    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getInt(String key) {
        try {
            // Reading a key stored under another type, e.g. a string, throws ClassCastException,
            // which is logged and answered with 0 rather than passed to the caller.
            return prefs.getInt(key, DEFAULT_INT);
        } catch (ClassCastException e) {
            e.printStackTrace();
            HuluaLogger.e("PrefUtil: getInt error !!!" + e.toString());
        }
        return DEFAULT_INT;
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(String key) {
        try {
            // Same fallback as getInt: a key of another type yields false after logging.
            return prefs.getBoolean(key, DEFAULT_BOOLEAN);
        } catch (ClassCastException e) {
            e.printStackTrace();
            HuluaLogger.e("PrefUtil: getBoolean error !!!" + e.toString());
        }
        return DEFAULT_BOOLEAN;
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getString(String key) {
        try {
            // A missing key and a key of the wrong type both give the empty string, so callers
            // cannot tell them apart.
            return prefs.getString(key, "");
        } catch (ClassCastException e) {
            e.printStackTrace();
            HuluaLogger.e("PrefUtil: getString error !!!" + e.toString());
        }
        return "";  // EMPTY STRING
    }

}
