/*
 * Converts FunctionSeqResult, which holds a single long seq, to and from {"seq":n}. The adapter
 * fetches Gson's Long adapter on first use and caches it in a volatile field. read returns a new
 * AutoValue_FunctionSeqResult once the object has been consumed.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Concrete FunctionSeqResult that read builds.
 */
final class AutoValue_FunctionSeqResult extends $AutoValue_FunctionSeqResult {

    AutoValue_FunctionSeqResult(
            final long seq
    ) {
        super(
                seq
        );
    }

    public static final class GsonTypeAdapter extends TypeAdapter<FunctionSeqResult> {

        private final Gson gson;
        /**
         * Null until first use; write and read share it.
         */
        private volatile TypeAdapter<Long> long_adapter;

        public GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(JsonWriter jsonWriter, FunctionSeqResult object) throws IOException {
            // A null result is written as JSON null.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("seq");
            TypeAdapter<Long> long_adapter = this.long_adapter;
            if (long_adapter == null) {
                long_adapter = gson.getAdapter(Long.class);
                this.long_adapter = long_adapter;
            }
            long_adapter.write(jsonWriter, object.seq());
            jsonWriter.endObject();
        }

        @Override
        public FunctionSeqResult read(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            // A missing or null "seq" leaves 0, so {} reads as seq 0.
            long seq = 0L;
            while (jsonReader.hasNext()) {
                final String jsonName = jsonReader.nextName();
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (jsonName) {
                    case "seq": {
                        TypeAdapter<Long> long_adapter = this.long_adapter;
                        if (long_adapter == null) {
                            long_adapter = gson.getAdapter(Long.class);
                            this.long_adapter = long_adapter;
                        }
                        // The Long adapter keeps the full 64-bit range: 9007199254740993 survives
                        // here, whereas reading it through a double would round it. A value that
                        // is not numeric makes the adapter throw.
                        seq = long_adapter.read(jsonReader);
                        continue;
                    }
                    default: {
                        // Other keys are skipped together with their value.
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            return new AutoValue_FunctionSeqResult(
                    seq
            );
        }
    }
}
