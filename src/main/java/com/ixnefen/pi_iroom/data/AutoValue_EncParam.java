/*
 * Converts EncParam values to and from a flat JSON object of thirteen integer fields, keyed by
 * snake_case names such as "data_source" and "key_interval_sec". The nested adapter takes a Gson
 * instance and fetches Gson's Integer adapter the first time it needs one. It keeps that adapter
 * in a single field that write and read share, so every field reuses the same reference. write
 * emits every key in a fixed order. read accepts keys in any order, fills thirteen locals and only
 * then builds an AutoValue_EncParam through the package-private constructor.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Concrete EncParam that read builds; it declares no fields of its own and passes every value to
 * its superclass.
 */
final class AutoValue_EncParam extends $AutoValue_EncParam {

    /**
     * The argument order must match both the super call and the constructor call at the end of
     * read. All thirteen parameters are plain ints, so swapping two of them would still compile
     * and silently exchange their values.
     */
    AutoValue_EncParam(
            final int dataSource,
            final int format,
            final int width,
            final int height,
            final int bitrate,
            final int fps,
            final int keyIntervalSec,
            final int encProfile,
            final int adjustBrMinRatio,
            final int adjustBrMaxRatio,
            final int adjustFpsMinRatio,
            final int encBitrateMode,
            final int encInputYuvFormat
    ) {
        super(
                dataSource,
                format,
                width,
                height,
                bitrate,
                fps,
                keyIntervalSec,
                encProfile,
                adjustBrMinRatio,
                adjustBrMaxRatio,
                adjustFpsMinRatio,
                encBitrateMode,
                encInputYuvFormat
        );
    }

    /**
     * Gson TypeAdapter for EncParam; each instance is tied to the Gson passed in, which supplies
     * the Integer adapter used for every field.
     */
    public static final class GsonTypeAdapter extends TypeAdapter<EncParam> {

        /**
         * Kept so the Integer adapter can be looked up on first use instead of in the constructor.
         */
        private final Gson gson;
        /**
         * Cached Integer adapter, null until the first write or read needs it. It is volatile so a
         * reference stored by one thread is visible to others. If two threads race, both fetch
         * from the same Gson and the later store simply replaces the earlier one.
         */
        private volatile TypeAdapter<Integer> int_adapter;

