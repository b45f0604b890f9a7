/*
 * Immutable target holding one uid, read or written as JSON through the generated Gson adapter.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.j2objc.annotations.ObjectiveCName;

@AutoValue
public abstract class CmdTargetSpec {
    public abstract String uid();

    public static TypeAdapter<CmdTargetSpec> typeAdapter(Gson gson) {
        return new AutoValue_CmdTargetSpec.GsonTypeAdapter(gson);
    }

    /**
     * uid is not Nullable, so create(null) throws NullPointerException.
     */
    @ObjectiveCName("createCmdTargetSpecWithUid:")
    public static CmdTargetSpec create(String uid) {
        return new AutoValue_CmdTargetSpec(uid);
    }


}
