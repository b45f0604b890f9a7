/*
 * Initializes the room SDK once per process and exposes static settings over shared state. The
 * initialize overloads fill in defaults or decode an app key, then funnel into one synchronized
 * method. That method guards with the static initialized flag and starts the native layers through
 * initNative. If that first start fails to link, it falls back to extracting and loading each
 * native library from the app package. After success it requests the receive configuration with a
 * CoreConfig built around the shared RS_CACHE_MANAGER, which the cache and preload setters also
 * drive; LayoutConfig is a separate AutoValue value whose builder normalizes the layout type.
 */
package com.ixnefen.pi_iroom;

import android.app.Activity;
import android.content.Context;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.google.auto.value.AutoValue;
import com.ixnefen.media_core.LibMediaCoreNative;
import com.ixnefen.pi_iroom.core.CoreConfig;
import com.ixnefen.pi_iroom.core.RsCacheManager;
import com.ixnefen.pi_iroom.data.AppKey;
import com.ixnefen.pi_iroom.data.ChangeRefreshRequestSpec;
import com.ixnefen.pi_iroom.data.ChangeRefreshResultSpec;
import com.ixnefen.pi_iroom.data.CmdSpec;
import com.ixnefen.pi_iroom.impl.AndroidPIiLiveBase;
import com.ixnefen.pi_iroom.impl.AndroidPSLogger;
import com.ixnefen.pi_iroom.impl.CapabilityFactory;
import com.ixnefen.pi_iroom.nativelib.loader.AbiResolver;
import com.ixnefen.pi_iroom.nativelib.loader.DownloadSession;
import com.ixnefen.pi_iroom.nativelib.loader.LibraryDownloader;
import com.ixnefen.pi_iroom.utils.JsonConverter;
import com.ixnefen.pi_iroom.utils.LayoutController;
import com.ixnefen.pi_iroom.utils.Platform;
import com.ixnefen.pi_iroom.utils.WindowFactory;
import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.pi_iroom.window.UserWindowUpdateListener;
import com.ixnefen.ps_native.PIiLiveBaseJNI;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.utils.DeviceUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import net.ixnefen.player.PIMediaPlayer;

/**
 * 使用PIiRoom时，需要先调用{@link #initialize(Context, String, int, int, int)}初始化，调用一次即可，多次调用无效。
 */
public class PIiRoom extends PIiRoomShared {

  /**
   * Set only after native initialization finishes, so an attempt that throws leaves it false and
   * initialize may be called again, while a successful one makes every later call return -1.
   * Guarded by the class lock, since every initialize overload is static synchronized.
   */
  private static boolean initialized = false;

  /**
   * Built once when the class loads and shared by the CoreConfig handed to getRxConfig and by the
   * RS cache setters and both preload methods; it gets the same device id and version text as that
   * CoreConfig.
   */
  public static final RsCacheManager RS_CACHE_MANAGER =
      new RsCacheManager(
          AndroidPIiLiveBase.getInstance(),
          CapabilityFactory.create(),
          JsonConverter.getInstance(AndroidPSLogger.getInstance()),
          AndroidPSLogger.getInstance(),
          DeviceUtil.getDeviceId(),
          "1.9.2.0-20191211-1100R");

  /**
   * 初始化PIiRoom，调用一次即可，多次调用无效。
   *
   * @param context 用户传入的context，传入的是getApplicationContext()或Activity的context
   * @param groupId 分组id
   * @param ndSelect 边缘节点标识
   * @param localRxRsPort 本地监听的接收RS回应的端口
   * @param localRxPisPort 本地监听的接收PIS回应的端口
   */
  public static synchronized int initialize(
      Context context,
      String groupId,
      int ndSelect,
      int localRxRsPort,
      int localRxPisPort) {
    // Supplies an empty domain and log directory name and a 5000 ms RS timeout; the chain below
    // then adds log location 3 and library loading on, and finally debug logging on.
    return initialize(context, groupId, ndSelect, localRxRsPort, localRxPisPort, "", 5000, "");
  }

