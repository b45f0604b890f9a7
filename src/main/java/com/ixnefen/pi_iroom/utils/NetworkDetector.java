/*
 * Turns connection-type changes reported by a NetworkMonitorAutoDetect into integer codes and
 * passes each code to every registered NetworkChangeCallback that is still reachable. The single
 * detector is created eagerly, but its monitor is built only on the first getInstance call that
 * passes a non-null context, and until then no changes are dispatched. Callbacks are held weakly,
 * so a caller must keep its own strong reference or its callback is dropped at the next dispatch.
 */
package com.ixnefen.pi_iroom.utils;

import android.content.Context;

import com.ixnefen.pi_iroom.impl.AndroidPSLogger;
import com.ixnefen.third_party.NetworkMonitorAutoDetect;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NetworkDetector {
    private static final String TAG = "AndroidNetworkDetector";
    private static final NetworkDetector INSTANCE = new NetworkDetector();

    /**
     * Null until getInstance receives a context; once set it is never replaced.
     */
    private NetworkMonitorAutoDetect mMonitor;

    private List<WeakReference<NetworkChangeCallback>> mCallbacks = new ArrayList<>();

    private NetworkDetector() {
    }

    /**
     * Static synchronized so that two racing first calls cannot build two monitors. The monitor
     * gets the application context rather than the one passed in. Only connection-type changes are
     * forwarded; connect and disconnect notices are ignored.
     */
    public synchronized static NetworkDetector getInstance(Context context) {
        if (INSTANCE.mMonitor == null && context != null) {
            INSTANCE.mMonitor = new NetworkMonitorAutoDetect(new NetworkMonitorAutoDetect.Observer() {
                @Override
                public void onConnectionTypeChanged(NetworkMonitorAutoDetect.ConnectionType newConnectionType) {
                    INSTANCE.dispatchConnectionType(newConnectionType);
                }

                @Override
                public void onNetworkConnect(NetworkMonitorAutoDetect.NetworkInformation networkInfo) {
                }

                @Override
                public void onNetworkDisconnect(long networkHandle) {
                }
            }, context.getApplicationContext());
        }
        return INSTANCE;
    }

    /**
     * Adding the same callback twice creates two entries, so it is then called twice for each
     * change.
     */
    public synchronized void addCallback(NetworkChangeCallback callback) {
        mCallbacks.add(new WeakReference<>(callback));
    }

    /**
     * Runs the callbacks while holding this detector's lock, so an addCallback from another thread
     * waits until the dispatch ends.
     */
    private synchronized void dispatchConnectionType(NetworkMonitorAutoDetect.ConnectionType newConnectionType) {
        int newConnectionTypeCode;
        // Example: CONNECTION_WIFI maps to 2 and CONNECTION_NONE to 8; any type not listed here
        // falls to 0.
        switch (newConnectionType) {
            case CONNECTION_ETHERNET:
                newConnectionTypeCode = 1;
                break;
            case CONNECTION_WIFI:
                newConnectionTypeCode = 2;
                break;
            case CONNECTION_4G:
                newConnectionTypeCode = 3;
                break;
            case CONNECTION_3G:
                newConnectionTypeCode = 4;
                break;
            case CONNECTION_2G:
                newConnectionTypeCode = 5;
                break;
            case CONNECTION_UNKNOWN_CELLULAR:
                newConnectionTypeCode = 6;
                break;
            case CONNECTION_BLUETOOTH:
                newConnectionTypeCode = 7;
                break;
            case CONNECTION_NONE:
                newConnectionTypeCode = 8;
                break;
            default:
                newConnectionTypeCode = 0;
                break;
        }

        // Callbacks whose referents were collected are pruned after dispatch
        List<WeakReference<NetworkChangeCallback>> mRemoveTargets = new ArrayList<>();
        for (WeakReference<NetworkChangeCallback> tmpCallback : mCallbacks) {
            NetworkChangeCallback realCallback = tmpCallback.get();
            if (realCallback != null) {
                realCallback.onNetworkChange(newConnectionTypeCode);
            } else {
                mRemoveTargets.add(tmpCallback);
                AndroidPSLogger.logError(TAG, "onConnectionTypeChanged but networkChangeCallback is null");
            }
        }
        // Removal runs in a second loop because removing from mCallbacks while the for-each walks
        // it would throw ConcurrentModificationException.
        for (WeakReference<NetworkChangeCallback> removeTarget : mRemoveTargets) {
            mCallbacks.remove(removeTarget);
        }
    }
}
