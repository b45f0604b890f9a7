/*
 * Immutable value holding the fields of an A50RefreshRequest. The constructor requires
 * client_sdk_version, device, group_id and uid and allows ve_name and us_caps to be null; equals
 * and hashCode then cover all six properties, treating two nulls in an optional property as equal.
 */
package com.ixnefen.pi_iroom.data;

import java.util.List;

import javax.annotation.Nullable;

abstract class $AutoValue_A50RefreshRequest extends A50RefreshRequest {

    /**
     * Null checks run in parameter order, so when several required values are null the exception
     * names the first of them.
     */
    $AutoValue_A50RefreshRequest(String client_sdk_version, String device, String group_id, String uid, @Nullable String ve_name, @Nullable List<UsCapSpec> us_caps) {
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
        // The us_caps list is kept by reference, so later changes to the caller's list show
        // through us_caps(), equals and hashCode.
        this.us_caps = us_caps;
    }

    private final String client_sdk_version;
    private final String device;
    private final String group_id;
    private final String uid;
    private final String ve_name;
    private final List<UsCapSpec> us_caps;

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

    @Nullable
    @Override

    public List<UsCapSpec> us_caps() {
        return us_caps;
    }

    @Override
    public String toString() {
        // Absent optional values print as null.
        return "A50RefreshRequest{"
                + "client_sdk_version=" + client_sdk_version + ", "
                + "device=" + device + ", "
                + "group_id=" + group_id + ", "
                + "uid=" + uid + ", "
                + "ve_name=" + ve_name + ", "
                + "us_caps=" + us_caps
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Matches any A50RefreshRequest, reading the other side through its accessors; required
        // fields are compared directly since the constructor keeps them non-null.
        if (o instanceof A50RefreshRequest) {
            A50RefreshRequest that = (A50RefreshRequest) o;
            return (this.client_sdk_version.equals(that.client_sdk_version()))
                    && (this.device.equals(that.device()))
                    && (this.group_id.equals(that.group_id()))
                    && (this.uid.equals(that.uid()))
                    && ((this.ve_name == null) ? (that.ve_name() == null) : this.ve_name.equals(that.ve_name()))
                    && ((this.us_caps == null) ? (that.us_caps() == null) : this.us_caps.equals(that.us_caps()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each property is folded in by multiplying the running value by 1000003 and XORing its
        // hash, so field order matters; a null optional adds 0.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.client_sdk_version.hashCode();
        h$ *= 1000003;
        h$ ^= this.device.hashCode();
        h$ *= 1000003;
        h$ ^= this.group_id.hashCode();
        h$ *= 1000003;
        h$ ^= this.uid.hashCode();
        h$ *= 1000003;
        h$ ^= (ve_name == null) ? 0 : this.ve_name.hashCode();
        h$ *= 1000003;
        h$ ^= (us_caps == null) ? 0 : this.us_caps.hashCode();
        return h$;
    }

}
