/*
 * Immutable request body for a room refresh or a room change, whose snake_case accessor names
 * serve as its JSON keys in the generated Gson adapter. The static factories differ only in which
 * properties they take from the caller. Refresh variants send no room commands, null merge and
 * split info, and append false. Change variants carry the append flag, the room command list and
 * the merge and split strings. Every factory fixes arrc at FEATURE_ENABLED, and only the last
 * change variant fills mc_profile.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.j2objc.annotations.ObjectiveCName;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

@AutoValue
public abstract class ChangeRefreshRequestSpec {

    /**
     * The value every factory below writes into arrc.
     */
    private static final int FEATURE_ENABLED = 1;
    private static final int FEATURE_DISABLED = 0;

    /**
     * The first four String properties are not Nullable, so AutoValue's constructor throws
     * NullPointerException if any of them is null.
     */
    public abstract String client_sdk_version();

    public abstract String uid();

    public abstract String device();

    public abstract String group_id();

    @Nullable
    public abstract String ve_name();

    public abstract int arrc();

    public abstract boolean append();

    /**
     * Factories that do not take rooms or us_caps fill them with an immutable
     * Collections.emptyList(), so these lists are null only when a caller passes null.
     */
    @Nullable
    public abstract List<CmdSpec> rooms();

    @Nullable
    public abstract String merge_info();

    @Nullable
    public abstract String split_info();

    @Nullable
    public abstract List<UsCapSpec> us_caps();

    @Nullable
    public abstract String mc_profile();

    public static TypeAdapter<ChangeRefreshRequestSpec> typeAdapter(Gson gson) {
        return new AutoValue_ChangeRefreshRequestSpec.GsonTypeAdapter(gson);
    }

    /**
     * Shortest refresh: ve_name null, rooms and us_caps empty, merge_info, split_info and
     * mc_profile null, and append false. Each overload has its own ObjectiveCName so Objective-C
     * callers get a distinct selector.
     */
    @ObjectiveCName("initWithSdkVersion:deviceId:groupId:uid:")
    public static ChangeRefreshRequestSpec refresh(String clientSdkVersion,
                                                   String deviceId,
                                                   String groupId,
                                                   String uid) {

        return new AutoValue_ChangeRefreshRequestSpec(
                clientSdkVersion,
                deviceId,
                groupId,
                uid,
                null,
                FEATURE_ENABLED,
                false,
                Collections.emptyList(),
                null,
                null,
                Collections.emptyList(),
                null);
    }

    /**
     * Same as the four-argument refresh, but carries veName, which may be null since ve_name is
     * Nullable.
     */
    @ObjectiveCName("initWithSdkVersion:deviceId:groupId:uid:veName:")
    public static ChangeRefreshRequestSpec refresh(String clientSdkVersion,
                                                   String deviceId,
                                                   String groupId,
                                                   String uid,
                                                   String veName) {

        return new AutoValue_ChangeRefreshRequestSpec(
                clientSdkVersion,
                deviceId,
                groupId,
                uid,
                veName,
                FEATURE_ENABLED,
                false,
                Collections.emptyList(),
                null,
                null,
                Collections.emptyList(),
                null);
    }

    /**
     * The only refresh overload that takes usCaps; rooms stays an empty list and append stays
     * false.
     */
    @ObjectiveCName("initWithSdkVersion:deviceId:groupId:uid:veName:caps:")
    public static ChangeRefreshRequestSpec refresh(String clientSdkVersion,
                                                   String deviceId,
                                                   String groupId,
                                                   String uid,
                                                   String veName,
                                                   List<UsCapSpec> usCaps) {

        return new AutoValue_ChangeRefreshRequestSpec(
                clientSdkVersion,
                deviceId,
                groupId,
                uid,
                veName,
                FEATURE_ENABLED,
                false,
                Collections.emptyList(),
                null,
                null,
                usCaps,
                null);
    }

    /**
     * First change overload: ve_name null and us_caps empty. The merge and split arguments land in
     * merge_info and split_info.
     */
    @ObjectiveCName("initWithSdkVersion:deviceId:groupId:uid:append:cmds:mergeInfo:splitInfo:")
    public static ChangeRefreshRequestSpec change(
            String clientSdkVersion,
            String deviceId,
            String groupId,
            String uid,
            boolean append,
            List<CmdSpec> rooms,
            String merge,
            String split
    ) {

        return new AutoValue_ChangeRefreshRequestSpec(
                clientSdkVersion,
                deviceId,
                groupId,
                uid,
                null,
                FEATURE_ENABLED,
                append,
                rooms,
                merge,
                split,
                Collections.emptyList(),
                null);
    }

    /**
     * Adds veName to the previous change overload and sets everything else the same way.
     */
    @ObjectiveCName("initWithSdkVersion:deviceId:groupId:uid:veName:append:cmds:mergeInfo:splitInfo:")
    public static ChangeRefreshRequestSpec change(
            String clientSdkVersion,
            String deviceId,
            String groupId,
            String uid,
            String veName,
            boolean append,
            List<CmdSpec> rooms,
            String merge,
            String split
    ) {

        return new AutoValue_ChangeRefreshRequestSpec(
                clientSdkVersion,
                deviceId,
                groupId,
                uid,
                veName,
                FEATURE_ENABLED,
                append,
                rooms,
                merge,
                split,
                Collections.emptyList(),
                null);
    }

    /**
     * The only factory that fills mc_profile; passing null gives the same result as the
     * nine-argument change overload.
     */
    @ObjectiveCName("initWithSdkVersion:deviceId:groupId:uid:veName:append:cmds:mergeInfo:splitInfo:mcProfile:")
    public static ChangeRefreshRequestSpec change(
            String clientSdkVersion,
            String deviceId,
            String groupId,
            String uid,
            String veName,
            boolean append,
            List<CmdSpec> rooms,
            String merge,
            String split,
            String mcProfile
    ) {

        return new AutoValue_ChangeRefreshRequestSpec(
                clientSdkVersion,
                deviceId,
                groupId,
                uid,
                veName,
                FEATURE_ENABLED,
                append,
                rooms,
                merge,
                split,
                Collections.emptyList(),
                mcProfile);
    }

    /**
     * Unlike the factories, this builder applies no defaults, so arrc, append and the four
     * non-null strings must be set before building, or AutoValue throws IllegalStateException.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        @ObjectiveCName("client_sdk_version:")
        public abstract Builder client_sdk_version(String clientSdkVersion);

        @ObjectiveCName("uid:")
        public abstract Builder uid(String uid);

        @ObjectiveCName("device:")
        public abstract Builder device(String device);

        @ObjectiveCName("group_id:")
        public abstract Builder group_id(String groupId);

        @ObjectiveCName("ve_name:")
        public abstract Builder ve_name(String veName);

        @ObjectiveCName("arrc:")
        public abstract Builder arrc(int arrc);

        @ObjectiveCName("append:")
        public abstract Builder append(boolean append);

        @ObjectiveCName("rooms:")
        public abstract Builder rooms(List<CmdSpec> rooms);

        @ObjectiveCName("merge_info:")
        public abstract Builder merge_info(String merge);

        @ObjectiveCName("split_info:")
        public abstract Builder split_info(String split);

        @ObjectiveCName("us_caps:")
        public abstract Builder us_caps(List<UsCapSpec> usCaps);

        @ObjectiveCName("mc_profile:")
        public abstract Builder mc_profile(String mcProfile);

        /**
         * This build method is named Builder; call it after the setters to get the immutable spec.
         */
        public abstract ChangeRefreshRequestSpec Builder();
    }
}
