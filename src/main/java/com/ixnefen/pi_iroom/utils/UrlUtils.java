package com.ixnefen.pi_iroom.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * String helpers for room ids, stream urls and query parameters.
 */
public class UrlUtils {

  /**
   * The rooms already joined followed by the new ones, each room once. Example: [5, 7] and
   * {7, 9} give [5, 7, 9].
   */
  public static ArrayList<String> combine(List<String> joinedRooms, String[] newRooms) {
    ArrayList<String> result = new ArrayList<>();
    if (joinedRooms != null) {
      for (String rid : joinedRooms) {
        if (!result.contains(rid)) {
          result.add(rid);
        }
      }
    }
    if (newRooms != null) {
      for (String rid : Arrays.asList(newRooms)) {
        if (!result.contains(rid)) {
          result.add(rid);
        }
      }
    }
    return result;
  }

  /**
   * Merges two query strings ("a=1&b=2"). Every parameter of current is kept in its place unless
   * incoming has the same key, whose value then wins; incoming's other parameters follow. A
   * leading '?' or '&' is ignored. Example: merge("b=3&c=4", "a=1&b=2") gives "a=1&b=3&c=4".
   */
  public static String merge(String incoming, String current) {
    if (TextUtils.isEmpty(incoming)) {
      return current == null ? "" : current;
    }
    if (TextUtils.isEmpty(current)) {
      return incoming;
    }
    Map<String, String> params = new LinkedHashMap<>();
    putParams(params, current);
    putParams(params, incoming);
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, String> entry : params.entrySet()) {
      if (sb.length() > 0) {
        sb.append('&');
      }
      sb.append(entry.getKey());
      if (entry.getValue() != null) {
        sb.append('=').append(entry.getValue());
      }
    }
    return sb.toString();
  }

  private static void putParams(Map<String, String> params, String query) {
    for (String pair : query.split("[?&]")) {
      if (pair.isEmpty()) {
        continue;
      }
      int eq = pair.indexOf('=');
      if (eq < 0) {
        params.put(pair, null);
      } else {
        params.put(pair.substring(0, eq), pair.substring(eq + 1));
      }
    }
  }

  /**
   * Appends query parameters to a url, merged with the ones it already has. An empty params string
   * returns the url unchanged.
   */
  public static String appendParams(String url, String params) {
    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(params)) {
      return url;
    }
    int q = url.indexOf('?');
    if (q < 0) {
      return url + "?" + merge(params, "");
    }
    return url.substring(0, q + 1) + merge(params, url.substring(q + 1));
  }

  /**
   * The url-decoded, trimmed form, so that the encoded and the plain spelling of one url compare
   * equal. Null gives "".
   */
  public static String normalizeUrl(String url) {
    if (url == null) {
      return "";
    }
    String result = url.trim();
    try {
      result = URLDecoder.decode(result, "UTF-8");
    } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
      // kept as it is: not a valid encoding
    }
    return result;
  }

  public static String normalize(String key) {
    return normalizeUrl(key);
  }

  /**
   * Replaces the host (between "//" and the next '/') with the given one. A url without that
   * shape is returned unchanged.
   */
  public static String replaceHost(String url, String host) {
    if (TextUtils.isEmpty(url) || host == null) {
      return url;
    }
    int start = url.indexOf("//");
    if (start < 0) {
      return url;
    }
    start += 2;
    int end = url.indexOf('/', start);
    if (end < 0) {
      end = url.length();
    }
    return url.substring(0, start) + host + url.substring(end);
  }

  /**
   * Replaces the first "&VE=..." parameter of the url with ve (a whole "&VE=name" parameter). A
   * url without it is returned unchanged.
   */
  public static String replaceVe(String url, String ve) {
    if (TextUtils.isEmpty(url)) {
      return url;
    }
    int start = url.indexOf("&VE=");
    if (start < 0) {
      return url;
    }
    int end = url.indexOf('&', start + 1);
    if (end < 0) {
      end = url.length();
    }
    return url.substring(0, start) + ve + url.substring(end);
  }

  /**
   * The play address with its host replaced by the LAN host, or "" when there is no LAN host.
   */
  public static String resolveLanAddress(String playAddress, String lanHost) {
    if (TextUtils.isEmpty(playAddress) || TextUtils.isEmpty(lanHost)) {
      return "";
    }
    String host = lanHost;
    int scheme = host.indexOf("//");
    if (scheme >= 0) {
      host = host.substring(scheme + 2);
    }
    int slash = host.indexOf('/');
    if (slash >= 0) {
      host = host.substring(0, slash);
    }
    return replaceHost(playAddress, host);
  }

  /**
   * The numeric form of a room id for the legacy long-id callbacks, or 0 when it is not a positive
   * number.
   */
  public static long toLegacyRid(String rid) {
    if (TextUtils.isEmpty(rid)) {
      return 0;
    }
    try {
      long id = Long.parseLong(rid);
      return id > 0 ? id : 0;
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /**
   * The release part of a version string, before the first '-': "1.9.2.0-20191211-1100R" gives
   * "1.9.2.0". Null gives "".
   */
  public static String trimVersion(String version) {
    if (version == null) {
      return "";
    }
    int dash = version.indexOf('-');
    return dash < 0 ? version.trim() : version.substring(0, dash).trim();
  }
}