        public GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(JsonWriter jsonWriter, EncParam object) throws IOException {
            // A null EncParam becomes the JSON null literal instead of an empty object, and read
            // turns that back into null.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            // For all-zero values the output starts {"data_source":0,"format":0, and ends with
            // "enc_input_yuv_format":0}. Every key is always written, because the fields are
            // primitive ints and cannot be absent.
            jsonWriter.beginObject();
            jsonWriter.name("data_source");
            // The volatile field is copied into a local once, so the null check and the later use
            // see the same reference. The same check is repeated before each field, so each name
            // and value pair stands on its own.
            TypeAdapter<Integer> int_adapter = this.int_adapter;
            if (int_adapter == null) {
                int_adapter = gson.getAdapter(Integer.class);
                this.int_adapter = int_adapter;
            }
            // The int is boxed to Integer for Gson's adapter, which writes it as a JSON number.
            int_adapter.write(jsonWriter, object.dataSource());
            jsonWriter.name("format");
            int_adapter = this.int_adapter;
            if (int_adapter == null) {
                int_adapter = gson.getAdapter(Integer.class);
                this.int_adapter = int_adapter;
            }
            // Each later field repeats the same fetch-then-write pair. A new field needs its own
            // name call and write placed before endObject.
            int_adapter.write(jsonWriter, object.format());
            jsonWriter.name("width");
            int_adapter = this.int_adapter;
            if (int_adapter == null) {
                int_adapter = gson.getAdapter(Integer.class);
                this.int_adapter = int_adapter;
            }
            int_adapter.write(jsonWriter, object.width());
            jsonWriter.name("height");
            int_adapter = this.int_adapter;
            if (int_adapter == null) {
                int_adapter = gson.getAdapter(Integer.class);
                this.int_adapter = int_adapter;
            }
            int_adapter.write(jsonWriter, object.height());
            jsonWriter.name("bitrate");
            int_adapter = this.int_adapter;
            if (int_adapter == null) {
                int_adapter = gson.getAdapter(Integer.class);
                this.int_adapter = int_adapter;
            }
            int_adapter.write(jsonWriter, object.bitrate());
            jsonWriter.name("fps");
            int_adapter = this.int_adapter;
            if (int_adapter == null) {
                int_adapter = gson.getAdapter(Integer.class);
                this.int_adapter = int_adapter;
            }
            int_adapter.write(jsonWriter, object.fps());
            jsonWriter.name("key_interval_sec");
            int_adapter = this.int_adapter;
            if (int_adapter == null) {
                int_adapter = gson.getAdapter(Integer.class);
                this.int_adapter = int_adapter;
            }
            int_adapter.write(jsonWriter, object.keyIntervalSec());
            jsonWriter.name("enc_profile");
            int_adapter = this.int_adapter;
            if (int_adapter == null) {
                int_adapter = gson.getAdapter(Integer.class);
                this.int_adapter = int_adapter;
            }
            int_adapter.write(jsonWriter, object.encProfile());
            jsonWriter.name("adjust_br_min_ratio");
            int_adapter = this.int_adapter;
            if (int_adapter == null) {
                int_adapter = gson.getAdapter(Integer.class);
                this.int_adapter = int_adapter;
            }
            int_adapter.write(jsonWriter, object.adjustBrMinRatio());
            jsonWriter.name("adjust_br_max_ratio");
            int_adapter = this.int_adapter;
            if (int_adapter == null) {
                int_adapter = gson.getAdapter(Integer.class);
                this.int_adapter = int_adapter;
            }
            int_adapter.write(jsonWriter, object.adjustBrMaxRatio());
            jsonWriter.name("adjust_fps_min_ratio");
            int_adapter = this.int_adapter;
            if (int_adapter == null) {
                int_adapter = gson.getAdapter(Integer.class);
                this.int_adapter = int_adapter;
            }
            int_adapter.write(jsonWriter, object.adjustFpsMinRatio());
            jsonWriter.name("enc_bitrate_mode");
            int_adapter = this.int_adapter;
            if (int_adapter == null) {
                int_adapter = gson.getAdapter(Integer.class);
                this.int_adapter = int_adapter;
            }
            int_adapter.write(jsonWriter, object.encBitrateMode());
            jsonWriter.name("enc_input_yuv_format");
            int_adapter = this.int_adapter;
            if (int_adapter == null) {
                int_adapter = gson.getAdapter(Integer.class);
                this.int_adapter = int_adapter;
            }
            int_adapter.write(jsonWriter, object.encInputYuvFormat());
            // Closes the object opened by beginObject; the writer requires the two calls to pair.
            jsonWriter.endObject();
        }

