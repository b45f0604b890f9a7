/*
 * Converts FunctionState, which holds a long seq and a nullable String state, to and from JSON.
 * The JSON uses the short keys "a" for seq and "b" for state, not the accessor names. write always
 * emits both keys and writes "b":null when state is null. read accepts the keys in any order,
 * defaults seq to 0 and state to null, and builds an AutoValue_FunctionState. Two separate
 * volatile fields cache Gson's Long and String adapters, each fetched the first time it is needed.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import javax.annotation.Nullable;

final class AutoValue_FunctionState extends $AutoValue_FunctionState {

    AutoValue_FunctionState(final long seq, @Nullable final String state) {
        super(seq, state);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<FunctionState> {

        private final Gson gson;
        private volatile TypeAdapter<Long> long_adapter;
        private volatile TypeAdapter<String> string_adapter;

        public GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(JsonWriter jsonWriter, FunctionState object) throws IOException {
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            // seq is stored under "a", so seq 7 with state "on" becomes {"a":7,"b":"on"}; a key
            // literally named "seq" is not recognized on read.
            jsonWriter.name("a");
            TypeAdapter<Long> long_adapter = this.long_adapter;
            if (long_adapter == null) {
                long_adapter = gson.getAdapter(Long.class);
                this.long_adapter = long_adapter;
            }
            long_adapter.write(jsonWriter, object.seq());
            jsonWriter.name("b");
            // A null state is written as "b":null rather than left out.
            if (object.state() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = gson.getAdapter(String.class);
                    this.string_adapter = string_adapter;
                }
                string_adapter.write(jsonWriter, object.state());
            }
            jsonWriter.endObject();
        }

        @Override
        public FunctionState read(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            // A missing "a" leaves seq at 0 and a missing "b" leaves state null.
            long seq = 0L;
            String state = null;
            while (jsonReader.hasNext()) {
                final String jsonName = jsonReader.nextName();
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (jsonName) {
                    // Matches the short key that write emits; renaming it here without renaming it
                    // in write breaks round trips.
                    case "a": {
                        TypeAdapter<Long> long_adapter = this.long_adapter;
                        if (long_adapter == null) {
                            long_adapter = gson.getAdapter(Long.class);
                            this.long_adapter = long_adapter;
                        }
                        seq = long_adapter.read(jsonReader);
                        continue;
                    }
                    case "b": {
                        TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            string_adapter = gson.getAdapter(String.class);
                            this.string_adapter = string_adapter;
                        }
                        state = string_adapter.read(jsonReader);
                        continue;
                    }
                    default: {
                        // Unrecognized keys, including "seq" and "state", are skipped together
                        // with their value.
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            return new AutoValue_FunctionState(seq, state);
        }
    }
}
