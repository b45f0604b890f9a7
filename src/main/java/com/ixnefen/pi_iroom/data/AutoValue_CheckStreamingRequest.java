/*
 * Converts CheckStreamingRequest values to and from JSON objects with the keys client_sdk_version,
 * device, group_id, room_id and users, for use with a Gson instance. GsonTypeAdapter.write emits
 * each accessor value under its key in a fixed order. read accepts those keys in any order,
 * collects them in locals, and passes them to the package-private constructor. The String and
 * List<CheckedUser> adapters are looked up from the Gson instance on first use and cached in
 * volatile fields, so one adapter instance can be shared across threads and calls.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

final class AutoValue_CheckStreamingRequest extends $AutoValue_CheckStreamingRequest {

    /**
     * Arguments go to the superclass constructor unchanged and in this order; read() calls this
     * constructor with the same positional order, so any reordering here must be matched there.
     */
    AutoValue_CheckStreamingRequest(
            final String client_sdk_version,
            final String device,
            final String group_id,
            final String room_id,
            final List<CheckedUser> users) {
        super(client_sdk_version, device, group_id, room_id, users);
    }

    /**
     * Keeps no per-call state apart from the lazily cached delegate adapters, so one instance can
     * be reused for any number of reads and writes.
     */
    public static final class GsonTypeAdapter extends TypeAdapter<CheckStreamingRequest> {
        private final Gson gson;
        /**
         * One cached adapter serves all four String keys; it stays null until the first non-null
         * string is written or read.
         */
        private volatile TypeAdapter<String> string_adapter;
        /**
         * Typed as List<CheckedUser> so that Gson handles each element with the adapter it
         * resolves for CheckedUser, rather than treating the list as raw JSON values.
         */
        private volatile TypeAdapter<List<CheckedUser>> list__checkedUser_adapter;

        public GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(JsonWriter jsonWriter, CheckStreamingRequest object) throws IOException {
            // A null request is written as JSON null rather than as an empty object, which matches
            // read() returning null for a JSON null.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("client_sdk_version");
            // A null field is still written under its key as an explicit null; whether the key
            // survives in the output depends on the JsonWriter's serializeNulls setting.
            if (object.client_sdk_version() == null) {
                jsonWriter.nullValue();
            } else {
                // The volatile field is copied into a local so it is read only once. On a miss,
                // the adapter is fetched from Gson and published for later calls; two threads that
                // miss at the same time only repeat the lookup.
                TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = this.gson.getAdapter(String.class);
                    this.string_adapter = string_adapter;
                }
                string_adapter.write(jsonWriter, object.client_sdk_version());
            }
            jsonWriter.name("device");
            if (object.device() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = this.gson.getAdapter(String.class);
                    this.string_adapter = string_adapter;
                }
                string_adapter.write(jsonWriter, object.device());
            }
            jsonWriter.name("group_id");
            if (object.group_id() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = this.gson.getAdapter(String.class);
                    this.string_adapter = string_adapter;
                }
                string_adapter.write(jsonWriter, object.group_id());
            }
            jsonWriter.name("room_id");
            if (object.room_id() == null) {
                jsonWriter.nullValue();
            } else {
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
                    // getParameterized returns a wildcard TypeToken, so this cast is unchecked; it
                    // builds the List<CheckedUser> type that lets Gson choose the element adapter.
                    list__checkedUser_adapter = this.gson.getAdapter((TypeToken<List<CheckedUser>>) TypeToken.getParameterized(List.class, CheckedUser.class));
                    this.list__checkedUser_adapter = list__checkedUser_adapter;
                }
                list__checkedUser_adapter.write(jsonWriter, object.users());
            }
            jsonWriter.endObject();
        }

        @Override
        public CheckStreamingRequest read(com.google.gson.stream.JsonReader jsonReader) throws IOException {
            // A top-level JSON null must be consumed with nextNull before returning, or the reader
            // would be left positioned on that token.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            // Each local stays null unless its key appears with a non-null value, so an absent key
            // and an explicit null produce the same field.
            String defaultClient_sdk_version = null;
            String defaultDevice = null;
            String defaultGroup_id = null;
            String defaultRoom_id = null;
            List<CheckedUser> defaultUsers = null;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // A null value is consumed and skipped before the switch, so the delegate adapters
                // below never receive a JSON null.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                // Keys are matched exactly and case-sensitively, and a repeated key overwrites the
                // earlier value: room_id "a" followed by room_id "b" yields "b".
                switch (_name) {
                    case "client_sdk_version": {
                        TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            string_adapter = this.gson.getAdapter(String.class);
                            this.string_adapter = string_adapter;
                        }
                        defaultClient_sdk_version = string_adapter.read(jsonReader);
                        continue;
                    }
                    case "device": {
                        TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            string_adapter = this.gson.getAdapter(String.class);
                            this.string_adapter = string_adapter;
                        }
                        defaultDevice = string_adapter.read(jsonReader);
                        continue;
                    }
                    case "group_id": {
                        TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            string_adapter = this.gson.getAdapter(String.class);
                            this.string_adapter = string_adapter;
                        }
                        defaultGroup_id = string_adapter.read(jsonReader);
                        continue;
                    }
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
                        // skipValue discards the whole value, including any nested object or
                        // array, so unknown keys do not stop parsing.
                        jsonReader.skipValue();
                        continue;
                    }
                }
            }
            // Consumes the closing brace so the caller's reader ends up just after this object,
            // for example at the next element of an enclosing array.
            jsonReader.endObject();
            // An object is still constructed when no known key was present, and in that case every
            // field is null.
            return new AutoValue_CheckStreamingRequest(defaultClient_sdk_version, defaultDevice, defaultGroup_id, defaultRoom_id, defaultUsers);
        }
    }

}
