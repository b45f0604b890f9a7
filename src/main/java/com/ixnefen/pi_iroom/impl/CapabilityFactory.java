/*
 * Returns an HttpDnsApi as a lambda that asks an HTTP service for a host's address over
 * HttpURLConnection. Connecting and each read are limited to 3000 ms, and every call opens a new
 * connection.
 */
package com.ixnefen.pi_iroom.impl;

import com.ixnefen.pi_iroom.api.HttpDnsApi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Builds the platform's HTTP DNS client.
 */
public class CapabilityFactory {
  private static final int TIMEOUT_MS = 3000;

  /**
   * Queries serviceUrl?host=... with a GET; the body of a 200 reply is returned, anything else
   * gives null.
   */
  public static HttpDnsApi create() {
    return (serviceUrl, host) -> {
      HttpURLConnection connection = null;
      try {
        // The host is URL-encoded as UTF-8 before it is appended, so a host containing spaces or
        // '&' cannot break the query.
        URL url = new URL(serviceUrl + "?host=" + URLEncoder.encode(host, "UTF-8"));
        connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
          return null;
        }
        try (InputStream in = connection.getInputStream()) {
          ByteArrayOutputStream out = new ByteArrayOutputStream();
          byte[] buffer = new byte[4096];
          int n;
          while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
          }
          return out.toString("UTF-8");
        }
      } catch (IOException | RuntimeException e) {
        AndroidPSLogger.logError("HttpDns", "queryDns " + host + " fail: " + e);
        return null;
      } finally {
        // This runs on every path, including the non-200 return, so each query releases its
        // connection.
        if (connection != null) {
          connection.disconnect();
        }
      }
    };
  }
}
