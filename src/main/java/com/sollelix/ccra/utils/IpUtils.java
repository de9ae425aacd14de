/*
 * Returns a string that names the device on the network, preferring an IPv4 address over the Wi-Fi
 * MAC.
 */
package com.sollelix.ccra.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class IpUtils {

    /**
     * The first non-loopback IPv4 address of the device, else the Wi-Fi MAC address.
     */
    public static String getIpOrMac(Context context) {
        try {
            // Interfaces and addresses are taken in the order the system lists them, so with
            // several IPv4 interfaces the first one listed wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A failed scan falls through to the Wi-Fi MAC instead of ending the method.
            e.printStackTrace();
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }
}
