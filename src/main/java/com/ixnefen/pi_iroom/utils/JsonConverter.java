/*
 * Converts the SDK's message, request, result, event and configuration types to and from JSON text
 * through one shared Gson instance. Each ...ToJson method serializes its argument against a fixed
 * declared class, and each parse... method reads a string back into a fixed class or list. Caught
 * Gson exceptions never reach the caller: most serializers log the exception and return "{}",
 * three return null instead, and every parser returns null. The converter is a process-wide
 * singleton built on the first getInstance call, and every later call reuses that call's logger
 * and Gson. The Objective-C selector names on the public methods give j2objc the names to use when
 * it translates this class.
 */
package com.ixnefen.pi_iroom.utils;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.j2objc.annotations.ObjectiveCName;
import com.ixnefen.pi_iroom.api.Logger;
import com.ixnefen.pi_iroom.core.PIiRoomMessage;
import com.ixnefen.pi_iroom.data.A50RefreshRequest;
import com.ixnefen.pi_iroom.data.A50RefreshResult;
import com.ixnefen.pi_iroom.data.A50StateEvent;
import com.ixnefen.pi_iroom.data.AddSynchronousEventData;
import com.ixnefen.pi_iroom.data.AliyunDNSResponse;
import com.ixnefen.pi_iroom.data.AppKey;
import com.ixnefen.pi_iroom.data.CameraZoom;
import com.ixnefen.pi_iroom.data.CancelSynchronousEventData;
import com.ixnefen.pi_iroom.data.ChangeRefreshRequestSpec;
import com.ixnefen.pi_iroom.data.ChangeRefreshResultSpec;
import com.ixnefen.pi_iroom.data.CheckStreamingRequest;
import com.ixnefen.pi_iroom.data.CheckStreamingResult;
import com.ixnefen.pi_iroom.data.ConfigResult;
import com.ixnefen.pi_iroom.data.FunctionSeqRequest;
import com.ixnefen.pi_iroom.data.FunctionSeqResult;
import com.ixnefen.pi_iroom.data.IAEvent;
import com.ixnefen.pi_iroom.data.LegacyCmdSpec;
import com.ixnefen.pi_iroom.data.MergeInfoSpec;
import com.ixnefen.pi_iroom.data.MetronomeChannelConfigSpec;
import com.ixnefen.pi_iroom.data.MixMusicConfigSpec;
import com.ixnefen.pi_iroom.data.PreloadRequest;
import com.ixnefen.pi_iroom.data.ReportAliveRequest;
import com.ixnefen.pi_iroom.data.ReportAliveResult;
import com.ixnefen.pi_iroom.data.SelfStateEvent;
import com.ixnefen.pi_iroom.data.SigMessage;
import com.ixnefen.pi_iroom.data.SplitInfoSpec;
import com.ixnefen.pi_iroom.data.StateEvent;

import java.lang.reflect.Type;
import java.util.List;

public class JsonConverter {
    /**
     * Tag sent with every error this class logs through mLogger.
     */
    private static final String TAG = "JsonConverter";

    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed converter, which the double-checked locking there depends on.
     */
    private static volatile JsonConverter sInstance = null;

    /**
     * Logger taken from the first getInstance call; every catch block uses it except those in
     * appKeyToJson and parseAppKey.
     */
    private final Logger mLogger;
    /**
     * Built once in the constructor and shared by every conversion; a Gson instance keeps no
     * per-call state, so concurrent calls through the singleton can share it.
     */
    private final com.google.gson.Gson mGson;

    /**
     * Private so that getInstance is the only way to get a converter, and it calls this at most
     * once per process.
     */
    private JsonConverter(Logger logger) {
        this.mLogger = logger;
        // Registering the factory here means every toJson and fromJson call below consults its
        // adapters first; types it declines fall back to Gson's built-in handling.
        this.mGson = new com.google.gson.GsonBuilder().registerTypeAdapterFactory(PIGsonAdapterFactory.create()).create();
    }

