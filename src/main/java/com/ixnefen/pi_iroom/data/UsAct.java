/*
 * Immutable JSON action record with a sequence number, key, probe, state fields, type code and
 * action code. The constants name action values 0 to 2 and type values 1 and 2.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import javax.annotation.Nullable;

@AutoValue
public abstract class UsAct {
    public static TypeAdapter<UsAct> typeAdapter(Gson gson) {
        return new AutoValue_UsAct.GsonTypeAdapter(gson);
    }

    public abstract long us_act_seq();

    public abstract String key();

    public abstract String probe();

    public abstract int state();

    public abstract int hint_state();

    public abstract int type();

    public abstract int ax_mode();

    @Nullable
    public abstract String action_param();

    public abstract int action();

    public static final int ACTION_NOP = 0;
    public static final int ACTION_SET_PARAM = 1;
    public static final int ACTION_REVERT_PARAM = 2;

    public static final int TYPE_PUSHER = 1;
    public static final int TYPE_PLAYER = 2;

    public int getAxMode() {
        // An ax_mode of 0 falls back to state. For example, ax_mode 0 with state 3 gives 3, while
        // ax_mode 2 gives 2 whatever state is.
        if(ax_mode() == 0) {
            return state();
        }
        return ax_mode();
    }
}
