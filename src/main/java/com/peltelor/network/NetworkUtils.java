/*
 * Finds the device's local IPv4 address and tests whether a host can be reached. getLocalIpAddress
 * chooses a method by active network type. On mobile data it scans network interfaces for the
 * first IPv4 address that is not loopback. On Wi-Fi it reads the integer address from WifiManager
 * and formats it with intToIp. ping tries InetAddress.isReachable first and falls back to
 * pingHost, which runs the system ping binary once, and the outcome is returned in a PingResult.
 */
package com.peltelor.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class NetworkUtils {

    private NetworkUtils() {

    }

    /**
     * Returns null for a null context, for no connected network, for network types other than
     * mobile and Wi-Fi, or when the lookup throws.
     */
    public static String getLocalIpAddress(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // 3G/4G등 이동통신네트워크에서 IP얻기
                try {
                    // The first IPv4 address that is not loopback, in enumeration order, is
                    // returned, so which address wins depends on the order of interfaces.
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en != null && en
                            .hasMoreElements(); ) {
                        Enumeration<InetAddress> addrs = en.nextElement().getInetAddresses();
                        while (addrs != null && addrs.hasMoreElements()) {
                            InetAddress inetAddress = addrs.nextElement();
                            if (inetAddress instanceof Inet4Address) {
                                if (!inetAddress.isLoopbackAddress()) {
                                    return inetAddress.getHostAddress();
                                }
                            }
                        }
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                // wifi에서 IP얻기
                try {
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
                    return intToIp(ipAddress);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * An unknown host yields a PingResult with a null address and reachable false. The start time
     * is reset before the fallback, so if isReachable times out after 3000 ms, latency covers only
     * the ping subprocess. An IOException from either probe sets errorMessage and leaves latency
     * at 0.
     */
    public static PingResult ping(String ip) {
        try {
            InetAddress address = InetAddress.getByName(ip);
            PingResult ret = new PingResult(address);
            if (address == null) {
                ret.reachable = false;
                return ret;
            }

            try {
                long before = System.currentTimeMillis();
                ret.reachable = address.isReachable(3000);

                if (!ret.reachable) {
                    before = System.currentTimeMillis();
                    if (pingHost(ip)) {
                        ret.reachable = true;
                    }
                }
                ret.latency = System.currentTimeMillis() - before;
            } catch (IOException e) {
                ret.reachable = false;
                ret.errorMessage = "IOException: " + e.getMessage();
            }
            return ret;
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return new PingResult(null);
    }

    /**
     * waitFor blocks until the process exits. Exit code 0 means a reply was received, and any
     * exception leaves ret at -1, which gives false.
     */
    public static boolean pingHost(String host) {

        int ret = -1;
        try {
            // host is passed as a single argument so it cannot add options to the command
            Process process = Runtime.getRuntime().exec(new String[]{"/system/bin/ping", "-c", "1", host});
            ret = process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ret == 0) {
            return true;
        }
        return false;
    }

    private static String intToIp(int ipInt) {
        StringBuilder sb = new StringBuilder();
        // Masks each byte from lowest to highest, so the lowest-order byte becomes the first
        // octet.
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    /**
     * Filled in by ping. statusText and hostName are not set there.
     */
    public static class PingResult {
        public final InetAddress address;
        public boolean reachable;
        public long latency;
        public String statusText;
        public String hostName;
        public String errorMessage = null;

        public PingResult(InetAddress address) {
            this.address = address;
        }

        public boolean isReachable() {
            return reachable;
        }

        public boolean hasError() {
            return errorMessage != null;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public InetAddress getAddress() {
            return address;
        }
    }
}
