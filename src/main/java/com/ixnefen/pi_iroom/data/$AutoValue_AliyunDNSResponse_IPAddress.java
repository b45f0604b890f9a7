/*
 * Holds one resolved address of a DNS result: a possibly null ip string and an int spdy, with
 * value equality across any subclass of IPAddress.
 */
package com.ixnefen.pi_iroom.data;

import java.util.List;
import javax.annotation.Nullable;

/**
 * Value fields, accessors, equals, hashCode and toString of AliyunDNSResponse.IPAddress.
 */
abstract class $AutoValue_AliyunDNSResponse_IPAddress extends AliyunDNSResponse.IPAddress {

  private final String ip;
  private final int spdy;

  $AutoValue_AliyunDNSResponse_IPAddress(
      @Nullable String ip,
      int spdy) {
    this.ip = ip;
    this.spdy = spdy;
  }

  @Nullable
  @Override
  public String ip() {
    return ip;
  }

  @Override
  public int spdy() {
    return spdy;
  }

  @Override
  public String toString() {
    return "IPAddress{"
        + "ip=" + ip + ", "
        + "spdy=" + spdy
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AliyunDNSResponse.IPAddress) {
      AliyunDNSResponse.IPAddress that = (AliyunDNSResponse.IPAddress) o;
      // A null ip equals only another null ip. Non-null ip strings compare exactly and
      // case-sensitively.
      return ((this.ip == null ? that.ip() == null : this.ip.equals(that.ip())))
          && (this.spdy == that.spdy());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // A null ip contributes 0, in line with the null rule in equals. Then spdy is XORed in
    // unchanged.
    h$ ^= (ip == null) ? 0 : ip.hashCode();
    h$ *= 1000003;
    h$ ^= this.spdy;
    return h$;
  }
}
