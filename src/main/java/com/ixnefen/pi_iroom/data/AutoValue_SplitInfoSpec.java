package com.ixnefen.pi_iroom.data;

import com.google.gson.e;
import com.google.gson.s;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.a;
import com.google.gson.stream.c;

import java.io.IOException;
import java.util.ArrayList;

final class AutoValue_SplitInfoSpec extends $AutoValue_SplitInfoSpec {

  AutoValue_SplitInfoSpec(
      final String old_primary_sroom,
      final ArrayList<MergeInfoSpec> split) {
    super(old_primary_sroom, split);
  }

  public static final class GsonTypeAdapter extends s<SplitInfoSpec> {
    private final e gson;
    private volatile s<String> stringAdapter;
    /**
     * Typed as ArrayList rather than List to match split() and the constructor parameter, so the
     * lookup below asks for ArrayList<MergeInfoSpec>.
     */
    private volatile s<ArrayList<MergeInfoSpec>> mergeInfoSpecArrayListAdapter;

    public GsonTypeAdapter(e gson) {
      this.gson = gson;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(c jsonWriter, SplitInfoSpec object) throws IOException {
      if (object == null) {
        jsonWriter.f();
        return;
      }
      jsonWriter.d();
      jsonWriter.a("old_primary_sroom");
      if (object.old_primary_sroom() == null) {
        jsonWriter.f();
      } else {
        s<String> stringTypeAdapter = this.stringAdapter;
        if (stringTypeAdapter == null) {
          this.stringAdapter = stringTypeAdapter = this.gson.a(String.class);
        }
        stringTypeAdapter.write(jsonWriter, object.old_primary_sroom());
      }
      jsonWriter.a("split");
      if (object.split() == null) {
        jsonWriter.f();
      } else {
        s<ArrayList<MergeInfoSpec>> mergeInfoSpecArrayListTypeAdapter = this.mergeInfoSpecArrayListAdapter;
        if (mergeInfoSpecArrayListTypeAdapter == null) {
          // The unchecked cast of the parameterized lookup is why both methods carry
          // @SuppressWarnings.
          this.mergeInfoSpecArrayListAdapter = mergeInfoSpecArrayListTypeAdapter = (s<ArrayList<MergeInfoSpec>>) this.gson.a(com.google.gson.b.a.getParameterized(ArrayList.class, MergeInfoSpec.class));
        }
        mergeInfoSpecArrayListTypeAdapter.write(jsonWriter, object.split());
      }
      jsonWriter.e();
    }

    @Override
    @SuppressWarnings("unchecked")
    public SplitInfoSpec read(a jsonReader) throws IOException {
      if (jsonReader.f() == JsonToken.NULL) {
        jsonReader.j();
        return null;
      }
      jsonReader.c();
      String old_primary_sroom = null;
      ArrayList<MergeInfoSpec> split = null;
      while (jsonReader.e()) {
        final String _name = jsonReader.g();
        // A null "split" is skipped, so split stays null rather than becoming an empty list.
        if (jsonReader.f() == JsonToken.NULL) {
          jsonReader.j();
          continue;
        }
        switch (_name) {
          case "old_primary_sroom": {
            s<String> stringTypeAdapter = this.stringAdapter;
            if (stringTypeAdapter == null) {
              this.stringAdapter = stringTypeAdapter = this.gson.a(String.class);
            }
            old_primary_sroom = stringTypeAdapter.read(jsonReader);
            break;
          }
          case "split": {
            s<ArrayList<MergeInfoSpec>> mergeInfoSpecArrayListTypeAdapter = this.mergeInfoSpecArrayListAdapter;
            if (mergeInfoSpecArrayListTypeAdapter == null) {
              this.mergeInfoSpecArrayListAdapter = mergeInfoSpecArrayListTypeAdapter = (s<ArrayList<MergeInfoSpec>>) this.gson.a(com.google.gson.b.a.getParameterized(ArrayList.class, MergeInfoSpec.class));
            }
            split = mergeInfoSpecArrayListTypeAdapter.read(jsonReader);
            break;
          }
          // Keys other than "old_primary_sroom" and "split" set no field.
          default: {
            jsonReader.n();
          }
        }
      }
      jsonReader.d();
      return new AutoValue_SplitInfoSpec(old_primary_sroom, split);
    }
  }
}
