/*
 * Converts CheckedUser values, made of a uid string, an optional ve_name string and a primitive
 * streaming flag, to and from JSON objects through Gson. write always emits all three keys,
 * writing nulls for missing strings and true or false for the flag. read takes keys in any order,
 * skips null values and unknown keys, and leaves absent fields at null or false before calling the
 * constructor. One cached String adapter serves both string fields, and a separate cached Boolean
 * adapter serves the flag.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import javax.annotation.Nullable;

final class AutoValue_CheckedUser extends $AutoValue_CheckedUser {

    AutoValue_CheckedUser(
            final String uid,
            @Nullable final String ve_name,
            final boolean streaming) {
        super(uid, ve_name, streaming);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<CheckedUser> {
        private final Gson gson;
        private volatile TypeAdapter<String> string_adapter;
        /**
         * This is the wrapper-type adapter, so the primitive flag is boxed on write and unboxed on
         * read.
         */
        private volatile TypeAdapter<Boolean> boolean__adapter;

        public GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(JsonWriter jsonWriter, CheckedUser object) throws IOException {
            // A null user becomes JSON null, which read() turns back into null.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("uid");
            if (object.uid() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = this.gson.getAdapter(String.class);
                    this.string_adapter = string_adapter;
                }
                string_adapter.write(jsonWriter, object.uid());
            }
            jsonWriter.name("ve_name");
            // A null ve_name is written as an explicit null under its key.
            if (object.ve_name() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = this.gson.getAdapter(String.class);
                    this.string_adapter = string_adapter;
                }
                string_adapter.write(jsonWriter, object.ve_name());
            }
            jsonWriter.name("streaming");
            // streaming is a primitive, so unlike the string fields it has no null branch and
            // always appears as true or false.
            TypeAdapter<Boolean> boolean__adapter = this.boolean__adapter;
            if (boolean__adapter == null) {
                boolean__adapter = this.gson.getAdapter(Boolean.class);
                this.boolean__adapter = boolean__adapter;
            }
            boolean__adapter.write(jsonWriter, object.streaming());
            jsonWriter.endObject();
        }

        @Override
        public CheckedUser read(JsonReader jsonReader) throws IOException {
            // A top-level JSON null is consumed before returning null, so the reader moves past
            // it.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            String defaultUid = null;
            String defaultVe_name = null;
            // A missing or null streaming key leaves this false, so after reading, an absent flag
            // cannot be told apart from an explicit false.
            boolean defaultStreaming = false;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // Null values are consumed and skipped here, which keeps the defaults above and
                // means the adapters never receive null.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "uid": {
                        TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            string_adapter = this.gson.getAdapter(String.class);
                            this.string_adapter = string_adapter;
                        }
                        defaultUid = string_adapter.read(jsonReader);
                        continue;
                    }
                    case "ve_name": {
                        TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            string_adapter = this.gson.getAdapter(String.class);
                            this.string_adapter = string_adapter;
                        }
                        defaultVe_name = string_adapter.read(jsonReader);
                        continue;
                    }
                    case "streaming": {
                        TypeAdapter<Boolean> boolean__adapter = this.boolean__adapter;
                        if (boolean__adapter == null) {
                            boolean__adapter = this.gson.getAdapter(Boolean.class);
                            this.boolean__adapter = boolean__adapter;
                        }
                        // Unboxing cannot meet a null here because JSON nulls were skipped before
                        // the switch.
                        defaultStreaming = boolean__adapter.read(jsonReader);
                        continue;
                    }
                    default: {
                        // Any other key has its whole value skipped, so additional fields do not
                        // break parsing.
                        jsonReader.skipValue();
                        continue;
                    }
                }
            }
            // Consuming the closing brace lets a list adapter reading many users continue with the
            // next element.
            jsonReader.endObject();
            return new AutoValue_CheckedUser(defaultUid, defaultVe_name, defaultStreaming);
        }
    }

}
