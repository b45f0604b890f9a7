/*
 * Holds one host's entry in a DNS response: the host name, its ttl and port, and a possibly null
 * list of IPAddress values. Host and ips may be null. Both equals and hashCode treat two nulls as
 * equal and walk the fields in the same order: host, ips, port, ttl.
 */
package com.ixnefen.pi_iroom.data;

import java.util.List;
import javax.annotation.Nullable;

/**
 * Value fields, accessors, equals, hashCode and toString of AliyunDNSResponse.DnsResult.
 */
abstract class $AutoValue_AliyunDNSResponse_DnsResult extends AliyunDNSResponse.DnsResult {

  private final String host;
  private final List<AliyunDNSResponse.IPAddress> ips;
  private final int port;
  private final int ttl;

  /**
   * The constructor takes ttl before port and ips, an order unlike the accessors and toString, so
   * callers must pass arguments in this positional order.
   */
  $AutoValue_AliyunDNSResponse_DnsResult(
      @Nullable String host,
      int ttl,
      int port,
      @Nullable List<AliyunDNSResponse.IPAddress> ips) {
    this.host = host;
    this.ttl = ttl;
    this.port = port;
    this.ips = ips;
  }

  @Nullable
  @Override
  public String host() {
    return host;
  }

  @Nullable
  @Override
  public List<AliyunDNSResponse.IPAddress> ips() {
    return ips;
  }

  @Override
  public int port() {
    return port;
  }

  @Override
  public int ttl() {
    return ttl;
  }

  @Override
  public String toString() {
    return "DnsResult{"
        + "host=" + host + ", "
        + "ips=" + ips + ", "
        + "port=" + port + ", "
        + "ttl=" + ttl
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AliyunDNSResponse.DnsResult) {
      AliyunDNSResponse.DnsResult that = (AliyunDNSResponse.DnsResult) o;
      return ((this.host == null ? that.host() == null : this.host.equals(that.host())))
          && ((this.ips == null ? that.ips() == null : this.ips.equals(that.ips())))
          && (this.port == that.port())
          && (this.ttl == that.ttl());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running hash by 1000003 and then XORs in the next field, so field
    // position matters. When every field is null or zero, the result is 1000003 to the fourth
    // power, wrapped to int.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (host == null) ? 0 : host.hashCode();
    h$ *= 1000003;
    h$ ^= (ips == null) ? 0 : ips.hashCode();
    h$ *= 1000003;
    h$ ^= this.port;
    h$ *= 1000003;
    h$ ^= this.ttl;
    return h$;
  }
}