    /**
     * Double-checked locking: the unlocked check skips synchronization once the singleton exists,
     * and the second check inside the lock stops two threads that both saw null from each building
     * a converter. The logger argument matters only on the first call; later calls return the
     * existing converter and ignore whatever logger they pass.
     */
    @ObjectiveCName("getInstanceWithLogger:")
    public static JsonConverter getInstance(Logger logger) {
        if (sInstance == null) {
            synchronized (JsonConverter.class) {
                if (sInstance == null) {
                    sInstance = new JsonConverter(logger);
                }
            }
        }
        return sInstance;
    }

    /**
     * Passing PIiRoomMessage.class makes Gson pick the adapter for the declared class, not for the
     * argument's runtime class. Only JsonIOException is caught; other runtime exceptions from Gson
     * propagate to the caller.
     */
    @ObjectiveCName("messageToJson:")
    public String messageToJson(PIiRoomMessage message) {
        try {
            return mGson.toJson(message, PIiRoomMessage.class);
        } catch (JsonIOException e) {
            mLogger.e(TAG, "messageToJson error: " + ExceptionUtils.getStackTrace(e));
        }
        // Reached only after a caught JsonIOException, since the success path returns inside the
        // try, so the caller gets an empty JSON object instead of an exception.
        return "{}";
    }

    /**
     * Same contract as messageToJson: serialize against the declared class, log a JsonIOException
     * and fall back to "{}".
     */
    @ObjectiveCName("changeRefreshRequestToJson:")
    public String changeRefreshRequestToJson(ChangeRefreshRequestSpec spec) {
        try {
            return mGson.toJson(spec, ChangeRefreshRequestSpec.class);
        } catch (JsonIOException e) {
            mLogger.e(TAG, "changeRefreshRequestToJson error: " + ExceptionUtils.getStackTrace(e));
        }
        return "{}";
    }

    @ObjectiveCName("functionSeqRequestToJson:")
    public String functionSeqRequestToJson(FunctionSeqRequest request) {
        try {
            return mGson.toJson(request, FunctionSeqRequest.class);
        } catch (JsonIOException e) {
            mLogger.e(TAG, "functionSeqRequestToJson error: " + ExceptionUtils.getStackTrace(e));
        }
        return "{}";
    }

    /**
     * The upper-case method name and its selector are spelled this way in both languages, so
     * callers must use them exactly as written.
     */
    @ObjectiveCName("A50RefreshRequestToJson:")
    public String A50RefreshRequestToJson(A50RefreshRequest request) {
        try {
            return mGson.toJson(request, A50RefreshRequest.class);
        } catch (JsonIOException e) {
            mLogger.e(TAG, "A50RefreshRequestToJson error: " + ExceptionUtils.getStackTrace(e));
        }
        return "{}";
    }

    @ObjectiveCName("checkStreamingRequestToJson:")
    public String checkStreamingRequestToJson(CheckStreamingRequest request) {
        try {
            return mGson.toJson(request, CheckStreamingRequest.class);
        } catch (JsonIOException e) {
            mLogger.e(TAG, "checkStreamingRequestToJson error: " + ExceptionUtils.getStackTrace(e));
        }
        return "{}";
    }

    @ObjectiveCName("reportRequestToJson:")
    public String reportRequestToJson(ReportAliveRequest request) {
        try {
            return mGson.toJson(request, ReportAliveRequest.class);
        } catch (JsonIOException e) {
            mLogger.e(TAG, "reportRequestToJson error: " + ExceptionUtils.getStackTrace(e));
        }
        return "{}";
    }

    @ObjectiveCName("preloadRequestToJson:")
    public String preloadRequestToJson(PreloadRequest request) {
        try {
            return mGson.toJson(request, PreloadRequest.class);
        } catch (JsonIOException e) {
            mLogger.e(TAG, "preloadRequestToJson error: " + ExceptionUtils.getStackTrace(e));
        }
        return "{}";
    }

