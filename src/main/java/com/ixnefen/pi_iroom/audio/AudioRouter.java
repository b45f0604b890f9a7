/*
 * All route state is guarded by the instance lock: the public methods are synchronized, and the
 * receiver locks on the same object. start registers the receiver once and reports the route. Each
 * headset broadcast, changeAudioRoute or resetAudioRoute runs applyRoute, which recomputes the
 * available routes from the AudioManager. stop unregisters and forgets the listener, so the next
 * start reports again from NONE.
 */
package com.ixnefen.pi_iroom.audio;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import java.util.EnumSet;
import java.util.Set;

/**
 * Chooses where audio plays: an attached wired or Bluetooth headset first, otherwise the speaker
 * or the earpiece as asked. Between start and stop it follows headsets being plugged in and out
 * and tells the listener every time the route changes.
 */
public class AudioRouter {

  public enum AudioRoute {
    SPEAKER_PHONE,
    WIRED_HEADSET,
    EARPIECE,
    BLUETOOTH,
    NONE
  }

  public interface AudioRouteListener {
    void onAudioRouteChanged(AudioRoute newAudioRoute, Set<AudioRoute> availableAudioRoutes);
  }

  private final Context context;
  private final AudioManager audioManager;
  private AudioRouteListener listener;
  private AudioRoute selectedRoute = AudioRoute.NONE;
  /**
   * Starts true, so before any changeAudioRoute an unattached device plays through the speaker.
   */
  private boolean speakerPreferred = true;
  private boolean started;

  private final BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Broadcasts after stop are ignored, because the started check runs under the same lock that
      // stop takes.
      synchronized (AudioRouter.this) {
        if (started) {
          // A plug event is only reported when the route actually changes.
          applyRoute(false);
        }
      }
    }
  };

  private AudioRouter(Context context) {
    this.context = context;
    this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
  }

  public static AudioRouter create(Context context) {
    // Works on the application context, so the receiver is registered and unregistered on the same
    // context whatever the caller passes.
    return new AudioRouter(context.getApplicationContext());
  }

  public synchronized void start(AudioRouteListener listener) {
    // A second start only replaces the listener and reports again; the receiver stays registered
    // once.
    this.listener = listener;
    if (!started) {
      IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
      filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
      context.registerReceiver(deviceReceiver, filter);
      started = true;
    }
    applyRoute(true);
  }

  public synchronized void stop() {
    // Safe to call repeatedly; only the first call after a start unregisters.
    if (!started) {
      return;
    }
    context.unregisterReceiver(deviceReceiver);
    started = false;
    listener = null;
    selectedRoute = AudioRoute.NONE;
  }

  /**
   * Speaker (true) or earpiece (false) for when no headset is attached.
   */
  public synchronized void changeAudioRoute(boolean toSpeaker) {
    speakerPreferred = toSpeaker;
    applyRoute(false);
  }

  /**
   * Like changeAudioRoute, but the route is applied and reported even when it stays the same.
   */
  public synchronized void resetAudioRoute(boolean toSpeaker) {
    speakerPreferred = toSpeaker;
    applyRoute(true);
  }

  public synchronized AudioRoute getSelectedAudioRoute() {
    return selectedRoute;
  }

  public synchronized boolean hasExternalAudioDevice() {
    Set<AudioRoute> routes = availableRoutes();
    return routes.contains(AudioRoute.WIRED_HEADSET) || routes.contains(AudioRoute.BLUETOOTH);
  }

  private Set<AudioRoute> availableRoutes() {
    // The speaker is always available; without an AudioManager it is the only route.
    Set<AudioRoute> routes = EnumSet.of(AudioRoute.SPEAKER_PHONE);
    if (audioManager == null) {
      return routes;
    }
    // The earpiece is offered only on devices with telephony; a tablet without it always falls
    // back to the speaker.
    if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
      routes.add(AudioRoute.EARPIECE);
    }
    if (audioManager.isWiredHeadsetOn()) {
      routes.add(AudioRoute.WIRED_HEADSET);
    }
    if (audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn()) {
      routes.add(AudioRoute.BLUETOOTH);
    }
    return routes;
  }

  private void applyRoute(boolean report) {
    Set<AudioRoute> routes = availableRoutes();
    AudioRoute route;
    // A wired headset wins over Bluetooth, and either wins over the speaker or earpiece choice.
    if (routes.contains(AudioRoute.WIRED_HEADSET)) {
      route = AudioRoute.WIRED_HEADSET;
    } else if (routes.contains(AudioRoute.BLUETOOTH)) {
      route = AudioRoute.BLUETOOTH;
    } else if (speakerPreferred || !routes.contains(AudioRoute.EARPIECE)) {
      route = AudioRoute.SPEAKER_PHONE;
    } else {
      route = AudioRoute.EARPIECE;
    }
    if (audioManager != null) {
      // Applied on every call, even when the route is unchanged, so the system setting is restored
      // if something else changed it.
      audioManager.setSpeakerphoneOn(route == AudioRoute.SPEAKER_PHONE);
    }
    // Reported when the route differs from the last one, or always when report is set, as from
    // start and resetAudioRoute.
    if (route != selectedRoute || report) {
      selectedRoute = route;
      if (listener != null) {
        listener.onAudioRouteChanged(route, routes);
      }
    }
  }
}
