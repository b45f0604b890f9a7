/*
 * Models a DNS lookup reply as a JSON-readable value. The reply holds an optional list of
 * DnsResult entries and a port. Each entry holds a host, its optional IPAddress list, a port and a
 * ttl, and each address holds an optional ip and an int spdy.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

import javax.annotation.Nullable;

@AutoValue
public abstract class AliyunDNSResponse {

  public static TypeAdapter<AliyunDNSResponse> typeAdapter(Gson gson) {
    return new AutoValue_AliyunDNSResponse.GsonTypeAdapter(gson);
  }

  @Nullable
  public abstract List<DnsResult> dns();

  public abstract int port();

  /**
   * One address entry for a host, read by its own adapter when a DnsResult's ips list is parsed.
   */
  @AutoValue
  public abstract static class IPAddress {
    public static TypeAdapter<IPAddress> typeAdapter(Gson gson) {
      return new AutoValue_AliyunDNSResponse_IPAddress.GsonTypeAdapter(gson);
    }

    @Nullable
    public abstract String ip();

    public abstract int spdy();
  }

  @AutoValue
  public abstract static class DnsResult {
    public static TypeAdapter<DnsResult> typeAdapter(Gson gson) {
      return new AutoValue_AliyunDNSResponse_DnsResult.GsonTypeAdapter(gson);
    }

    @Nullable
    public abstract String host();

    @Nullable
    public abstract List<IPAddress> ips();

    public abstract int port();

    public abstract int ttl();
  }
}