    /**
     * Counterpart of parseChangeRefreshResult, which reads this class back; a failure here still
     * yields "{}", which that parser would turn into an object with default field values.
     */
    @ObjectiveCName("changeRefreshResultToJson:")
    public String changeRefreshResultToJson(ChangeRefreshResultSpec spec) {
        try {
            return mGson.toJson(spec, ChangeRefreshResultSpec.class);
        } catch (JsonIOException e) {
            mLogger.e(TAG, "changeRefreshResultToJson error: " + ExceptionUtils.getStackTrace(e));
        }
        return "{}";
    }

    @ObjectiveCName("legacyCmdToJson:")
    public String legacyCmdToJson(LegacyCmdSpec spec) {
        try {
            return mGson.toJson(spec, LegacyCmdSpec.class);
        } catch (JsonIOException e) {
            mLogger.e(TAG, "legacyCmdToJson error: " + ExceptionUtils.getStackTrace(e));
        }
        return "{}";
    }

    @ObjectiveCName("mergeInfoToJson:")
    public String mergeInfoToJson(MergeInfoSpec spec) {
        try {
            return mGson.toJson(spec, MergeInfoSpec.class);
        } catch (JsonIOException e) {
            mLogger.e(TAG, "mergeInfoToJson error: " + ExceptionUtils.getStackTrace(e));
        }
        return "{}";
    }

    @ObjectiveCName("splitInfoToJson:")
    public String splitInfoToJson(SplitInfoSpec spec) {
        try {
            return mGson.toJson(spec, SplitInfoSpec.class);
        } catch (JsonIOException e) {
            mLogger.e(TAG, "splitInfoToJson error: " + ExceptionUtils.getStackTrace(e));
        }
        return "{}";
    }

    @ObjectiveCName("iaEventToJson:")
    public String iaEventToJson(IAEvent event) {
        try {
            return mGson.toJson(event, IAEvent.class);
        } catch (JsonIOException e) {
            mLogger.e(TAG, "iaEventToJson error: " + ExceptionUtils.getStackTrace(e));
        }
        return "{}";
    }

    /**
     * Serialization counterpart of parseSigMessage, with the same "{}" fallback as the other
     * request and event serializers.
     */
    @ObjectiveCName("sigMessageToJson:")
    public String sigMessageToJson(SigMessage message) {
        try {
            return mGson.toJson(message, SigMessage.class);
        } catch (JsonIOException e) {
            mLogger.e(TAG, "sigMessageToJson error: " + ExceptionUtils.getStackTrace(e));
        }
        return "{}";
    }

    @ObjectiveCName("cancelSynchronousEventDataToJson:")
    public String cancelSynchronousEventDataToJson(CancelSynchronousEventData data) {
        try {
            return mGson.toJson(data, CancelSynchronousEventData.class);
        } catch (JsonIOException e) {
            mLogger.e(TAG, "cancelSynchronousEventDataToJson error: " + ExceptionUtils.getStackTrace(e));
        }
        return "{}";
    }

    @ObjectiveCName("addSynchronousEventDataToJson:")
    public String addSynchronousEventDataToJson(AddSynchronousEventData data) {
        try {
            return mGson.toJson(data, AddSynchronousEventData.class);
        } catch (JsonIOException e) {
            mLogger.e(TAG, "addSynchronousEventDataToJson error: " + ExceptionUtils.getStackTrace(e));
        }
        return "{}";
    }

    /**
     * Unlike the other serializers, a JsonIOException here is swallowed without a log line, so the
     * caller sees only the "{}" result and gets no record of the failure.
     */
    @ObjectiveCName("appKeyToJson:")
    public String appKeyToJson(AppKey key) {
        try {
            return mGson.toJson(key, AppKey.class);
        } catch (JsonIOException ignored) {
        }
        return "{}";
    }


    @ObjectiveCName("stateEventToJson:")
    public String stateEventToJson(StateEvent event) {
        try {
            return mGson.toJson(event, StateEvent.class);
        } catch (JsonIOException e) {
            mLogger.e(TAG, "stateEventToJson error: " + ExceptionUtils.getStackTrace(e));
        }
        return "{}";
    }

    @ObjectiveCName("selfStateEventToJson:")
    public String selfStateEventToJson(SelfStateEvent event) {
        try {
            return mGson.toJson(event, SelfStateEvent.class);
        } catch (JsonIOException e) {
            mLogger.e(TAG, "selfStateEventToJson error: " + ExceptionUtils.getStackTrace(e));
        }
        return "{}";
    }

