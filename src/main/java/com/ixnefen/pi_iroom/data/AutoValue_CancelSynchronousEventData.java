/*
 * Turns a value holding one int id into the JSON object {"id": n} and back through Gson. write and
 * read mirror each other: a null value becomes a JSON null, and a JSON null becomes null. read
 * rebuilds the value through the package-private constructor, and the Integer adapter comes from
 * the Gson passed in and is fetched only on first use.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Final value class of CancelSynchronousEventData with its Gson adapter; the fields live in the superclass.
 */
final class AutoValue_CancelSynchronousEventData extends $AutoValue_CancelSynchronousEventData {
  AutoValue_CancelSynchronousEventData(
      int id) {
    super(id);
  }

  /**
   * Writes every property under its JSON name and reads them back in any order; unknown keys
   * and JSON nulls are skipped, so absent primitives read as 0 or false.
   */
  @SuppressWarnings("unchecked")
  public static final class GsonTypeAdapter extends TypeAdapter<CancelSynchronousEventData> {
    private final Gson gson;
    /**
     * Filled on the first call of integerAdapter(). It is volatile so that other threads see an
     * adapter once it is set, and a race costs no more than a second lookup.
     */
    private volatile TypeAdapter<Integer> integerAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    private TypeAdapter<Integer> integerAdapter() {
      TypeAdapter<Integer> adapter = this.integerAdapter;
      if (adapter == null) {
        adapter = gson.getAdapter(Integer.class);
        this.integerAdapter = adapter;
      }
      return adapter;
    }

    @Override
    public void write(JsonWriter jsonWriter, CancelSynchronousEventData object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("id");
      integerAdapter().write(jsonWriter, object.id());
      jsonWriter.endObject();
    }

    @Override
    public CancelSynchronousEventData read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Example: {} and {"id":null} both give id 0, and {"id":7,"id":9} gives 9, because a later
      // key overwrites an earlier one.
      int id = 0;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Skipping nulls here lets the Integer read below unbox into int without a
        // NullPointerException.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "id": {
            id = integerAdapter().read(jsonReader);
            continue;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_CancelSynchronousEventData(id);
    }
  }
}
