package com.ixnefen.pi_iroom.core;

import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.HttpDnsApi;
import com.ixnefen.pi_iroom.api.Logger;
import com.ixnefen.pi_iroom.api.PIiLiveBaseApi;
import com.ixnefen.pi_iroom.data.ChangeRefreshRequestSpec;
import com.ixnefen.pi_iroom.data.ChangeRefreshResultSpec;
import com.ixnefen.pi_iroom.data.CmdSpec;
import com.ixnefen.pi_iroom.data.PreloadRequest;
import com.ixnefen.pi_iroom.data.RxConfigSpec;
import com.ixnefen.pi_iroom.utils.JsonConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Room-server results known before a peer asks for them (preloads), kept per edge node, group,
 * user and set of rooms for the ttl; the oldest go first beyond the capacity. Also holds the
 * group's receive config and the HTTP DNS cache of the process.
 */
public class RsCacheManager {
  private static final String TAG = "RsCacheManager";
  static final String PATH_PRELOAD = "/rooms/memberships/preload/";

  final PIiLiveBaseApi liveApi;
  private final CdnCacheManager cdnCacheManager;
  private final JsonConverter jsonConverter;
  private final Logger logger;
  private final String deviceId;
  private final String clientSdkVersion;
  private final Map<String, Entry> entries = new LinkedHashMap<>();
  private long ttlMs = 30000;
  private int capacity = 16;
  private volatile RxConfigSpec rxConfig;

  public RsCacheManager(PIiLiveBaseApi liveApi, HttpDnsApi httpDnsApi, JsonConverter jsonConverter,
      Logger logger, String deviceId, String clientSdkVersion) {
    this.liveApi = liveApi;
    this.cdnCacheManager = new CdnCacheManager(httpDnsApi, jsonConverter, logger);
    this.jsonConverter = jsonConverter;
    this.logger = logger;
    this.deviceId = deviceId;
    this.clientSdkVersion = clientSdkVersion;
  }

  /**
   * A preloaded result. With receiveStream the peer plays from it at once; otherwise it only
   * stands in when the room server cannot be reached.
   */
  static final class Entry {
    final ChangeRefreshResultSpec result;
    final boolean receiveStream;
    final long expiresAtMs;

    Entry(ChangeRefreshResultSpec result, boolean receiveStream, long expiresAtMs) {
      this.result = result;
      this.receiveStream = receiveStream;
      this.expiresAtMs = expiresAtMs;
    }
  }

  public synchronized void setTtl(long ttlMs) {
    this.ttlMs = ttlMs;
  }

  public synchronized void setCapacity(int capacity) {
    this.capacity = capacity;
    trim();
  }

  /**
   * Keeps a result built by the caller for the user and rooms of request.
   */
  public void preloadRefresh(int syncMode, String groupId, ChangeRefreshRequestSpec request,
      ChangeRefreshResultSpec result, boolean receiveStream) {
    logger.s(TAG, "preloadRefresh " + groupId + " " + request.uid() + " " + result);
    put(key(syncMode, groupId, request.uid(), sridsOf(request.rooms())), result, receiveStream);
  }

  /**
   * Asks the room server for the results of the commands ahead of time, on a background thread,
   * and keeps one result per room set it answers.
   */
  public void preloadCmds(int syncMode, String groupId, String uid, List<CmdSpec> cmds) {
    String body = jsonConverter.preloadRequestToJson(PreloadRequest.create(
        clientSdkVersion, deviceId, groupId, uid, Collections.singletonList(cmds)));
    Thread thread = new Thread(() -> {
      String response = liveApi.postRoomServer(PATH_PRELOAD, body, null,
          PIiRoomShared.getTimeoutThreshold());
      List<ChangeRefreshResultSpec> results = jsonConverter.parseChangeRefreshResultList(response);
      if (results == null) {
        logger.e(TAG, "preloadCmds fail for " + uid);
        return;
      }
      for (ChangeRefreshResultSpec result : results) {
        if (result != null) {
          put(key(syncMode, groupId, uid, result.getJoinedRoomsSafely()), result, false);
        }
      }
    }, "iRoom-preload");
    thread.setDaemon(true);
    thread.start();
  }

  /**
   * Removes and returns the live result for the user and rooms, or null.
   */
  synchronized Entry take(int syncMode, String groupId, String uid, List<String> srids) {
    Entry entry = entries.remove(key(syncMode, groupId, uid, srids));
    if (entry == null || entry.expiresAtMs <= System.currentTimeMillis()) {
      return null;
    }
    return entry;
  }

  /**
   * The url with its host resolved by HTTP DNS, or the url itself when that fails.
   */
  String resolveUrl(String url) {
    String resolved = cdnCacheManager.resolveUrl(url);
    return resolved == null ? url : resolved;
  }

  void setRxConfig(RxConfigSpec rxConfig) {
    this.rxConfig = rxConfig;
  }

  RxConfigSpec getRxConfig() {
    return rxConfig;
  }

  private synchronized void put(String key, ChangeRefreshResultSpec result, boolean receiveStream) {
    entries.remove(key);
    entries.put(key, new Entry(result, receiveStream, System.currentTimeMillis() + ttlMs));
    trim();
  }

  private void trim() {
    long now = System.currentTimeMillis();
    Iterator<Entry> iterator = entries.values().iterator();
    while (iterator.hasNext()) {
      if (iterator.next().expiresAtMs <= now) {
        iterator.remove();
      }
    }
    iterator = entries.values().iterator();
    while (entries.size() > Math.max(0, capacity) && iterator.hasNext()) {
      iterator.next();
      iterator.remove();
    }
  }

  static List<String> sridsOf(List<CmdSpec> cmds) {
    List<String> srids = new ArrayList<>();
    if (cmds != null) {
      for (CmdSpec cmd : cmds) {
        srids.add(cmd.getSrid());
      }
    }
    return srids;
  }

  private static String key(int syncMode, String groupId, String uid, List<String> srids) {
    List<String> sorted = new ArrayList<>(srids);
    Collections.sort(sorted);
    return syncMode + "|" + groupId + "|" + uid + "|" + sorted;
  }
}
