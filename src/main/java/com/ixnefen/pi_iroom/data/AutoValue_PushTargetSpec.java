/*
 * Converts PushTargetSpec values to and from JSON objects through Gson, and holds the concrete
 * value class that deserialized values are built from. On writing, GsonTypeAdapter.write emits all
 * fifteen properties under snake_case keys, in a fixed order. On reading, read fills fifteen
 * locals from whichever keys appear and passes them to the AutoValue_PushTargetSpec constructor.
 * Both directions share lazily cached per-type adapters that are obtained from the Gson instance
 * given at construction, so one GsonTypeAdapter can serve many calls.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import javax.annotation.Nullable;

/**
 * Immutable value carrying fifteen properties; the nullable ones are the strings and the nested
 * PushTargetConfigSpec, while the numbers and the flag are primitives that can never be null.
 */
final class AutoValue_PushTargetSpec extends $AutoValue_PushTargetSpec {
  AutoValue_PushTargetSpec(
      @Nullable String key,
      long rid,
      @Nullable String srid,
      @Nullable String from_uid,
      @Nullable String to_uid,
      int slot,
      int diffnum,
      int sid,
      int mode,
      @Nullable String url,
      @Nullable String push_pzb_data,
      boolean force_start,
      @Nullable PushTargetConfigSpec push_config,
      @Nullable String ve_name,
      @Nullable String br_name) {
    // The argument order must match the superclass constructor and the call in read(); slot,
    // diffnum, sid and mode are all int, so swapping two of them would still compile but would
    // silently exchange their values.
    super(key, rid, srid, from_uid, to_uid, slot, diffnum, sid, mode, url, push_pzb_data, force_start, push_config, ve_name, br_name);
  }

