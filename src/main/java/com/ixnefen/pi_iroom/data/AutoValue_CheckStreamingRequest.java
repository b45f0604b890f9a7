package com.ixnefen.pi_iroom.data;

import com.google.gson.b.a;
import com.google.gson.e;
import com.google.gson.s;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.c;

import java.io.IOException;
import java.util.List;

/**
 * Concrete value class for a check-streaming request. It only forwards its five values to the
 * superclass constructor and carries the adapter below.
 */
final class AutoValue_CheckStreamingRequest extends $AutoValue_CheckStreamingRequest {

    AutoValue_CheckStreamingRequest(
            final String client_sdk_version,
            final String device,
            final String group_id,
            final String room_id,
            final List<CheckedUser> users) {
        super(client_sdk_version, device, group_id, room_id, users);
    }

    /**
     * Adapter between CheckStreamingRequest and a JSON object with keys client_sdk_version,
     * device, group_id, room_id and users. Each nested adapter is looked up on first use and then
     * cached in a volatile field.
     */
    public static final class GsonTypeAdapter extends s<CheckStreamingRequest> {
        private final e gson;
        /**
         * One cached adapter serves all four String fields.
         */
        private volatile s<String> string_adapter;
        private volatile s<List<CheckedUser>> list__checkedUser_adapter;

        public GsonTypeAdapter(e gson) {
            this.gson = gson;
        }

        @Override
        public void write(c jsonWriter, CheckStreamingRequest object) throws IOException {
            // A null request is handled before the object is opened, so nothing else is written
            // for it.
            if (object == null) {
                jsonWriter.f();
                return;
            }
            jsonWriter.d();
            // Keys go out in this fixed order. Each key is given before its null check, so both
            // the null branch and the value branch follow it.
            jsonWriter.a("client_sdk_version");
            if (object.client_sdk_version() == null) {
                jsonWriter.f();
            } else {
                // The field is copied to a local so the null test and the write see the same
                // reference even if another thread stores one meanwhile. Two threads may both look
                // it up, and the later store wins.
                s<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = this.gson.a(String.class);
                    this.string_adapter = string_adapter;
                }
                string_adapter.write(jsonWriter, object.client_sdk_version());
            }
            jsonWriter.a("device");
            if (object.device() == null) {
                jsonWriter.f();
            } else {
                s<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = this.gson.a(String.class);
                    this.string_adapter = string_adapter;
                }
                string_adapter.write(jsonWriter, object.device());
            }
            jsonWriter.a("group_id");
            if (object.group_id() == null) {
                jsonWriter.f();
            } else {
                s<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = this.gson.a(String.class);
                    this.string_adapter = string_adapter;
                }
                string_adapter.write(jsonWriter, object.group_id());
            }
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
                    // The element type is passed explicitly because List<CheckedUser> cannot be
                    // written as a class literal, and a plain List.class would lose CheckedUser.
                    list__checkedUser_adapter = this.gson.a((a<List<CheckedUser>>) a.getParameterized(List.class, CheckedUser.class));
                    this.list__checkedUser_adapter = list__checkedUser_adapter;
                }
                list__checkedUser_adapter.write(jsonWriter, object.users());
            }
            jsonWriter.e();
        }

        @Override
        public CheckStreamingRequest read(com.google.gson.stream.a jsonReader) throws IOException {
            // A top-level NULL token is consumed and yields null rather than a request.
            if (jsonReader.f() == JsonToken.NULL) {
                jsonReader.j();
                return null;
            }
            jsonReader.c();
            String defaultClient_sdk_version = null;
            String defaultDevice = null;
            String defaultGroup_id = null;
            String defaultRoom_id = null;
            List<CheckedUser> defaultUsers = null;
            while (jsonReader.e()) {
                String _name = jsonReader.g();
                // A key whose value is NULL is consumed and skipped, so the field keeps its null
                // default, just as when the key is absent.
                if (jsonReader.f() == JsonToken.NULL) {
                    jsonReader.j();
                    continue;
                }
                // For a repeated key the last occurrence wins, since each case simply overwrites
                // the local.
                switch (_name) {
                    case "client_sdk_version": {
                        s<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            string_adapter = this.gson.a(String.class);
                            this.string_adapter = string_adapter;
                        }
                        defaultClient_sdk_version = string_adapter.read(jsonReader);
                        continue;
                    }
                    case "device": {
                        s<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            string_adapter = this.gson.a(String.class);
                            this.string_adapter = string_adapter;
                        }
                        defaultDevice = string_adapter.read(jsonReader);
                        continue;
                    }
                    case "group_id": {
                        s<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            string_adapter = this.gson.a(String.class);
                            this.string_adapter = string_adapter;
                        }
                        defaultGroup_id = string_adapter.read(jsonReader);
                        continue;
                    }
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
                        // Unknown keys are consumed here so the loop stays aligned on the next
                        // name.
                        jsonReader.n();
                        continue;
                    }
                }
            }
            jsonReader.d();
            // Fields are not checked for presence, so any of them may be null in the result.
            return new AutoValue_CheckStreamingRequest(defaultClient_sdk_version, defaultDevice, defaultGroup_id, defaultRoom_id, defaultUsers);
        }
    }

}
