package com.fenvonor.tools.control.license.platform;

import com.fenvonor.tools.control.license.util.LicenseHasher;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.net.Localhost;
import com.fenvonor.tools.net.address.NetworkAddress;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;

/**
 * Utility to retrieve a system key.
 * <br/>
 * <ul>
 * <li>Hash the hex value of the detected mac address
 * </ul>
 */
public class HostAddressFingerprint {
    /**
     * Returns the MAC of the first IPv4 address that is neither loopback nor virtual; null if
     * there is none or an IOException occurs.
     */
    private static String findLocalAddress() {
        String result = null;
        try {
            // first IPv4 address that is neither loopback nor virtual
            InetAddress[] addresses = Localhost.getHostAddresses();
            if (addresses != null) {
                for (int i = 0; i < addresses.length; i++) {
                    String hostAddress = addresses[i].getHostAddress();
                    if (addresses[i] instanceof Inet4Address &&
                            !(NetworkAddress.isLoopbackAddress(hostAddress)) &&
                            !(NetworkAddress.isVirtualAddress(hostAddress))) {

                        result = NetworkAddress.getMacAddress(hostAddress);
                        return result;
                    }
                }
            }
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Get the hostId, which is the hash of the HEX value of the MAC Address
     *
     * @return the hash of the Mac Address or of 000000000000 if no MAC address was found
     */
    public static String getHostId() {
        final String macValue = findLocalAddress();
        if (macValue != null) {
            // Dashes are removed and letters uppercased, so "00-1a-2b-3c-4d-5e" and "001A2B3C4D5E"
            // give the same hash.
            String cleanMacValue = StringTool.replaceString(macValue, "-", "").toUpperCase();
            return LicenseHasher.hash(cleanMacValue);
        }
        // Every host without a usable MAC gets this same hostId.
        return LicenseHasher.hash("000000000000");
    }
}