  /**
   * Maps each accessor to the JSON key of the same name, for example url() to "url", and keeps the
   * Gson instance only to look up adapters for the property types.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<PushTargetSpec> {
    private final Gson gson;
    /**
     * The five adapter caches start null and are filled on the first write or read that needs that
     * type. They are volatile so a stored adapter is visible to other threads; if two threads
     * race, each may fetch an adapter and the later store just replaces the earlier.
     */
    private volatile TypeAdapter<String> string_adapter;
    private volatile TypeAdapter<Long> long__adapter;
    private volatile TypeAdapter<Integer> int__adapter;
    private volatile TypeAdapter<Boolean> boolean__adapter;
    private volatile TypeAdapter<PushTargetConfigSpec> pushTargetConfigSpec_adapter;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    /**
     * A null object becomes a bare JSON null. Otherwise every one of the fifteen keys is written,
     * in this order, and absent references appear as explicit nulls, so the output never omits a
     * key.
     */
    @Override
    public void write(JsonWriter jsonWriter, PushTargetSpec object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("key");
      // Checking for null first writes the literal null and skips the adapter lookup entirely, so
      // a value whose nullable properties are all null never fetches string_adapter.
      if (object.key() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter adapter = this.string_adapter;
        if (adapter == null) {
          this.string_adapter = adapter = this.gson.getAdapter(String.class);
        }

        adapter.write(jsonWriter, object.key());
      }

      jsonWriter.name("rid");
      // rid is a primitive long, so no null branch is needed; it is boxed to Long for the adapter
      // and written even when it is 0, giving "rid":0.
      TypeAdapter adapter1 = this.long__adapter;
      if (adapter1 == null) {
        this.long__adapter = adapter1 = this.gson.getAdapter(Long.class);
      }

      adapter1.write(jsonWriter, object.rid());
      jsonWriter.name("srid");
      if (object.srid() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter adapter11 = this.string_adapter;
        if (adapter11 == null) {
          this.string_adapter = adapter11 = this.gson.getAdapter(String.class);
        }

        adapter11.write(jsonWriter, object.srid());
      }

      jsonWriter.name("from_uid");
      if (object.from_uid() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter adapter12 = this.string_adapter;
        if (adapter12 == null) {
          this.string_adapter = adapter12 = this.gson.getAdapter(String.class);
        }

        adapter12.write(jsonWriter, object.from_uid());
      }

      jsonWriter.name("to_uid");
      if (object.to_uid() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter adapter13 = this.string_adapter;
        if (adapter13 == null) {
          this.string_adapter = adapter13 = this.gson.getAdapter(String.class);
        }

        adapter13.write(jsonWriter, object.to_uid());
      }

      // slot, diffnum, sid and mode all reuse int__adapter, so only the first of them fetches it
      // and the other three find it cached.
      jsonWriter.name("slot");
      TypeAdapter adapter14 = this.int__adapter;
      if (adapter14 == null) {
        this.int__adapter = adapter14 = this.gson.getAdapter(Integer.class);
      }

      adapter14.write(jsonWriter, object.slot());
      jsonWriter.name("diffnum");
      TypeAdapter adapter15 = this.int__adapter;
      if (adapter15 == null) {
        this.int__adapter = adapter15 = this.gson.getAdapter(Integer.class);
      }

      adapter15.write(jsonWriter, object.diffnum());
      jsonWriter.name("sid");
      TypeAdapter adapter16 = this.int__adapter;
      if (adapter16 == null) {
        this.int__adapter = adapter16 = this.gson.getAdapter(Integer.class);
      }

      adapter16.write(jsonWriter, object.sid());
      jsonWriter.name("mode");
      TypeAdapter adapter17 = this.int__adapter;
      if (adapter17 == null) {
        this.int__adapter = adapter17 = this.gson.getAdapter(Integer.class);
      }

      adapter17.write(jsonWriter, object.mode());
      jsonWriter.name("url");
      if (object.url() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter adapter18 = this.string_adapter;
        if (adapter18 == null) {
          this.string_adapter = adapter18 = this.gson.getAdapter(String.class);
        }

        adapter18.write(jsonWriter, object.url());
      }

      jsonWriter.name("push_pzb_data");
      if (object.push_pzb_data() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter adapter19 = this.string_adapter;
        if (adapter19 == null) {
          this.string_adapter = adapter19 = this.gson.getAdapter(String.class);
        }

        adapter19.write(jsonWriter, object.push_pzb_data());
      }

      jsonWriter.name("force_start");
      // force_start is primitive, so it is always written as true or false, never null.
      TypeAdapter adapter110 = this.boolean__adapter;
      if (adapter110 == null) {
        this.boolean__adapter = adapter110 = this.gson.getAdapter(Boolean.class);
      }

      adapter110.write(jsonWriter, object.force_start());
      jsonWriter.name("push_config");
      if (object.push_config() == null) {
        jsonWriter.nullValue();
      } else {
        // The nested object's layout is decided by whatever adapter Gson returns for
        // PushTargetConfigSpec; this method only places it under "push_config".
        TypeAdapter adapter111 = this.pushTargetConfigSpec_adapter;
        if (adapter111 == null) {
          this.pushTargetConfigSpec_adapter = adapter111 = this.gson.getAdapter(PushTargetConfigSpec.class);
        }

        adapter111.write(jsonWriter, object.push_config());
      }

      jsonWriter.name("ve_name");
      if (object.ve_name() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter adapter112 = this.string_adapter;
        if (adapter112 == null) {
          this.string_adapter = adapter112 = this.gson.getAdapter(String.class);
        }

        adapter112.write(jsonWriter, object.ve_name());
      }

      jsonWriter.name("br_name");
      if (object.br_name() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter adapter113 = this.string_adapter;
        if (adapter113 == null) {
          this.string_adapter = adapter113 = this.gson.getAdapter(String.class);
        }

        adapter113.write(jsonWriter, object.br_name());
      }

      jsonWriter.endObject();
    }