    /**
     * On a caught JsonIOException this returns null, not "{}" as most serializers here do, so
     * callers must null-check the result before sending or storing it.
     */
    @ObjectiveCName("mixMusicConfigToJson:")
    public String mixMusicConfigToJson(MixMusicConfigSpec spec) {
        try {
            return mGson.toJson(spec, MixMusicConfigSpec.class);
        } catch (JsonIOException e) {
            mLogger.e(TAG, "mixMusicConfigToJson error: " + ExceptionUtils.getStackTrace(e));
        }
        return null;
    }

    /**
     * Also returns null on failure, matching mixMusicConfigToJson and cameraZoomToJson rather than
     * the "{}" fallback.
     */
    @ObjectiveCName("metronomeChannelConfigToJson:")
    public String metronomeChannelConfigToJson(MetronomeChannelConfigSpec spec) {
        try {
            return mGson.toJson(spec, MetronomeChannelConfigSpec.class);
        } catch (JsonIOException e) {
            mLogger.e(TAG, "metronomeChannelConfigToJson error: " + ExceptionUtils.getStackTrace(e));
        }
        return null;
    }

    /**
     * Third serializer that returns null rather than "{}" after logging a JsonIOException.
     */
    @ObjectiveCName("cameraZoomToJson:")
    public String cameraZoomToJson(CameraZoom zoom) {
        try {
            return mGson.toJson(zoom, CameraZoom.class);
        } catch (JsonIOException e) {
            mLogger.e(TAG, "cameraZoomToJson error: " + ExceptionUtils.getStackTrace(e));
        }
        return null;
    }

    /**
     * Uses the "{}" fallback again, unlike the three serializers just above.
     */
    @ObjectiveCName("a50StateEventToJson:")
    public String a50StateEventToJson(A50StateEvent event) {
        try {
            return mGson.toJson(event, A50StateEvent.class);
        } catch (JsonIOException e) {
            mLogger.e(TAG, "a50StateEventToJson error: " + ExceptionUtils.getStackTrace(e));
        }
        return "{}";
    }

    /**
     * Returns the parsed list, or null when the text is malformed or is not a JSON array of these
     * objects; Gson reports such a mismatch, for example an object where an array was expected, as
     * JsonSyntaxException.
     */
    @ObjectiveCName("parseChangeRefreshResultList:")
    public List<ChangeRefreshResultSpec> parseChangeRefreshResultList(String json) {
        try {
            // The anonymous TypeToken subclass keeps the generic element type that erasure would
            // drop from List.class; without it Gson would fill the list with plain map objects
            // instead of ChangeRefreshResultSpec.
            Type type = new com.google.gson.reflect.TypeToken<List<ChangeRefreshResultSpec>>(){}.getType();
            // A null json gives a null list from Gson without any exception, so a null result does
            // not always come with a logged error.
            List<ChangeRefreshResultSpec> list = mGson.fromJson(json, type);
            return list;
        } catch (JsonSyntaxException e) {
            mLogger.e(TAG, "parseChangeRefreshResultList error: " + ExceptionUtils.getStackTrace(e));
        }
        return null;
    }

    /**
     * Parsers mirror the serializers: Gson reads the text into the fixed class, and a
     * JsonSyntaxException, raised for malformed JSON or a value of the wrong kind for a field, is
     * logged and answered with null. A null return can therefore mean bad input or null input
     * text, and callers must check it before use.
     */
    @ObjectiveCName("parseMessage:")
    public PIiRoomMessage parseMessage(String json) {
        try {
            return mGson.fromJson(json, PIiRoomMessage.class);
        } catch (JsonSyntaxException e) {
            mLogger.e(TAG, "parseMessage error: " + ExceptionUtils.getStackTrace(e));
        }
        return null;
    }