  /**
   * 初始化PIiRoom，调用一次即可，多次调用无效。
   *
   * @param context 用户传入的context，传入的是getApplicationContext()或Activity的context
   * @param groupId 分组id
   * @param ndSelect 边缘节点标识
   * @param localRxRsPort 本地监听的接收RS回应的端口
   * @param localRxPisPort 本地监听的接收PIS回应的端口
   * @param domain 边缘节点域名
   * @param rs_http_timeout_millis 向RS发起http请求时的超时时间
   * @param log_direction 日志文件存储目录名
   */
  public static synchronized int initialize(
      Context context,
      String groupId,
      int ndSelect,
      int localRxRsPort,
      int localRxPisPort,
      String domain,
      int rs_http_timeout_millis,
      String log_direction) {
    // Log location 3 falls into the default branch of logDirLocationName, so it is reported as
    // EXTERNAL_PUBLIC.
    return initialize(
        context,
        groupId,
        ndSelect,
        localRxRsPort,
        localRxPisPort,
        domain,
        rs_http_timeout_millis,
        log_direction,
        3,
        true);
  }

  /**
   * 初始化PIiRoom，调用一次即可，多次调用无效。
   *
   * @param context 用户传入的context，传入的是getApplicationContext()或Activity的context
   * @param groupId 分组id
   * @param ndSelect 边缘节点标识
   * @param localRxRsPort 本地监听的接收RS回应的端口
   * @param localRxPisPort 本地监听的接收PIS回应的端口
   * @param domain 边缘节点域名
   * @param rsTimeoutThreshold 向RS发起http请求时的超时时间
   * @param logDirName 日志文件存储目录名
   * @param useInternalDir 日志文件是否存储在内部私有目录
   */
  @Deprecated
  public static synchronized int initialize(
      Context context,
      String groupId,
      int ndSelect,
      int localRxRsPort,
      int localRxPisPort,
      String domain,
      int rsTimeoutThreshold,
      String logDirName,
      boolean useInternalDir) {
    // true maps to location 1 (INTERNAL_PRIVATE) and false to 3, which logDirLocationName reports
    // as EXTERNAL_PUBLIC; libraries are loaded by initNative itself.
    return initialize(
        context,
        groupId,
        ndSelect,
        localRxRsPort,
        localRxPisPort,
        domain,
        rsTimeoutThreshold,
        logDirName,
        useInternalDir ? 1 : 3,
        true);
  }

  /**
   * 初始化PIiRoom，调用一次即可，多次调用无效。
   *
   * @param context 用户传入的context，传入的是getApplicationContext()或Activity的context
   * @param groupId 分组id
   * @param ndSelect 边缘节点标识
   * @param localRxRsPort 本地监听的接收RS回应的端口
   * @param localRxPisPort 本地监听的接收PIS回应的端口
   * @param domain 边缘节点域名
   * @param rsTimeoutThreshold 向RS发起http请求时的超时时间
   * @param logDirName 日志文件存储目录名
   * @param useInternalDir 日志文件是否存储在内部私有目录
   * @param loadLibrary 是否load libPI* so库
   */
  @Deprecated
  public static synchronized int initialize(
      Context context,
      String groupId,
      int ndSelect,
      int localRxRsPort,
      int localRxPisPort,
      String domain,
      int rsTimeoutThreshold,
      String logDirName,
      boolean useInternalDir,
      boolean loadLibrary) {
    // Same boolean-to-location mapping as above, but the caller decides whether initNative loads
    // the libraries itself.
    return initialize(
        context,
        groupId,
        ndSelect,
        localRxRsPort,
        localRxPisPort,
        domain,
        rsTimeoutThreshold,
        logDirName,
        useInternalDir ? 1 : 3,
        loadLibrary);
  }

  /**
   * 初始化PIiRoom，调用一次即可，多次调用无效。
   *
   * @param context 用户传入的context，传入的是getApplicationContext()或Activity的context
   * @param appKey 应用密钥，解码后得到初始化参数
   * @param rsTimeoutThreshold 向RS发起http请求时的超时时间
   * @param logDirName 日志文件存储目录名
   * @param logDirLocation 日志文件存储位置
   * @param loadLibrary 是否load libPI* so库
   */
  public static synchronized int initialize(
      Context context,
      String appKey,
      int rsTimeoutThreshold,
      String logDirName,
      int logDirLocation,
      boolean loadLibrary) {
    // Native libraries are loaded first because decoding the key is a call into
    // LibMediaCoreNative; this happens before the initialized check further down the chain.
    PIiLiveBaseJNI.loadNativeLibraries();
    AppKey key =
        JsonConverter.getInstance(AndroidPSLogger.getInstance())
            .parseAppKey(LibMediaCoreNative.AppKeyDecode(appKey));
    // The decoded key supplies group id, node selection, both local receive ports and the domain,
    // in that positional order.
    return initialize(
        context,
        key.group_id(),
        key.nd_select(),
        key.rs_port(),
        key.pis_port(),
        key.domain(),
        rsTimeoutThreshold,
        logDirName,
        logDirLocation,
        loadLibrary);
  }

