package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.e;
import com.google.gson.s;

import java.util.List;

import javax.annotation.Nullable;

/**
 * The top-level port is a separate field from the port carried by each DnsResult. dns may be
 * absent.
 */
@AutoValue
public abstract class AliyunDNSResponse {

  public static s<AliyunDNSResponse> typeAdapter(e gson) {
    return new AutoValue_AliyunDNSResponse.GsonTypeAdapter(gson);
  }

  @Nullable
  public abstract List<DnsResult> dns();

  public abstract int port();

  /**
   * Only ip may be null. spdy is a primitive int.
   */
  @AutoValue
  public abstract static class IPAddress {
    public static s<IPAddress> typeAdapter(e gson) {
      return new AutoValue_AliyunDNSResponse_IPAddress.GsonTypeAdapter(gson);
    }

    @Nullable
    public abstract String ip();

    public abstract int spdy();
  }

  /**
   * host and ips may be null. port and ttl are primitive ints.
   */
  @AutoValue
  public abstract static class DnsResult {
    public static s<DnsResult> typeAdapter(e gson) {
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
