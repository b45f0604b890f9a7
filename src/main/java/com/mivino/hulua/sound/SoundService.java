/*
 * Manages short sound effects on an Android SoundPool. loadSound starts an asynchronous load and
 * records the sample under its file name; LoadListener later marks the entry ready, and only ready
 * samples can be played. Each playback's stream id is kept both in its sample's streamIds set and
 * in playingSounds, which pause, resume, stop and unload use to reach active streams. release
 * tears the pool down and clears all maps, after which every other method would dereference a null
 * pool.
 */
package com.mivino.hulua.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.mivino.hulua.DeviceInfo;
import com.mivino.hulua.HuluaLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SoundService {
    private final Context context;
    private SoundPool soundPool;

    public class LoadListener implements SoundPool.OnLoadCompleteListener {

        /**
         * Runs when SoundPool finishes decoding a sample, with status 0 meaning success; a sample
         * unloaded before its load finished is no longer in loadedSounds and is only logged.
         */
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            if(loadedSounds.containsKey(sampleId)) {
                if(status == 0) {
                    loadedSounds.get(sampleId).ready = true;
                    HuluaLogger.i("SoundService: SoundId: " + sampleId + " load success ...");
                } else {
                    HuluaLogger.e("SoundService: SoundId: " + sampleId + " load fail !!!");
                }
            } else {
                HuluaLogger.w("SoundService: SoundId: " + sampleId + " is not in Sounds, may be canceled ...");
            }
        }
    }

    /**
     * Per-sample record; streamIds lists the streams started from it that have not been stopped
     * through this class, so unloadSound and stopAll can reach them.
     */
    private class SoundEntry {
        boolean ready = false;  
        int soundId = INVALID_ID;
        Set<Integer> streamIds = new HashSet<Integer>();
        String name;

        SoundEntry(String filename, int soundId) {
            this.name = filename;
            this.soundId = soundId;
        }
    }

    /**
     * File name to sample id, so a second loadSound for the same file reuses the first load.
     */
    private final Map<String, Integer> soundIdsByName = new HashMap<String, Integer>();
    /**
     * Keyed by sample id; an entry exists from loadSound until unloadSound or release, whether or
     * not its load has finished.
     */
    private final Map<Integer, SoundEntry> loadedSounds = new ConcurrentHashMap<Integer, SoundEntry>();
    /**
     * Keyed by stream id and pointing back to the sample that started it; pauseAll and resumeAll
     * walk its keys.
     */
    private final Map<Integer, SoundEntry> playingSounds = new ConcurrentHashMap<Integer, SoundEntry>();

    private static final float DEFAULT_VOLUME = 0.5f;
    private static final float MIN_VOLUME = 0.0f;
    private static final float MAX_VOLUME = 1.0f;
    private static final int NO_LOOP = 0;
    private static final int INVALID_ID = -1;

    /**
     * e.g. clamp(1.4f, 0, 1) gives 1.0 and clamp(-0.2f, 0, 1) gives 0.0.
     */
    private static float clamp(float value, float min, float max) {
        // Ensure the value stays within the range [min, max]
        return Math.max(min, Math.min(value, max));
    }

    private static final float MIN_RATE = 0.5f;
    private static final float DEFAULT_RATE = 1.0f;
    private static final float MAX_RATE = 2.0f;
    private static final int LOOP_FOREVER = -1;

    private static final int MIN_PRIORITY = 0;
    private static final int DEFAULT_PRIORITY = 1;

    private static final int DEFAULT_FLAGS = 0;

    /**
     * Stream limit passed to the SoundPool constructor: at most this many sounds play at once in
     * the pool.
     */
    private static final int MAX_STREAMS = 5;
    private static final int STREAM_MUSIC = 3;
    private static final int SRC_QUALITY = 5;

    private void createSoundPool() {
        final String deviceInfo = DeviceInfo.getDeviceInfo();

        // Devices whose info string contains this model code get a pool limited to STREAM_MUSIC
        // (3) streams instead of MAX_STREAMS (5).
        if(deviceInfo.contains("GT-I9100")) {
            soundPool = new SoundPool(STREAM_MUSIC, AudioManager.STREAM_MUSIC, SRC_QUALITY);
        } else {
            soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, SRC_QUALITY);
        }

        // The listener is attached before any load, so every completion reaches LoadListener.
        soundPool.setOnLoadCompleteListener(new LoadListener());
    }

    public SoundService(Context context) {
        this.context = context;
        createSoundPool();
    }

    public int loadSound(String filename) {
        // A file already requested returns its existing sample id, even if that load is still
        // running or failed to decode.
        if (soundIdsByName.containsKey(filename)) {
            return soundIdsByName.get(filename);
        }
        int soundId = loadSoundImpl(filename);
        if (INVALID_ID != soundId) {
            soundIdsByName.put(filename, soundId);
            loadedSounds.put(soundId, new SoundEntry(filename, soundId));
            HuluaLogger.e("SoundService: loadSound: " + filename + " soundId: " + soundId);
        } else {
            HuluaLogger.e("SoundService: loadSound: " + filename + " load fail !!!");
        }
        return soundId;
    }

    /**
     * Removes the sample's stream ids from playingSounds so pauseAll and resumeAll no longer reach
     * them, then unloads it from the pool and drops both map entries.
     */
    public void unloadSound(int soundId) {
        if (!loadedSounds.containsKey(soundId)) {
            return;
        }
        SoundEntry entry = loadedSounds.get(soundId);
        for (int streamId : entry.streamIds) {
            playingSounds.remove(streamId);
        }
        soundPool.unload(soundId);
        soundIdsByName.remove(entry.name);
        loadedSounds.remove(soundId);
    }

    /**
     * Plays once at half volume on both channels, priority 1 and normal speed.
     */
    public int playSound(int soundId) {
        return playSoundWithOptions(soundId, DEFAULT_VOLUME, DEFAULT_VOLUME, DEFAULT_PRIORITY, false, DEFAULT_RATE);
    }

    /**
     * Returns 0, SoundPool's failure value, for an unknown sample id or one whose load has not yet
     * completed successfully.
     */
    public int playSoundWithOptions(int soundId, float leftVolume, float rightVolume, int priority, boolean loop, float rate) {
        if (!loadedSounds.containsKey(soundId)) {
            HuluaLogger.e("SoundService: playSound: " + soundId + " does not exist !!!");
            return 0;
        }

        SoundEntry entry = loadedSounds.get(soundId);
        if (!entry.ready) {
            HuluaLogger.w("SoundService: playSound: " + soundId + " is not ready yet ...");
            return 0;
        }

        return startPlayback(entry, leftVolume, rightVolume, priority, loop, rate);
    }

    /**
     * Inputs are clamped before SoundPool sees them: e.g. volume 1.4 becomes 1.0, rate 3.0 becomes
     * 2.0 and priority -2 becomes 0; loop true maps to -1, repeating until stopped.
     */
    public int startPlayback(SoundEntry entry, float leftVolume, float rightVolume, int priority, boolean loop, float rate) {
        final float vLeft = clamp(leftVolume, MIN_VOLUME, MAX_VOLUME);
        final float vRight = clamp(rightVolume, MIN_VOLUME, MAX_VOLUME);
        final int loopMode = loop ? LOOP_FOREVER : NO_LOOP;
        final float playbackRate = clamp(rate, MIN_RATE, MAX_RATE);
        final int finalPriority = (priority < 0) ? MIN_PRIORITY : priority; 

        int streamId = soundPool.play(entry.soundId, vLeft, vRight, finalPriority, loopMode, playbackRate);

        // SoundPool returns 0 when playback fails
        if (0 == streamId) {
            HuluaLogger.e("SoundService: playSound: " + entry.soundId + " fail !!!");
            return 0;
        }

        // Storing the stream in both places lets stopSound find its sample by stream id and
        // unloadSound find the streams by sample.
        entry.streamIds.add(streamId);
        playingSounds.put(streamId, entry);
        return streamId;
    }

    /**
     * The pool is told to stop even an unknown stream id; the bookkeeping only changes when
     * playingSounds knows the id.
     */
    public void stopSound(int streamId) {
        soundPool.stop(streamId);

        SoundEntry entry = playingSounds.get(streamId);
        if (null != entry) {
            entry.streamIds.remove(streamId);
        } else {
            HuluaLogger.w("SoundService: stopSound: " + streamId + " has no correspond Sound !!!");
        }

        playingSounds.remove(streamId);
    }

    public void pauseSound(int streamId) {
        soundPool.pause(streamId);
    }

    public void resumeSound(int streamId) {
        soundPool.resume(streamId);
    }

    public void pauseAll() {
        // Only streams still listed in playingSounds are paused, so streams of an unloaded or
        // stopped sample are skipped.
        for (int streamId : playingSounds.keySet()) {
            soundPool.pause(streamId);
        }
    }

    public void resumeAll() {
        for (int streamId : playingSounds.keySet()) {
            soundPool.resume(streamId);
        }
    }

    public void stopAll() {
        // Walks samples rather than playingSounds, stopping each stream in every sample's set,
        // then empties all stream tracking.
        for (Map.Entry<Integer, SoundEntry> entry : loadedSounds.entrySet()) {
            for (int streamId : entry.getValue().streamIds) {
                soundPool.stop(streamId);
            }
            entry.getValue().streamIds.clear();
        }
        playingSounds.clear();
    }

    /**
     * Volumes are clamped to 0..1 as in startPlayback; the stream id goes to the pool without
     * checking that it is tracked.
     */
    public void setVolume(int streamId, float leftVolume, float rightVolume) {
        final float vLeft = clamp(leftVolume, MIN_VOLUME, MAX_VOLUME);
        final float vRight = clamp(rightVolume, MIN_VOLUME, MAX_VOLUME);
        soundPool.setVolume(streamId, vLeft, vRight);
    }

    /**
     * Sample and stream ids handed out earlier mean nothing after this, because the pool that
     * issued them is released.
     */
    public void release() {
        soundPool.setOnLoadCompleteListener(null);
        soundPool.release();
        soundPool = null;
        soundIdsByName.clear();
        playingSounds.clear();
        loadedSounds.clear();
    }

    /**
     * Both an exception from SoundPool.load and its 0 return become INVALID_ID (-1), the one
     * failure value loadSound checks.
     */
    private int loadSoundImpl(String fileName) {
        int soundId = INVALID_ID;
        try {
            soundId = soundPool.load(fileName, DEFAULT_PRIORITY);
        } catch (Exception e) {
            HuluaLogger.e("SoundService: loadSoundImpl: fail: " + e.getMessage());
            e.printStackTrace();
            soundId = INVALID_ID;
        }

        if (0 == soundId) {
            soundId = INVALID_ID;
        }
        return soundId;
    }

    /**
     * autoPause and autoResume act on the pool's active streams through SoundPool's own tracking,
     * not through playingSounds.
     */
    public void autoPause() {
        soundPool.autoPause();
    }

    public void autoResume() {
        soundPool.autoResume();
    }
}
