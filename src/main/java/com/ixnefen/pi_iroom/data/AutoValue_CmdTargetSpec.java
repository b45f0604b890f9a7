/*
 * Converts CmdTargetSpec values, which hold a single uid string, to and from JSON objects of the
 * form {"uid": ...} through Gson. write emits uid, or an explicit null when it is absent. read
 * skips null values and any unknown keys, so a missing or null uid produces a null field. The
 * String adapter is fetched from Gson on first use and cached in a volatile field.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_CmdTargetSpec extends $AutoValue_CmdTargetSpec {

    AutoValue_CmdTargetSpec(
            final String uid) {
        // The single uid argument goes to the superclass constructor unchanged.
        super(uid);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<CmdTargetSpec> {
        private final Gson gson;
        /**
         * This field is null until the first non-null uid is written or read, and after that it is
         * reused by both directions.
         */
        private volatile TypeAdapter<String> string_adapter;

        public GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(JsonWriter jsonWriter, CmdTargetSpec object) throws IOException {
            // A null target is written as JSON null, which read() maps back to null.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("uid");
            if (object.uid() == null) {
                jsonWriter.nullValue();
            } else {
                // The volatile field is read once into a local; on a miss, the adapter is looked
                // up and stored, and a concurrent miss only repeats the lookup.
                TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = this.gson.getAdapter(String.class);
                    this.string_adapter = string_adapter;
                }
                string_adapter.write(jsonWriter, object.uid());
            }
            jsonWriter.endObject();
        }

        @Override
        public CmdTargetSpec read(JsonReader jsonReader) throws IOException {
            // A top-level JSON null is consumed so the reader moves past it before returning null.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            String defaultUid = null;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // A null uid value is consumed and skipped, so uid stays null without the String
                // adapter being called.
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
                    default: {
                        // Every other key is skipped together with its full value, so
                        // {"uid":"u","x":[1]} reads as uid "u".
                        jsonReader.skipValue();
                        continue;
                    }
                }
            }
            jsonReader.endObject();
            // An empty object still produces a CmdTargetSpec, with uid null.
            return new AutoValue_CmdTargetSpec(defaultUid);
        }
    }

}
