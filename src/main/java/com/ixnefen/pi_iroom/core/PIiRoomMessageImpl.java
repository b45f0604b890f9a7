/*
 * Concrete message class plus its Gson type adapter. write emits a JSON object with the eleven
 * fields under their accessor names. read parses such an object back into a PIiRoomMessageImpl,
 * tolerating missing, null and unknown keys. The delegate adapter for each field type is fetched
 * from the Gson instance on first use and cached in a volatile field that write and read share.
 * Reading applies no defaults beyond zero and null, so unlike create2 it does not force schema 1.
 */
package com.ixnefen.pi_iroom.core;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.ixnefen.pi_iroom.data.PlayTargetSpec;
import com.ixnefen.pi_iroom.data.PushTargetSpec;
import com.ixnefen.pi_iroom.data.UsAct;

import java.io.IOException;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Adds no state or behaviour beyond a constructor that forwards every argument to
 * PIiRoomMessageData.
 */
final class PIiRoomMessageImpl extends PIiRoomMessageData {
    PIiRoomMessageImpl(
            int schema,
            int reason,
            long seq,
            long roomId,
            @Nullable String sroomId,
            int type,
            @Nullable String uid,
            @Nullable String veName,
            @Nullable List<PushTargetSpec> pushTargets,
            @Nullable List<PlayTargetSpec> playTargets,
            @Nullable List<UsAct> usActs) {
        super(
                schema,
                reason,
                seq,
                roomId,
                sroomId,
                type,
                uid,
                veName,
                pushTargets,
                playTargets,
                usActs);
    }

