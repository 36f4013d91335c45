/*
 * Derives device identifiers by MD5-hashing two colon-joined strings and hex-encoding the digest.
 * It also reads the Wi-Fi MAC address that feeds that hash. UDID and UUID use the same scheme, so
 * a UUID depends on the MAC through the UDID passed in.
 */
package org.tormevel.track.utils;

import java.net.NetworkInterface;
import java.util.Collections;

import org.tormevel.base.utils.Bytes;
import org.tormevel.base.utils.Digests;

/**
 * 设备标识：UDID 由设备 id 与 MAC 地址得出，UUID 由 AppKey 与 UDID 得出
 */
public class EneticConstance {

    public static String UDID(String deviceId, String mac) {
        // For example, deviceId "abc" and mac "01:02" hash the text "abc:01:02"; the colon keeps
        // "a" plus "bc" apart from "ab" plus "c".
        return Bytes.toHex(Digests.md5((deviceId + ":" + mac).getBytes()));
    }

    public static String UUID(String appKey, String udid) {
        return Bytes.toHex(Digests.md5((appKey + ":" + udid).getBytes()));
    }

    /**
     * wlan0 的 MAC 地址，取不到时为空串
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || nif.getHardwareAddress() == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : nif.getHardwareAddress()) {
                    // %02X formats a negative byte as unsigned, so each byte gives exactly two
                    // uppercase digits followed by a colon.
                    sb.append(String.format("%02X:", b));
                }
                // Drops the trailing colon, so six bytes give 17 characters.
                return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
