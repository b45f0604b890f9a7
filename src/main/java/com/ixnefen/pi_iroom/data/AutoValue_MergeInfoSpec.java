package com.ixnefen.pi_iroom.data;

import com.google.gson.b.a;
import com.google.gson.e;
import com.google.gson.s;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.c;

import java.io.IOException;
import java.util.ArrayList;

import javax.annotation.Nullable;

/**
 * Concrete MergeInfoSpec type that passes both values to $AutoValue_MergeInfoSpec and adds the
 * Gson type adapter.
 */
final class AutoValue_MergeInfoSpec extends $AutoValue_MergeInfoSpec {
  /**
   * read() passes null for primary_sroom when its key is missing or its value is JSON null.
   */
  AutoValue_MergeInfoSpec(
      final String primary_sroom,
      @Nullable final ArrayList<String> srooms) {
    super(primary_sroom, srooms);
  }

  public static final class GsonTypeAdapter extends s<MergeInfoSpec> {
    private final e gson;
    /**
     * Fetched from gson on first use and cached without a lock. volatile publishes the stored
     * reference to other threads.
     */
    private volatile s<String> stringAdapter;
    private volatile s<ArrayList<String>> arrayListStringAdapter;

    public GsonTypeAdapter(final e gson) {
      this.gson = gson;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(final c out, final MergeInfoSpec value) throws IOException {
      if (value == null) {
        out.f();
        return;
      }
      out.d();
      out.a("primary_sroom");
      // primary_sroom is null-checked here just like srooms. A null value writes the key followed
      // by out.f().
      if (value.primary_sroom() == null) {
        out.f();
      } else {
        s<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.a(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(out, value.primary_sroom());
      }
      out.a("srooms");
      if (value.srooms() == null) {
        out.f();
      } else {
        s<ArrayList<String>> arrayListStringAdapter = this.arrayListStringAdapter;
        if (arrayListStringAdapter == null) {
          arrayListStringAdapter = (s) gson.a(a.getParameterized(ArrayList.class, String.class));
          this.arrayListStringAdapter = arrayListStringAdapter;
        }
        arrayListStringAdapter.write(out, value.srooms());
      }
      out.e();
    }

    @Override
    @SuppressWarnings("unchecked")
    public MergeInfoSpec read(final com.google.gson.stream.a in) throws IOException {
      // A top-level JSON null is consumed, and the result is null.
      if (in.f() == JsonToken.NULL) {
        in.j();
        return null;
      }
      in.c();
      // Absent or null keys leave these as null. For example, {"srooms":["x"]} gives primary_sroom
      // null.
      String primary_sroom = null;
      ArrayList<String> srooms = null;
      while (in.e()) {
        final String _name = in.g();
        // JSON null values are skipped, so they keep the null default.
        if (in.f() == JsonToken.NULL) {
          in.j();
          continue;
        }
        switch (_name) {
          case "primary_sroom": {
            s<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.a(String.class);
              this.stringAdapter = stringAdapter;
            }
            primary_sroom = stringAdapter.read(in);
            continue;
          }
          case "srooms": {
            s<ArrayList<String>> arrayListStringAdapter = this.arrayListStringAdapter;
            if (arrayListStringAdapter == null) {
              arrayListStringAdapter = (s) gson.a(a.getParameterized(ArrayList.class, String.class));
              this.arrayListStringAdapter = arrayListStringAdapter;
            }
            srooms = arrayListStringAdapter.read(in);
            continue;
          }
          // Unlisted keys go to in.n() and change neither field.
          default: {
            in.n();
          }
        }
      }
      in.d();
      return new AutoValue_MergeInfoSpec(primary_sroom, srooms);
    }
  }
}
