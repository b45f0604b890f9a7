/*
 * Converts ExtraFeatures, which carries a single int cocos_play, to and from JSON of the form
 * {"cocos_play":1}. The nested adapter fetches Gson's Integer adapter on first use and keeps it in
 * a volatile field that write and read share. read builds an AutoValue_ExtraFeatures only after
 * the whole object has been consumed.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Concrete ExtraFeatures that read creates; it declares no fields of its own.
 */
final class AutoValue_ExtraFeatures extends $AutoValue_ExtraFeatures {

    AutoValue_ExtraFeatures(
            final int cocos_play
    ) {
        super(
                cocos_play
        );
    }

    public static final class GsonTypeAdapter extends TypeAdapter<ExtraFeatures> {

        private final Gson gson;
        /**
         * Null until first used; volatile so a stored reference is visible across threads.
         */
        private volatile TypeAdapter<Integer> int_adapter;

        public GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(JsonWriter jsonWriter, ExtraFeatures object) throws IOException {
            // A null value is written as JSON null, so write(null) followed by read gives null
            // back.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("cocos_play");
            TypeAdapter<Integer> int_adapter = this.int_adapter;
            if (int_adapter == null) {
                int_adapter = gson.getAdapter(Integer.class);
                this.int_adapter = int_adapter;
            }
            int_adapter.write(jsonWriter, object.cocos_play());
            jsonWriter.endObject();
        }

        @Override
        public ExtraFeatures read(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            // A missing "cocos_play" key, or one set to JSON null, leaves 0, so {} reads as
            // cocos_play 0.
            int cocos_play = 0;
            while (jsonReader.hasNext()) {
                final String jsonName = jsonReader.nextName();
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (jsonName) {
                    case "cocos_play": {
                        TypeAdapter<Integer> int_adapter = this.int_adapter;
                        if (int_adapter == null) {
                            int_adapter = gson.getAdapter(Integer.class);
                            this.int_adapter = int_adapter;
                        }
                        // A value that is not an integer, such as "yes", makes the Integer adapter
                        // throw.
                        cocos_play = int_adapter.read(jsonReader);
                        continue;
                    }
                    default: {
                        // Any other key is skipped together with its value.
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            return new AutoValue_ExtraFeatures(
                    cocos_play
            );
        }
    }
}
