/*
 * Holds the mix configuration for a set of audio sources and lets callers switch, mute or re-level
 * groups of them while mixing runs. Every method that touches a source is synchronized on this
 * object. Each one finds its targets by walking the list and matching type code, concrete class or
 * ssrc, then writes that source's fields directly. The constructor remembers the music and
 * online-music ssrcs so that getMusicSsrc can pick one later, and the remaining flags are plain
 * values whose accessors do not take the lock.
 */
package com.ixnefen.audio_mixer;

import java.util.ArrayList;
import java.util.List;

// Source types: 1 music, 2 mic, 3 metronome, 4 online music
public class AudioMixerSettings {

    private final List<MixerSource> mMixerSources = new ArrayList<>();
    private boolean mEnableMusicSyncFix;
    private int mMusicSsrc;
    private int mOnlineMusicSsrc;
    private boolean mStartRequested;
    private boolean mUseMusicProgressAsExtraTs;

    /**
     * If several MixerSourceMusic or MixerSourceOnlineMusic instances are given, the last of each
     * kind wins, and a kind that is absent leaves its ssrc at 0.
     */
    public AudioMixerSettings(boolean enableMusicSyncFix, List<MixerSource> mixerSources) {
        mEnableMusicSyncFix = enableMusicSyncFix;
        mMixerSources.addAll(mixerSources);
        for (MixerSource source : mixerSources) {
            if (source instanceof MixerSourceMusic) {
                mMusicSsrc = source.getSsrc();
            } else if (source instanceof MixerSourceOnlineMusic) {
                mOnlineMusicSsrc = source.getSsrc();
            }
        }
    }

    public synchronized List<MixerSource> getMixerSources() {
        return getMixerSources(true);
    }

    /**
     * With includeAux true the internal list itself is returned, so the caller sees later
     * additions such as addRecSource; with false a new list is built that drops every type-3
     * source.
     */
    public synchronized List<MixerSource> getMixerSources(boolean includeAux) {
        if (includeAux) {
            return mMixerSources;
        }
        List<MixerSource> hasAuxResult = new ArrayList<>();
        for (MixerSource source : mMixerSources) {
            if (source.getType() != 3) {
                hasAuxResult.add(source);
            }
        }
        return hasAuxResult;
    }

    public synchronized MixerSourceMetronome getMetronome() {
        for (MixerSource source : mMixerSources) {
            if (source instanceof MixerSourceMetronome) {
                return (MixerSourceMetronome) source;
            }
        }
        return null;
    }

    public synchronized MixerSourceOnlineMusic getOnlineMusic() {
        for (MixerSource source : mMixerSources) {
            if (source instanceof MixerSourceOnlineMusic) {
                return (MixerSourceOnlineMusic) source;
            }
        }
        return null;
    }

    public synchronized void setMusicStreaming(boolean streaming) {
        for (MixerSource source : mMixerSources) {
            if (source.getType() == 1) {
                source.mStreaming = streaming;
            }
        }
    }

    /**
     * Music and online-music sources (types 1 and 4) all receive the same four levels.
     */
    public synchronized void setMusicVolume(int playbackVolumeLeft, int playbackVolumeRight, int streamingVolumeLeft, int streamingVolumeRight) {
        for (MixerSource source : mMixerSources) {
            if (source.getType() == 1 || source.getType() == 4) {
                updateVolume(source, playbackVolumeLeft, playbackVolumeRight, streamingVolumeLeft, streamingVolumeRight);
            }
        }
    }

    public synchronized void setMetronomeStreaming(boolean streaming) {
        for (MixerSource source : mMixerSources) {
            if (source.getType() == 3) {
                source.mStreaming = streaming;
            }
        }
    }

    /**
     * One value is copied to both left and right channels, e.g. a playbackVolume of 80 gives 0.8f
     * on each side.
     */
    public synchronized void setMetronomeVolume(int playbackVolume, int streamingVolume) {
        for (MixerSource source : mMixerSources) {
            if (source.getType() == 3) {
                updateVolume(source, playbackVolume, playbackVolume, streamingVolume, streamingVolume);
            }
        }
    }

    /**
     * Each call appends one more type-2 source, so calling it twice yields two mic entries, and
     * later mic setters change both of them.
     */
    public synchronized void addRecSource(int micSampleRate, int micChannelNum, int volumeLeft, int volumeRight) {
        MixerSource micSource = new MixerSource(2, 9999999,
                volumeLeft, volumeLeft, volumeRight, volumeRight, true, true,
                false, false, "", micSampleRate, micChannelNum);
        mMixerSources.add(micSource);
    }

    public synchronized void setMicEcho(boolean playback) {
        for (MixerSource source : mMixerSources) {
            if (source.getType() == 2) {
                source.mPlayback = playback;
            }
        }
    }

    public synchronized void setMicVolume(int playbackVolume, int streamingVolume) {
        for (MixerSource source : mMixerSources) {
            if (source.getType() == 2) {
                updateVolume(source, playbackVolume, playbackVolume, streamingVolume, streamingVolume);
            }
        }
    }

    public synchronized void pause() {
        pause(false);
    }

    /**
     * Disables every source except type 2 unless includeMic is set; a later resume() re-enables
     * all of them, including sources that were paused by ssrc.
     */
    public synchronized void pause(boolean includeMic) {
        for (MixerSource source : mMixerSources) {
            if (source.getType() != 2 || includeMic) {
                source.mEnabled = false;
            }
        }
    }

    public synchronized void resume() {
        for (MixerSource source : mMixerSources) {
            source.mEnabled = true;
        }
    }

    /**
     * Matches by ssrc rather than type, so every source sharing the given ssrc is disabled.
     */
    public synchronized void pauseSsrc(int ssrc) {
        for (MixerSource source : mMixerSources) {
            if (source.getSsrc() == ssrc) {
                source.mEnabled = false;
            }
        }
    }

    public synchronized void resumeSsrc(int ssrc) {
        for (MixerSource source : mMixerSources) {
            if (source.getSsrc() == ssrc) {
                source.mEnabled = true;
            }
        }
    }

    public boolean isEnableMusicSyncFix() {
        return mEnableMusicSyncFix;
    }

    /**
     * Prefers the music ssrc when it is positive and otherwise falls back to online music: a music
     * ssrc of 0 with an online ssrc of 42 returns 42, and with neither present the result is 0.
     */
    public int getMusicSsrc() {
        return mMusicSsrc > 0 ? mMusicSsrc : mOnlineMusicSsrc;
    }

    public boolean isStartRequested() {
        return mStartRequested;
    }

    public void setStartRequested(boolean startRequested) {
        mStartRequested = startRequested;
    }

    public boolean isUseMusicProgressAsExtraTs() {
        return mUseMusicProgressAsExtraTs;
    }

    public void setUseMusicProgressAsExtraTs(boolean useMusicProgressAsExtraTs) {
        mUseMusicProgressAsExtraTs = useMusicProgressAsExtraTs;
    }

    /**
     * Inputs are percentages scaled to float gains with no clamping, e.g. 50 becomes 0.5f and 150
     * becomes 1.5f.
     */
    private void updateVolume(MixerSource source, int playbackVolumeLeft, int playbackVolumeRight, int streamingVolumeLeft, int streamingVolumeRight) {
        source.mPlaybackVolumeLeft = playbackVolumeLeft / 100f;
        source.mPlaybackVolumeRight = playbackVolumeRight / 100f;
        source.mStreamingVolumeLeft = streamingVolumeLeft / 100f;
        source.mStreamingVolumeRight = streamingVolumeRight / 100f;
    }

}
