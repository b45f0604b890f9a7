/*
 * Converts CheckStreamingResult values, a room_id string and a users list of CheckedUser, to and
 * from JSON objects through Gson. write emits room_id and then users, writing null fields as
 * explicit nulls. read takes the keys in any order, skips null values and unknown keys, and builds
 * the result from whatever was found. The delegate adapters are fetched from the Gson instance on
 * first use and cached in volatile fields shared by both directions.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

final class AutoValue_CheckStreamingResult extends $AutoValue_CheckStreamingResult {

    /**
     * The parameter order must match the positional call at the end of read().
     */
    AutoValue_CheckStreamingResult(
            final String room_id,
            final List<CheckedUser> users) {
        super(room_id, users);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<CheckStreamingResult> {
        private final Gson gson;
        /**
         * Cached on first use by either write or read; null until then.
         */
        private volatile TypeAdapter<String> string_adapter;
        /**
         * Holds the adapter for the parameterized List<CheckedUser> type, so each list element is
         * handled by Gson's CheckedUser adapter.
         */
        private volatile TypeAdapter<List<CheckedUser>> list__checkedUser_adapter;

        public GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(JsonWriter jsonWriter, CheckStreamingResult object) throws IOException {
            // A null result is written as JSON null, which read() maps back to null.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("room_id");
            // A null room_id is written as an explicit null under its key rather than being left
            // out by this code.
            if (object.room_id() == null) {
                jsonWriter.nullValue();
            } else {
                // The volatile field is read once into a local; on a miss, the adapter is looked
                // up and stored, and a concurrent miss just repeats that lookup.
                TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = this.gson.getAdapter(String.class);
                    this.string_adapter = string_adapter;
                }
                string_adapter.write(jsonWriter, object.room_id());
            }
            jsonWriter.name("users");
            if (object.users() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<List<CheckedUser>> list__checkedUser_adapter = this.list__checkedUser_adapter;
                if (list__checkedUser_adapter == null) {
                    list__checkedUser_adapter = this.gson.getAdapter((TypeToken<List<CheckedUser>>) TypeToken.getParameterized(List.class, CheckedUser.class));
                    this.list__checkedUser_adapter = list__checkedUser_adapter;
                }
                list__checkedUser_adapter.write(jsonWriter, object.users());
            }
            jsonWriter.endObject();
        }

        @Override
        public CheckStreamingResult read(com.google.gson.stream.JsonReader jsonReader) throws IOException {
            // A JSON null at the top is consumed so the reader moves past it before null is
            // returned.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            // Both locals default to null, so a missing key leaves the matching field null.
            String defaultRoom_id = null;
            List<CheckedUser> defaultUsers = null;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // A null value is consumed here so the switch below only handles real values.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                // If a key appears twice, the later value replaces the earlier one.
                switch (_name) {
                    case "room_id": {
                        TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            string_adapter = this.gson.getAdapter(String.class);
                            this.string_adapter = string_adapter;
                        }
                        defaultRoom_id = string_adapter.read(jsonReader);
                        continue;
                    }
                    case "users": {
                        TypeAdapter<List<CheckedUser>> list__checkedUser_adapter = this.list__checkedUser_adapter;
                        if (list__checkedUser_adapter == null) {
                            list__checkedUser_adapter = this.gson.getAdapter((TypeToken<List<CheckedUser>>) TypeToken.getParameterized(List.class, CheckedUser.class));
                            this.list__checkedUser_adapter = list__checkedUser_adapter;
                        }
                        defaultUsers = list__checkedUser_adapter.read(jsonReader);
                        continue;
                    }
                    default: {
                        // Unknown keys and their full values, including nested structures, are
                        // skipped.
                        jsonReader.skipValue();
                        continue;
                    }
                }
            }
            // Closing the object leaves an enclosing reader positioned after this value.
            jsonReader.endObject();
            // The result is built even from an empty object, giving null room_id and users.
            return new AutoValue_CheckStreamingResult(defaultRoom_id, defaultUsers);
        }
    }

}
