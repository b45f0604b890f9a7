/*
 * Converts CmdSpec values, a primitive long rid and two strings, srid and cmd, to and from JSON
 * objects through Gson. write emits rid, srid and cmd in that order; rid is always written as a
 * number, and the strings are written as explicit null when absent. read accepts keys in any
 * order, skips null values and unknown keys, and defaults rid to 0 and the strings to null. Long
 * and String adapters are fetched from Gson on first use and cached in volatile fields for later
 * calls.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_CmdSpec extends $AutoValue_CmdSpec {

    /**
     * The parameter order is rid, srid, cmd, and read() depends on it for its positional call.
     */
    AutoValue_CmdSpec(
            final long rid,
            final String srid,
            final String cmd) {
        super(rid, srid, cmd);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<CmdSpec> {
        private final Gson gson;
        /**
         * This is the wrapper-type adapter for the primitive rid, which is boxed on write and
         * unboxed on read.
         */
        private volatile TypeAdapter<Long> long__adapter;
        private volatile TypeAdapter<String> string_adapter;

        public GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(JsonWriter jsonWriter, CmdSpec object) throws IOException {
            // A null CmdSpec is written as JSON null, and read() returns null for it.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("rid");
            // rid is a primitive, so there is no null branch and a value of 0 is written like any
            // other number.
            TypeAdapter<Long> long__adapter = this.long__adapter;
            if (long__adapter == null) {
                long__adapter = this.gson.getAdapter(Long.class);
                this.long__adapter = long__adapter;
            }
            long__adapter.write(jsonWriter, object.rid());
            jsonWriter.name("srid");
            // A null srid is written as an explicit null under its key; cmd below is handled the
            // same way.
            if (object.srid() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = this.gson.getAdapter(String.class);
                    this.string_adapter = string_adapter;
                }
                string_adapter.write(jsonWriter, object.srid());
            }
            jsonWriter.name("cmd");
            if (object.cmd() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = this.gson.getAdapter(String.class);
                    this.string_adapter = string_adapter;
                }
                string_adapter.write(jsonWriter, object.cmd());
            }
            jsonWriter.endObject();
        }

        @Override
        public CmdSpec read(JsonReader jsonReader) throws IOException {
            // A top-level JSON null is consumed before null is returned, so the reader advances
            // past it.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            // A missing or null rid key leaves this at 0, so an absent rid reads the same as an
            // explicit 0.
            long defaultRid = 0L;
            String defaultSrid = null;
            String defaultCmd = null;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // Null values are consumed and skipped, so the adapters in the switch only see
                // real values.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "rid": {
                        TypeAdapter<Long> long__adapter = this.long__adapter;
                        if (long__adapter == null) {
                            long__adapter = this.gson.getAdapter(Long.class);
                            this.long__adapter = long__adapter;
                        }
                        // The read value is unboxed into the primitive, and a value that cannot be
                        // read as a long makes the Long adapter throw instead of leaving 0.
                        defaultRid = long__adapter.read(jsonReader);
                        continue;
                    }
                    case "srid": {
                        TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            string_adapter = this.gson.getAdapter(String.class);
                            this.string_adapter = string_adapter;
                        }
                        // A repeated key is read again and overwrites the earlier value.
                        defaultSrid = string_adapter.read(jsonReader);
                        continue;
                    }
                    case "cmd": {
                        TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            string_adapter = this.gson.getAdapter(String.class);
                            this.string_adapter = string_adapter;
                        }
                        defaultCmd = string_adapter.read(jsonReader);
                        continue;
                    }
                    default: {
                        // Unknown keys have their whole value skipped, nested values included.
                        jsonReader.skipValue();
                        continue;
                    }
                }
            }
            // The closing brace is consumed so an enclosing reader continues after this object.
            jsonReader.endObject();
            return new AutoValue_CmdSpec(defaultRid, defaultSrid, defaultCmd);
        }
    }

}
