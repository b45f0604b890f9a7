/*
 * Converts FunctionSeqRequest, which holds five string fields, to and from a JSON object keyed
 * "client_sdk_version", "device", "group_id", "uid" and "ve_name". write always emits all five
 * keys and turns a null field into JSON null. read reverses this: it gathers strings by key,
 * leaves any missing or null key as null, and passes the five values to the
 * AutoValue_FunctionSeqRequest constructor. A String adapter, fetched from Gson on first need, is
 * cached in one volatile field and reused for every field in both directions.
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
 * Concrete FunctionSeqRequest that read produces; it adds only a constructor.
 */
final class AutoValue_FunctionSeqRequest extends $AutoValue_FunctionSeqRequest {

    /**
     * The argument order is client_sdk_version, device, group_id, uid, ve_name, matching the call
     * at the end of read. All five are String, so swapping two would still compile.
     */
    AutoValue_FunctionSeqRequest(final String client_sdk_version, final String device, final String group_id, final String uid, @Nullable final String ve_name) {
        super(client_sdk_version, device, group_id, uid, ve_name);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<FunctionSeqRequest> {

        private final Gson gson;
        /**
         * Stays null until a non-null string is first written or any known key is read; volatile
         * so other threads see the stored reference.
         */
        private volatile TypeAdapter<String> string_adapter;

        public GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(JsonWriter jsonWriter, FunctionSeqRequest object) throws IOException {
            // A null request is written as JSON null.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("client_sdk_version");
            // A null field is written as an explicit "key":null pair rather than left out. For
            // example
            // {"client_sdk_version":"s","device":"d","group_id":"g","uid":"u","ve_name":null}
            // shows that the output always has all five keys.
            if (object.client_sdk_version() == null) {
                jsonWriter.nullValue();
            } else {
                // The adapter is fetched only on a non-null branch, so writing a request whose
                // fields are all null never asks Gson for one.
                TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = gson.getAdapter(String.class);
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
                    string_adapter = gson.getAdapter(String.class);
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
                    string_adapter = gson.getAdapter(String.class);
                    this.string_adapter = string_adapter;
                }
                string_adapter.write(jsonWriter, object.group_id());
            }
            jsonWriter.name("uid");
            if (object.uid() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = gson.getAdapter(String.class);
                    this.string_adapter = string_adapter;
                }
                string_adapter.write(jsonWriter, object.uid());
            }
            jsonWriter.name("ve_name");
            if (object.ve_name() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = gson.getAdapter(String.class);
                    this.string_adapter = string_adapter;
                }
                string_adapter.write(jsonWriter, object.ve_name());
            }
            jsonWriter.endObject();
        }

        @Override
        public FunctionSeqRequest read(JsonReader jsonReader) throws IOException {
            // A top-level JSON null returns null.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            // Missing keys stay null here, which matches what write emits for null fields.
            String client_sdk_version = null;
            String device = null;
            String group_id = null;
            String uid = null;
            String ve_name = null;
            while (jsonReader.hasNext()) {
                final String jsonName = jsonReader.nextName();
                // A "key":null pair is consumed and skipped, so reading back the output of write
                // gives null for the same fields.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                // Matching is exact and case-sensitive on the five names; a repeated key
                // overwrites its earlier value.
                switch (jsonName) {
                    case "client_sdk_version": {
                        TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            string_adapter = gson.getAdapter(String.class);
                            this.string_adapter = string_adapter;
                        }
                        // Gson's String adapter also accepts a JSON number or boolean and returns
                        // its text, so {"uid":42} yields uid "42". An object or an array makes it
                        // throw.
                        client_sdk_version = string_adapter.read(jsonReader);
                        continue;
                    }
                    case "device": {
                        TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            string_adapter = gson.getAdapter(String.class);
                            this.string_adapter = string_adapter;
                        }
                        device = string_adapter.read(jsonReader);
                        continue;
                    }
                    case "group_id": {
                        TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            string_adapter = gson.getAdapter(String.class);
                            this.string_adapter = string_adapter;
                        }
                        group_id = string_adapter.read(jsonReader);
                        continue;
                    }
                    case "uid": {
                        TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            string_adapter = gson.getAdapter(String.class);
                            this.string_adapter = string_adapter;
                        }
                        uid = string_adapter.read(jsonReader);
                        continue;
                    }
                    case "ve_name": {
                        TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            string_adapter = gson.getAdapter(String.class);
                            this.string_adapter = string_adapter;
                        }
                        ve_name = string_adapter.read(jsonReader);
                        continue;
                    }
                    default: {
                        // Unknown keys are skipped together with their whole value.
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            // The result is built only after the closing brace has been consumed.
            return new AutoValue_FunctionSeqRequest(client_sdk_version, device, group_id, uid, ve_name);
        }
    }
}
