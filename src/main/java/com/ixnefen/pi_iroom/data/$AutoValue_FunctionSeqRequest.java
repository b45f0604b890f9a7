/*
 * Holds a request made of four required strings and one optional ve_name, fixed at construction,
 * with value-based equals, hashCode and toString. The constructor is where the non-null rule for
 * the four required fields is enforced. equals and hashCode rely on that rule, calling methods on
 * those fields without guards; only ve_name gets null-aware branches.
 */
package com.ixnefen.pi_iroom.data;

import javax.annotation.Nullable;

abstract class $AutoValue_FunctionSeqRequest extends FunctionSeqRequest {
    private final String client_sdk_version;
    private final String device;
    private final String group_id;
    private final String uid;
    private final String ve_name;

    $AutoValue_FunctionSeqRequest(
            String client_sdk_version,
            String device,
            String group_id,
            String uid,
            @Nullable String ve_name) {
        // The checks run in parameter order, so when several arguments are null the exception
        // names the first: with device and uid both null it reads "Null device". ve_name is stored
        // without any check.
        if (client_sdk_version == null) {
            throw new NullPointerException("Null client_sdk_version");
        }
        this.client_sdk_version = client_sdk_version;
        if (device == null) {
            throw new NullPointerException("Null device");
        }
        this.device = device;
        if (group_id == null) {
            throw new NullPointerException("Null group_id");
        }
        this.group_id = group_id;
        if (uid == null) {
            throw new NullPointerException("Null uid");
        }
        this.uid = uid;
        this.ve_name = ve_name;
    }

    @Override
    public String client_sdk_version() {
        return client_sdk_version;
    }

    @Override
    public String device() {
        return device;
    }

    @Override
    public String group_id() {
        return group_id;
    }

    @Override
    public String uid() {
        return uid;
    }

    @Nullable
    @Override
    public String ve_name() {
        return ve_name;
    }

    @Override
    public String toString() {
        // A null ve_name prints as the text null, so a null value and the string "null" look the
        // same here even though equals tells them apart.
        return "FunctionSeqRequest{"
                + "client_sdk_version=" + client_sdk_version + ", "
                + "device=" + device + ", "
                + "group_id=" + group_id + ", "
                + "uid=" + uid + ", "
                + "ve_name=" + ve_name
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof FunctionSeqRequest) {
            FunctionSeqRequest that = (FunctionSeqRequest) o;
            // Accepts any FunctionSeqRequest and reads the other side through its accessors;
            // String.equals makes the comparison of the four required fields case-sensitive.
            return (this.client_sdk_version.equals(that.client_sdk_version()))
                    && (this.device.equals(that.device()))
                    && (this.group_id.equals(that.group_id()))
                    && (this.uid.equals(that.uid()))
                    && ((this.ve_name == null) ? (that.ve_name() == null) : this.ve_name.equals(that.ve_name()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= client_sdk_version.hashCode();
        h$ *= 1000003;
        h$ ^= device.hashCode();
        h$ *= 1000003;
        h$ ^= group_id.hashCode();
        h$ *= 1000003;
        h$ ^= uid.hashCode();
        h$ *= 1000003;
        // A null ve_name contributes 0, in step with the null branch in equals.
        h$ ^= (ve_name == null) ? 0 : ve_name.hashCode();
        return h$;
    }

}
