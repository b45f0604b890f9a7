/*
 * Turns system connectivity broadcasts into observer callbacks. The constructor records the
 * current connection type and then registers for CONNECTIVITY_ACTION. Each broadcast re-reads the
 * active network, maps it through typeOf, and reports a type change first, then any connect or
 * disconnect. State carried between broadcasts is connectionType, the last reported type, and
 * connectedHandle, the ConnectivityManager type number of the connected network or -1. A move from
 * one connected network type to another is reported as a disconnect of the old handle followed by
 * a connect of the new one.
 */
package com.ixnefen.third_party;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Watches connectivity and tells the observer when the connection type changes, and when the
 * device connects or disconnects.
 */
public class NetworkMonitorAutoDetect extends BroadcastReceiver {
    /**
     * CONNECTION_NONE covers both no active network and an active one that is not connected.
     * CONNECTION_UNKNOWN is a connected network whose type typeOf does not list.
     */
    public enum ConnectionType {
        CONNECTION_UNKNOWN,
        CONNECTION_ETHERNET,
        CONNECTION_WIFI,
        CONNECTION_4G,
        CONNECTION_3G,
        CONNECTION_2G,
        CONNECTION_UNKNOWN_CELLULAR,
        CONNECTION_BLUETOOTH,
        CONNECTION_NONE
    }

    /**
     * handle holds the ConnectivityManager type number, the same value later passed to
     * onNetworkDisconnect.
     */
    public static class NetworkInformation {
        public final String name;
        public final ConnectionType type;
        public final long handle;

        public NetworkInformation(String name, ConnectionType type, long handle) {
            this.name = name;
            this.type = type;
            this.handle = handle;
        }
    }

    public interface Observer {
        void onConnectionTypeChanged(ConnectionType newConnectionType);

        void onNetworkConnect(NetworkInformation networkInfo);

        void onNetworkDisconnect(long networkHandle);
    }

    private final Observer observer;
    private final Context context;
    private ConnectionType connectionType;
    /**
     * -1 means nothing is connected. Otherwise it holds the getType() value last reported through
     * onNetworkConnect.
     */
    private long connectedHandle = -1;

    public NetworkMonitorAutoDetect(Observer observer, Context context) {
        this.observer = observer;
        this.context = context;
        // connectedHandle is not set here, so the first broadcast while connected still fires
        // onNetworkConnect.
        connectionType = currentType();
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = activeNetwork();
        ConnectionType type = typeOf(info);
        // Example: moving from wifi to LTE gives CONNECTION_4G here, then a disconnect of the wifi
        // handle and a connect of the mobile one below.
        if (type != connectionType) {
            connectionType = type;
            observer.onConnectionTypeChanged(type);
        }
        if (info != null && info.isConnected()) {
            // A broadcast for the same connected type reports no connect or disconnect.
            if (connectedHandle != info.getType()) {
                if (connectedHandle != -1) {
                    observer.onNetworkDisconnect(connectedHandle);
                }
                connectedHandle = info.getType();
                observer.onNetworkConnect(new NetworkInformation(info.getTypeName(), type, connectedHandle));
            }
        } else if (connectedHandle != -1) {
            // The handle is cleared before calling out, so this disconnect is reported once.
            long handle = connectedHandle;
            connectedHandle = -1;
            observer.onNetworkDisconnect(handle);
        }
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is missing; typeOf maps a null NetworkInfo to CONNECTION_NONE.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private ConnectionType currentType() {
        return typeOf(activeNetwork());
    }

    /**
     * Mobile networks are split by telephony subtype into 2G, 3G or 4G groups. Any other subtype
     * gives CONNECTION_UNKNOWN_CELLULAR.
     */
    private static ConnectionType typeOf(NetworkInfo info) {
        if (info == null || !info.isConnected()) return ConnectionType.CONNECTION_NONE;
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return ConnectionType.CONNECTION_ETHERNET;
            case ConnectivityManager.TYPE_WIFI:
                return ConnectionType.CONNECTION_WIFI;
            case ConnectivityManager.TYPE_BLUETOOTH:
                return ConnectionType.CONNECTION_BLUETOOTH;
            case ConnectivityManager.TYPE_MOBILE:
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return ConnectionType.CONNECTION_2G;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return ConnectionType.CONNECTION_3G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return ConnectionType.CONNECTION_4G;
                    default:
                        return ConnectionType.CONNECTION_UNKNOWN_CELLULAR;
                }
            default:
                return ConnectionType.CONNECTION_UNKNOWN;
        }
    }
}
