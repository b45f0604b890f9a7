/*
 * Immutable merge description naming a primary sroom and an optional list of srooms, both kept as
 * strings; the long-based factory converts its numbers before delegating to the string one.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.j2objc.annotations.ObjectiveCName;

import java.util.ArrayList;

import javax.annotation.Nullable;

@AutoValue
public abstract class MergeInfoSpec {
    public static TypeAdapter<MergeInfoSpec> typeAdapter(Gson gson) {
        return new AutoValue_MergeInfoSpec.GsonTypeAdapter(gson);
    }

    /**
     * srooms must not be null here because it is iterated; for example 12 and [3, 4] become "12"
     * and ["3", "4"].
     */
    public static MergeInfoSpec create(long primarySroom, ArrayList<Long> srooms) {
        final ArrayList<String> stringSrooms = new ArrayList<>();
        for (Long sroom : srooms) {
            stringSrooms.add(String.valueOf(sroom));
        }
        return MergeInfoSpec.create(String.valueOf(primarySroom), stringSrooms);
    }

    @ObjectiveCName("createMergeInfoSpecWithPrimaryRoom:withRooms:")
    public static MergeInfoSpec create(String primarySroom, ArrayList<String> srooms) {
        return new AutoValue_MergeInfoSpec(primarySroom, srooms);
    }

    public abstract String primary_sroom();

    @Nullable
    public abstract ArrayList<String> srooms();

}