    /**
     * Reads a single object; text holding an array of these objects fails with JsonSyntaxException
     * and returns null, so use parseChangeRefreshResultList for that shape.
     */
    @ObjectiveCName("parseChangeRefreshResult:")
    public ChangeRefreshResultSpec parseChangeRefreshResult(String json) {
        try {
            return mGson.fromJson(json, ChangeRefreshResultSpec.class);
        } catch (JsonSyntaxException e) {
            mLogger.e(TAG, "parseChangeRefreshResult error: " + ExceptionUtils.getStackTrace(e));
        }
        return null;
    }

    @ObjectiveCName("parseA50RefreshResult:")
    public A50RefreshResult parseA50RefreshResult(String json) {
        try {
            return mGson.fromJson(json, A50RefreshResult.class);
        } catch (JsonSyntaxException e) {
            mLogger.e(TAG, "parseA50RefreshResult error: " + ExceptionUtils.getStackTrace(e));
        }
        return null;
    }

    /**
     * Same null-on-error contract; only the fields CheckStreamingResult declares are kept from the
     * text.
     */
    @ObjectiveCName("parseCheckStreamingResult:")
    public CheckStreamingResult parseCheckStreamingResult(String json) {
        try {
            return mGson.fromJson(json, CheckStreamingResult.class);
        } catch (JsonSyntaxException e) {
            mLogger.e(TAG, "parseCheckStreamingResult error: " + ExceptionUtils.getStackTrace(e));
        }
        return null;
    }

    @ObjectiveCName("parseFunctionSeqResult:")
    public FunctionSeqResult parseFunctionSeqResult(String json) {
        try {
            return mGson.fromJson(json, FunctionSeqResult.class);
        } catch (JsonSyntaxException e) {
            mLogger.e(TAG, "parseFunctionSeqResult error: " + ExceptionUtils.getStackTrace(e));
        }
        return null;
    }

    @ObjectiveCName("parseReportAliveResult:")
    public ReportAliveResult parseReportAliveResult(String json) {
        try {
            return mGson.fromJson(json, ReportAliveResult.class);
        } catch (JsonSyntaxException e) {
            mLogger.e(TAG, "parseReportAliveResult error: " + ExceptionUtils.getStackTrace(e));
        }
        return null;
    }

    @ObjectiveCName("parseConfigResult:")
    public ConfigResult parseConfigResult(String json) {
        try {
            return mGson.fromJson(json, ConfigResult.class);
        } catch (JsonSyntaxException e) {
            mLogger.e(TAG, "parseConfigResult error: " + ExceptionUtils.getStackTrace(e));
        }
        return null;
    }

    /**
     * Reads back the shape that legacyCmdToJson writes, so a round trip through both methods uses
     * the same adapter in each direction.
     */
    @ObjectiveCName("parseLegacyCmd:")
    public LegacyCmdSpec parseLegacyCmd(String json) {
        try {
            return mGson.fromJson(json, LegacyCmdSpec.class);
        } catch (JsonSyntaxException e) {
            mLogger.e(TAG, "parseLegacyCmd error: " + ExceptionUtils.getStackTrace(e));
        }
        return null;
    }

    @ObjectiveCName("parseIAEvent:")
    public IAEvent parseIAEvent(String json) {
        try {
            return mGson.fromJson(json, IAEvent.class);
        } catch (JsonSyntaxException e) {
            mLogger.e(TAG, "parseIAEvent error: " + ExceptionUtils.getStackTrace(e));
        }
        return null;
    }

    @ObjectiveCName("parseCancelSynchronousEventData:")
    public CancelSynchronousEventData parseCancelSynchronousEventData(String json) {
        try {
            return mGson.fromJson(json, CancelSynchronousEventData.class);
        } catch (JsonSyntaxException e) {
            mLogger.e(TAG, "parseCancelSynchronousEventData error: " + ExceptionUtils.getStackTrace(e));
        }
        return null;
    }

    @ObjectiveCName("parseAddSynchronousEventData:")
    public AddSynchronousEventData parseAddSynchronousEventData(String json) {
        try {
            return mGson.fromJson(json, AddSynchronousEventData.class);
        } catch (JsonSyntaxException e) {
            mLogger.e(TAG, "parseAddSynchronousEventData error: " + ExceptionUtils.getStackTrace(e));
        }
        return null;
    }

