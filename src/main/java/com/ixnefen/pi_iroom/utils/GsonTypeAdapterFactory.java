/*
 * Gson TypeAdapterFactory that hands out the adapter each listed model type builds through its
 * static typeAdapter(gson) method. create compares the requested type's raw class against a fixed
 * chain of classes. It returns the adapter for the first match and null for anything else, which
 * makes Gson fall through to its other factories. Gson caches the adapter it obtains for each
 * type, so the chain normally runs once per type for each Gson instance the factory is registered
 * on. A new model type needs an import and one more branch in the same pattern.
 */
package com.ixnefen.pi_iroom.utils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.ixnefen.pi_iroom.core.PIiRoomMessage;
import com.ixnefen.pi_iroom.data.A50RefreshRequest;
import com.ixnefen.pi_iroom.data.A50RefreshResult;
import com.ixnefen.pi_iroom.data.A50StateEvent;
import com.ixnefen.pi_iroom.data.AddSynchronousEventData;
import com.ixnefen.pi_iroom.data.AliyunDNSResponse;
import com.ixnefen.pi_iroom.data.AppKey;
import com.ixnefen.pi_iroom.data.CameraZoom;
import com.ixnefen.pi_iroom.data.CancelSynchronousEventData;
import com.ixnefen.pi_iroom.data.Cap;
import com.ixnefen.pi_iroom.data.CaptureParam;
import com.ixnefen.pi_iroom.data.ChangeRefreshRequestSpec;
import com.ixnefen.pi_iroom.data.ChangeRefreshResultSpec;
import com.ixnefen.pi_iroom.data.CheckStreamingRequest;
import com.ixnefen.pi_iroom.data.CheckStreamingResult;
import com.ixnefen.pi_iroom.data.CheckedUser;
import com.ixnefen.pi_iroom.data.CmdSpec;
import com.ixnefen.pi_iroom.data.CmdTargetSpec;
import com.ixnefen.pi_iroom.data.ConfigResult;
import com.ixnefen.pi_iroom.data.EncParam;
import com.ixnefen.pi_iroom.data.ExtraFeatures;
import com.ixnefen.pi_iroom.data.FunctionSeqRequest;
import com.ixnefen.pi_iroom.data.FunctionSeqResult;
import com.ixnefen.pi_iroom.data.FunctionState;
import com.ixnefen.pi_iroom.data.IAEvent;
import com.ixnefen.pi_iroom.data.LegacyCmdSpec;
import com.ixnefen.pi_iroom.data.MergeInfoSpec;
import com.ixnefen.pi_iroom.data.MetronomeChannelConfigSpec;
import com.ixnefen.pi_iroom.data.MixMusicConfigSpec;
import com.ixnefen.pi_iroom.data.PIiRoomConfig;
import com.ixnefen.pi_iroom.data.PlayTargetSpec;
import com.ixnefen.pi_iroom.data.PlayerStatusInfo;
import com.ixnefen.pi_iroom.data.PlayerVolumeDetectConfig;
import com.ixnefen.pi_iroom.data.PreloadRequest;
import com.ixnefen.pi_iroom.data.PushTargetConfigSpec;
import com.ixnefen.pi_iroom.data.PushTargetSpec;
import com.ixnefen.pi_iroom.data.ReportAliveRequest;
import com.ixnefen.pi_iroom.data.ReportAliveResult;
import com.ixnefen.pi_iroom.data.RxConfigSpec;
import com.ixnefen.pi_iroom.data.SelfStateEvent;
import com.ixnefen.pi_iroom.data.SigCmd;
import com.ixnefen.pi_iroom.data.SigDst;
import com.ixnefen.pi_iroom.data.SigMessage;
import com.ixnefen.pi_iroom.data.SigUc;
import com.ixnefen.pi_iroom.data.SplitInfoSpec;
import com.ixnefen.pi_iroom.data.StateEvent;
import com.ixnefen.pi_iroom.data.StreamEventCmd;
import com.ixnefen.pi_iroom.data.StreamEventSpec;
import com.ixnefen.pi_iroom.data.UsAct;
import com.ixnefen.pi_iroom.data.UsCapSpec;
import com.ixnefen.pi_iroom.data.UserAxMode;
import com.ixnefen.pi_iroom.data.UserCap;
import com.ixnefen.pi_iroom.data.UserPushProfile;

