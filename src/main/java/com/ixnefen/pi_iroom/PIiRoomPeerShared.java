/*
 * Turns legacy long-id room operations into command lists for the inherited changeBehavior. Room
 * ids become strings, and the role must be 2 or 3. For role 2 with the all-direct-release flag
 * set, merge or split information built from the currently joined rooms is attached as JSON. The
 * class tracks the current role, which changeRole updates, and whether a join has happened yet,
 * which changes how the first join is sent.
 */
package com.ixnefen.pi_iroom;

import com.google.j2objc.annotations.ObjectiveCName;
import com.ixnefen.pi_iroom.api.AecApi;
import com.ixnefen.pi_iroom.api.BatteryManager;
import com.ixnefen.pi_iroom.api.CallbackExecutor;
import com.ixnefen.pi_iroom.api.ConnectionManager;
import com.ixnefen.pi_iroom.api.LibraryVersionUtilApi;
import com.ixnefen.pi_iroom.api.Logger;
import com.ixnefen.pi_iroom.api.PIiLiveBaseApi;
import com.ixnefen.pi_iroom.core.RoomPeerBase;
import com.ixnefen.pi_iroom.core.RsCacheManager;
import com.ixnefen.pi_iroom.data.LegacyCmdSpec;
import com.ixnefen.pi_iroom.data.MergeInfoSpec;
import com.ixnefen.pi_iroom.data.SplitInfoSpec;
import com.ixnefen.pi_iroom.utils.DebugLogControl;
import com.ixnefen.pi_iroom.utils.ErrorReporter;
import com.ixnefen.pi_iroom.utils.JsonConverter;
import com.ixnefen.pi_iroom.utils.LogUtil;
import com.ixnefen.pi_iroom.utils.TextUtils;
import com.ixnefen.pi_iroom.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

@ObjectiveCName("PIiRoomPeerShared")
public abstract class PIiRoomPeerShared extends RoomPeerBase {

  public static final String TAG = "PIiRoomPeer";

  /**
   * Stored for subclasses; not read in this class.
   */
  protected final boolean previewAtStart;

  protected int role;

  /**
   * Stays true until the first join that passes the role check; it decides both the first
   * changeBehavior argument and the firstJoin value given to createJoinCmds.
   */
  private boolean firstJoin = true;
  /**
   * The same converter handed to the base class, kept here for building command and merge/split
   * JSON.
   */
  private final JsonConverter jsonConverter2;

  @ObjectiveCName(
      "initWithPICapability:withPIReachability:withPIiLiveBaseApi:withLibraryVersionUtilApi:withPIJsonConverter:withPIUiTaskRunner:withPILogger:withRsCacheManager:withClientSdkVersion:withDeviceId:withUid:withVeName:withRole:withPreviewAtStart:withCallback:withErrorReporter:withBatteryManager:")
  public PIiRoomPeerShared(
      final AecApi aecApi,
      final ConnectionManager connectionManager,
      final PIiLiveBaseApi mappedJniApi,
      final LibraryVersionUtilApi libraryVersionUtilApi,
      final JsonConverter jsonConverter,
      final CallbackExecutor callbackExecutor,
      final Logger logger,
      final RsCacheManager rsCacheManager,
      final String clientSdkVersion,
      final String clientDeviceId,
      final String uid,
      final String ve_name,
      final int role,
      final boolean previewAtStart,
      final DebugLogControl debugLogControl,
      final ErrorReporter errorReporter,
      final BatteryManager batteryManager) {
    super(
        aecApi,
        connectionManager,
        mappedJniApi,
        libraryVersionUtilApi,
        jsonConverter,
        callbackExecutor,
        logger,
        rsCacheManager,
        clientSdkVersion,
        clientDeviceId,
        uid,
        ve_name,
        debugLogControl,
        errorReporter,
        batteryManager);
    this.role = role;
    this.previewAtStart = previewAtStart;
    jsonConverter2 = jsonConverter;
  }

  @Deprecated
  @ObjectiveCName("joiniRoomInternal:")
  public void joiniRoom(long... rids) {
    // Delegates with master room 0 and without merge information.
    this.joiniRoom(0, false, rids);
  }

