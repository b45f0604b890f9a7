/*
 * Implements a drop-down panel with three sliders for listening, microphone and music volume, each
 * held as a 0 to 1 fraction. Slider drags and the public adjust methods both funnel into the
 * private setters. Each setter stores the fraction, publishes a VolumeEvent on volumeEvents and
 * moves its SeekBar to match. The listening setter also writes the system music stream, and the
 * microphone path saves its 0 to 100 value in the user session. Each show or drag restarts a
 * five-second timer on the main-thread handler that slides the panel back up.
 */
package com.telvifen.features.chatroom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import com.peltelor.huluamedia.utils.NumberUtil;
import com.telvifen.R;
import com.message.presentation.components.ApiManager;
import com.message.presentation.components.EventSubject;
import com.message.presentation.util.DensityUtils;

public class ChatRoomSoundVolumeAdjustView extends LinearLayout {

    public final static float defaultVolume = 0.5f;

    /**
     * Idle time in milliseconds before hideRunnable slides the panel away; it is re-armed by show
     * and whenever a slider drag ends.
     */
    private static final int hideDelayMillis = 5000;
    LinearLayout contentLayout;
    ImageView listenIcon;
    ImageView micIcon;
    ImageView musicIcon;
    SeekBar listenSeekBar;
    SeekBar speakMicSeekBar;
    SeekBar musicSeekBar;
    Handler handler;
    /**
     * Distance the panel travels when hiding: 220 dp converted to pixels, so the content ends
     * fully above its resting position.
     */
    float panelHeight = DensityUtils.dp2px(220.0F);
    /**
     * Set by show only when no show animation is already marked as running, and cleared only when
     * the hide animation ends.
     */
    boolean animating = false;
    public float listenVolume = defaultVolume;
    public float speakMicVolume = 1.0f;
    public float musicVolume = 0.3f;
    EventSubject<VolumeEvent> volumeEvents = new EventSubject<>();
    private AudioManager audioManager;
    /**
     * Animates translationY from 0 through half the panel height to minus the full height over 400
     * ms, then clears animating so the next show runs its slide-in again.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            ObjectAnimator animator = ObjectAnimator.ofFloat(contentLayout,
                    "translationY", 0, -panelHeight / 2, -panelHeight);
            animator.setDuration(400).start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                }
            });
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ObjectAnimator.ofFloat(contentLayout,
                "translationY", -100, -60, 0)
                .setDuration(400).start();
    }

    /**
     * Removing the pending hide before posting a new one makes repeated calls extend the visible
     * time instead of queueing several hide animations.
     */
    public void show() {
        if (!animating) {
            animating = true;
            ObjectAnimator.ofFloat(contentLayout,
                    "translationY", -100, -60, 0)
                    .setDuration(400).start();
        }
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, hideDelayMillis);

    }

    /**
     * Converts a 0 to 100 slider value into a fraction, routes it to the matching setter, and
     * swaps the icon to its off image at exactly 0. For example, progress 50 becomes 0.5. Any type
     * value other than the three VolumeEvent constants is ignored.
     */
    private void applyVolume(int audio, int progress) {
        switch (audio) {
            case VolumeEvent.TYPE_LISTEN:
                setListenVolume(progress / 100F);
                if (progress == 0) {
                    listenIcon.setImageResource(R.drawable.volume_listen_off);
                } else {
                    listenIcon.setImageResource(R.drawable.volume_listen_on);
                }
                break;
            case VolumeEvent.TYPE_SPEAK_MIC: {
                float speakMicVolume = progress / 100F;
                setSpeakMicVolume(speakMicVolume);
                // Only the microphone level is persisted, as the raw 0 to 100 progress, and it is
                // read back in initViews.
                ApiManager.UserSession.getInstance().setSpeakMicVolume(progress);
                if (progress == 0) {
                    micIcon.setImageResource(R.drawable.volume_mic_off);
                } else {
                    micIcon.setImageResource(R.drawable.volume_mic_on);
                }
                break;
            }
            case VolumeEvent.TYPE_MUSIC: {
                float musicVolume = progress / 100F;
                setMusicVolume(musicVolume);
                if (progress == 0) {
                    musicIcon.setImageResource(R.drawable.volume_music_off);
                } else {
                    musicIcon.setImageResource(R.drawable.volume_music_on);
                }
                break;
            }
        }
    }

    public ChatRoomSoundVolumeAdjustView(Context context) {
        this(context, null);
    }

    public ChatRoomSoundVolumeAdjustView(Context context,
                                         @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatRoomSoundVolumeAdjustView(Context context,
                                         @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must run here because every other method reads the views and the audio manager
        // it assigns.
        initViews(context);
    }

    /**
     * Order matters here: each icon and SeekBar is looked up before the applyVolume call that
     * touches it, and audioManager is fetched before any setter uses it. The handler is created
     * last, which is safe only because the listeners that use it fire on later touches.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_game_sound_volume_adjust, this);
        contentLayout = findViewById(com.peltelor.live2d.R.id.content);
        listenIcon = findViewById(R.id.iv_listen);
        musicIcon = findViewById(R.id.iv_music);
        listenSeekBar = findViewById(R.id.listen_seek_bar);
        listenSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Setters call setProgress themselves, which reports back with fromUser false;
                // this check keeps those programmatic moves from re-entering applyVolume.
                if (fromUser) {
                    applyVolume(VolumeEvent.TYPE_LISTEN, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancels the pending hide so the panel stays open while a finger is on the
                // slider.
                handler.removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                handler.postDelayed(hideRunnable, hideDelayMillis);
            }
        });
        micIcon = findViewById(R.id.iv_mic);
        speakMicSeekBar = findViewById(R.id.speak_mic_seek_bar);
        speakMicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    applyVolume(VolumeEvent.TYPE_SPEAK_MIC, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                handler.postDelayed(hideRunnable, hideDelayMillis);
            }
        });
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        int streamMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Seeds the listening fraction from the current system music volume. For example, level 6
        // of a maximum of 15 gives 0.4.
        listenVolume = (float) streamMusicVolume / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Set the voice call stream to 70% of its maximum
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) * 0.7f), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

        int defaultSpeakMicPro = ApiManager.UserSession.getInstance().getSpeakMicVolume();
        speakMicVolume = defaultSpeakMicPro / 100f;
        speakMicSeekBar.setProgress(defaultSpeakMicPro);
        // Runs through applyVolume so the icon and the stored session value match the restored
        // microphone level.
        applyVolume(VolumeEvent.TYPE_SPEAK_MIC, defaultSpeakMicPro);

        musicSeekBar = findViewById(R.id.music_seek_bar);
        musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    applyVolume(VolumeEvent.TYPE_MUSIC, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                handler.postDelayed(hideRunnable, hideDelayMillis);
            }
        });

        // Music always starts at 30 percent on creation and, unlike the microphone, is not
        // restored from anywhere.
        musicVolume = 0.3f;
        musicSeekBar.setProgress(30);
        applyVolume(VolumeEvent.TYPE_MUSIC, 30);

        handler = new Handler(Looper.getMainLooper());
    }


    /**
     * Opens or extends the panel, then passes the stepped fraction through NumberUtil.clamp with
     * bounds 0 and 1 before applying it.
     */
    public void adjustListenVolume(boolean plus, float step) {
        show();
        if (plus) {
            listenVolume = NumberUtil.clamp(listenVolume + step, 0, 1);
        } else {
            listenVolume = NumberUtil.clamp(listenVolume - step, 0, 1);
        }
        setListenVolume(listenVolume);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // volumeEvents.onDestroy is called on every detach.
        volumeEvents.onDestroy();

        // Leaves the system music stream at the panel's last listening level, scaled to the stream
        // maximum and truncated.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (listenVolume * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)),
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    private void setListenVolume(float listenVolume) {
        this.listenVolume = listenVolume;
        // The event value is in stream units, not percent. With 0.5 and a maximum of 15 it carries
        // 7.5, while the stream itself is set to the truncated 7.
        volumeEvents.onNext(new VolumeEvent(VolumeEvent.TYPE_LISTEN, this.listenVolume * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (this.listenVolume * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)),
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

        listenSeekBar.setProgress((int) (this.listenVolume * 100));
    }

    private void setMusicVolume(float musicVolume) {
        this.musicVolume = musicVolume;
        // The music event carries a percentage, 0 to 100, unlike the stream units used for
        // listening.
        volumeEvents.onNext(new VolumeEvent(VolumeEvent.TYPE_MUSIC, this.musicVolume * 100));
        musicSeekBar.setProgress((int) (this.musicVolume * 100));
    }

    public void adjustSpeakMicVolume(boolean plus, float step) {
        show();
        if (plus) {
            speakMicVolume = NumberUtil.clamp(speakMicVolume + step, 0, 1);
        } else {
            speakMicVolume = NumberUtil.clamp(speakMicVolume - step, 0, 1);
        }
        setSpeakMicVolume(speakMicVolume);
    }

    private void setSpeakMicVolume(float speakMicVolume) {
        this.speakMicVolume = speakMicVolume;
        speakMicSeekBar.setProgress((int) (this.speakMicVolume * 100));
        volumeEvents.onNext(new VolumeEvent(VolumeEvent.TYPE_SPEAK_MIC, this.speakMicVolume * 100));
    }

    /**
     * Carries the channel type and its new level to subscribers of volumeEvents. The value's unit
     * depends on type: stream units for TYPE_LISTEN and percent for the other two.
     */
    public static class VolumeEvent {
        public static final int TYPE_LISTEN = 0x1001;
        public static final int TYPE_MUSIC = 0x1002;
        public static final int TYPE_SPEAK_MIC = 0x1003;
        public int type;
        public float value;

        public VolumeEvent(int type, float value) {
            this.type = type;
            this.value = value;
        }
    }
}
