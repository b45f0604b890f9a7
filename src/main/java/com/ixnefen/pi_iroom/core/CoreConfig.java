package com.ixnefen.pi_iroom.core;

import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.Logger;
import com.ixnefen.pi_iroom.data.ConfigResult;
import com.ixnefen.pi_iroom.data.ReportAliveRequest;
import com.ixnefen.pi_iroom.utils.JsonConverter;
import com.ixnefen.pi_iroom.utils.RsCallback;
import com.ixnefen.pi_iroom.utils.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The room-server client of one SDK user (sdkId): requests go through the live base library of
 * the RsCacheManager, each tried up to PIiRoomShared.getRsPostMaxTimes() times with
 * PIiRoomShared.getTimeoutThreshold() as timeout.
 */
public class CoreConfig {
  private static final String TAG = "CoreConfig";
  static final String PATH_CONFIG = "/rooms/config/";
  /**
   * Error code given to RsCallback.onFailure when the server gave no reply.
   */
  public static final int ERROR_NO_REPLY = -1;

  private static final ExecutorService REQUESTS = Executors.newCachedThreadPool(runnable -> {
    Thread thread = new Thread(runnable, "iRoom-rs");
    thread.setDaemon(true);
    return thread;
  });

  private final String clientSdkVersion;
  private final String deviceId;
  private final RsCacheManager rsCacheManager;
  private final JsonConverter jsonConverter;
  private final Logger logger;
  private final String sdkId;

  public CoreConfig(String clientSdkVersion, String deviceId, RsCacheManager rsCacheManager,
      JsonConverter jsonConverter, Logger logger, String sdkId) {
    this.clientSdkVersion = clientSdkVersion;
    this.deviceId = deviceId;
    this.rsCacheManager = rsCacheManager;
    this.jsonConverter = jsonConverter;
    this.logger = logger;
    this.sdkId = sdkId;
  }

  /**
   * Posts content to path on a background thread; the callback runs on that thread.
   */
  public void post(String path, String content, RsCallback<String> callback) {
    post(path, content, null, callback);
  }

  void post(String path, String content, String header, RsCallback<String> callback) {
    REQUESTS.execute(() -> {
      String response = execute(path, content, header);
      if (response != null) {
        callback.onResponse(response);
      } else {
        callback.onFailure(ERROR_NO_REPLY);
      }
    });
  }

  public void request(String path, String content, RsCallback<String> callback) {
    post(path, content, callback);
  }

  /**
   * Blocking form of post: the reply, or null when every try failed.
   */
  String execute(String path, String content, String header) {
    int tries = Math.max(1, PIiRoomShared.getRsPostMaxTimes());
    for (int i = 1; i <= tries; i++) {
      String response = rsCacheManager.liveApi.postRoomServer(
          path, content, header, PIiRoomShared.getTimeoutThreshold());
      if (!TextUtils.isEmpty(response)) {
        return response;
      }
      logger.e(TAG, sdkId + " post " + path + " fail, try " + i + "/" + tries);
    }
    return null;
  }

  /**
   * Fetches the receive config of the group; the RsCacheManager keeps it for the peers.
   */
  public void loadRxConfig(String groupId) {
    String body = jsonConverter.reportRequestToJson(
        ReportAliveRequest.create(clientSdkVersion, deviceId, groupId, sdkId, null));
    post(PATH_CONFIG, body, new RsCallback<String>() {
      @Override
      public void onResponse(String response) {
        ConfigResult result = jsonConverter.parseConfigResult(response);
        if (result == null || result.rx_config() == null) {
          logger.e(TAG, "loadRxConfig invalid result " + response);
          return;
        }
        logger.s(TAG, "loadRxConfig " + result.rx_config());
        rsCacheManager.setRxConfig(result.rx_config());
      }

      @Override
      public void onFailure(int errorCode) {
        logger.e(TAG, "loadRxConfig fail " + errorCode);
      }
    });
  }
}
