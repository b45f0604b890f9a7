/*
 * Immutable room command pairing a room id with a command string; it keeps a deprecated numeric
 * rid beside the string srid, and getSrid picks which one to use.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.j2objc.annotations.ObjectiveCName;
import com.ixnefen.pi_iroom.utils.TextUtils;

@AutoValue
public abstract class CmdSpec {

    @Deprecated
    public abstract long rid();

    public abstract String srid();

    public abstract String cmd();

    public static TypeAdapter<CmdSpec> typeAdapter(Gson gson) {
        return new AutoValue_CmdSpec.GsonTypeAdapter(gson);
    }

    /**
     * Fills both forms from one number: rid 42 yields srid "42".
     */
    public static CmdSpec create(long rid, String cmd) {
        return new AutoValue_CmdSpec(rid,
                String.valueOf(rid),
                cmd);
    }

    @ObjectiveCName("createWithRid:withCmd:")
    public static CmdSpec create(String rid, String cmd) {
        // The string form leaves rid at 0, so getSrid relies on srid alone.
        return new AutoValue_CmdSpec(0,
                rid,
                cmd);
    }

    /**
     * Prefers a non-empty srid, then a positive rid as text, else "": with srid "", rid 7 gives
     * "7" and rid 0 gives "".
     */
    public String getSrid() {
        if (!TextUtils.isEmpty(srid())) {
            return srid();
        }
        if (rid() > 0) {
            return String.valueOf(rid());
        }
        return "";
    }
}
