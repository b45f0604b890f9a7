package com.ixnefen.pi_iroom.data;

import com.google.gson.e;
import com.google.gson.s;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.a;
import com.google.gson.stream.c;

import java.io.IOException;

/**
 * Concrete value class wrapping a single RxConfigSpec.
 */
final class AutoValue_ConfigResult extends $AutoValue_ConfigResult {

    AutoValue_ConfigResult(
            final RxConfigSpec rx_config) {
        super(rx_config);
    }

    /**
     * Adapter for ConfigResult as a JSON object with the single key rx_config. The nested
     * RxConfigSpec adapter is looked up on first use and then cached.
     */
    public static final class GsonTypeAdapter extends s<ConfigResult> {
        private final e gson;
        private volatile s<RxConfigSpec> rxConfigSpec_adapter;

        public GsonTypeAdapter(e gson) {
            this.gson = gson;
        }

        @Override
        public void write(c jsonWriter, ConfigResult object) throws IOException {
            // A null result is handled before the object is opened.
            if (object == null) {
                jsonWriter.f();
                return;
            }
            jsonWriter.d();
            jsonWriter.a("rx_config");
            // rx_config is named before its null check, so a null config keeps its key.
            if (object.rx_config() == null) {
                jsonWriter.f();
            } else {
                s<RxConfigSpec> rxConfigSpec_adapter = this.rxConfigSpec_adapter;
                if (rxConfigSpec_adapter == null) {
                    // Nested serialization is left to whatever adapter is found for RxConfigSpec.
                    rxConfigSpec_adapter = this.gson.a(RxConfigSpec.class);
                    this.rxConfigSpec_adapter = rxConfigSpec_adapter;
                }
                rxConfigSpec_adapter.write(jsonWriter, object.rx_config());
            }
            jsonWriter.e();
        }

        @Override
        public ConfigResult read(a jsonReader) throws IOException {
            if (jsonReader.f() == JsonToken.NULL) {
                jsonReader.j();
                return null;
            }
            jsonReader.c();
            RxConfigSpec defaultRx_config = null;
            while (jsonReader.e()) {
                String _name = jsonReader.g();
                // NULL values are consumed and skipped, leaving rx_config null.
                if (jsonReader.f() == JsonToken.NULL) {
                    jsonReader.j();
                    continue;
                }
                switch (_name) {
                    case "rx_config": {
                        s<RxConfigSpec> rxConfigSpec_adapter = this.rxConfigSpec_adapter;
                        if (rxConfigSpec_adapter == null) {
                            rxConfigSpec_adapter = this.gson.a(RxConfigSpec.class);
                            this.rxConfigSpec_adapter = rxConfigSpec_adapter;
                        }
                        defaultRx_config = rxConfigSpec_adapter.read(jsonReader);
                        continue;
                    }
                    default: {
                        // Unknown keys are consumed so the loop continues at the next name.
                        jsonReader.n();
                        continue;
                    }
                }
            }
            jsonReader.d();
            // A missing rx_config yields a result holding null rather than a null result.
            return new AutoValue_ConfigResult(defaultRx_config);
        }
    }

}
