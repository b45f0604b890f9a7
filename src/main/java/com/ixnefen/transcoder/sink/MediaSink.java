/*
 * Sends encoded audio, video and data frames to one of two native outputs chosen by sinkType: type
 * 0 streams through a packer identified by sinkId, and type 1 records through the native object
 * referred to by recordHandle. createSink sets up the native side for the requested type; on a
 * failure it reports through Transcoder.onError and returns null. release later frees that native
 * side. Between these steps the sink records which encoders feed it, throttles a separate log for
 * each frame kind and counts video frames. resize builds a new PushConfig with the new video size
 * and passes it to the SetPushConfigInterface.
 */
package com.ixnefen.transcoder.sink;

import com.ixnefen.transcoder.AudioEncParam;
import com.ixnefen.transcoder.PSJNILib;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.PushConfig;
import com.ixnefen.transcoder.SetPushConfigInterface;
import com.ixnefen.transcoder.SinkConfig;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.VideoEncParam;
import com.ixnefen.transcoder.encoder.MediaEncoder;
import com.ixnefen.transcoder.source.AudioEngine;
import com.ixnefen.transcoder.utils.FrameRateCounter;
import com.ixnefen.transcoder.utils.LogUtil;
import com.ixnefen.transcoder.utils.ThrottleLogger;

import java.util.ArrayList;
import java.util.List;

public class MediaSink implements MediaEncoder.EncodedFrameListener
{
    private static final String TAG = "MediaSink";

    private final int                   sinkType;
    /**
     * For type 0 this is the mux id returned by the native packer, and every streaming call and
     * release passes it.
     */
    private final int                   sinkId;
    /**
     * Nonzero only for recording sinks; streaming sinks are built with 0.
     */
    private final long recordHandle;
    private final int                   videoSourceId;
    private final List<Integer>         audioSourceIds;
    private final SetPushConfigInterface pushConfigSetter;
    /**
     * Each frame kind has its own throttle, so frequent frames of one kind do not use up the log
     * lines of another; 10 * 250 / 20 evaluates to 125.
     */
    private final ThrottleLogger        videoLogger = new ThrottleLogger(10 * 250 / 20);
    private final ThrottleLogger        dataLogger = new ThrottleLogger(10 * 250 / 20);
    private final ThrottleLogger        audioLogger = new ThrottleLogger(AudioEngine.THROTTLE_LOG_INTERVAL);
    private final List<Integer>         audioEncoderIds = new ArrayList<>();

    private int                         videoEncoderId;
    private PushConfig                  pushConfig;
    private SinkConfig sinkConfig;
    private final FrameRateCounter      frameCounter;

    /**
     * Record and data ids come from separate seeds; the increment comes first, so the first id
     * returned is the seed plus one.
     */
    private static int recordSinkIdSeed = 1073741823;
    private static int dataSinkIdSeed = 1610612735;

    /**
     * Synchronized so callers on different threads never get the same id.
     */
    public static synchronized int nextRecordSinkId() {
        return ++recordSinkIdSeed;
    }

    public static synchronized int nextDataSinkId() {
        return ++dataSinkIdSeed;
    }

    /**
     * Protected; createSink builds instances only after the native side is set up.
     */
    protected MediaSink(int streamType, int streamSinkId, long recordSinkHandle, int videoSourceId,
                        List<Integer> audioSourceIds, SetPushConfigInterface setPushConfigInterface, PushConfig pushConfig, SinkConfig sinkConfig, long statCountHistory)
    {
        this.sinkType = streamType;
        this.sinkId = streamSinkId;
        this.recordHandle = recordSinkHandle;
        this.videoSourceId = videoSourceId;
        this.audioSourceIds = audioSourceIds;
        this.pushConfigSetter = setPushConfigInterface;
        this.pushConfig = pushConfig;
        this.sinkConfig = sinkConfig;
        this.frameCounter = new FrameRateCounter(2, statCountHistory);
    }

