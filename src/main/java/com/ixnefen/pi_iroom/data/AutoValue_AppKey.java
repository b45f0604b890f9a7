/*
 * Converts AppKey values to and from JSON objects through the nested GsonTypeAdapter. Each value
 * holds two strings, group_id and domain, and three integers, nd_select, rs_port and pis_port. The
 * adapter caches one String adapter for both strings and one Integer adapter for all three
 * integers, each fetched from its Gson instance on first use. read collects the keys in any order
 * and then builds the result with the package-private constructor.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_AppKey extends $AutoValue_AppKey {
  /**
   * No argument is marked nullable here, but read still passes null for group_id or domain when
   * those keys are missing or null.
   */
  AutoValue_AppKey(
      final String group_id,
      final int nd_select,
      final int rs_port,
      final int pis_port,
      final String domain) {
    super(group_id, nd_select, rs_port, pis_port, domain);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<AppKey> {
    /**
     * One cache for nd_select, rs_port and pis_port; whichever integer is written or read first
     * fills it.
     */
    private volatile TypeAdapter<Integer> int__adapter;
    private volatile TypeAdapter<String> string_adapter;
    private final Gson gson;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public void write(JsonWriter jsonWriter, AppKey object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      // write always emits the five keys in this order, but read does not depend on that order.
      jsonWriter.name("group_id");
      if (object.group_id() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          string_adapter = this.gson.getAdapter(String.class);
          this.string_adapter = string_adapter;
        }
        string_adapter.write(jsonWriter, object.group_id());
      }
      jsonWriter.name("nd_select");
      TypeAdapter<Integer> int__adapter = this.int__adapter;
      if (int__adapter == null) {
        int__adapter = this.gson.getAdapter(Integer.class);
        this.int__adapter = int__adapter;
      }
      // The three integers are primitives and are always written, so an unset port appears as 0,
      // not as a missing key.
      int__adapter.write(jsonWriter, object.nd_select());
      jsonWriter.name("rs_port");
      // Picks up the adapter just cached for nd_select.
      TypeAdapter<Integer> int__adapter1 = this.int__adapter;
      if (int__adapter1 == null) {
        int__adapter1 = this.gson.getAdapter(Integer.class);
        this.int__adapter = int__adapter1;
      }
      int__adapter1.write(jsonWriter, object.rs_port());
      jsonWriter.name("pis_port");
      TypeAdapter<Integer> int__adapter2 = this.int__adapter;
      if (int__adapter2 == null) {
        int__adapter2 = this.gson.getAdapter(Integer.class);
        this.int__adapter = int__adapter2;
      }
      int__adapter2.write(jsonWriter, object.pis_port());
      jsonWriter.name("domain");
      if (object.domain() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter1 = this.string_adapter;
        if (string_adapter1 == null) {
          string_adapter1 = this.gson.getAdapter(String.class);
          this.string_adapter = string_adapter1;
        }
        string_adapter1.write(jsonWriter, object.domain());
      }
      jsonWriter.endObject();
    }

    @Override
    public AppKey read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String group_id = null;
      // Missing or null integer keys leave these at 0, so {"group_id":"g"} reads as nd_select 0,
      // rs_port 0 and pis_port 0, the same as JSON that sends 0 explicitly.
      int nd_select = 0;
      int rs_port = 0;
      int pis_port = 0;
      String domain = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        // A switch on a String compares with equals, so key matching is exact and case-sensitive:
        // "Domain" falls to default and is skipped.
        switch (_name) {
          case "group_id":
            {
              TypeAdapter<String> string_adapter = this.string_adapter;
              if (string_adapter == null) {
                string_adapter = this.gson.getAdapter(String.class);
                this.string_adapter = string_adapter;
              }
              group_id = string_adapter.read(jsonReader);
              break;
            }
          case "nd_select":
            {
              TypeAdapter<Integer> int__adapter = this.int__adapter;
              if (int__adapter == null) {
                int__adapter = this.gson.getAdapter(Integer.class);
                this.int__adapter = int__adapter;
              }
              nd_select = int__adapter.read(jsonReader).intValue();
              break;
            }
          case "rs_port":
            {
              TypeAdapter<Integer> int__adapter1 = this.int__adapter;
              if (int__adapter1 == null) {
                int__adapter1 = this.gson.getAdapter(Integer.class);
                this.int__adapter = int__adapter1;
              }
              rs_port = int__adapter1.read(jsonReader).intValue();
              break;
            }
          case "pis_port":
            {
              TypeAdapter<Integer> int__adapter2 = this.int__adapter;
              if (int__adapter2 == null) {
                int__adapter2 = this.gson.getAdapter(Integer.class);
                this.int__adapter = int__adapter2;
              }
              pis_port = int__adapter2.read(jsonReader).intValue();
              break;
            }
          case "domain":
            {
              TypeAdapter<String> string_adapter1 = this.string_adapter;
              if (string_adapter1 == null) {
                string_adapter1 = this.gson.getAdapter(String.class);
                this.string_adapter = string_adapter1;
              }
              domain = string_adapter1.read(jsonReader);
              break;
            }
          default:
            // Skipping unknown values whole keeps the reader aligned on the next key.
            jsonReader.skipValue();
            break;
        }
      }
      jsonReader.endObject();
      // Construction comes only after endObject, so a malformed or truncated object throws from
      // the reader before any AppKey is built.
      return new AutoValue_AppKey(group_id, nd_select, rs_port, pis_port, domain);
    }
  }
}
