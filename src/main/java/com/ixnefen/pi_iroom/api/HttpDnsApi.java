package com.ixnefen.pi_iroom.api;

/**
 * Asks an HTTP DNS service for the addresses of a host. Returns the raw JSON reply, or null when
 * the query fails.
 */
public interface HttpDnsApi {
  String queryDns(String serviceUrl, String host);
}