    /**
     * Same null-on-error contract as the other parsers.
     */
    @ObjectiveCName("parseAliyunDNSResponse:")
    public AliyunDNSResponse parseAliyunDNSResponse(String json) {
        try {
            return mGson.fromJson(json, AliyunDNSResponse.class);
        } catch (JsonSyntaxException e) {
            mLogger.e(TAG, "parseAliyunDNSResponse error: " + ExceptionUtils.getStackTrace(e));
        }
        return null;
    }

    @ObjectiveCName("parseSigMessage:")
    public SigMessage parseSigMessage(String json) {
        try {
            return mGson.fromJson(json, SigMessage.class);
        } catch (JsonSyntaxException e) {
            mLogger.e(TAG, "parseSigMessage error: " + ExceptionUtils.getStackTrace(e));
        }
        return null;
    }

    /**
     * The only parser that logs nothing on a JsonSyntaxException; malformed text just yields null,
     * with no trace in the log.
     */
    @ObjectiveCName("parseAppKey:")
    public AppKey parseAppKey(String json) {
        try {
            return mGson.fromJson(json, AppKey.class);
        } catch (JsonSyntaxException ignored) {
        }
        return null;
    }

    /**
     * Reads the text that stateEventToJson writes; a malformed string returns null after a log
     * line.
     */
    @ObjectiveCName("parseStateEventData:")
    public StateEvent parseStateEventData(String json) {
        try {
            return mGson.fromJson(json, StateEvent.class);
        } catch (JsonSyntaxException e) {
            mLogger.e(TAG, "parseStateEventData error: " + ExceptionUtils.getStackTrace(e));
        }
        return null;
    }

    @ObjectiveCName("parseSelfStateEventData:")
    public SelfStateEvent parseSelfStateEventData(String json) {
        try {
            return mGson.fromJson(json, SelfStateEvent.class);
        } catch (JsonSyntaxException e) {
            mLogger.e(TAG, "parseSelfStateEventData error: " + ExceptionUtils.getStackTrace(e));
        }
        return null;
    }

    /**
     * Paired with mixMusicConfigToJson, which returns null on failure; passing that null here
     * returns null again without a log line, because Gson answers null text with null.
     */
    @ObjectiveCName("parseMixMusicConfig:")
    public MixMusicConfigSpec parseMixMusicConfig(String json) {
        try {
            return mGson.fromJson(json, MixMusicConfigSpec.class);
        } catch (JsonSyntaxException e) {
            mLogger.e(TAG, "parseMixMusicConfig error: " + ExceptionUtils.getStackTrace(e));
        }
        return null;
    }

    @ObjectiveCName("parseMetronomeChannelConfig:")
    public MetronomeChannelConfigSpec parseMetronomeChannelConfig(String json) {
        try {
            return mGson.fromJson(json, MetronomeChannelConfigSpec.class);
        } catch (JsonSyntaxException e) {
            mLogger.e(TAG, "parseMetronomeChannelConfig error: " + ExceptionUtils.getStackTrace(e));
        }
        return null;
    }

    /**
     * Reads the text that cameraZoomToJson writes; either side can hand back null, so both results
     * need a null check.
     */
    @ObjectiveCName("parseCameraZoom:")
    public CameraZoom parseCameraZoom(String json) {
        try {
            return mGson.fromJson(json, CameraZoom.class);
        } catch (JsonSyntaxException e) {
            mLogger.e(TAG, "parseCameraZoom error: " + ExceptionUtils.getStackTrace(e));
        }
        return null;
    }

    /**
     * Reads A50StateEvent, the class that a50StateEventToJson serializes, and returns null after
     * logging if the text is malformed.
     */
    @ObjectiveCName("parseA50StateData:")
    public A50StateEvent parseA50StateData(String json) {
        try {
            return mGson.fromJson(json, A50StateEvent.class);
        } catch (JsonSyntaxException e) {
            mLogger.e(TAG, "parseA50StateData error: " + ExceptionUtils.getStackTrace(e));
        }
        return null;
    }
}
