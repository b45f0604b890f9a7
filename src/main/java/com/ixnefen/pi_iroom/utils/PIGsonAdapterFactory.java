/*
 * Supplies the Gson type adapter factory that JsonConverter registers on its Gson.
 */
package com.ixnefen.pi_iroom.utils;

public abstract class PIGsonAdapterFactory implements com.google.gson.TypeAdapterFactory {

    public static com.google.gson.TypeAdapterFactory create() {
        return new GsonTypeAdapterFactory();
    }
}