    public static MediaSink createSink(SetPushConfigInterface setPushConfigInterface, int type, int userSpecifiedSinkId, int videoSourceId,
                                       List<Integer> audioSourceIds, SinkConfig sinkConfig, PushConfig pushConfig, long statCountHistory)
    {
        PSLog.s(TAG, "create sink " + LogUtil.sinkType(type) + " " +  LogUtil.tcsMode(sinkConfig.getMode())+
                ", vsrc " + videoSourceId
                + ", asrc " + audioSourceIds + ", userSpecifiedSinkId " + userSpecifiedSinkId + ", " + pushConfig);

        // 直接推流
        if (type == 0)
        {
            // 初始化 encode.packer2
            int muxId = PSJNILib.initEncoderPacker2(pushConfig);
            // A negative mux id means the packer could not be created; no sink is returned.
            if (muxId < 0)
            {
                Transcoder.onError(new RuntimeException("initEncoderPacker fail: " + muxId), 1003);
                return null;
            }
            // The expected bitrate is taken from the first video param only, and only when there
            // is one.
            if(!pushConfig.getVideoParam().isEmpty()){
                Transcoder.sExpectBr = pushConfig.getVideoParam().get(0).getVBitrate();
            }
            // 创建媒体汇
            return new MediaSink(type, muxId, 0, videoSourceId, audioSourceIds, setPushConfigInterface, pushConfig, sinkConfig, statCountHistory);
        }
        else if (type == 1)
        {
            // 初始化编码参数
            AudioEncParam audioEncParam = (AudioEncParam) pushConfig.getAudioParam().get(0);
            VideoEncParam videoEncParam = (VideoEncParam) pushConfig.getVideoParam().get(0);
            // The key interval is rounded up to whole seconds, so 1.5 becomes 2.
            int vDelayThresholdSec = (int) Math.ceil(videoEncParam.getVKeyintervalSec());

            // 初始化 record
            long recordHandle = PSJNILib.recordInit(-1, 1, videoEncParam.getVWidth(), videoEncParam.getVHeight(), videoEncParam.getVBitrate(), videoEncParam.getVFps(), vDelayThresholdSec
                    , audioEncParam.getABitrate(), audioEncParam.getASampleRate(), audioEncParam.getAChannelNum(), audioEncParam.getAFormat());
            // A handle of 0 means the native recorder was not created.
            if (recordHandle == 0)
            {
                Transcoder.onError(new RuntimeException("recordInit fail"), 1003);
                return null;
            }

            // 设置保存路径
            int ret = PSJNILib.recordStart(recordHandle, sinkConfig.getConfig().localRecordPath(), sinkConfig.getConfig().localRecordResetSize());

            // 保存失败
            if (ret != 0)
            {
                // The handle is released before the error is reported, so a failed start leaves no
                // native recorder open.
                PSJNILib.recordRelease(recordHandle);
                Transcoder.onError(new RuntimeException("PSJNILib.recordStart fail: " + ret), 1003);
                return null;
            }

            // 录制 id 设置
            int mediaSinkId;
            // -1 asks for an automatically assigned id from the record seed.
            if (userSpecifiedSinkId == -1){
                mediaSinkId = nextRecordSinkId();
            }
            else{
                mediaSinkId = userSpecifiedSinkId;
            }
            // 创建媒体汇
            return new MediaSink(type, mediaSinkId, recordHandle, videoSourceId, audioSourceIds, setPushConfigInterface, pushConfig, sinkConfig, statCountHistory);
        }

        // Any type other than 0 or 1 gets null without a call to onError.
        return null;
    }

    public int getSinkType()
    {
        return sinkType;
    }

    public int getSinkId()
    {
        return sinkId;
    }

    public int getId()
    {
        return getSinkId();
    }

    public int getVideoSourceId()
    {
        return videoSourceId;
    }

