package com.ixnefen.pi_iroom.data;

/**
 * One HTTP DNS answer: the ip of a host, its port and how long it stays valid (ms).
 */
public final class DomainInfo {
  private final String ip;
  private final int port;
  private final long ttl;

  private DomainInfo(String ip, int port, long ttl) {
    this.ip = ip;
    this.port = port;
    this.ttl = ttl;
  }

  public static DomainInfo create(String ip, int port, long ttl) {
    return new DomainInfo(ip, port, ttl);
  }

  public String ip() {
    return ip;
  }

  public int port() {
    return port;
  }

  public long ttl() {
    return ttl;
  }

  @Override
  public String toString() {
    return "DomainInfo{ip=" + ip + ", port=" + port + ", ttl=" + ttl + "}";
  }
}
