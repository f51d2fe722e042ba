package com.fenvonor.tools.control.license.platform;

import com.fenvonor.tools.control.license.helper.StringMagic;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.net.Localhost;
import com.fenvonor.tools.net.networkInfo.NetworkInfo;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;

/**
 * Produces the transformed MAC address group used in version 1 fingerprints.
 */
public class MACAddress {

  /**
   * Get MAC-address string.
   * 
   * @return the current systems mac address string or null if the mac address could not be read.
   */
  private static String getMACAddress() {
    String         MAC         = null;

    try {
      InetAddress[] ipAddresses = Localhost.getHostAddresses();

      if (ipAddresses != null) {
        for (int i = 0; i < ipAddresses.length; i++) {
          String ip = ipAddresses[i].getHostAddress();

          // The first IPv4 address that is neither loopback nor on a virtual adapter decides, and
          // later addresses are ignored.
          if ((ipAddresses[i] instanceof Inet4Address) && !NetworkInfo.isLoopbackAdapter(ip)
              && !NetworkInfo.isVirtualAdapter(ip)) {
            MAC = NetworkInfo.getMacAddress(ip);
            break;
          }
        }
      }
    } catch (IOException e) {
    }

    return MAC;
  }

  /**
   * Get MAC address string.
   * 
   * @return the current systems address string or a block of zeros if the mac address could not be
   *         read.
   */
  public static String getMACAddressHWID() {
    String MAC = getMACAddress();

    if (MAC != null) {
      // Dashes are removed and the value upper-cased first, so "00-1a-..." and "001A..." give the
      // same result.
      MAC = StringTool.replaceString(MAC, "-", "").toUpperCase();

      MAC = StringMagic.doMagic(MAC);
    } else
      MAC = StringMagic.doMagic("000000000000");

    return MAC;
  }
}