  /**
   * 初始化PIiRoom，调用一次即可，多次调用无效。
   *
   * @param context 用户传入的context，传入的是getApplicationContext()或Activity的context
   * @param groupId 分组id
   * @param ndSelect 边缘节点标识
   * @param localRxRsPort 本地监听的接收RS回应的端口
   * @param localRxPisPort 本地监听的接收PIS回应的端口
   * @param domain 边缘节点域名
   * @param rsTimeoutThreshold 向RS发起http请求时的超时时间
   * @param logDirName 日志文件存储目录名
   * @param logDirLocation 该值新加入，旧的api则默认为 DeviceUtil.LOG_DIR_LOCATION_EXTERNAL_PUBLIC
   * @param loadLibrary 是否load libPI* so库
   */
  public static synchronized int initialize(
      Context context,
      String groupId,
      int ndSelect,
      int localRxRsPort,
      int localRxPisPort,
      String domain,
      int rsTimeoutThreshold,
      String logDirName,
      int logDirLocation,
      boolean loadLibrary) {
    // Debug logging is switched on by default here.
    return initialize(
        context,
        groupId,
        ndSelect,
        localRxRsPort,
        localRxPisPort,
        domain,
        rsTimeoutThreshold,
        logDirName,
        logDirLocation,
        loadLibrary,
        true);
  }