    /**
     * The unchecked casts narrow the wildcard adapters that Gson returns for parameterized
     * TypeTokens to the concrete List types.
     */
    @SuppressWarnings("unchecked")
    public static final class GsonTypeAdapter extends TypeAdapter<PIiRoomMessage> {
        /**
         * Lazily filled caches. volatile makes a stored adapter visible to other threads. Two
         * threads that race on first use may each call getAdapter, and each stores an adapter for
         * the same type.
         */
        private volatile TypeAdapter<Integer> intAdapter;
        private volatile TypeAdapter<Long> longAdapter;
        private volatile TypeAdapter<String> stringAdapter;
        private volatile TypeAdapter<List<PushTargetSpec>> immutableListOfPushTargetSpecAdapter;
        private volatile TypeAdapter<List<PlayTargetSpec>> immutableListOfPlayTargetSpecAdapter;
        private volatile TypeAdapter<List<UsAct>> immutableListOfUsActAdapter;
        /**
         * Source of every delegate adapter, so the output follows whatever adapters this Gson
         * instance has registered for the element types.
         */
        private final Gson gson;
        public GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }
        @Override
        public void write(JsonWriter jsonWriter, PIiRoomMessage object) throws IOException {
            // A null message is written as a JSON null instead of an empty object.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            // Keys are written in a fixed order, but read does not depend on that order.
            jsonWriter.beginObject();
            jsonWriter.name("schema");
            // Read the cache once into a local, fetch from gson if it is still empty, then store
            // it back. The same pattern repeats before each delegate use, so later fields reuse
            // the cached adapter.
            TypeAdapter<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
                intAdapter = gson.getAdapter(Integer.class);
                this.intAdapter = intAdapter;
            }
            // The int is boxed to Integer for the delegate.
            intAdapter.write(jsonWriter, object.schema());
            jsonWriter.name("reason");
            intAdapter = this.intAdapter;
            if (intAdapter == null) {
                intAdapter = gson.getAdapter(Integer.class);
                this.intAdapter = intAdapter;
            }
            intAdapter.write(jsonWriter, object.reason());
            jsonWriter.name("seq");
            // seq and room_id go through the Long adapter, so their full 64-bit values are
            // written.
            TypeAdapter<Long> longAdapter = this.longAdapter;
            if (longAdapter == null) {
                longAdapter = gson.getAdapter(Long.class);
                this.longAdapter = longAdapter;
            }
            longAdapter.write(jsonWriter, object.seq());
            // room_id is written even when sroom_id is set, so both forms of the room id are
            // carried.
            jsonWriter.name("room_id");
            longAdapter = this.longAdapter;
            if (longAdapter == null) {
                longAdapter = gson.getAdapter(Long.class);
                this.longAdapter = longAdapter;
            }
            longAdapter.write(jsonWriter, object.room_id());
            jsonWriter.name("sroom_id");
            // Nullable fields are written as an explicit null. With a JsonWriter that does not
            // serialize nulls, Gson drops the key as well.
            if (object.sroom_id() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.sroom_id());
            }
            jsonWriter.name("type");
            intAdapter = this.intAdapter;
            if (intAdapter == null) {
                intAdapter = gson.getAdapter(Integer.class);
                this.intAdapter = intAdapter;
            }
            intAdapter.write(jsonWriter, object.type());
            jsonWriter.name("uid");
            if (object.uid() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.uid());
            }
            jsonWriter.name("ve_name");
            if (object.ve_name() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.ve_name());
            }
            // Lists are delegated to Gson's adapter for a List of the element type, which uses the
            // element type's adapter for each entry.
            jsonWriter.name("push_targets");
            if (object.push_targets() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<List<PushTargetSpec>> immutableListOfPushTargetSpecAdapter = this.immutableListOfPushTargetSpecAdapter;
                if (immutableListOfPushTargetSpecAdapter == null) {
                    // TypeToken.getParameterized builds the List<PushTargetSpec> type at runtime,
                    // since generic types cannot be written as a class literal.
                    immutableListOfPushTargetSpecAdapter = (TypeAdapter<List<PushTargetSpec>>) gson.getAdapter(TypeToken.getParameterized(List.class, PushTargetSpec.class));
                    this.immutableListOfPushTargetSpecAdapter = immutableListOfPushTargetSpecAdapter;
                }
                immutableListOfPushTargetSpecAdapter.write(jsonWriter, object.push_targets());
            }
            jsonWriter.name("play_targets");
            if (object.play_targets() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<List<PlayTargetSpec>> immutableListOfPlayTargetSpecAdapter = this.immutableListOfPlayTargetSpecAdapter;
                if (immutableListOfPlayTargetSpecAdapter == null) {
                    immutableListOfPlayTargetSpecAdapter = (TypeAdapter<List<PlayTargetSpec>>) gson.getAdapter(TypeToken.getParameterized(List.class, PlayTargetSpec.class));
                    this.immutableListOfPlayTargetSpecAdapter = immutableListOfPlayTargetSpecAdapter;
                }
                immutableListOfPlayTargetSpecAdapter.write(jsonWriter, object.play_targets());
            }
            jsonWriter.name("us_acts");
            if (object.us_acts() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<List<UsAct>> immutableListOfUsActAdapter = this.immutableListOfUsActAdapter;
                if (immutableListOfUsActAdapter == null) {
                    immutableListOfUsActAdapter = (TypeAdapter<List<UsAct>>) gson.getAdapter(TypeToken.getParameterized(List.class, UsAct.class));
                    this.immutableListOfUsActAdapter = immutableListOfUsActAdapter;
                }
                immutableListOfUsActAdapter.write(jsonWriter, object.us_acts());
            }
            jsonWriter.endObject();
        }
        /**
         * Returns null for a JSON null. Otherwise it expects an object and consumes it completely,
         * so the reader ends up just past it.
         */
        @Override
        public PIiRoomMessage read(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            // Defaults for keys that are absent or null are 0 for numbers and null for strings and
            // lists. A message without schema therefore reads as schema 0, and a missing room_id
            // reads as 0, which getRoomId treats as no numeric id.
            int schema = 0;
            int reason = 0;
            long seq = 0;
            long roomId = 0;
            String sroomId = null;
            int type = 0;
            String uid = null;
            String veName = null;
            List<PushTargetSpec> pushTargets = null;
            List<PlayTargetSpec> playTargets = null;
            List<UsAct> usActs = null;
            while (jsonReader.hasNext()) {
                String jsonName = jsonReader.nextName();
                // An explicit JSON null is consumed and the field keeps its default. This also
                // keeps the number cases below from unboxing a null Integer or Long.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                // Keys match exactly and are case-sensitive. A key that appears twice overwrites
                // the earlier value.
                switch (jsonName) {
                    case "schema": {
                        TypeAdapter<Integer> intAdapter = this.intAdapter;
                        if (intAdapter == null) {
                            intAdapter = gson.getAdapter(Integer.class);
                            this.intAdapter = intAdapter;
                        }
                        // The Integer result is unboxed into the local int.
                        schema = intAdapter.read(jsonReader);
                        continue;
                    }
                    case "reason": {
                        TypeAdapter<Integer> intAdapter = this.intAdapter;
                        if (intAdapter == null) {
                            intAdapter = gson.getAdapter(Integer.class);
                            this.intAdapter = intAdapter;
                        }
                        reason = intAdapter.read(jsonReader);
                        continue;
                    }
                    case "seq": {
                        TypeAdapter<Long> longAdapter = this.longAdapter;
                        if (longAdapter == null) {
                            longAdapter = gson.getAdapter(Long.class);
                            this.longAdapter = longAdapter;
                        }
                        // Read as Long, so values beyond int range are kept.
                        seq = longAdapter.read(jsonReader);
                        continue;
                    }
                    case "room_id": {
                        TypeAdapter<Long> longAdapter = this.longAdapter;
                        if (longAdapter == null) {
                            longAdapter = gson.getAdapter(Long.class);
                            this.longAdapter = longAdapter;
                        }
                        roomId = longAdapter.read(jsonReader);
                        continue;
                    }
                    case "sroom_id": {
                        TypeAdapter<String> stringAdapter = this.stringAdapter;
                        if (stringAdapter == null) {
                            stringAdapter = gson.getAdapter(String.class);
                            this.stringAdapter = stringAdapter;
                        }
                        sroomId = stringAdapter.read(jsonReader);
                        continue;
                    }
                    case "type": {
                        TypeAdapter<Integer> intAdapter = this.intAdapter;
                        if (intAdapter == null) {
                            intAdapter = gson.getAdapter(Integer.class);
                            this.intAdapter = intAdapter;
                        }
                        type = intAdapter.read(jsonReader);
                        continue;
                    }
                    case "uid": {
                        TypeAdapter<String> stringAdapter = this.stringAdapter;
                        if (stringAdapter == null) {
                            stringAdapter = gson.getAdapter(String.class);
                            this.stringAdapter = stringAdapter;
                        }
                        uid = stringAdapter.read(jsonReader);
                        continue;
                    }
                    case "ve_name": {
                        TypeAdapter<String> stringAdapter = this.stringAdapter;
                        if (stringAdapter == null) {
                            stringAdapter = gson.getAdapter(String.class);
                            this.stringAdapter = stringAdapter;
                        }
                        veName = stringAdapter.read(jsonReader);
                        continue;
                    }
                    case "push_targets": {
                        TypeAdapter<List<PushTargetSpec>> immutableListOfPushTargetSpecAdapter = this.immutableListOfPushTargetSpecAdapter;
                        if (immutableListOfPushTargetSpecAdapter == null) {
                            immutableListOfPushTargetSpecAdapter = (TypeAdapter<List<PushTargetSpec>>) gson.getAdapter(TypeToken.getParameterized(List.class, PushTargetSpec.class));
                            this.immutableListOfPushTargetSpecAdapter = immutableListOfPushTargetSpecAdapter;
                        }
                        // The element adapters decide how each target is parsed. An empty JSON
                        // array gives an empty list, while a missing key leaves null, which the
                        // PIiRoomMessage getters turn into an empty list.
                        pushTargets = immutableListOfPushTargetSpecAdapter.read(jsonReader);
                        continue;
                    }
                    case "play_targets": {
                        TypeAdapter<List<PlayTargetSpec>> immutableListOfPlayTargetSpecAdapter = this.immutableListOfPlayTargetSpecAdapter;
                        if (immutableListOfPlayTargetSpecAdapter == null) {
                            immutableListOfPlayTargetSpecAdapter = (TypeAdapter<List<PlayTargetSpec>>) gson.getAdapter(TypeToken.getParameterized(List.class, PlayTargetSpec.class));
                            this.immutableListOfPlayTargetSpecAdapter = immutableListOfPlayTargetSpecAdapter;
                        }
                        playTargets = immutableListOfPlayTargetSpecAdapter.read(jsonReader);
                        continue;
                    }
                    case "us_acts": {
                        TypeAdapter<List<UsAct>> immutableListOfUsActAdapter = this.immutableListOfUsActAdapter;
                        if (immutableListOfUsActAdapter == null) {
                            immutableListOfUsActAdapter = (TypeAdapter<List<UsAct>>) gson.getAdapter(TypeToken.getParameterized(List.class, UsAct.class));
                            this.immutableListOfUsActAdapter = immutableListOfUsActAdapter;
                        }
                        usActs = immutableListOfUsActAdapter.read(jsonReader);
                        continue;
                    }
                    // Unknown keys are skipped together with their whole value, nested objects
                    // included, so extra fields do not break parsing.
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            // Consumes the closing brace so that the caller's reader is positioned after this
            // object.
            jsonReader.endObject();
            // Builds the message directly instead of through create2, so schema and every other
            // value stay exactly as read. Example: {"type":54,"uid":"a","x":1} yields type 54, uid
            // "a", schema 0, seq 0 and null lists, and "x" is skipped.
            return new PIiRoomMessageImpl(
                    schema,
                    reason,
                    seq,
                    roomId,
                    sroomId,
                    type,
                    uid,
                    veName,
                    pushTargets,
                    playTargets,
                    usActs);
        }

    }
}
