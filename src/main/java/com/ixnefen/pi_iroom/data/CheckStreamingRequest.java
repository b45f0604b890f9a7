/*
 * Immutable request naming the SDK version, device, group and room, plus a list of CheckedUser
 * entries, sent as JSON through the generated Gson adapter.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

@AutoValue
public abstract class CheckStreamingRequest {
    public abstract String client_sdk_version();
    public abstract String device();
    public abstract String group_id();
    public abstract String room_id();

    public abstract List<CheckedUser> users();

    public static TypeAdapter<CheckStreamingRequest> typeAdapter(Gson gson) {
        return new AutoValue_CheckStreamingRequest.GsonTypeAdapter(gson);
    }

    /**
     * No property is Nullable, so passing null for any argument makes AutoValue's constructor
     * throw NullPointerException.
     */
    public static CheckStreamingRequest create(String clientSdkVersion,
                                             String device,
                                             String groupId,
                                             String roomId,
                                             List<CheckedUser> users) {
        return new AutoValue_CheckStreamingRequest(clientSdkVersion,
                device,
                groupId,
                roomId,
                users);
    }
}
