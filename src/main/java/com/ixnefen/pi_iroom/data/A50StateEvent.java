/*
 * Describes a state event for one room and user. It carries rid, uid, an optional ve_name and an
 * int a50_state. It is made with create, or read from and written to JSON through typeAdapter.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import javax.annotation.Nullable;

@AutoValue
public abstract class A50StateEvent {

  public static TypeAdapter<A50StateEvent> typeAdapter(Gson gson) {
    return new AutoValue_A50StateEvent.GsonTypeAdapter(gson);
  }

  public static A50StateEvent create(String rid, String uid,  String ve_name, int a50_state) {
    return new AutoValue_A50StateEvent(rid, uid, ve_name, a50_state);
  }

  public abstract String rid();

  public abstract String uid();

  @Nullable
  public abstract String ve_name();

  public abstract int a50_state();
}
