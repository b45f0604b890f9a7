/*
 * Holds an immutable DNS response made of a port and a possibly null list of DnsResult entries,
 * compared and hashed by value.
 */
package com.ixnefen.pi_iroom.data;

import java.util.List;
import javax.annotation.Nullable;

/**
 * Value fields, accessors, equals, hashCode and toString of AliyunDNSResponse.
 */
abstract class $AutoValue_AliyunDNSResponse extends AliyunDNSResponse {

  private final List<DnsResult> dns;
  private final int port;

  $AutoValue_AliyunDNSResponse(
      int port,
      @Nullable List<DnsResult> dns) {
    this.port = port;
    this.dns = dns;
  }

  @Nullable
  @Override
  public List<DnsResult> dns() {
    return dns;
  }

  @Override
  public int port() {
    return port;
  }

  @Override
  public String toString() {
    return "AliyunDNSResponse{"
        + "dns=" + dns + ", "
        + "port=" + port
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AliyunDNSResponse) {
      AliyunDNSResponse that = (AliyunDNSResponse) o;
      // Two null lists count as equal. List equality compares elements in order, so the same
      // results in a different order make two responses unequal.
      return ((this.dns == null ? that.dns() == null : this.dns.equals(that.dns())))
          && (this.port == that.port());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // A null list adds 0, which matches the null case in equals, so equal objects share a hash.
    h$ ^= (dns == null) ? 0 : dns.hashCode();
    h$ *= 1000003;
    h$ ^= this.port;
    return h$;
  }
}
