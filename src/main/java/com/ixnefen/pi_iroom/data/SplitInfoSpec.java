/*
 * Immutable JSON value that pairs an old primary room id string with a list of MergeInfoSpec
 * entries. Each numeric overload turns its ids into decimal strings and delegates to the string
 * version. The getDiscreteSplitInfo methods build one entry per room id.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.j2objc.annotations.ObjectiveCName;

import java.util.ArrayList;
import java.util.List;

@AutoValue
public abstract class SplitInfoSpec {
  public static TypeAdapter<SplitInfoSpec> typeAdapter(Gson gson) {
    return new AutoValue_SplitInfoSpec.GsonTypeAdapter(gson);
  }

  public abstract String old_primary_sroom();


  public abstract ArrayList<MergeInfoSpec> split();

  public static SplitInfoSpec create(long old_primary_room, ArrayList<MergeInfoSpec> split) {
    // The long is written in decimal, so 12 becomes "12" before delegating.
    return create(String.valueOf(old_primary_room), split);
  }

  @ObjectiveCName("createSplitInfoSpecWithOldPrimaryRoom:withSplit:")
  public static SplitInfoSpec create(String old_primary_sroom, ArrayList<MergeInfoSpec> split) {
    return new AutoValue_SplitInfoSpec(old_primary_sroom, split);
  }

  @ObjectiveCName("getDiscreteSplitInfo:roomIds:")
  public static SplitInfoSpec getDiscreteSplitInfo(long old_primary_room_id, List<Long> room_ids) {
    List<String> rids = new ArrayList<>();
    for (Long id : room_ids) {
      rids.add(String.valueOf(id));
    }
    // For example, old id 5 and ids [6, 7] become "5" and ["6", "7"] before delegating.
    return getDiscreteSplitInfo2(String.valueOf(old_primary_room_id), rids);
  }

  @ObjectiveCName("getDiscreteSplitInfo2:roomIds:")
  public static SplitInfoSpec getDiscreteSplitInfo2(String old_primary_sroom, List<String> srids) {
    ArrayList<MergeInfoSpec> mergeInfo = new ArrayList<>();
    for (String srid : srids) {
      // Each srid gets its own MergeInfoSpec with null as the second argument, in input order.
      mergeInfo.add(MergeInfoSpec.create(srid, null));
    }
    return SplitInfoSpec.create(old_primary_sroom, mergeInfo);
  }
}