        @Override
        public EncParam read(JsonReader jsonReader) throws IOException {
            // A top-level JSON null yields a null EncParam. nextNull consumes the token so the
            // reader is left positioned after it.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            // Throws unless the next token opens an object, so a bare number or an array fails the
            // read here.
            jsonReader.beginObject();
            // Each field starts at 0, which is what a missing key, or a key whose value is JSON
            // null, leaves in the result.
            int dataSource = 0;
            int format = 0;
            int width = 0;
            int height = 0;
            int bitrate = 0;
            int fps = 0;
            int keyIntervalSec = 0;
            int encProfile = 0;
            int adjustBrMinRatio = 0;
            int adjustBrMaxRatio = 0;
            int adjustFpsMinRatio = 0;
            int encBitrateMode = 0;
            int encInputYuvFormat = 0;
            // Keys may arrive in any order; when a key repeats, the later value overwrites the
            // earlier one.
            while (jsonReader.hasNext()) {
                final String jsonName = jsonReader.nextName();
                // Explicit nulls are consumed and ignored, so {"fps":null} keeps fps at 0 instead
                // of failing when the value is unboxed into an int.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                // Matching is exact and case-sensitive, so "Width" or "dataSource" falls to the
                // default branch and is dropped.
                switch (jsonName) {
                    case "data_source": {
                        // The same lazy fetch as in write, shared through the one field.
                        TypeAdapter<Integer> int_adapter = this.int_adapter;
                        if (int_adapter == null) {
                            int_adapter = gson.getAdapter(Integer.class);
                            this.int_adapter = int_adapter;
                        }
                        // Gson's Integer adapter reads a JSON number. A value that is not numeric,
                        // or that does not fit in an int, makes it throw and aborts the whole
                        // read.
                        dataSource = int_adapter.read(jsonReader);
                        // continue moves straight to the next key, because nothing else runs after
                        // a match.
                        continue;
                    }
                    case "format": {
                        TypeAdapter<Integer> int_adapter = this.int_adapter;
                        if (int_adapter == null) {
                            int_adapter = gson.getAdapter(Integer.class);
                            this.int_adapter = int_adapter;
                        }
                        format = int_adapter.read(jsonReader);
                        continue;
                    }
                    case "width": {
                        TypeAdapter<Integer> int_adapter = this.int_adapter;
                        if (int_adapter == null) {
                            int_adapter = gson.getAdapter(Integer.class);
                            this.int_adapter = int_adapter;
                        }
                        width = int_adapter.read(jsonReader);
                        continue;
                    }
                    case "height": {
                        TypeAdapter<Integer> int_adapter = this.int_adapter;
                        if (int_adapter == null) {
                            int_adapter = gson.getAdapter(Integer.class);
                            this.int_adapter = int_adapter;
                        }
                        height = int_adapter.read(jsonReader);
                        continue;
                    }
                    case "bitrate": {
                        TypeAdapter<Integer> int_adapter = this.int_adapter;
                        if (int_adapter == null) {
                            int_adapter = gson.getAdapter(Integer.class);
                            this.int_adapter = int_adapter;
                        }
                        bitrate = int_adapter.read(jsonReader);
                        continue;
                    }
                    case "fps": {
                        TypeAdapter<Integer> int_adapter = this.int_adapter;
                        if (int_adapter == null) {
                            int_adapter = gson.getAdapter(Integer.class);
                            this.int_adapter = int_adapter;
                        }
                        fps = int_adapter.read(jsonReader);
                        continue;
                    }
                    case "key_interval_sec": {
                        TypeAdapter<Integer> int_adapter = this.int_adapter;
                        if (int_adapter == null) {
                            int_adapter = gson.getAdapter(Integer.class);
                            this.int_adapter = int_adapter;
                        }
                        keyIntervalSec = int_adapter.read(jsonReader);
                        continue;
                    }
                    case "enc_profile": {
                        TypeAdapter<Integer> int_adapter = this.int_adapter;
                        if (int_adapter == null) {
                            int_adapter = gson.getAdapter(Integer.class);
                            this.int_adapter = int_adapter;
                        }
                        encProfile = int_adapter.read(jsonReader);
                        continue;
                    }
                    case "adjust_br_min_ratio": {
                        TypeAdapter<Integer> int_adapter = this.int_adapter;
                        if (int_adapter == null) {
                            int_adapter = gson.getAdapter(Integer.class);
                            this.int_adapter = int_adapter;
                        }
                        adjustBrMinRatio = int_adapter.read(jsonReader);
                        continue;
                    }
                    case "adjust_br_max_ratio": {
                        TypeAdapter<Integer> int_adapter = this.int_adapter;
                        if (int_adapter == null) {
                            int_adapter = gson.getAdapter(Integer.class);
                            this.int_adapter = int_adapter;
                        }
                        adjustBrMaxRatio = int_adapter.read(jsonReader);
                        continue;
                    }
                    case "adjust_fps_min_ratio": {
                        TypeAdapter<Integer> int_adapter = this.int_adapter;
                        if (int_adapter == null) {
                            int_adapter = gson.getAdapter(Integer.class);
                            this.int_adapter = int_adapter;
                        }
                        adjustFpsMinRatio = int_adapter.read(jsonReader);
                        continue;
                    }
                    case "enc_bitrate_mode": {
                        TypeAdapter<Integer> int_adapter = this.int_adapter;
                        if (int_adapter == null) {
                            int_adapter = gson.getAdapter(Integer.class);
                            this.int_adapter = int_adapter;
                        }
                        encBitrateMode = int_adapter.read(jsonReader);
                        continue;
                    }
                    case "enc_input_yuv_format": {
                        TypeAdapter<Integer> int_adapter = this.int_adapter;
                        if (int_adapter == null) {
                            int_adapter = gson.getAdapter(Integer.class);
                            this.int_adapter = int_adapter;
                        }
                        encInputYuvFormat = int_adapter.read(jsonReader);
                        continue;
                    }
                    // Unknown keys are skipped together with their value, even a nested object or
                    // array, so extra fields do not break parsing.
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            // Consumes the closing brace; anything after it is left for the caller.
            jsonReader.endObject();
            // Example: {"width":1280,"height":720,"fps":null,"extra":[1]} gives width 1280 and
            // height 720, with every other field 0. fps stays 0 because its null was skipped, and
            // "extra" is ignored.
            return new AutoValue_EncParam(
                    dataSource,
                    format,
                    width,
                    height,
                    bitrate,
                    fps,
                    keyIntervalSec,
                    encProfile,
                    adjustBrMinRatio,
                    adjustBrMaxRatio,
                    adjustFpsMinRatio,
                    encBitrateMode,
                    encInputYuvFormat
            );
        }
    }
}
