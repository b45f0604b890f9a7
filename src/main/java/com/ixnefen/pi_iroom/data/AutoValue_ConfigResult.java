/*
 * Converts ConfigResult values, which wrap a single rx_config object, to and from JSON objects
 * with an rx_config key through Gson. Both directions hand the nested value to whatever adapter
 * Gson resolves for RxConfigSpec, which is fetched once and cached in a volatile field. write
 * emits an explicit null when rx_config is absent. read skips null values and unknown keys, so
 * either case yields a null rx_config.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_ConfigResult extends $AutoValue_ConfigResult {

    AutoValue_ConfigResult(
            final RxConfigSpec rx_config) {
        // The nested config is passed to the superclass constructor as read, with no conversion
        // here.
        super(rx_config);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<ConfigResult> {
        private final Gson gson;
        /**
         * Holds the adapter Gson resolves for RxConfigSpec; the nested object's format depends
         * entirely on that adapter.
         */
        private volatile TypeAdapter<RxConfigSpec> rxConfigSpec_adapter;

        public GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(JsonWriter jsonWriter, ConfigResult object) throws IOException {
            // A null result becomes JSON null, which read() turns back into null.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("rx_config");
            // A null rx_config is written as an explicit null under its key instead of a nested
            // object.
            if (object.rx_config() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<RxConfigSpec> rxConfigSpec_adapter = this.rxConfigSpec_adapter;
                if (rxConfigSpec_adapter == null) {
                    rxConfigSpec_adapter = this.gson.getAdapter(RxConfigSpec.class);
                    this.rxConfigSpec_adapter = rxConfigSpec_adapter;
                }
                rxConfigSpec_adapter.write(jsonWriter, object.rx_config());
            }
            jsonWriter.endObject();
        }

        @Override
        public ConfigResult read(JsonReader jsonReader) throws IOException {
            // A top-level JSON null is consumed before returning null, so the reader moves past
            // it.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            RxConfigSpec defaultRx_config = null;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // A null rx_config is consumed and skipped, so the nested adapter is only used for
                // a real value.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "rx_config": {
                        TypeAdapter<RxConfigSpec> rxConfigSpec_adapter = this.rxConfigSpec_adapter;
                        if (rxConfigSpec_adapter == null) {
                            rxConfigSpec_adapter = this.gson.getAdapter(RxConfigSpec.class);
                            this.rxConfigSpec_adapter = rxConfigSpec_adapter;
                        }
                        // The nested adapter must consume the entire rx_config value, so that the
                        // loop's next nextName call sees the following key.
                        defaultRx_config = rxConfigSpec_adapter.read(jsonReader);
                        continue;
                    }
                    default: {
                        // Unknown keys are skipped with their full values, so other fields in the
                        // response do not affect parsing.
                        jsonReader.skipValue();
                        continue;
                    }
                }
            }
            jsonReader.endObject();
            // A result is built even when rx_config was missing, with that field left null.
            return new AutoValue_ConfigResult(defaultRx_config);
        }
    }

}
