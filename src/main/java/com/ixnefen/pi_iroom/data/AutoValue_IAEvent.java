/*
 * Converts IAEvent values to and from JSON objects through Gson and builds the concrete event that
 * holds six fields: eventtype, msg, iroom_data, msg_id, num and index. The nested adapter's write
 * emits every field under a fixed key, and its read walks the keys of one object and passes the
 * collected values to this class's constructor. Both directions share two lazily filled adapter
 * fields. The fields msg_id, num and index travel under the short keys "a", "b" and "c", so the
 * names inside the JSON differ from the accessor names.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import javax.annotation.Nullable;

/**
 * Concrete event type built by the adapter's read; it adds no state of its own beyond what it
 * passes up.
 */
final class AutoValue_IAEvent extends $AutoValue_IAEvent {

    AutoValue_IAEvent(
            final int eventtype,
            @Nullable final String msg,
            @Nullable final String iroom_data,
            final int msg_id,
            final int num,
            final int index) {
        // All six values go unchanged to the superclass, which supplies the accessors the adapter
        // calls.
        super(eventtype, msg, iroom_data, msg_id, num, index);
    }

    /**
     * Maps IAEvent to a JSON object and back, using the given Gson only to obtain the Integer and
     * String adapters it delegates each value to.
     */
    public static final class GsonTypeAdapter extends TypeAdapter<IAEvent> {
        private final Gson gson;
        /**
         * Both adapter fields start null and are filled from gson on first use, so building this
         * adapter does no lookup work.
         */
        private volatile TypeAdapter<Integer> int__adapter;
        private volatile TypeAdapter<String> string_adapter;

        public GsonTypeAdapter(final Gson gson) {
            this.gson = gson;
        }

        /**
         * Writes all six keys in a fixed order, even when a string is null, so the output always
         * has the same key set.
         */
        @Override
        public void write(final JsonWriter jsonWriter, @Nullable final IAEvent object) throws IOException {
            // A null event becomes JSON null rather than an empty object, which read turns back
            // into null.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("eventtype");
            // The field is copied to a local once, fetched from gson only if still null, then
            // stored so later calls reuse it.
            TypeAdapter<Integer> int__adapter = this.int__adapter;
            if (int__adapter == null) {
                int__adapter = this.int__adapter = gson.getAdapter(Integer.class);
            }
            int__adapter.write(jsonWriter, object.eventtype());
            jsonWriter.name("msg");
            // A null msg is written as an explicit JSON null value rather than leaving the key
            // out.
            if (object.msg() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = this.string_adapter = gson.getAdapter(String.class);
                }
                string_adapter.write(jsonWriter, object.msg());
            }
            jsonWriter.name("iroom_data");
            if (object.iroom_data() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = this.string_adapter = gson.getAdapter(String.class);
                }
                string_adapter.write(jsonWriter, object.iroom_data());
            }
            // msg_id is stored under "a"; read maps "a" back to msg_id, so the two key lists must
            // change together.
            jsonWriter.name("a");
            TypeAdapter<Integer> int__adapter1 = this.int__adapter;
            if (int__adapter1 == null) {
                int__adapter1 = this.int__adapter = gson.getAdapter(Integer.class);
            }
            int__adapter1.write(jsonWriter, object.msg_id());
            jsonWriter.name("b");
            TypeAdapter<Integer> int__adapter2 = this.int__adapter;
            if (int__adapter2 == null) {
                int__adapter2 = this.int__adapter = gson.getAdapter(Integer.class);
            }
            int__adapter2.write(jsonWriter, object.num());
            jsonWriter.name("c");
            TypeAdapter<Integer> int__adapter3 = this.int__adapter;
            if (int__adapter3 == null) {
                int__adapter3 = this.int__adapter = gson.getAdapter(Integer.class);
            }
            int__adapter3.write(jsonWriter, object.index());
            jsonWriter.endObject();
        }

        /**
         * Accepts keys in any order; for a repeated key the last value wins.
         */
        @Override
        public IAEvent read(final JsonReader jsonReader) throws IOException {
            // A JSON null in place of the object yields a null event and consumes the token so the
            // reader stays in step.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            // Defaults used for any key that is absent; for example {"eventtype":3,"a":7} gives
            // msg null, iroom_data null, num 0 and index 0.
            int eventtype = 0;
            String msg = null;
            String iroom_data = null;
            int msg_id = 0;
            int num = 0;
            int index = 0;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // A key whose value is null is consumed and skipped, so the field keeps its
                // default; "eventtype": null gives 0. This also keeps a null from reaching the int
                // unboxing below.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "eventtype": {
                        TypeAdapter<Integer> int__adapter = this.int__adapter;
                        if (int__adapter == null) {
                            int__adapter = this.int__adapter = gson.getAdapter(Integer.class);
                        }
                        eventtype = int__adapter.read(jsonReader);
                        continue;
                    }
                    case "msg": {
                        TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            string_adapter = this.string_adapter = gson.getAdapter(String.class);
                        }
                        msg = string_adapter.read(jsonReader);
                        continue;
                    }
                    case "iroom_data": {
                        TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            string_adapter = this.string_adapter = gson.getAdapter(String.class);
                        }
                        iroom_data = string_adapter.read(jsonReader);
                        continue;
                    }
                    case "a": {
                        TypeAdapter<Integer> int__adapter = this.int__adapter;
                        if (int__adapter == null) {
                            int__adapter = this.int__adapter = gson.getAdapter(Integer.class);
                        }
                        msg_id = int__adapter.read(jsonReader);
                        continue;
                    }
                    case "b": {
                        TypeAdapter<Integer> int__adapter = this.int__adapter;
                        if (int__adapter == null) {
                            int__adapter = this.int__adapter = gson.getAdapter(Integer.class);
                        }
                        num = int__adapter.read(jsonReader);
                        continue;
                    }
                    case "c": {
                        TypeAdapter<Integer> int__adapter = this.int__adapter;
                        if (int__adapter == null) {
                            int__adapter = this.int__adapter = gson.getAdapter(Integer.class);
                        }
                        index = int__adapter.read(jsonReader);
                        continue;
                    }
                    // Unknown keys have their whole value skipped, nested objects included, so
                    // extra data does not break parsing.
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            // The event is built only after endObject, so a truncated object throws instead of
            // returning partial data.
            return new AutoValue_IAEvent(eventtype, msg, iroom_data, msg_id, num, index);
        }
    }
}