    public List<Integer> getAudioSourceIds()
    {
        return audioSourceIds;
    }

    public int getVideoEncoderId()
    {
        return videoEncoderId;
    }

    public void setVideoEncoderId(int encoderId)
    {
        this.videoEncoderId = encoderId;
    }

    public List<Integer> getAudioEncoderIds()
    {
        return audioEncoderIds;
    }

    public void addAudioEncoderId(int encoderId)
    {
        audioEncoderIds.add(encoderId);
    }

    public void removeAudioEncoderId(int encoderId)
    {
        // Integer.valueOf selects remove(Object) rather than remove by index; only the first
        // matching id is removed, and an absent id changes nothing.
        audioEncoderIds.remove(Integer.valueOf(encoderId));
    }

    public void setSinkConfig(SinkConfig sinkConfig){
        this.sinkConfig = sinkConfig;
    }

    public SinkConfig getSinkConfig(){
        return sinkConfig;
    }

    public PushConfig getPushConfig()
    {
        return pushConfig;
    }

    /**
     * Frees the native object made by createSink for this type; any other type only logs.
     */
    public void release()
    {
        if (sinkType == 0)
        {
            // 停止流
            PSLog.s(TAG, "destroy streaming sink " + sinkId);
            PSJNILib.releaseEncoderPacker2(sinkId, 1);
        } else if (sinkType == 1)
        {
            // 停止录制
            PSLog.s(TAG, "destroy recording sink " + recordHandle);
            PSJNILib.recordRelease(recordHandle);
        }

        PSLog.s(TAG, "destroy sink success");
    }

    /**
     * Always returns true.
     */
    public boolean isReady()
    {
        // todo: 检测是不是音视频源都已经准备好
        return true;
    }

    /**
     * Like sendAudioFrame, except that the frame is passed as a native buffer value (a long)
     * rather than a Java array; audio frames are not counted by frameCounter.
     */
    public void sendAudioFrameN(int channelCount, long sourceTs, long buffer, int length, long ts, long extraUs, long chunkIdx)
    {
        if (audioLogger.log())
        {
            PSLog.s(MediaSink.TAG, LogUtil.sinkType(sinkType) + " "+this.hashCode()+" send " + audioLogger.occurs() + " audio frames @ " + sinkId + ", ts " + ts);
        }

        if (sinkType == 0)
        {
            int frameType = PSJNILib.getFrameType(1, channelCount);
            PSJNILib.encodeFrameN3(sinkId, buffer, length, frameType, 1, ts, extraUs, chunkIdx);
        } else if (sinkType == 1)
        {
            // Audio goes to the recorder with sample type 1.
            PSJNILib.recordSampleN(recordHandle, buffer, length, 1, ts, extraUs, chunkIdx);
        }
    }

    public void sendAudioFrame(int channelCount, byte[] bytes, int length, long ts, long extraUs, long chunkIdx)
    {
        if (audioLogger.log())
        {
            PSLog.s(MediaSink.TAG, LogUtil.sinkType(sinkType) + " "+this.hashCode()+" send " + audioLogger.occurs() + " audio frames @ " + sinkId + ", ts " + ts);
        }

        if (sinkType == 0)
        {
            int frameType = PSJNILib.getFrameType(1, channelCount);
            PSJNILib.encodeFrame3(sinkId, bytes, length, frameType, 1, ts, extraUs, chunkIdx);
        } else if (sinkType == 1)
        {
            PSJNILib.recordSample(recordHandle, bytes, length, 1, ts, extraUs, chunkIdx);
        }
    }