  /**
   * 初始化PIiRoom，调用一次即可，多次调用无效。
   *
   * @param context 用户传入的context，传入的是getApplicationContext()或Activity的context
   * @param groupId 分组id
   * @param ndSelect 边缘节点标识
   * @param localRxRsPort 本地监听的接收RS回应的端口
   * @param localRxPisPort 本地监听的接收PIS回应的端口
   * @param domain 边缘节点域名
   * @param rsTimeoutThreshold 向RS发起http请求时的超时时间
   * @param logDirName 日志文件存储目录名
   * @param logDirLocation 该值新加入，旧的api则默认为 DeviceUtil.LOG_DIR_LOCATION_EXTERNAL_PUBLIC
   * @param loadLibrary 是否load libPI* so库
   * @param showDebugLog 是否打印调试日志
   */
  public static synchronized int initialize(
      Context context,
      String groupId,
      int ndSelect,
      int localRxRsPort,
      int localRxPisPort,
      String domain,
      int rsTimeoutThreshold,
      String logDirName,
      int logDirLocation,
      boolean loadLibrary,
      boolean showDebugLog) {
    // Nested calls from the other overloads re-enter the same class monitor, so this check and the
    // later flag update happen under one lock.
    if (initialized) {
      AndroidPSLogger.logError("PIiRoom", "iRoom initialize: already initialized!");
      return -1;
    }
    // Every step after this receives the application context, whether the caller passed an
    // Activity or not.
    context = context.getApplicationContext();

    Platform.setPlatform("Android");

    PIiRoom.groupId = groupId;
    PIiRoom.ndSelect = ndSelect;
    // Zero or negative keeps the current timeoutThreshold; initNative still receives the raw
    // value, but only writes it to its log line.
    if (rsTimeoutThreshold > 0) {
      timeoutThreshold = rsTimeoutThreshold;
    }

    // First attempt lets initNative load the libraries itself when loadLibrary is true; an
    // UnsatisfiedLinkError from any native step sends control to the extraction fallback.
    try {
      initNative(
          context,
          groupId,
          ndSelect,
          localRxRsPort,
          localRxPisPort,
          domain,
          rsTimeoutThreshold,
          logDirName,
          logDirLocation,
          loadLibrary,
          showDebugLog);
    } catch (UnsatisfiedLinkError linkError) {
      // 从安装包中取出各个so到私有目录并逐个加载，任一失败则抛出原始错误
      DownloadSession downloadSession = new DownloadSession();
      final LibraryDownloader downloader = new LibraryDownloader();
      // Extracted and loaded strictly in this order, one at a time; transcoder_jni, which
      // initNative loads by name on the normal path, comes last.
      List<String> allLibs =
          Arrays.asList(
              new String[] {
                "c++_shared",
                "FraunhoferAAC",
                "PI_iLiveBase",
                "PI_MediaCore",
                "AEC",
                "pslstreaming",
                "ijkffmpeg",
                "ijksdl",
                "ijkplayer",
                "transcoder_jni"
              });
      final AbiResolver abiResolver = new AbiResolver();
      // The same ABI list is passed to every extraction below.
      final String[] abis = abiResolver.getSupportedAbis();
      // getDir creates the directory under the app's private data if needed; files left there
      // earlier are replaced because loadNativeLibrary deletes each target first.
      final File dir = context.getDir("lib", Context.MODE_PRIVATE);
      for (String lib : allLibs) {
        try {
          // A false return, meaning the file did not appear, and any throwable both end in
          // rethrowing the original link error, so the caller sees that error rather than the
          // extraction failure and the remaining libraries are not tried.
          if (!loadNativeLibrary(context, abis, lib, dir, downloader, downloadSession)) {
            throw linkError;
          }
        } catch (Throwable e) {
          throw linkError;
        }
      }

      // 重新初始化
      initNative(
          context,
          groupId,
          ndSelect,
          localRxRsPort,
          localRxPisPort,
          domain,
          rsTimeoutThreshold,
          logDirName,
          logDirLocation,
          false,
          showDebugLog);
      // Reached only on the fallback path, after the second initNative call, which passed
      // loadLibrary false because every library was already loaded from the private directory.
      PIiLiveBaseJNI.markNativeLibrariesLoaded();
    }
    // Not reached if the fallback rethrows or either initNative call throws anything else, so the
    // flag stays false in those cases.
    initialized = true;

    // Runs once per process, after the flag is set, with a fresh CoreConfig that wraps the shared
    // cache manager and is named "iRoomInitializer".
    getRxConfig(
        groupId,
        new CoreConfig(
            "1.9.2.0-20191211-1100R",
            DeviceUtil.getDeviceId(),
            RS_CACHE_MANAGER,
            JsonConverter.getInstance(AndroidPSLogger.getInstance()),
            AndroidPSLogger.getInstance(),
            "iRoomInitializer"));

    // 0 reports a completed initialization; -1 is returned only for a repeat call.
    return 0;
  }

  /**
   * ndChart and instPort receive the local RS and PIS receive ports, and lastDir receives the log
   * directory name, as the log line below labels them. Steps run in this order: base global init,
   * optional transcoder library load, domain, transcoder init, player init with a resolved log
   * directory, then node selection, RS domain and network type.
   */
  private static void initNative(
      Context context,
      String groupId,
      int ndSelect,
      int ndChart,
      int instPort,
      String domain,
      int rsTimeoutThreshold,
      String lastDir,
      int logDirLocation,
      boolean loadLibrary,
      boolean showDebugLog) {
    // With loadLibrary false the libraries must already be in memory, as on the fallback path;
    // showDebugLog is passed as 1 or 0.
    PIiLiveBaseJNI.globalInit(loadLibrary, ndSelect, ndChart, instPort, showDebugLog ? 1 : 0);

    // Loaded after PIiLiveBaseJNI.globalInit and before Transcoder.globalInit, so the transcoder
    // JNI library is present when the transcoder is initialized.
    if (loadLibrary) {
      System.loadLibrary("transcoder_jni");
    }
    PIiLiveBaseJNI.Base_Set_Domain(domain);
    Transcoder.globalInit(
        context, groupId, ndSelect, "1.9.2.0-20191211-1100R", lastDir, logDirLocation, 0, loadLibrary);
    PIMediaPlayer.native_profileBegin("libijkplayer.so");
    // Player logs go to the directory computed from the same location and name that
    // Transcoder.globalInit received.
    PIMediaPlayer.psglobal_init(
        com.ixnefen.transcoder.utils.DeviceUtil.getLogDir(
            context, logDirLocation, lastDir));
    PIMediaPlayer.psglobal_pdpinit(0);
    PIiLiveBaseJNI.initPzvt(ndSelect);
    PIiLiveBaseJNI.Add_RS_Domain(ndSelect);
    PIiLiveBaseJNI.setNetworkIpvx(DeviceUtil.getNetworkType());
    // Records the effective parameters, with the log location shown by name instead of its number.
    AndroidPSLogger.logSevere(
        "PIiRoom",
        "iRoom initialize: version "
            + "1.9.2.0-20191211-1100R"
            + ", ndSelect "
            + ndSelect
            + ", groupId "
            + groupId
            + ", rsPort "
            + ndChart
            + ", pisPort "
            + instPort
            + ", domain "
            + domain
            + ", rsTimeoutThreshold "
            + rsTimeoutThreshold
            + ", logDirName "
            + lastDir
            + ", logDirLocation "
            + logDirLocationName(logDirLocation)
            + ", loadLibrary "
            + loadLibrary);
  }

