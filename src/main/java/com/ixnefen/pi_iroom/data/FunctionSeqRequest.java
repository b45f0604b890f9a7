/*
 * Immutable request value holding an SDK version, device, group id, uid and an optional ve_name,
 * turned to and from JSON by the generated Gson adapter under the accessor names.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import javax.annotation.Nullable;

@AutoValue
public abstract class FunctionSeqRequest {

    public static TypeAdapter<FunctionSeqRequest> typeAdapter(Gson gson) {
        return new AutoValue_FunctionSeqRequest.GsonTypeAdapter(gson);
    }

    /**
     * Arguments map in order to client_sdk_version, device, group_id, uid and ve_name; the
     * generated constructor rejects null for every one except veName.
     */
    public static FunctionSeqRequest create(String sdkVersion, String deviceType, String groupId, String uid,
                                            String veName) {
        return new AutoValue_FunctionSeqRequest(sdkVersion, deviceType, groupId, uid, veName);
    }

    public abstract String client_sdk_version();

    public abstract String device();

    public abstract String group_id();

    public abstract String uid();

    @Nullable
    public abstract String ve_name();

}