  /**
   * 加入房间。
   *
   * @param masterRid 合并房间时的主房间号
   * @param isAllDirectRelease 为true且当前角色为 2 时，附带合并房间信息
   * @param rids 要加入的房间号
   */
  @Deprecated
  @ObjectiveCName("joiniRoomInternal:mergeRoom:roomIds:")
  public void joiniRoom(long masterRid, boolean isAllDirectRelease, long... rids) {
    String[] roomIds = new String[rids.length];
    for (int i = 0; i < rids.length; i++) {
      roomIds[i] = String.valueOf(rids[i]);
    }
    // An invalid role rejects the call with an error log and leaves firstJoin unchanged.
    if (!isValidRole(role)) {
      logger.e(TAG, "joiniRoom not suitable for role: " + LogUtil.role(role));
      return;
    }

    // Merge info names the master room and combines the rooms already joined with the ones being
    // joined; for any other role, or with the flag false, it is null.
    String mergeInfoStr =
        role == 2 && isAllDirectRelease
            ? jsonConverter2.mergeInfoToJson(
                MergeInfoSpec.create(
                    String.valueOf(masterRid), UrlUtils.combine(getJoinedRooms(), roomIds)))
            : null;

    // On the first join changeBehavior gets false and createJoinCmds gets true; every later join
    // flips both values.
    changeBehavior(
        !firstJoin,
        LegacyCmdSpec.createJoinCmds(roomIds, role, firstJoin, jsonConverter2),
        mergeInfoStr,
        null);
    // Cleared only after the commands have been handed to changeBehavior.
    firstJoin = false;
  }

  /**
   * 切换角色。
   *
   * @param restoreRoomId 切换后排在首位的房间号
   * @param toRole 新角色
   */
  @Deprecated
  @ObjectiveCName("changeRole:newRole:")
  public void changeRole(long restoreRoomId, int toRole) {
    final String restoreRoomIdStr = String.valueOf(restoreRoomId);
    logger.s(TAG, "changeRole " + restoreRoomIdStr + " " + LogUtil.role(toRole));
    // Both the current and the target role must be 2 or 3, and switching to the same role is also
    // rejected; in either case nothing changes.
    if (!isValidRole(role) || !isValidRole(toRole)) {
      logger.e(TAG, "changeRole not suitable for role: " + LogUtil.role(role));
      return;
    }
    if (toRole == role) {
      logger.e(TAG, "change to same role");
      return;
    }
    // The role is updated before the commands are sent, so a later joiniRoom or leaveiRoom uses
    // the new role.
    role = toRole;
    // Example: joined rooms "5", "7", "9" with restoreRoomId 7 give "7", "5", "9"; a restore id
    // that is not among them is still placed first.
    List<String> roomIds = new ArrayList<>();
    roomIds.add(restoreRoomIdStr);
    for (String rid : getJoinedRooms()) {
      if (!TextUtils.equals(rid, restoreRoomIdStr)) {
        roomIds.add(rid);
      }
    }
    changeBehavior(true, LegacyCmdSpec.createChangeRoleCmds(roomIds, toRole, jsonConverter2));
  }

  @Deprecated
  @ObjectiveCName("leaveiRoomInternal:")
  public void leaveiRoom(long... rids) {
    this.leaveiRoom(0, false, rids);
  }

  /**
   * 离开房间。
   *
   * @param splitPeerId 拆分房间时使用的id
   * @param isAllDirectRelease 为true且当前角色为 2 时，附带拆分房间信息
   * @param rids 要离开的房间号
   */
  @Deprecated
  @ObjectiveCName("leaveiRoomInternal:splitRoom:roomIds:")
  public void leaveiRoom(long splitPeerId, boolean isAllDirectRelease, long... rids) {
    String[] roomIds = new String[rids.length];
    for (int i = 0; i < rids.length; i++) {
      roomIds[i] = String.valueOf(rids[i]);
    }
    if (!isValidRole(role)) {
      logger.e(TAG, "leaveiRoom not suitable for role: " + LogUtil.role(role));
      return;
    }

    String splitInfoStr =
        role == 2 && isAllDirectRelease
            ? jsonConverter2.splitInfoToJson(
                SplitInfoSpec.getDiscreteSplitInfo2(
                    String.valueOf(splitPeerId), getJoinedRooms()))
            : null;
    // Always passes true as the first argument, unlike the first join; split info covers every
    // currently joined room, not only the ones being left.
    changeBehavior(true, LegacyCmdSpec.createLeaveCmds(roomIds, jsonConverter2), null, splitInfoStr);
  }

  /**
   * Checks its argument, which shadows the role field; only 2 and 3 pass.
   */
  private boolean isValidRole(int role) {
    return role == 2 || role == 3;
  }
}
