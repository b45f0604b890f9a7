package com.ixnefen.pi_iroom.data;

import com.google.gson.e;
import com.google.gson.s;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.a;
import com.google.gson.stream.c;

import java.io.IOException;

import javax.annotation.Nullable;

/**
 * Concrete value class for one user's streaming state. Only ve_name is marked nullable, yet the
 * adapter below passes on whatever it read, including a null uid.
 */
final class AutoValue_CheckedUser extends $AutoValue_CheckedUser {

    AutoValue_CheckedUser(
            final String uid,
            @Nullable final String ve_name,
            final boolean streaming) {
        super(uid, ve_name, streaming);
    }

    public static final class GsonTypeAdapter extends s<CheckedUser> {
        private final e gson;
        private volatile s<String> string_adapter;
        /**
         * Boxed adapter used for the primitive streaming flag.
         */
        private volatile s<Boolean> boolean__adapter;

        public GsonTypeAdapter(e gson) {
            this.gson = gson;
        }

        @Override
        public void write(c jsonWriter, CheckedUser object) throws IOException {
            if (object == null) {
                jsonWriter.f();
                return;
            }
            jsonWriter.d();
            jsonWriter.a("uid");
            if (object.uid() == null) {
                jsonWriter.f();
            } else {
                s<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = this.gson.a(String.class);
                    this.string_adapter = string_adapter;
                }
                string_adapter.write(jsonWriter, object.uid());
            }
            jsonWriter.a("ve_name");
            if (object.ve_name() == null) {
                jsonWriter.f();
            } else {
                s<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = this.gson.a(String.class);
                    this.string_adapter = string_adapter;
                }
                string_adapter.write(jsonWriter, object.ve_name());
            }
            // streaming is a primitive, so it has no null branch and is always written.
            jsonWriter.a("streaming");
            s<Boolean> boolean__adapter = this.boolean__adapter;
            if (boolean__adapter == null) {
                boolean__adapter = this.gson.a(Boolean.class);
                this.boolean__adapter = boolean__adapter;
            }
            // The boolean is autoboxed to Boolean for the boxed adapter.
            boolean__adapter.write(jsonWriter, object.streaming());
            jsonWriter.e();
        }

        @Override
        public CheckedUser read(a jsonReader) throws IOException {
            if (jsonReader.f() == JsonToken.NULL) {
                jsonReader.j();
                return null;
            }
            jsonReader.c();
            String defaultUid = null;
            String defaultVe_name = null;
            // An absent or null streaming key reads as false, which cannot be told apart from an
            // explicit false.
            boolean defaultStreaming = false;
            while (jsonReader.e()) {
                String _name = jsonReader.g();
                // Skipping NULL tokens here also means the Boolean read below is only reached on a
                // non-null token before its result is unboxed into defaultStreaming.
                if (jsonReader.f() == JsonToken.NULL) {
                    jsonReader.j();
                    continue;
                }
                switch (_name) {
                    case "uid": {
                        s<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            string_adapter = this.gson.a(String.class);
                            this.string_adapter = string_adapter;
                        }
                        defaultUid = string_adapter.read(jsonReader);
                        continue;
                    }
                    case "ve_name": {
                        s<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            string_adapter = this.gson.a(String.class);
                            this.string_adapter = string_adapter;
                        }
                        defaultVe_name = string_adapter.read(jsonReader);
                        continue;
                    }
                    case "streaming": {
                        s<Boolean> boolean__adapter = this.boolean__adapter;
                        if (boolean__adapter == null) {
                            boolean__adapter = this.gson.a(Boolean.class);
                            this.boolean__adapter = boolean__adapter;
                        }
                        defaultStreaming = boolean__adapter.read(jsonReader);
                        continue;
                    }
                    default: {
                        // Unknown keys are consumed and ignored.
                        jsonReader.n();
                        continue;
                    }
                }
            }
            jsonReader.d();
            // uid may be null here if its key was absent, even though it carries no @Nullable
            // mark.
            return new AutoValue_CheckedUser(defaultUid, defaultVe_name, defaultStreaming);
        }
    }

}
