package com.ixnefen.pi_iroom.data;

import com.google.gson.e;
import com.google.gson.s;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.a;
import com.google.gson.stream.c;

import java.io.IOException;

/**
 * Concrete value class holding a single uid.
 */
final class AutoValue_CmdTargetSpec extends $AutoValue_CmdTargetSpec {

    AutoValue_CmdTargetSpec(
            final String uid) {
        super(uid);
    }

    /**
     * Adapter for CmdTargetSpec as a JSON object with the single key uid. The String adapter is
     * cached on first use.
     */
    public static final class GsonTypeAdapter extends s<CmdTargetSpec> {
        private final e gson;
        private volatile s<String> string_adapter;

        public GsonTypeAdapter(e gson) {
            this.gson = gson;
        }

        @Override
        public void write(c jsonWriter, CmdTargetSpec object) throws IOException {
            // A null spec is handled before any object is opened.
            if (object == null) {
                jsonWriter.f();
                return;
            }
            jsonWriter.d();
            jsonWriter.a("uid");
            // The uid key is given before the null check, so it appears even when uid is null.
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
            jsonWriter.e();
        }

        @Override
        public CmdTargetSpec read(a jsonReader) throws IOException {
            if (jsonReader.f() == JsonToken.NULL) {
                jsonReader.j();
                return null;
            }
            jsonReader.c();
            String defaultUid = null;
            while (jsonReader.e()) {
                String _name = jsonReader.g();
                // A NULL uid is consumed and skipped, so the result has a null uid, the same as
                // for a missing key.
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
                    default: {
                        // Other keys are consumed and ignored.
                        jsonReader.n();
                        continue;
                    }
                }
            }
            jsonReader.d();
            // An empty object yields a spec with a null uid rather than null.
            return new AutoValue_CmdTargetSpec(defaultUid);
        }
    }

}