  /**
   * Returns true only if extraction produced the file and System.load did not throw; any load
   * error propagates to the caller's catch. Example: "ijkplayer" maps through
   * System.mapLibraryName to libijkplayer.so on Android and is written as dir/libijkplayer.so.
   */
  private static boolean loadNativeLibrary(
      Context context,
      String[] abis,
      String lib,
      File dir,
      LibraryDownloader downloader,
      DownloadSession downloadSession) {
    String mapped = System.mapLibraryName(lib);
    File file = new File(dir, mapped);
    // Deleting first means the exists() check below reflects only this extraction, not a file left
    // by an earlier run.
    file.delete();
    downloader.extract(context, abis, mapped, file, downloadSession);
    if (file.exists()) {
      System.load(file.getAbsolutePath());
      return true;
    }
    return false;
  }

  /**
   * Unlike initialize, this stores any value, zero or negative included, into the inherited static
   * timeoutThreshold.
   */
  public static void setRSTimeout(int threshold) {
    AndroidPSLogger.logSevere("PIiRoom", "timeoutThreshold : " + threshold);
    PIiRoom.timeoutThreshold = threshold;
  }

  /**
   * 设置向RS post的最大次数。
   *
   * @param maxTimes post的次数
   */
  public static void setRsPostMaxTimes(int maxTimes) {
    AndroidPSLogger.logSevere("PIiRoom", "rsPostMaxTimes : " + maxTimes);
    PIiRoom.rsPostMaxTimes = maxTimes;
  }

  /**
   * Only replaces the stored group id; the native layers keep the group id that initialize passed
   * to them.
   */
  public static void setGroupId(String groupId) {
    AndroidPSLogger.logSevere("PIiRoom", "setGroupId : " + groupId);
    PIiRoom.groupId = groupId;
  }

  /** 设置RS缓存有效时间。 */
  public static void setRsCacheTTL(long ttlMs) {
    // Applies to the single shared cache manager, which both the initializer's CoreConfig and the
    // preload methods use.
    RS_CACHE_MANAGER.setTtl(ttlMs);
  }

  /**
   * 设置RS缓存容量
   *
   * @param capacity 缓存容量
   */
  public static void setRsCacheCapacity(int capacity) {
    RS_CACHE_MANAGER.setCapacity(capacity);
  }
  /**
   * 预加载数据
   *
   * @param syncMode 同步模式
   * @param rid 房间号
   * @param request 请求参数
   * @param result 预加载结果
   * @param receiveStream 是否接收流信息
   */
  public static void preload(int syncMode, String rid, ChangeRefreshRequestSpec request,
      ChangeRefreshResultSpec result, boolean receiveStream) {
    RS_CACHE_MANAGER.preloadRefresh(syncMode, rid, request, result, receiveStream);
  }

  /**
   * Command-list form of preload; both forms feed the same shared cache manager.
   */
  public static void preload(
      int syncMode, String rid, String peerClientId, List<CmdSpec> requests) {
    RS_CACHE_MANAGER.preloadCmds(syncMode, rid, peerClientId, requests);
  }

