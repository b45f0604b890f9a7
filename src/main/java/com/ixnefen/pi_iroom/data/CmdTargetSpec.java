package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.e;
import com.google.gson.s;
import com.google.j2objc.annotations.ObjectiveCName;

@AutoValue
public abstract class CmdTargetSpec {
    public abstract String uid();

    public static s<CmdTargetSpec> typeAdapter(e gson) {
        return new AutoValue_CmdTargetSpec.GsonTypeAdapter(gson);
    }

    /**
     * Wraps a single uid. A null uid is rejected by the generated constructor.
     */
    @ObjectiveCName("createCmdTargetSpecWithUid:")
    public static CmdTargetSpec create(String uid) {
        return new AutoValue_CmdTargetSpec(uid);
    }


}