    /**
     * Returns null for a JSON null. Otherwise it accepts the keys in any order and any subset of
     * them, and builds the value only after endObject has consumed the closing brace.
     */
    @Override
    public PushTargetSpec read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // These defaults survive for any key that is absent. For example, {"slot":2} yields slot 2,
      // rid 0, force_start false and null for every string and for push_config.
      String key = null;
      long rid = 0L;
      String srid = null;
      String fromUid = null;
      String toUid = null;
      int slot = 0;
      int diffnum = 0;
      int sid = 0;
      int mode = 0;
      String url = null;
      String pushPzbData = null;
      boolean forceStart = false;
      PushTargetConfigSpec pushConfig = null;
      String veName = null;
      String brName = null;
      while (jsonReader.hasNext()) {
        String name = jsonReader.nextName();
        // A JSON null value is consumed here, so the switch never runs and the local keeps its
        // default. This stops a null from being unboxed into a primitive: "rid":null gives rid 0
        // rather than an exception.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
        } else {
          // Each case simply overwrites its local, so if a key is repeated the last occurrence
          // wins; for example, "mode":1 followed by "mode":4 yields 4.
          switch (name) {
            case "key":
              TypeAdapter keyAdapter = this.string_adapter;
              if (keyAdapter == null) {
                this.string_adapter = keyAdapter = this.gson.getAdapter(String.class);
              }

              key = (String) keyAdapter.read(jsonReader);
              break;
            case "rid":
              TypeAdapter ridAdapter = this.long__adapter;
              if (ridAdapter == null) {
                this.long__adapter = ridAdapter = this.gson.getAdapter(Long.class);
              }

              // The cast unboxes the adapter's result into the primitive local; the branch above
              // guarantees that the token being read is not null.
              rid = (Long) ridAdapter.read(jsonReader);
              break;
            case "srid":
              TypeAdapter sridAdapter = this.string_adapter;
              if (sridAdapter == null) {
                this.string_adapter = sridAdapter = this.gson.getAdapter(String.class);
              }

              srid = (String) sridAdapter.read(jsonReader);
              break;
            case "from_uid":
              TypeAdapter fromUidAdapter = this.string_adapter;
              if (fromUidAdapter == null) {
                this.string_adapter = fromUidAdapter = this.gson.getAdapter(String.class);
              }

              fromUid = (String) fromUidAdapter.read(jsonReader);
              break;
            case "to_uid":
              TypeAdapter toUidAdapter = this.string_adapter;
              if (toUidAdapter == null) {
                this.string_adapter = toUidAdapter = this.gson.getAdapter(String.class);
              }

              toUid = (String) toUidAdapter.read(jsonReader);
              break;
            case "slot":
              TypeAdapter slotAdapter = this.int__adapter;
              if (slotAdapter == null) {
                this.int__adapter = slotAdapter = this.gson.getAdapter(Integer.class);
              }

              slot = (Integer) slotAdapter.read(jsonReader);
              break;
            case "diffnum":
              TypeAdapter diffnumAdapter = this.int__adapter;
              if (diffnumAdapter == null) {
                this.int__adapter = diffnumAdapter = this.gson.getAdapter(Integer.class);
              }

              diffnum = (Integer) diffnumAdapter.read(jsonReader);
              break;
            case "sid":
              TypeAdapter sidAdapter = this.int__adapter;
              if (sidAdapter == null) {
                this.int__adapter = sidAdapter = this.gson.getAdapter(Integer.class);
              }

              sid = (Integer) sidAdapter.read(jsonReader);
              break;
            case "mode":
              TypeAdapter modeAdapter = this.int__adapter;
              if (modeAdapter == null) {
                this.int__adapter = modeAdapter = this.gson.getAdapter(Integer.class);
              }

              mode = (Integer) modeAdapter.read(jsonReader);
              break;
            case "url":
              TypeAdapter urlAdapter = this.string_adapter;
              if (urlAdapter == null) {
                this.string_adapter = urlAdapter = this.gson.getAdapter(String.class);
              }

              url = (String) urlAdapter.read(jsonReader);
              break;
            case "push_pzb_data":
              TypeAdapter pushPzbDataAdapter = this.string_adapter;
              if (pushPzbDataAdapter == null) {
                this.string_adapter = pushPzbDataAdapter = this.gson.getAdapter(String.class);
              }

              pushPzbData = (String) pushPzbDataAdapter.read(jsonReader);
              break;
            case "force_start":
              TypeAdapter forceStartAdapter = this.boolean__adapter;
              if (forceStartAdapter == null) {
                this.boolean__adapter = forceStartAdapter = this.gson.getAdapter(Boolean.class);
              }

              forceStart = (Boolean) forceStartAdapter.read(jsonReader);
              break;
            case "push_config":
              TypeAdapter pushConfigAdapter = this.pushTargetConfigSpec_adapter;
              if (pushConfigAdapter == null) {
                this.pushTargetConfigSpec_adapter = pushConfigAdapter = this.gson.getAdapter(PushTargetConfigSpec.class);
              }

              pushConfig = (PushTargetConfigSpec) pushConfigAdapter.read(jsonReader);
              break;
            case "ve_name":
              TypeAdapter veNameAdapter = this.string_adapter;
              if (veNameAdapter == null) {
                this.string_adapter = veNameAdapter = this.gson.getAdapter(String.class);
              }

              veName = (String) veNameAdapter.read(jsonReader);
              break;
            case "br_name":
              TypeAdapter brNameAdapter = this.string_adapter;
              if (brNameAdapter == null) {
                this.string_adapter = brNameAdapter = this.gson.getAdapter(String.class);
              }

              brName = (String) brNameAdapter.read(jsonReader);
              break;
            // Unknown keys are skipped along with their whole value, including nested objects or
            // arrays, so extra keys in the input do not stop parsing.
            default:
              jsonReader.skipValue();
          }
        }
      }

      jsonReader.endObject();
      // All fifteen locals are passed in constructor order, whether they came from the input or
      // kept their defaults.
      return new AutoValue_PushTargetSpec(
          key,
          rid,
          srid,
          fromUid,
          toUid,
          slot,
          diffnum,
          sid,
          mode,
          url,
          pushPzbData,
          forceStart,
          pushConfig,
          veName,
          brName);
    }
  }
}
