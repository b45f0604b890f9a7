/*
 * Immutable preload request made of four required strings and a list of room groups, each group a
 * list of CmdSpec, with equals, hashCode and toString over all five fields.
 */
package com.ixnefen.pi_iroom.data;

import java.util.List;

/**
 * Value fields, accessors, equals, hashCode and toString of PreloadRequest.
 */
abstract class $AutoValue_PreloadRequest extends PreloadRequest {

  private final String client_sdk_version;
  private final String device;
  private final String group_id;
  private final String uid;
  private final List<List<CmdSpec>> rooms;

  /**
   * Parameters come in a different order from the fields (group_id first, client_sdk_version
   * third), so callers must follow this signature. The null checks run in parameter order, so the
   * first null argument is the one named in the exception message.
   */
  $AutoValue_PreloadRequest(
      String group_id,
      String device,
      String client_sdk_version,
      String uid,
      List<List<CmdSpec>> rooms) {
    if (group_id == null) {
      throw new NullPointerException("Null group_id");
    }
    this.group_id = group_id;
    if (device == null) {
      throw new NullPointerException("Null device");
    }
    this.device = device;
    if (client_sdk_version == null) {
      throw new NullPointerException("Null client_sdk_version");
    }
    this.client_sdk_version = client_sdk_version;
    if (uid == null) {
      throw new NullPointerException("Null uid");
    }
    this.uid = uid;
    if (rooms == null) {
      throw new NullPointerException("Null rooms");
    }
    // The caller's list is kept as is, so later changes to it or to its inner lists show through
    // rooms(), equals and hashCode.
    this.rooms = rooms;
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

  @Override
  public List<List<CmdSpec>> rooms() {
    return rooms;
  }

  @Override
  public String toString() {
    return "PreloadRequest{"
        + "client_sdk_version=" + client_sdk_version + ", "
        + "device=" + device + ", "
        + "group_id=" + group_id + ", "
        + "uid=" + uid + ", "
        + "rooms=" + rooms
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PreloadRequest) {
      PreloadRequest that = (PreloadRequest) o;
      return (this.client_sdk_version.equals(that.client_sdk_version()))
          && (this.device.equals(that.device()))
          && (this.group_id.equals(that.group_id()))
          && (this.uid.equals(that.uid()))
          && (this.rooms.equals(that.rooms()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starting from 1, each step multiplies by 1000003 and XORs in the next field's hash, in the
    // same order equals uses. For example, if client_sdk_version hashes to 5, h$ is 1000003 ^ 5 =
    // 1000006 after the first field.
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
    h$ ^= rooms.hashCode();
    return h$;
  }
}