    @Override
    public void sendVideoFrame(byte[] bytes, int length, boolean isKeyFrame, long ts, long extraUs, long duration)
    {
        if (videoLogger.log())
        {
            PSLog.s(MediaSink.TAG, LogUtil.sinkType(sinkType) + " "+this.hashCode()+" send " + videoLogger.occurs() + " video frames @ " + sinkId + ", ts " + ts);
        }

        // Video frames are counted before dispatch, whatever the sink type.
        frameCounter.onFrame(sinkId);

        if (sinkType == 0)
        {
            int frameType = PSJNILib.getFrameType(0, 0);
            // The streaming path receives the key-frame flag as 0 for key and 1 for other frames,
            // while the recording path below uses sample types 42 and 41.
            PSJNILib.encodeFrame3(sinkId, bytes, length, frameType, isKeyFrame ? 0 : 1, ts, extraUs, duration);
        } else if (sinkType == 1)
        {
            int sampleType;
            if (isKeyFrame){
                sampleType = 42;
            }
            else{
                sampleType = 41;
            }
            PSJNILib.recordSample(recordHandle, bytes, length, sampleType, ts, extraUs, duration);
        }
    }

    /**
     * Unlike audio and video, data frames take the streaming call with sinkId for every sink type.
     */
    public void sendDataFrame(byte[] bytes, int length, boolean isKeyFrame, long ts, long extraUs, long duration){
        if (dataLogger.log())
        {
            PSLog.s(MediaSink.TAG, LogUtil.sinkType(sinkType) + " "+this.hashCode()+" send " + dataLogger.occurs() + " data frames @ " + sinkId + ", ts " + ts);
        }
        int frameType = PSJNILib.getFrameType(3, 0);
        PSJNILib.encodeFrame3(sinkId, bytes, length, frameType, isKeyFrame ? 0 : 1, ts, extraUs, duration);
    }

    /**
     * Every PushConfig field is copied except the video params, which get the new width and
     * height.
     */
    public void resize(int width, int height){
        PushConfig pc = new PushConfig(this.pushConfig.getType(), this.pushConfig.getTxType(),
                    this.pushConfig.getDelayMs(), this.pushConfig.getAdjustRcMode(),
                    this.pushConfig.getAudioParam(), buildResizedVideoParams(this.pushConfig, width, height),
                    this.pushConfig.getDataParam(), this.pushConfig.getUrl(), this.pushConfig.getExtraInfo());
        // The setter gets the new config before the fields change, so if reset throws, the old
        // config and size stay in place.
        this.pushConfigSetter.reset(this.sinkId, pc, 0);
        this.pushConfig = pc;
        this.sinkConfig.setSize(width, height);
    }

    /**
     * Each video param keeps all of its values, including the ratio width and height, and only
     * width and height are replaced.
     */
    private ArrayList<VideoEncParam> buildResizedVideoParams(PushConfig pushConfig, int width, int height){
        ArrayList<VideoEncParam> res = new ArrayList<>();
        for(VideoEncParam vep:pushConfig.getVideoParam()){
            res.add(new VideoEncParam(vep.getVDatasource(), vep.getVFormat(), width, height, vep.getVRatioWidth(),
                    vep.getVRatioHeight(), vep.getVBitrate(), vep.getVFps(), vep.getVKeyintervalSec(),
                    vep.getVEncProfile(), vep.getVEncBframeFlag(), vep.getVEncBitrateMode(), vep.getVEncInputYuvFormat(),
                    vep.getAdjustBrMinRatio(), vep.getAdjustBrMaxRatio(), vep.getAdjustFpsMinRatio(), vep.getAdjustQualityRatio()));
        }
        return res;
    }

    @Override
    public String toString()
    {
        // The mode comes from the current sinkConfig, so it reflects the latest setSinkConfig
        // call.
        return "MediaSink{" +
                "mType=" + LogUtil.sinkType(sinkType) +
                ", mMode=" + LogUtil.tcsMode(sinkConfig.getMode()) +
                ", mId=" + sinkId +
                ", mVideoSourceId=" + videoSourceId +
                ", mAudioSourceIds=" + audioSourceIds +
                ", mVideoEncoderId=" + videoEncoderId +
                ", mAudioEncoderIds=" + audioEncoderIds +
                '}';
    }
}
