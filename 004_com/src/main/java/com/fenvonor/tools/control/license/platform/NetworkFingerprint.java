/*
 * Builds the network block of a hardware ID from the MAC address of the machine's first usable
 * IPv4 address and encodes it with CodeUtil. The macOS and Solaris builders inherit
 * getNetworkFingerprint and put its result first in their IDs.
 */
package com.fenvonor.tools.control.license.platform;

import com.fenvonor.tools.control.license.util.CodeUtil;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.net.Localhost;
import com.fenvonor.tools.net.address.AddressTool;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;

public class NetworkFingerprint
{
  // uses the first IPv4 address that is not excluded by AddressTool
  private static String findNetworkAddress()
  {
    String networkAddress = null;
    try {
      InetAddress[] addrs = Localhost.getHostAddresses();
      if (addrs != null) {
        for (int i = 0; i < addrs.length; i++) {
          String hostAddress = addrs[i].getHostAddress();
          if ((!(addrs[i] instanceof Inet4Address)) || (AddressTool.isLoopbackAddress(hostAddress)) || (AddressTool.isLinkLocalAddress(hostAddress)))
          {
            continue;
          }return AddressTool.getMacAddress(hostAddress);
        }
      }
    }
    catch (IOException ename) {
    }
    return networkAddress;
  }

  public static String getNetworkFingerprint()
  {
    String networkFingerprint = null;
    String networkAddress = findNetworkAddress();
    if (networkAddress != null) {
      // Dashes are removed and letters uppercased before encoding. With no address, twelve '0'
      // characters are encoded instead, so callers never get null.
      networkFingerprint = StringTool.replaceString(networkAddress, "-", "").toUpperCase();
      networkFingerprint = CodeUtil.encode(networkFingerprint);
    } else {
      networkFingerprint = CodeUtil.encode("000000000000");
    }
    return networkFingerprint;
  }
}
