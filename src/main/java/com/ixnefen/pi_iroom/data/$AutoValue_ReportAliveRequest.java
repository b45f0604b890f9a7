/*
 * Immutable ReportAliveRequest value made of three required strings plus an optional uid and an
 * optional list of srids, with equals, hashCode and toString over all five.
 */
package com.ixnefen.pi_iroom.data;

import java.util.List;
import javax.annotation.Nullable;

/**
 * Value fields, accessors, equals, hashCode and toString of ReportAliveRequest.
 */
abstract class $AutoValue_ReportAliveRequest extends ReportAliveRequest {

  private final String client_sdk_version;
  private final String device;
  private final String group_id;
  private final String uid;
  private final List<String> srids;

  /**
   * group_id, device and client_sdk_version must be non-null and are checked in that order. uid
   * and srids may be null and are stored without checks, the list by reference, so later changes
   * to it show through srids(), equals and hashCode.
   */
  $AutoValue_ReportAliveRequest(
      String group_id,
      String device,
      String client_sdk_version,
      @Nullable String uid,
      @Nullable List<String> srids) {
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
    this.uid = uid;
    this.srids = srids;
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

  @Nullable
  @Override
  public String uid() {
    return uid;
  }

  @Nullable
  @Override
  public List<String> srids() {
    return srids;
  }

  @Override
  public String toString() {
    // Null fields print as the text null, so an absent uid shows as uid=null.
    return "ReportAliveRequest{"
        + "client_sdk_version=" + client_sdk_version + ", "
        + "device=" + device + ", "
        + "group_id=" + group_id + ", "
        + "uid=" + uid + ", "
        + "srids=" + srids
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ReportAliveRequest) {
      ReportAliveRequest that = (ReportAliveRequest) o;
      // The nullable fields match only when both sides are null or both are equal, so a null srids
      // is not equal to an empty list.
      return (this.client_sdk_version.equals(that.client_sdk_version()))
          && (this.device.equals(that.device()))
          && (this.group_id.equals(that.group_id()))
          && ((this.uid == null ? that.uid() == null : this.uid.equals(that.uid())))
          && ((this.srids == null ? that.srids() == null : this.srids.equals(that.srids())));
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
    // A null uid or srids adds 0 to the hash, which agrees with the null-equals-null rule in
    // equals. Each field is folded in by multiplying by 1000003 and then XOR-ing its hash.
    h$ ^= (uid == null) ? 0 : uid.hashCode();
    h$ *= 1000003;
    h$ ^= (srids == null) ? 0 : srids.hashCode();
    return h$;
  }
}
