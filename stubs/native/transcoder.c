/* Stand-in JNI functions of the streaming SDK's Java side (com.ixnefen transcoder, ps_native, libaec,
 * audio_mixer, game, psloglib, media_core, uac and net.ixnefen player): the native engine is not part of
 * this source tree. Each returns a plain value (0, NULL) or does nothing, so the Java code runs without it. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_ixnefen_audio_1mixer_AudioMixer_globalInitialize(JNIEnv *env, jclass clazz) { }
JNIEXPORT jlong JNICALL Java_com_ixnefen_audio_1mixer_AudioMixer_nativeCreate(JNIEnv *env, jobject thiz, jobject a0) { return 0; }
JNIEXPORT void JNICALL Java_com_ixnefen_audio_1mixer_AudioMixer_nativeStart(JNIEnv *env, jclass clazz, jlong a0) { }
JNIEXPORT void JNICALL Java_com_ixnefen_audio_1mixer_AudioMixer_nativeSeek(JNIEnv *env, jclass clazz, jlong a0, jlong a1) { }
JNIEXPORT void JNICALL Java_com_ixnefen_audio_1mixer_AudioMixer_nativeRampVolume(JNIEnv *env, jclass clazz, jlong a0, jint a1, jfloat a2, jfloat a3, jint a4) { }
JNIEXPORT jlong JNICALL Java_com_ixnefen_audio_1mixer_AudioMixer_nativeGetProgress(JNIEnv *env, jclass clazz, jlong a0, jint a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_ixnefen_audio_1mixer_AudioMixer_nativeGetLength(JNIEnv *env, jclass clazz, jlong a0, jint a1) { return 0; }
JNIEXPORT void JNICALL Java_com_ixnefen_audio_1mixer_AudioMixer_nativeDestroy(JNIEnv *env, jclass clazz, jlong a0) { }
JNIEXPORT jlong JNICALL Java_com_ixnefen_audio_1mixer_AudioSourceCompressed_nativeInit(JNIEnv *env, jclass clazz, jstring a0, jint a1, jint a2, jint a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_audio_1mixer_AudioSourceCompressed_nativeRead(JNIEnv *env, jclass clazz, jlong a0, jbyteArray a1) { return 0; }
JNIEXPORT void JNICALL Java_com_ixnefen_audio_1mixer_AudioSourceCompressed_nativeDestroy(JNIEnv *env, jclass clazz, jlong a0) { }
JNIEXPORT jint JNICALL Java_com_ixnefen_audio_1mixer_AudioSourceCompressed_nativeGetInputSampleRate(JNIEnv *env, jclass clazz, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_audio_1mixer_AudioSourceCompressed_nativeGetInputChannelNum(JNIEnv *env, jclass clazz, jlong a0) { return 0; }
JNIEXPORT jlong JNICALL Java_com_ixnefen_game_cocos_CocosPushInterFace_nativeSetup(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT jlong JNICALL Java_com_ixnefen_game_cocos_CocosPushInterFace_nativeSetupBuffer(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT void JNICALL Java_com_ixnefen_game_cocos_CocosPushInterFace_nativeRelease(JNIEnv *env, jobject thiz, jlong a0) { }
JNIEXPORT jlong JNICALL Java_com_ixnefen_game_cocos_CocosPushInterFace_nativeReleaseBuffer(JNIEnv *env, jobject thiz, jlong a0) { return 0; }
JNIEXPORT jlong JNICALL Java_com_ixnefen_game_cocos_CocosPushInterFace_nativeRequestKeyFrame(JNIEnv *env, jobject thiz, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_game_cocos_CocosPushInterFace_nativePush(JNIEnv *env, jobject thiz, jlong a0, jstring a1, jint a2, jbyteArray a3, jint a4) { return 0; }
JNIEXPORT jstring JNICALL Java_com_ixnefen_game_cocos_CocosPushInterFace_nativeReadBuffer(JNIEnv *env, jobject thiz, jlong a0) { return NULL; }
JNIEXPORT jint JNICALL Java_com_ixnefen_game_cocos_CocosPushInterFace_nativeSetPSCocosRemoteCtrlFlag(JNIEnv *env, jobject thiz, jlong a0, jlong a1, jint a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_game_cocos_CocosPushInterFace_getBufferAbort(JNIEnv *env, jobject thiz, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_game_cocos_CocosPushInterFace_setBufferAbort(JNIEnv *env, jobject thiz, jlong a0, jint a1) { return 0; }
JNIEXPORT void JNICALL Java_com_ixnefen_libaec_LibAecNative_APMCreateInstance(JNIEnv *env, jclass clazz) { }
JNIEXPORT jlong JNICALL Java_com_ixnefen_libaec_LibAecNative_APMChangeStandalonePlayer(JNIEnv *env, jclass clazz, jint a0, jint a1, jint a2, jobject a3, jobject a4) { return 0; }
JNIEXPORT void JNICALL Java_com_ixnefen_libaec_LibAecNative_APMToggleChannel(JNIEnv *env, jclass clazz, jlong a0, jboolean a1) { }
JNIEXPORT jint JNICALL Java_com_ixnefen_libaec_LibAecNative_GetPlayerDelay(JNIEnv *env, jclass clazz) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_libaec_LibAecNative_APMToggleAec2(JNIEnv *env, jclass clazz, jboolean a0, jboolean a1, jboolean a2, jboolean a3, jboolean a4, jint a5, jboolean a6, jboolean a7, jint a8, jint a9, jint a10, jint a11, jboolean a12, jint a13, jint a14, jboolean a15, jboolean a16, jboolean a17, jint a18, jint a19, jint a20, jint a21, jint a22, jint a23, jboolean a24, jint a25) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_libaec_LibAecNative_APMGetEcLastDelay(JNIEnv *env, jclass clazz) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_libaec_LibAecNative_APMProcessStream(JNIEnv *env, jclass clazz, jint a0, jint a1, jint a2, jbyteArray a3, jint a4, jint a5) { return 0; }
JNIEXPORT void JNICALL Java_com_ixnefen_libaec_LibAecNative_UACTestWithAec(JNIEnv *env, jclass clazz) { }
JNIEXPORT void JNICALL Java_com_ixnefen_libaec_LibAecNative_UACTestAlone(JNIEnv *env, jclass clazz) { }
JNIEXPORT void JNICALL Java_com_ixnefen_libaec_LibAecNative_UACTestStop(JNIEnv *env, jclass clazz) { }
JNIEXPORT void JNICALL Java_com_ixnefen_libaec_LibAecNative_testAgc(JNIEnv *env, jclass clazz, jint a0, jint a1, jint a2, jboolean a3) { }
JNIEXPORT jboolean JNICALL Java_com_ixnefen_libaec_LibAecNative_supportAlsa(JNIEnv *env, jclass clazz) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_libaec_StandaloneAudioTrack_nativeGetPlayoutData(JNIEnv *env, jclass clazz, jlong a0, jboolean a1, jbyteArray a2) { return 0; }
JNIEXPORT jstring JNICALL Java_com_ixnefen_media_1core_LibMediaCoreNative_AppKeyDecode(JNIEnv *env, jclass clazz, jstring a0) { return NULL; }
JNIEXPORT jint JNICALL Java_com_ixnefen_media_1core_LibMediaCoreNative_GetNetworkDeviceAvailable(JNIEnv *env, jclass clazz, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_media_1core_LibMediaCoreNative_SetA50PushEnable(JNIEnv *env, jclass clazz, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_Base_1Global_1Init(JNIEnv *env, jclass clazz, jint a0, jint a1, jint a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_Base_1Global_1Init2(JNIEnv *env, jclass clazz, jint a0, jint a1, jint a2, jint a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_checkPZBDataAvailability(JNIEnv *env, jclass clazz, jstring a0, jint a1) { return 0; }
JNIEXPORT void JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_PI_1stopPzvt(JNIEnv *env, jclass clazz) { }
JNIEXPORT jlong JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_PI_1pzvtGlobalInit(JNIEnv *env, jclass clazz, jint a0) { return 0; }
JNIEXPORT void JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_PI_1hibernatePzvt(JNIEnv *env, jclass clazz) { }
JNIEXPORT jint JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_PI_1resumePzvt(JNIEnv *env, jclass clazz) { return 0; }
JNIEXPORT void JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_PI_1togglePzvtFrequency(JNIEnv *env, jclass clazz, jint a0) { }
JNIEXPORT void JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_Base_1Set_1Domain(JNIEnv *env, jclass clazz, jstring a0) { }
JNIEXPORT void JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_Base_1Set_1Foreground_1Status(JNIEnv *env, jclass clazz, jint a0) { }
JNIEXPORT void JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_PI_1StartNSTest(JNIEnv *env, jclass clazz) { }
JNIEXPORT void JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_PI_1StopNSTest(JNIEnv *env, jclass clazz) { }
JNIEXPORT jobject JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_PI_1GetNSTestResult(JNIEnv *env, jclass clazz) { return NULL; }
JNIEXPORT jint JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_PI_1refreshPzvt(JNIEnv *env, jclass clazz, jint a0, jobject a1) { return 0; }
JNIEXPORT jdoubleArray JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_PI_1getPzvtData(JNIEnv *env, jclass clazz) { return NULL; }
JNIEXPORT jint JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_psTimerInit(JNIEnv *env, jclass clazz) { return 0; }
JNIEXPORT void JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_psTimerRelease(JNIEnv *env, jclass clazz) { }
JNIEXPORT jint JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_psAddTask(JNIEnv *env, jclass clazz, jobject a0, jlong a1, jstring a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_psRemoveTask(JNIEnv *env, jclass clazz, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_Add_1RS_1Domain(JNIEnv *env, jclass clazz, jint a0) { return 0; }
JNIEXPORT jstring JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_PI_1get_1audio_1delay2(JNIEnv *env, jclass clazz, jint a0, jint a1) { return NULL; }
JNIEXPORT jstring JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_PI_1get_1device_1info(JNIEnv *env, jclass clazz) { return NULL; }
JNIEXPORT jint JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_PI_1set_1device_1info(JNIEnv *env, jclass clazz, jstring a0, jstring a1, jstring a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_PI_1set_1device_1info2(JNIEnv *env, jclass clazz, jstring a0, jstring a1, jstring a2, jint a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_checkSoundCardSupport(JNIEnv *env, jclass clazz, jstring a0, jstring a1, jint a2, jint a3) { return 0; }
JNIEXPORT jintArray JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_PI_1get_1audio_1delay(JNIEnv *env, jclass clazz, jint a0, jint a1) { return NULL; }
JNIEXPORT void JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_setNetworkIpvx(JNIEnv *env, jclass clazz, jint a0) { }
JNIEXPORT void JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_forceNetworkIpv6(JNIEnv *env, jclass clazz, jint a0) { }
JNIEXPORT void JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_PI_1HttpsCallback(JNIEnv *env, jclass clazz, jobject a0, jlong a1) { }
JNIEXPORT jint JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_latencyReport(JNIEnv *env, jclass clazz, jstring a0, jstring a1, jstring a2, jint a3, jint a4, jint a5) { return 0; }
JNIEXPORT jstring JNICALL Java_com_ixnefen_psloglib_PSLogManager_getVersionName(JNIEnv *env, jclass clazz) { return NULL; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_PSJNILib_globalInit(JNIEnv *env, jclass clazz, jstring a0, jint a1, jstring a2, jstring a3, jint a4) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_PSJNILib_onNetWorkChange(JNIEnv *env, jclass clazz, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_PSJNILib_PZBCAddInfo(JNIEnv *env, jclass clazz, jstring a0, jstring a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_PSJNILib_setMcGlobalParams(JNIEnv *env, jclass clazz, jstring a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_PSJNILib_initEncoderPacker2(JNIEnv *env, jclass clazz, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_PSJNILib_releaseEncoderPacker2(JNIEnv *env, jclass clazz, jint a0, jint a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_PSJNILib_addPushConfig(JNIEnv *env, jclass clazz, jint a0, jobject a1, jint a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_PSJNILib_resetPushConfig(JNIEnv *env, jclass clazz, jint a0, jobject a1, jint a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_PSJNILib_removePushConfig(JNIEnv *env, jclass clazz, jint a0, jint a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_PSJNILib_pausePush(JNIEnv *env, jclass clazz, jint a0, jint a1, jint a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_PSJNILib_enableVideoPush(JNIEnv *env, jclass clazz, jint a0, jint a1, jint a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_PSJNILib_getFrameType(JNIEnv *env, jclass clazz, jint a0, jint a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_PSJNILib_encodeFrame3(JNIEnv *env, jclass clazz, jint a0, jbyteArray a1, jint a2, jint a3, jint a4, jlong a5, jlong a6, jlong a7) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_PSJNILib_encodeFrameN3(JNIEnv *env, jclass clazz, jint a0, jlong a1, jint a2, jint a3, jint a4, jlong a5, jlong a6, jlong a7) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_PSJNILib_setCameraFacing(JNIEnv *env, jclass clazz, jint a0, jint a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_PSJNILib_setTargetDelay(JNIEnv *env, jclass clazz, jint a0, jint a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_PSJNILib_getPushStatus(JNIEnv *env, jclass clazz, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_PSJNILib_getPushStatistics(JNIEnv *env, jclass clazz, jint a0, jdoubleArray a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_PSJNILib_getMPathStatistics2(JNIEnv *env, jclass clazz, jint a0, jlongArray a1, jlongArray a2, jobjectArray a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_PSJNILib_InsertEventTrackingData2(JNIEnv *env, jclass clazz, jint a0, jint a1, jlong a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_PSJNILib_postIAEvent(JNIEnv *env, jclass clazz, jint a0, jint a1, jstring a2, jint a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_PSJNILib_nsTestRule(JNIEnv *env, jclass clazz, jint a0, jstring a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_PSJNILib_usEnablePush(JNIEnv *env, jclass clazz, jint a0, jint a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_PSJNILib_updateStreamParam(JNIEnv *env, jclass clazz, jint a0, jint a1, jstring a2) { return 0; }
JNIEXPORT jstring JNICALL Java_com_ixnefen_transcoder_PSJNILib_getCap(JNIEnv *env, jclass clazz, jint a0) { return NULL; }
JNIEXPORT jstring JNICALL Java_com_ixnefen_transcoder_PSJNILib_reportUsPushState(JNIEnv *env, jclass clazz, jint a0) { return NULL; }
JNIEXPORT jlong JNICALL Java_com_ixnefen_transcoder_PSJNILib_recordInit(JNIEnv *env, jclass clazz, jint a0, jint a1, jint a2, jint a3, jint a4, jint a5, jint a6, jint a7, jint a8, jint a9, jint a10) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_PSJNILib_recordStart(JNIEnv *env, jclass clazz, jlong a0, jstring a1, jint a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_PSJNILib_recordSample(JNIEnv *env, jclass clazz, jlong a0, jbyteArray a1, jint a2, jint a3, jlong a4, jlong a5, jlong a6) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_PSJNILib_recordSampleN(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jint a2, jint a3, jlong a4, jlong a5, jlong a6) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_PSJNILib_recordRelease(JNIEnv *env, jclass clazz, jlong a0) { return 0; }
JNIEXPORT jlong JNICALL Java_com_ixnefen_transcoder_source_AudioEngine_nativeCreate(JNIEnv *env, jclass clazz, jint a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_source_AudioEngine_nativeGetSampleRate(JNIEnv *env, jclass clazz, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_source_AudioEngine_nativeGetChannelNum(JNIEnv *env, jclass clazz, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_source_AudioEngine_nativeGetProcessFrameSamples(JNIEnv *env, jclass clazz, jlong a0) { return 0; }
JNIEXPORT void JNICALL Java_com_ixnefen_transcoder_source_AudioEngine_nativeOnAudioCaptureStarted(JNIEnv *env, jclass clazz, jlong a0, jint a1, jint a2, jint a3, jint a4) { }
JNIEXPORT void JNICALL Java_com_ixnefen_transcoder_source_AudioEngine_nativeOnAudioCaptureError(JNIEnv *env, jclass clazz, jlong a0, jint a1) { }
JNIEXPORT void JNICALL Java_com_ixnefen_transcoder_source_AudioEngine_nativeOnAudioFrameCaptured(JNIEnv *env, jclass clazz, jlong a0, jbyteArray a1, jint a2) { }
JNIEXPORT void JNICALL Java_com_ixnefen_transcoder_source_AudioEngine_nativeDestroy(JNIEnv *env, jclass clazz, jlong a0) { }
JNIEXPORT void JNICALL Java_com_ixnefen_transcoder_source_AudioEngine_nativeToggleAec(JNIEnv *env, jclass clazz, jlong a0, jboolean a1) { }
JNIEXPORT void JNICALL Java_com_ixnefen_transcoder_source_AudioEngine_nativeInjectMixer(JNIEnv *env, jclass clazz, jlong a0, jlong a1) { }
JNIEXPORT void JNICALL Java_com_ixnefen_transcoder_source_AudioEngine_nativeSetUseMusicProgressAsExtraTs(JNIEnv *env, jclass clazz, jlong a0, jint a1, jboolean a2, jint a3) { }
JNIEXPORT void JNICALL Java_com_ixnefen_transcoder_source_AudioEngine_nativeSetExtraTsProvider(JNIEnv *env, jclass clazz, jlong a0, jint a1, jlong a2, jint a3) { }
JNIEXPORT void JNICALL Java_com_ixnefen_transcoder_source_AudioEngine_nativeSetMicVolume(JNIEnv *env, jclass clazz, jlong a0, jfloat a1, jfloat a2) { }
JNIEXPORT void JNICALL Java_com_ixnefen_transcoder_source_AudioEngine_nativeToggleCalculateAmplitude(JNIEnv *env, jclass clazz, jlong a0, jboolean a1) { }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_source_AudioEngine_nativeGetLastAmplitude(JNIEnv *env, jclass clazz, jlong a0) { return 0; }
JNIEXPORT void JNICALL Java_com_ixnefen_transcoder_source_AudioEngine_nativeRegisterSource(JNIEnv *env, jclass clazz, jlong a0, jint a1) { }
JNIEXPORT void JNICALL Java_com_ixnefen_transcoder_source_AudioEngine_nativeAddInput(JNIEnv *env, jclass clazz, jlong a0, jint a1, jobject a2, jint a3) { }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_source_AudioEngine_nativeCreateEncoder(JNIEnv *env, jclass clazz, jlong a0, jint a1, jint a2, jint a3, jint a4, jint a5, jint a6) { return 0; }
JNIEXPORT void JNICALL Java_com_ixnefen_transcoder_source_AudioEngine_nativeDestroyEncoder(JNIEnv *env, jclass clazz, jlong a0, jint a1, jint a2) { }
JNIEXPORT void JNICALL Java_com_ixnefen_transcoder_source_AudioEngine_nativeAddEncoderOutput(JNIEnv *env, jclass clazz, jlong a0, jint a1, jint a2, jint a3) { }
JNIEXPORT void JNICALL Java_com_ixnefen_transcoder_source_AudioEngine_nativeRemoveEncoderOutput(JNIEnv *env, jclass clazz, jlong a0, jint a1, jint a2, jint a3) { }
JNIEXPORT void JNICALL Java_com_ixnefen_transcoder_source_AudioEngine_nativeChangeSourceOfEncoder(JNIEnv *env, jclass clazz, jlong a0, jint a1, jint a2, jint a3) { }
JNIEXPORT jboolean JNICALL Java_com_ixnefen_transcoder_source_NativeAudioCapture_supportAlsa(JNIEnv *env, jclass clazz) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_source_NativeAudioCapture_nativeStartCapture(JNIEnv *env, jclass clazz, jlong a0, jint a1, jint a2, jint a3, jboolean a4) { return 0; }
JNIEXPORT void JNICALL Java_com_ixnefen_transcoder_source_NativeAudioCapture_nativeStopCapture(JNIEnv *env, jclass clazz, jlong a0) { }
JNIEXPORT void JNICALL Java_com_ixnefen_transcoder_source_NativeAudioCapture_nativeDestroy(JNIEnv *env, jclass clazz, jlong a0) { }
JNIEXPORT jlong JNICALL Java_com_ixnefen_transcoder_source_StbVideoSource_nativeCreateSource(JNIEnv *env, jclass clazz) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_source_StbVideoSource_nativeStart(JNIEnv *env, jclass clazz, jlong a0, jstring a1, jint a2, jint a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_source_StbVideoSource_nativeCaptureOneFrame(JNIEnv *env, jclass clazz, jlong a0, jbyteArray a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_ixnefen_transcoder_source_StbVideoSource_nativeGetMaxBufferSize(JNIEnv *env, jclass clazz, jlong a0) { return 0; }
JNIEXPORT void JNICALL Java_com_ixnefen_transcoder_source_StbVideoSource_nativeStop(JNIEnv *env, jclass clazz, jlong a0) { }
JNIEXPORT void JNICALL Java_com_ixnefen_transcoder_source_StbVideoSource_startBusyThread(JNIEnv *env, jclass clazz, jint a0, jint a1, jint a2) { }
JNIEXPORT void JNICALL Java_com_ixnefen_transcoder_source_StbVideoSource_stopBusyThread(JNIEnv *env, jclass clazz) { }
JNIEXPORT jint JNICALL Java_com_ixnefen_uac_LibUAC_UACAvailable(JNIEnv *env, jclass clazz) { return 0; }
JNIEXPORT jstring JNICALL Java_com_ixnefen_uac_LibUAC_UACGetVersionName(JNIEnv *env, jclass clazz) { return NULL; }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PILog_native_1pi_1log(JNIEnv *env, jclass clazz, jint a0, jstring a1) { }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer_native_1profileBegin(JNIEnv *env, jclass clazz, jstring a0) { }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer_native_1setLogLevel(JNIEnv *env, jclass clazz, jint a0) { }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_flvtomp4cuttail(JNIEnv *env, jclass clazz, jstring a0, jstring a1, jdouble a2) { return 0; }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer_psglobal_1init(JNIEnv *env, jclass clazz, jstring a0) { }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer_psglobal_1pdpinit(JNIEnv *env, jclass clazz, jint a0) { }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer_psglobal_1preload(JNIEnv *env, jclass clazz, jstring a0) { }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer_psglobal_1pzbcinfo(JNIEnv *env, jclass clazz, jstring a0, jstring a1) { }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer_psglobal_1refresh(JNIEnv *env, jclass clazz) { }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer_prepareAsync(JNIEnv *env, jobject thiz) { }
JNIEXPORT jboolean JNICALL Java_net_ixnefen_player_PIMediaPlayer_isPlaying(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer_seekTo(JNIEnv *env, jobject thiz, jlong a0) { }
JNIEXPORT jlong JNICALL Java_net_ixnefen_player_PIMediaPlayer_getCurrentPosition(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT jlong JNICALL Java_net_ixnefen_player_PIMediaPlayer_getDuration(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer_setLooping(JNIEnv *env, jobject thiz, jboolean a0) { }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer_setVolume(JNIEnv *env, jobject thiz, jfloat a0, jfloat a1) { }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer_setSpeed(JNIEnv *env, jobject thiz, jfloat a0) { }
JNIEXPORT jfloat JNICALL Java_net_ixnefen_player_PIMediaPlayer_getSpeed(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer_setAudioStreamType(JNIEnv *env, jobject thiz, jint a0) { }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer_selectTrack(JNIEnv *env, jobject thiz, jint a0) { }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer_deselectTrack(JNIEnv *env, jobject thiz, jint a0) { }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_getSelectedTrack(JNIEnv *env, jobject thiz, jint a0) { return 0; }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer_psInitMode(JNIEnv *env, jobject thiz, jint a0, jstring a1) { }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer_psInitXhard(JNIEnv *env, jobject thiz, jint a0) { }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_psSetMode(JNIEnv *env, jobject thiz, jint a0, jstring a1) { return 0; }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_psUpdatePzbInfo(JNIEnv *env, jobject thiz, jint a0, jstring a1, jstring a2) { return 0; }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer_psAudioMute(JNIEnv *env, jobject thiz, jint a0) { }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer_psForceAudioOpenWithParameters(JNIEnv *env, jobject thiz, jboolean a0, jint a1, jint a2) { }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer_psSwitchBitrateCallback(JNIEnv *env, jobject thiz, jboolean a0) { }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer_psSwitchVolumeChangeCallback(JNIEnv *env, jobject thiz, jboolean a0, jshort a1, jfloat a2) { }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_psStreamCtrl(JNIEnv *env, jobject thiz, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_psGetMpathUsage(JNIEnv *env, jobject thiz, jintArray a0, jlongArray a1, jobjectArray a2) { return 0; }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_psGetOpenTimeInfo(JNIEnv *env, jobject thiz, jintArray a0) { return 0; }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_psGetOpenErrorCode(JNIEnv *env, jobject thiz, jintArray a0) { return 0; }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_psReconnect(JNIEnv *env, jobject thiz, jint a0) { return 0; }
JNIEXPORT jlong JNICALL Java_net_ixnefen_player_PIMediaPlayer_psGetTimeStamp(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_psRecordAudioData(JNIEnv *env, jobject thiz, jboolean a0, jstring a1) { return 0; }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_forceReconnect(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_retryNoWait(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT jlong JNICALL Java_net_ixnefen_player_PIMediaPlayer_getExtraTS(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_getPzvtDelay(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_getAdaptive(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT jlong JNICALL Java_net_ixnefen_player_PIMediaPlayer_getPsdemux(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_getStreamState(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_getStreamCameraFacing(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT jstring JNICALL Java_net_ixnefen_player_PIMediaPlayer_getNodeIp(JNIEnv *env, jobject thiz) { return NULL; }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer_setBackground(JNIEnv *env, jobject thiz, jint a0) { }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_setMasterSlaveState(JNIEnv *env, jobject thiz, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_userString(JNIEnv *env, jobject thiz, jstring a0) { return 0; }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_userData(JNIEnv *env, jobject thiz, jbyteArray a0) { return 0; }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_getArrcTarget(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_setArrcTargets(JNIEnv *env, jobject thiz, jint a0, jintArray a1) { return 0; }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_updateParam(JNIEnv *env, jobject thiz, jint a0, jstring a1) { return 0; }
JNIEXPORT jstring JNICALL Java_net_ixnefen_player_PIMediaPlayer_getNstestCaps(JNIEnv *env, jobject thiz) { return NULL; }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_setNstestRules(JNIEnv *env, jobject thiz, jstring a0) { return 0; }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_usEnablePlay(JNIEnv *env, jobject thiz, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_usFixDelay(JNIEnv *env, jobject thiz, jint a0, jint a1) { return 0; }
JNIEXPORT jstring JNICALL Java_net_ixnefen_player_PIMediaPlayer_usReportPlayState(JNIEnv *env, jobject thiz) { return NULL; }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_getViewNumber(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT jstring JNICALL Java_net_ixnefen_player_PIMediaPlayer_getViewName(JNIEnv *env, jobject thiz, jint a0) { return NULL; }
JNIEXPORT jstring JNICALL Java_net_ixnefen_player_PIMediaPlayer_getCurrentViewName(JNIEnv *env, jobject thiz) { return NULL; }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer_setView(JNIEnv *env, jobject thiz, jstring a0) { }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_setView2(JNIEnv *env, jobject thiz, jstring a0) { return 0; }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_getAudioNumber(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT jstring JNICALL Java_net_ixnefen_player_PIMediaPlayer_getAudioName(JNIEnv *env, jobject thiz, jint a0) { return NULL; }
JNIEXPORT jstring JNICALL Java_net_ixnefen_player_PIMediaPlayer_getCurrentAudioName(JNIEnv *env, jobject thiz) { return NULL; }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer_setAudio(JNIEnv *env, jobject thiz, jstring a0) { }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_getBitrateNumber(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT jstring JNICALL Java_net_ixnefen_player_PIMediaPlayer_getBitrateName(JNIEnv *env, jobject thiz, jint a0) { return NULL; }
JNIEXPORT jstring JNICALL Java_net_ixnefen_player_PIMediaPlayer_getCurrentBitrateName(JNIEnv *env, jobject thiz) { return NULL; }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer_setBitrate(JNIEnv *env, jobject thiz, jstring a0) { }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_record(JNIEnv *env, jobject thiz, jint a0, jstring a1, jint a2, jlong a3, jint a4) { return 0; }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_setMaxDurationTargetDuration(JNIEnv *env, jobject thiz, jlong a0, jlong a1, jstring a2) { return 0; }
JNIEXPORT jstring JNICALL Java_net_ixnefen_player_PIMediaPlayer_popCocosFrame(JNIEnv *env, jobject thiz) { return NULL; }
JNIEXPORT jlong JNICALL Java_net_ixnefen_player_PIMediaPlayer_getPSPlayerTAG(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMediaPlayer_setPSCocosRemoteCtrlBuffer(JNIEnv *env, jobject thiz, jlong a0, jlong a1) { return 0; }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer_resetCocosReceiver(JNIEnv *env, jobject thiz) { }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer_native_1setup(JNIEnv *env, jobject thiz, jobject a0, jint a1, jlong a2) { }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer__1setDataSource(JNIEnv *env, jobject thiz, jstring a0, jobjectArray a1, jobjectArray a2) { }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer__1setDataSourceCallback(JNIEnv *env, jobject thiz, jobject a0) { }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer__1setVideoSurface(JNIEnv *env, jobject thiz, jobject a0) { }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer__1start(JNIEnv *env, jobject thiz) { }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer__1pause(JNIEnv *env, jobject thiz) { }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer__1stop(JNIEnv *env, jobject thiz) { }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer__1release(JNIEnv *env, jobject thiz) { }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer__1setOptionString(JNIEnv *env, jobject thiz, jint a0, jstring a1, jstring a2) { }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer__1setOptionLong(JNIEnv *env, jobject thiz, jint a0, jstring a1, jlong a2) { }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer__1setFeature(JNIEnv *env, jobject thiz, jint a0, jboolean a1) { }
JNIEXPORT jintArray JNICALL Java_net_ixnefen_player_PIMediaPlayer__1getTrackTypes(JNIEnv *env, jobject thiz) { return NULL; }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer__1setRemoteAudioCallback(JNIEnv *env, jobject thiz, jboolean a0) { }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMediaPlayer__1setRemoteVideoCallback(JNIEnv *env, jobject thiz, jboolean a0) { }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMpGroup_native_1setup(JNIEnv *env, jobject thiz, jint a0, jint a1) { }
JNIEXPORT void JNICALL Java_net_ixnefen_player_PIMpGroup_native_1release(JNIEnv *env, jobject thiz) { }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMpGroup_bind_1player(JNIEnv *env, jobject thiz, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_net_ixnefen_player_PIMpGroup_unbind_1player(JNIEnv *env, jobject thiz, jobject a0) { return 0; }
