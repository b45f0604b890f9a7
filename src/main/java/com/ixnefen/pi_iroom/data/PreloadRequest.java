/*
 * Immutable request body that carries the client SDK version, device, group id, uid and a list of
 * rooms, each room being a list of CmdSpec entries, serialized through the AutoValue-generated
 * Gson adapter.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

@AutoValue
public abstract class PreloadRequest {
    public static TypeAdapter<PreloadRequest> typeAdapter(Gson gson) {
        return new AutoValue_PreloadRequest.GsonTypeAdapter(gson);
    }

    /**
     * Every argument is required, and the AutoValue constructor throws NullPointerException on
     * null.
     */
    public static PreloadRequest create(String clientSdkVersion, String device, String groupId, String uid, List<List<CmdSpec>> rooms) {
        return new AutoValue_PreloadRequest(
                clientSdkVersion,
                device,
                groupId,
                uid,
                rooms
        );
    }
    public abstract String client_sdk_version();
    public abstract String device();
    public abstract String group_id();
    public abstract String uid();
    public abstract List<List<CmdSpec>> rooms();


}