  /**
   * 获取网络监听设备可用，用户侧可据此做相关提示
   *
   * @param type 设备类型
   * @return true 表示可用
   */
  public static boolean getNetworkDeviceAvailable(int type) {
    // Any nonzero code from the native query yields false; the code is logged either way.
    int result = LibMediaCoreNative.GetNetworkDeviceAvailable(type);
    PSLog.s("PIiRoom", "getNetworkDeviceAvailable deviceType " + type + ", result " + result);
    return result == 0;
  }

  /**
   * Values other than 1 and 2, such as 3 from the boolean overloads, are reported as
   * EXTERNAL_PUBLIC.
   */
  private static String logDirLocationName(int location) {
    switch (location) {
      case 1:
        return "INTERNAL_PRIVATE";
      case 2:
        return "EXTERNAL_PRIVATE";
      default:
        return "EXTERNAL_PUBLIC";
    }
  }

  /**
   * AutoValue generates the immutable implementation AutoValue_PIiRoom_LayoutConfig; instances
   * come from builder(), whose build() normalizes layoutType before the generated build runs.
   */
  @AutoValue
  public abstract static class LayoutConfig {

    @Deprecated
    @Nullable
    public abstract Activity activity();

    @Nullable
    public abstract ViewGroup rootLayout();

    @Deprecated
    @Nullable
    public abstract LayoutController layoutController();

    /**
     * 布局类型：1 表示使用 {@link #rootLayout()}，2 表示使用 {@link #layoutController()}，null 表示不自动布局。<br>
     * 未指定时由 {@link Builder#build()} 根据已设置的参数推断。
     */
    @Nullable
    public abstract Integer layoutType();

    @Nullable
    public abstract List<UserWindow> initWindows();

    public abstract boolean draggable();

    public abstract int dragDistanceThreshold();

    public abstract long pressTimeThreshold();

    @Nullable
    public abstract UserWindowUpdateListener userWindowUpdateListener();

    /**
     * Defaults are dragging on, a drag distance threshold of 15, the system long-press timeout as
     * the press threshold, and WindowFactory's default windows; every other property starts as
     * null.
     */
    public static Builder builder() {
      return new AutoValue_PIiRoom_LayoutConfig.Builder()
          .draggable(true)
          .dragDistanceThreshold(15)
          .pressTimeThreshold(ViewConfiguration.getLongPressTimeout())
          .initWindows(WindowFactory.defaultWindows());
    }

    @AutoValue.Builder
    public abstract static class Builder {

      @Deprecated
      public abstract Builder activity(Activity activity);

      @Deprecated
      public abstract Builder layoutController(LayoutController layoutController);

      public abstract Builder rootLayout(ViewGroup layout);

      public abstract Builder layoutType(Integer type);

      public abstract Builder initWindows(List<UserWindow> windows);

      public abstract Builder draggable(boolean draggable);

      public abstract Builder dragDistanceThreshold(int dragDistanceThreshold);

      public abstract Builder pressTimeThreshold(long pressTimeThreshold);

      public abstract Builder userWindowUpdateListener(UserWindowUpdateListener listener);

      /**
       * Builder getters let build() read what has been set so far; nullable properties left unset
       * read as null.
       */
      @Deprecated
      abstract LayoutController layoutController();

      abstract ViewGroup rootLayout();

      abstract Integer layoutType();

      // 未指定类型时按已设置的参数推断；类型无效，或类型为 1 却没有 rootLayout 时置为 null
      public LayoutConfig build() {
        // Example: with a controller and a root layout both set, the type becomes 2 because the
        // controller is checked first; with only a root layout it becomes 1; with neither it stays
        // null.
        if (layoutType() == null) {
          if (layoutController() != null) {
            layoutType(Integer.valueOf(2));
          } else if (rootLayout() != null) {
            layoutType(Integer.valueOf(1));
          }
        } else {
          // Example: type 5 becomes null, and type 1 without a root layout becomes null, but type
          // 2 is kept even when no controller is set.
          if (layoutType().intValue() != 2 && layoutType().intValue() != 1) {
            layoutType(null);
          } else if (layoutType().intValue() == 1 && rootLayout() == null) {
            layoutType(null);
          }
        }

        return autoBuild();
      }

      /**
       * Generated build; calling it directly skips the normalization above.
       */
      public abstract LayoutConfig autoBuild();
    }
  }
}
