package com.ixnefen.pi_iroom.data;

import com.google.gson.b.a;
import com.google.gson.e;
import com.google.gson.s;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.c;

import java.io.IOException;
import java.util.List;

/**
 * Concrete value class for a check-streaming result. It forwards room_id and users to the
 * superclass.
 */
final class AutoValue_CheckStreamingResult extends $AutoValue_CheckStreamingResult {

    AutoValue_CheckStreamingResult(
            final String room_id,
            final List<CheckedUser> users) {
        super(room_id, users);
    }

    /**
     * Adapter for CheckStreamingResult as a JSON object with keys room_id and users. Nested
     * adapters are looked up on first use and then cached.
     */
    public static final class GsonTypeAdapter extends s<CheckStreamingResult> {
        private final e gson;
        private volatile s<String> string_adapter;
        private volatile s<List<CheckedUser>> list__checkedUser_adapter;

        public GsonTypeAdapter(e gson) {
            this.gson = gson;
        }

        @Override
        public void write(c jsonWriter, CheckStreamingResult object) throws IOException {
            // A null result is handled before the object is opened.
            if (object == null) {
                jsonWriter.f();
                return;
            }
            jsonWriter.d();
            // Each key is given before its null check, so a null room_id or users still appears
            // under its key.
            jsonWriter.a("room_id");
            if (object.room_id() == null) {
                jsonWriter.f();
            } else {
                s<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = this.gson.a(String.class);
                    this.string_adapter = string_adapter;
                }
                string_adapter.write(jsonWriter, object.room_id());
            }
            jsonWriter.a("users");
            if (object.users() == null) {
                jsonWriter.f();
            } else {
                s<List<CheckedUser>> list__checkedUser_adapter = this.list__checkedUser_adapter;
                if (list__checkedUser_adapter == null) {
                    // The parameterized lookup keeps the CheckedUser element type, which a plain
                    // List class literal would erase.
                    list__checkedUser_adapter = this.gson.a((a<List<CheckedUser>>) a.getParameterized(List.class, CheckedUser.class));
                    this.list__checkedUser_adapter = list__checkedUser_adapter;
                }
                list__checkedUser_adapter.write(jsonWriter, object.users());
            }
            jsonWriter.e();
        }

        @Override
        public CheckStreamingResult read(com.google.gson.stream.a jsonReader) throws IOException {
            if (jsonReader.f() == JsonToken.NULL) {
                jsonReader.j();
                return null;
            }
            jsonReader.c();
            String defaultRoom_id = null;
            List<CheckedUser> defaultUsers = null;
            while (jsonReader.e()) {
                String _name = jsonReader.g();
                // NULL values are consumed and skipped, leaving the null default. A missing key
                // gives the same result.
                if (jsonReader.f() == JsonToken.NULL) {
                    jsonReader.j();
                    continue;
                }
                switch (_name) {
                    case "room_id": {
                        s<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            string_adapter = this.gson.a(String.class);
                            this.string_adapter = string_adapter;
                        }
                        defaultRoom_id = string_adapter.read(jsonReader);
                        continue;
                    }
                    case "users": {
                        s<List<CheckedUser>> list__checkedUser_adapter = this.list__checkedUser_adapter;
                        if (list__checkedUser_adapter == null) {
                            list__checkedUser_adapter = this.gson.a((a<List<CheckedUser>>) a.getParameterized(List.class, CheckedUser.class));
                            this.list__checkedUser_adapter = list__checkedUser_adapter;
                        }
                        defaultUsers = list__checkedUser_adapter.read(jsonReader);
                        continue;
                    }
                    default: {
                        // Unrecognized keys are consumed so that extra fields in the payload do
                        // not stop parsing.
                        jsonReader.n();
                        continue;
                    }
                }
            }
            jsonReader.d();
            // A repeated key leaves its last value.
            return new AutoValue_CheckStreamingResult(defaultRoom_id, defaultUsers);
        }
    }

}
