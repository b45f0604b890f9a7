/*
 * Immutable request value of four strings and a list of CheckedUser, all required. The constructor
 * rejects any null, so equals and hashCode can call the fields' own methods with no null checks.
 */
package com.ixnefen.pi_iroom.data;

import java.util.List;

/**
 * Value fields, accessors, equals, hashCode and toString of CheckStreamingRequest.
 */
abstract class $AutoValue_CheckStreamingRequest extends CheckStreamingRequest {

  private final String client_sdk_version;
  private final String device;
  private final String group_id;
  private final String room_id;
  private final List<CheckedUser> users;

  /**
   * Checks arguments in parameter order and throws at the first null found, naming it, so with
   * both device and users null only "Null device" is reported.
   */
  $AutoValue_CheckStreamingRequest(
      String client_sdk_version,
      String device,
      String group_id,
      String room_id,
      List<CheckedUser> users) {
    // Each check runs before its assignment, so no instance is created with a null field.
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
    if (room_id == null) {
      throw new NullPointerException("Null room_id");
    }
    this.room_id = room_id;
    // An empty list passes; only null is rejected.
    if (users == null) {
      throw new NullPointerException("Null users");
    }
    this.users = users;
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
  public String room_id() {
    return room_id;
  }

  @Override
  public List<CheckedUser> users() {
    return users;
  }

  @Override
  public String toString() {
    return "CheckStreamingRequest{"
        + "client_sdk_version=" + client_sdk_version + ", "
        + "device=" + device + ", "
        + "group_id=" + group_id + ", "
        + "room_id=" + room_id + ", "
        + "users=" + users
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any CheckStreamingRequest; the users lists must hold equal CheckedUser elements in
    // the same order.
    if (o instanceof CheckStreamingRequest) {
      CheckStreamingRequest that = (CheckStreamingRequest) o;
      return (this.client_sdk_version.equals(that.client_sdk_version()))
          && (this.device.equals(that.device()))
          && (this.group_id.equals(that.group_id()))
          && (this.room_id.equals(that.room_id()))
          && (this.users.equals(that.users()));
    }
    return false;
  }

  /**
   * Uses no null guards because the constructor guarantees every field is non-null.
   */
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
    h$ ^= room_id.hashCode();
    h$ *= 1000003;
    h$ ^= users.hashCode();
    return h$;
  }
}