public final class GsonTypeAdapterFactory extends PIGsonAdapterFactory {

  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    // Only the erased class is compared, so type arguments are ignored. A TypeToken for a List of
    // SigMessage has raw type List, matches no branch and gets null here. Gson then reaches
    // SigMessage by asking again for the element type on its own.
    Class<?> rawType = type.getRawType();
    // isAssignableFrom is true for the listed class and for any subclass or implementer of it. A
    // subclass is therefore served by its parent's adapter unless an earlier branch names the
    // subclass itself.
    if (A50RefreshRequest.class.isAssignableFrom(rawType)) {
      // The unchecked cast is sound only because rawType was just shown to be this class or a
      // subtype of it; keep each cast paired with the check directly above it.
      return (TypeAdapter<T>) A50RefreshRequest.typeAdapter(gson);
    }
    if (A50RefreshResult.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) A50RefreshResult.typeAdapter(gson);
    }
    if (A50StateEvent.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) A50StateEvent.typeAdapter(gson);
    }
    if (AddSynchronousEventData.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) AddSynchronousEventData.typeAdapter(gson);
    }
    // An enclosing class and its nested classes are unrelated as far as isAssignableFrom is
    // concerned. This branch does not catch DnsResult or IPAddress, so each nested type has its
    // own branch below.
    if (AliyunDNSResponse.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) AliyunDNSResponse.typeAdapter(gson);
    }
    // Because DnsResult and its enclosing class are unrelated types, the order of these two
    // branches does not change which adapter either one gets.
    if (AliyunDNSResponse.DnsResult.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) AliyunDNSResponse.DnsResult.typeAdapter(gson);
    }
    if (AliyunDNSResponse.IPAddress.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) AliyunDNSResponse.IPAddress.typeAdapter(gson);
    }
    if (AppKey.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) AppKey.typeAdapter(gson);
    }
    if (CameraZoom.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) CameraZoom.typeAdapter(gson);
    }
    if (CancelSynchronousEventData.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) CancelSynchronousEventData.typeAdapter(gson);
    }
    // The same nesting rule applies here: Cap.User is matched by its own branch, never by this
    // one.
    if (Cap.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) Cap.typeAdapter(gson);
    }
    if (Cap.User.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) Cap.User.typeAdapter(gson);
    }
    if (CaptureParam.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) CaptureParam.typeAdapter(gson);
    }
    if (ChangeRefreshRequestSpec.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ChangeRefreshRequestSpec.typeAdapter(gson);
    }
    if (ChangeRefreshResultSpec.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ChangeRefreshResultSpec.typeAdapter(gson);
    }
    // Sig is nested in ChangeRefreshResultSpec, so it needs its own branch as well.
    if (ChangeRefreshResultSpec.Sig.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ChangeRefreshResultSpec.Sig.typeAdapter(gson);
    }
    if (CheckStreamingRequest.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) CheckStreamingRequest.typeAdapter(gson);
    }
    if (CheckStreamingResult.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) CheckStreamingResult.typeAdapter(gson);
    }
    if (CheckedUser.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) CheckedUser.typeAdapter(gson);
    }
    if (CmdSpec.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) CmdSpec.typeAdapter(gson);
    }
    if (CmdTargetSpec.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) CmdTargetSpec.typeAdapter(gson);
    }
    if (ConfigResult.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ConfigResult.typeAdapter(gson);
    }
    if (EncParam.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) EncParam.typeAdapter(gson);
    }
    if (ExtraFeatures.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ExtraFeatures.typeAdapter(gson);
    }
    if (FunctionSeqRequest.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) FunctionSeqRequest.typeAdapter(gson);
    }
    if (FunctionSeqResult.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) FunctionSeqResult.typeAdapter(gson);
    }
    if (FunctionState.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) FunctionState.typeAdapter(gson);
    }
    if (IAEvent.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) IAEvent.typeAdapter(gson);
    }
    if (LegacyCmdSpec.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) LegacyCmdSpec.typeAdapter(gson);
    }
    if (MergeInfoSpec.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) MergeInfoSpec.typeAdapter(gson);
    }
    if (MetronomeChannelConfigSpec.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) MetronomeChannelConfigSpec.typeAdapter(gson);
    }
    if (MixMusicConfigSpec.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) MixMusicConfigSpec.typeAdapter(gson);
    }
    if (PIiRoomConfig.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) PIiRoomConfig.typeAdapter(gson);
    }
    // PIiRoomMessage lives in the core package rather than the data package, but it goes through
    // the same chain; the factory does not depend on where a type is declared.
    if (PIiRoomMessage.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) PIiRoomMessage.typeAdapter(gson);
    }
    if (PlayTargetSpec.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) PlayTargetSpec.typeAdapter(gson);
    }
    if (PlayerStatusInfo.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) PlayerStatusInfo.typeAdapter(gson);
    }
    if (PlayerVolumeDetectConfig.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) PlayerVolumeDetectConfig.typeAdapter(gson);
    }
    if (PreloadRequest.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) PreloadRequest.typeAdapter(gson);
    }
    if (PushTargetConfigSpec.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) PushTargetConfigSpec.typeAdapter(gson);
    }
    if (PushTargetSpec.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) PushTargetSpec.typeAdapter(gson);
    }
    if (ReportAliveRequest.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ReportAliveRequest.typeAdapter(gson);
    }
    if (ReportAliveResult.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ReportAliveResult.typeAdapter(gson);
    }
    if (RxConfigSpec.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) RxConfigSpec.typeAdapter(gson);
    }
    if (SelfStateEvent.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) SelfStateEvent.typeAdapter(gson);
    }
    if (SigCmd.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) SigCmd.typeAdapter(gson);
    }
    if (SigDst.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) SigDst.typeAdapter(gson);
    }
    if (SigMessage.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) SigMessage.typeAdapter(gson);
    }
    if (SigUc.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) SigUc.typeAdapter(gson);
    }
    if (SplitInfoSpec.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) SplitInfoSpec.typeAdapter(gson);
    }
    // The branches run in alphabetical order. That order is harmless only while no listed type
    // extends a listed type that is checked earlier. If one ever does, the subclass's branch must
    // move above its parent's, or the parent's adapter will claim it.
    if (StateEvent.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) StateEvent.typeAdapter(gson);
    }
    if (StreamEventCmd.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) StreamEventCmd.typeAdapter(gson);
    }
    if (StreamEventSpec.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) StreamEventSpec.typeAdapter(gson);
    }
    if (UsAct.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) UsAct.typeAdapter(gson);
    }
    if (UsCapSpec.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) UsCapSpec.typeAdapter(gson);
    }
    // Each call builds a new adapter through typeAdapter(gson). The gson argument is the instance
    // making the request, so a factory registered on more than one Gson produces a separate
    // adapter for each.
    if (UserAxMode.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) UserAxMode.typeAdapter(gson);
    }
    if (UserCap.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) UserCap.typeAdapter(gson);
    }
    if (UserPushProfile.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) UserPushProfile.typeAdapter(gson);
    }
    // Null is Gson's signal that this factory declines the type. After all 57 checks miss, Gson
    // moves on to the next registered factory and finally to its built-in adapters.
    return null;
  }
}
