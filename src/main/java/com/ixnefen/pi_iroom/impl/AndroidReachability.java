/*
 * Passes network-state changes from the shared NetworkDetector to the native libraries and to one
 * ConnectionListener. start stores the listener and registers this object with the detector. stop
 * clears only the listener, so the detector registration stays in place and native updates keep
 * arriving. Connectivity flips reach the transcoder, and reconnecting also refreshes the player
 * globally. Connection-type changes update the native base layer first and then reach the listener
 * if one is set.
 */
package com.ixnefen.pi_iroom.impl;

import android.content.Context;

import com.ixnefen.pi_iroom.api.ConnectionManager;
import com.ixnefen.pi_iroom.api.Logger;
import com.ixnefen.pi_iroom.utils.NetworkChangeCallback;
import com.ixnefen.pi_iroom.utils.NetworkDetector;
import com.ixnefen.ps_native.PIiLiveBaseJNI;
import com.ixnefen.transcoder.PSJNILib;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.utils.DeviceUtil;

import net.ixnefen.player.PIMediaPlayer;

public class AndroidReachability implements ConnectionManager, NetworkChangeCallback {
    private static final String TAG = "AndroidReachability";
    private final Context context;
    private ConnectionListener callback;
    private final Logger logger;

    public AndroidReachability(Context context, Logger logger) {
        this.context = context;
        this.logger = logger;
    }

    @Override
    public synchronized void start(ConnectionListener callback) {
        this.callback = callback;
        NetworkDetector.getInstance(context).addCallback(this);
        logger.s(TAG, "started");
    }

    @Override
    public void onNetworkStateChanged(boolean connected) {
        // The boolean is passed as an int, 1 for connected and 0 for not; a global player refresh
        // follows only on reconnect.
        PSJNILib.onNetWorkChange(connected ? 1 : 0);
        if (connected) {
            PIMediaPlayer.psglobal_refresh();
        }
    }

    @Override
    public synchronized void stop() {
        callback = null;
        logger.s(TAG, "stopped");
    }

    @Override
    public void onNetworkChange(int connectionType) {
        PSLog.s(TAG, "onConnectionTypeChanged " + connectionType);

        // Runs before the listener check, so the native layer learns the network type even after
        // stop.
        PIiLiveBaseJNI.setNetworkIpvx(DeviceUtil.getNetworkType());

        if (callback == null) {
            return;
        }
        callback.onConnectionTypeChanged(connectionType);
    }
}
