package com.fenvonor.tools.net.networkInfo;

import com.fenvonor.tools.lang.StringTool;

import java.io.IOException;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Functions to extract the MAC address of a specified interface. <br />
 * <br />
 * Note: In the case of many available interfaces which are not able to be read, please enquire
 * {@link #getMacAddresses()} <br />
 * To read all available MAC addresses. To check if MAC address is found and readable please enquire
 * {@link #isMacAddress(String)}.
 * 
 */
public class NetworkInfo {

  /**
   * Exactly four dot-separated labels of word characters or hyphens: "a.b.c.d" matches, while
   * "b.c.d" and "a.b.c.d.e" do not.
   */
  private static final Pattern DOMAIN_PATTERN = Pattern.compile("[\\w-]+\\.[\\w-]+\\.[\\w-]+\\.[\\w-]+");
  public static final String MAC_SEPERATOR = "-";
  /**
   * Six groups of one or two hex digits joined by hyphens, with either letter case allowed.
   * "0A-24-71-2F-06-E4" and "a-2-71-2f-6-e4" match; colon-separated forms do not.
   */
  private static final Pattern MAC_PATTERN = Pattern.compile("[0-9a-fA-F]{1,2}-[0-9a-fA-F]{1,2}-[0-9a-fA-F]{1,2}-[0-9a-fA-F]{1,2}-[0-9a-fA-F]{1,2}-[0-9a-fA-F]{1,2}");

  public static boolean isLoopbackAdapter(String ipAddress) throws IOException {
    InetAddress byName = InetAddress.getByName(ipAddress);
    NetworkInterface networkInterface = NetworkInterface.getByInetAddress(byName);
    return networkInterface.isLoopback();
  }

  public static boolean isVirtualAdapter(String ipAddress) throws IOException {
    InetAddress byName = InetAddress.getByName(ipAddress);
    NetworkInterface networkInterface = NetworkInterface.getByInetAddress(byName);
    return networkInterface.isVirtual();
  }

  /**
   * @param ipAddress
   *          Read the current MAC address of this network adapter from IP address. The returned MAC address has
   *          the following syntax 0A-24-71-2F-06-E4.
   * @return the MAC address string like 0A-24-71-2F-06-E4.
   * @throws IOException
   *           if the MAC cannot get detected.
   */
  public static final String getMacAddress(String ipAddress) throws IOException {
    // Only an address bound to a local interface resolves to an interface here; any other address
    // ends in the "not found" exception.
    InetAddress inetAddress = InetAddress.getByName(ipAddress);
    NetworkInterface networkInterface = NetworkInterface.getByInetAddress(inetAddress);
    if (networkInterface == null) {
      throw new IOException("Network interface not found! " + ipAddress);
    } else {
      byte[] mac = networkInterface.getHardwareAddress();
      // Only 6-byte hardware addresses are formatted. Interfaces with no hardware address or a
      // different length are rejected.
      if (mac == null || mac.length != 6) {
        throw new IOException("Cannot read MAC address! " + ipAddress);
      }
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < mac.length; i++) {
        if (i > 0) {
          sb.append(MAC_SEPERATOR);
        }

        // Each byte is converted on its own so the separator can be placed between bytes.
        sb.append(StringTool.byteArrayToHexString(mac, i, 1));
      }
      return sb.toString();
    }
  }

  /**
   * Read all local available MAC addresses and list it. The MAC address has the following syntax: 0A-24-71-2F-06-E4
   * 
   * @return return the MAC's as a string list: 0A-24-71-2F-06-E4
   * @throws IOException
   *           if not MAC address was not found.
   */
  public static final String[] getMacAddresses() throws IOException {
    ArrayList<String> list = new ArrayList<String>();
    int networkDeviceCount = 0;
    Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
    while (networkInterfaces.hasMoreElements()) {
      NetworkInterface networkInterface = networkInterfaces.nextElement();

      byte[] mac = networkInterface.getHardwareAddress();
      // Every interface is counted, with or without a MAC, so the error message reports how many
      // were examined.
      networkDeviceCount++;
      if (mac != null && mac.length == 6) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mac.length; i++) {
          if (i > 0) {
            sb.append(MAC_SEPERATOR);
          }

          sb.append(StringTool.byteArrayToHexString(mac, i, 1));
        }

        list.add(sb.toString());
      }
    }

    // An empty result is never returned; having no readable MAC at all is reported as an
    // exception.
    if (list.size() < 1) {
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append("Cannot read MAC addresses! Found ");
      stringBuilder.append(networkDeviceCount);
      stringBuilder.append(" network interfaces");
      throw new IOException(stringBuilder.toString());
    }
    return list.toArray(new String[list.size()]);
  }

  /**
   * @param ipAddress
   *          the IP address of the network interface whose subnet mask is detected.
   * @return Returns the detected subnet mask of the network interface.
   * @throws IOException
   *           if no subnet mask is found.
   */
  public static final String getSubnetMask(String ipAddress) throws IOException {
    InetAddress inetAddress = InetAddress.getByName(ipAddress);
    NetworkInterface networkInterface = NetworkInterface.getByInetAddress(inetAddress);
    if (networkInterface == null) {
      throw new IOException("Network interface not found! " + ipAddress);
    } else {
      List<InterfaceAddress> addresses = networkInterface.getInterfaceAddresses();
      if (addresses == null || addresses.isEmpty()) {
        throw new IOException("Network interface not availabel! " + ipAddress);
      }
      // An interface can carry several addresses, IPv4 and IPv6 included. The mask is taken from
      // the entry equal to the queried address, so the prefix length belongs to that address.
      for (InterfaceAddress interfaceAddress : addresses) {
        if (inetAddress.equals(interfaceAddress.getAddress()))
          return getNetMask(interfaceAddress);
      }
      throw new IOException("Network interface not availabel! " + ipAddress);
    }
  }

  /**
   * Returns a map with the key = IP-address and the value = mask.
   * 
   * @return IP table of all subnet masks.
   * @throws IOException
   *           if no interface was found.
   */
  public static final Map<String, String> getSubnetMaskTable()
      throws IOException {
    Map<String, String> map = new HashMap<String, String>();
    Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
    if (interfaces == null) {
      throw new IOException("Network interface not found!");
    }
    while (interfaces.hasMoreElements()) {
      NetworkInterface network = interfaces.nextElement();
      List<InterfaceAddress> addresses = network.getInterfaceAddresses();
      if ((addresses == null) || (addresses.isEmpty()))
        continue;
      // IPv4 and IPv6 entries both land in the map, keyed by their textual form. A repeated key
      // keeps the last mask, and one failing address aborts the whole table.
      for (InterfaceAddress interfaceAddress : addresses) {
        InetAddress address = interfaceAddress.getAddress();
        String ip = address.getHostAddress();
        map.put(ip, getNetMask(interfaceAddress));
      }
    }
    return map;
  }

  /**
   * Chooses the mask format from the address family; only IPv4 and IPv6 are handled.
   */
  private static String getNetMask(InterfaceAddress interfaceAddress) throws IOException {
    InetAddress address = interfaceAddress.getAddress();
    if ((address instanceof Inet4Address)) {
      return getIPv4NetMask(interfaceAddress);
    }
    if ((address instanceof Inet6Address)) {
      return getIPv6NetMask(interfaceAddress);
    }
    throw new IOException("Unknown network interface type! " + address.getClass().getName());
  }

  private static String getIPv4NetMask(InterfaceAddress address) throws IOException {
    int shiftby = Integer.MIN_VALUE;
    short networkPrefixLength = address.getNetworkPrefixLength();
    StringBuilder mask = new StringBuilder(20);

    // The prefix length is the number of leading one bits in the mask; values above 32 cannot form
    // an IPv4 mask.
    if (networkPrefixLength > 32) {
      throw new IOException("Invalid IP v4 net mask prefix: " + networkPrefixLength
          + " for address: " + address.getAddress());
    }

    // Starting from the sign bit alone, each arithmetic shift copies a one into the next bit.
    // Prefix 24 shifts 23 times, giving 0xFFFFFF00, which prints as 255.255.255.0.
    for (int i = networkPrefixLength - 1; i > 0; --i) {
      shiftby >>= 1; // signed shift fills the mask with ones
    }

    // Bytes are emitted most significant first, giving dotted-decimal order.
    mask.append(Integer.toString((shiftby >> 24) & 255)).append(".");
    mask.append(Integer.toString((shiftby >> 16) & 255)).append(".");
    mask.append(Integer.toString((shiftby >> 8) & 255)).append(".");
    mask.append(Integer.toString((shiftby) & 255));

    return mask.toString();
  }

  private static String getIPv6NetMask(InterfaceAddress address) throws IOException {
    BigInteger shiftby = BigInteger.ONE.shiftLeft(127).negate();
    short networkPrefixLength = address.getNetworkPrefixLength();
    StringBuilder mask = new StringBuilder(20);

    if (networkPrefixLength > 128) {
      throw new IOException("Invalid IP v6 net mask prefix: " + networkPrefixLength
          + " for address: " + address.getAddress());
    }
    for (int i = networkPrefixLength - 1; i > 0; --i) {
      shiftby = shiftby.shiftRight(1); // signed shift fills the mask with ones
    }

    mask.append(Long.toString(shiftby.shiftRight(120).longValue() & 0x00FF, 16));
    mask.append(Long.toString(shiftby.shiftRight(112).longValue() & 0x00FF, 16));
    mask.append(":");

    mask.append(Long.toString(shiftby.shiftRight(104).longValue() & 0x00FF, 16));
    mask.append(Long.toString(shiftby.shiftRight(96).longValue() & 0x00FF, 16));
    mask.append(":");

    mask.append(Long.toString(shiftby.shiftRight(88).longValue() & 0x00FF, 16));
    mask.append(Long.toString(shiftby.shiftRight(80).longValue() & 0x00FF, 16));
    mask.append(":");

    mask.append(Long.toString(shiftby.shiftRight(72).longValue() & 0x00FF, 16));
    mask.append(Long.toString(shiftby.shiftRight(64).longValue() & 0x00FF, 16));
    mask.append(":");

    mask.append(Long.toString(shiftby.shiftRight(56).longValue() & 0x00FF, 16));
    mask.append(Long.toString(shiftby.shiftRight(48).longValue() & 0x00FF, 16));
    mask.append(":");

    mask.append(Long.toString(shiftby.shiftRight(40).longValue() & 0x00FF, 16));
    mask.append(Long.toString(shiftby.shiftRight(32).longValue() & 0x00FF, 16));
    mask.append(":");

    mask.append(Long.toString(shiftby.shiftRight(24).longValue() & 0x00FF, 16));
    mask.append(Long.toString(shiftby.shiftRight(16).longValue() & 0x00FF, 16));
    mask.append(":");

    mask.append(Long.toString(shiftby.shiftRight(8).longValue() & 0x00FF, 16));
    mask.append(Long.toString(shiftby.longValue() & 0x00FF, 16));

    return mask.toString();
  }

  /**
   * Check if the MAC address candidate is fine.
   * 
   * @param macAddressCandidate
   *          string.
   * @return true if the MAC address has a right pattern otherwise false.
   */
  public static boolean isMacAddress(String macAddressCandidate) {
    // A null candidate is simply not a MAC address; no exception is thrown.
    if (macAddressCandidate == null) {
      return false;
    }
    Matcher m = MAC_PATTERN.matcher(macAddressCandidate);
    return m.matches();
  }

  /**
   * Check if this String is a Domain Name and starts with the specified hostname.
   * 
   * @param domainCandidate
   *          to check
   * @param hostname
   *          the host name to check
   * @return true if the candidate matches the domain pattern and starts with the host name
   */
  protected static boolean isDomain(String domainCandidate, String hostname) {
    Matcher m = DOMAIN_PATTERN.matcher(domainCandidate);
    // The host name is a plain prefix test, so "web" is also accepted for "web2.a.b.c".
    return (m.matches() && domainCandidate.startsWith(hostname));
  }

  /**
   * Check if string is IP v4. Check for the number of octets and check for 0-255. If there are only 4 octets, but
   * not numbers it is still caught.
   * 
   * @param ipString
   *          the String to validate
   * @return true if string is IP v4
   */
  public static boolean isIP4String(String ipString) {
    if (ipString == null) {
      return false;
    } else {
      String[] items = StringTool.createStringArray(ipString, ".");
      // Exactly four parts are required before any number is checked.
      if (items.length != 4) {
        return false;
      }
      for (int i = 0; i < items.length; i++) {
        try {
          // Non-numeric parts and values outside 0..255 both make the string invalid.
          int value = Integer.parseInt(items[i]);
          if (value < 0 || value > 255) {
            return false;
          }
        } catch (NumberFormatException nfe) {
          return false;
        }
      }
      return true;
    }
  }

  /**
   * Convert a hexadecimal address like "0101d07f" into IPv4-notation like "1.1.208.127", or an address in
   * IPv4-notation into the hexadecimal form.
   * 
   * @param address
   *          The address to convert.
   * @return the address in the other notation.
   * @exception ParseException
   *              If address is not a valid address.
   */

  public static String convertAddressString(String address) throws java.text.ParseException {
    StringBuilder returnValue = new StringBuilder();
    // determine type of representation
    if (address.indexOf('.') == -1) {
      // address is in hex format

      // is it in hex format with dec. or hex numbers?
      if (address.startsWith("0x"))
        address = address.substring(2);

      // The hex form must be exactly 8 digits, two per octet, after an optional "0x" prefix. For
      // example, "0101d07f" becomes 1.1.208.127.
      if (address.length() != 8)
        throw new java.text.ParseException("Illegal address-string: " + address, 0);

      returnValue.append(hexToOctet(address.substring(0, 2), address));
      returnValue.append('.');
      returnValue.append(hexToOctet(address.substring(2, 4), address));
      returnValue.append('.');
      returnValue.append(hexToOctet(address.substring(4, 6), address));
      returnValue.append('.');
      returnValue.append(hexToOctet(address.substring(6), address));
    } else {
      // address is in decimal format
      // so convert to hex format for sending
      StringTokenizer sTok = new StringTokenizer(address, ".");

      // right format?
      // 4 numbers separated by points
      if (sTok.countTokens() != 4) {
        throw new java.text.ParseException("Illegal address-string: " + address, 0);
      }

      // two hex digits per octet
      returnValue.append(octetToHex(sTok.nextToken(), address));
      returnValue.append(octetToHex(sTok.nextToken(), address));
      returnValue.append(octetToHex(sTok.nextToken(), address));
      returnValue.append(octetToHex(sTok.nextToken(), address));
    }
    return returnValue.toString();
  }

  private static int hexToOctet(String hex, String address) throws java.text.ParseException {
    try {
      int value = Integer.parseInt(hex, 16);
      if (value >= 0 && value <= 255) {
        return value;
      }
    } catch (NumberFormatException nfe) {
      // reported as ParseException below
    }
    throw new java.text.ParseException("Illegal address-string: " + address, 0);
  }

  private static String octetToHex(String octet, String address) throws java.text.ParseException {
    try {
      int value = Integer.parseInt(octet);
      if (value >= 0 && value <= 255) {
        return String.format("%02x", value);
      }
    } catch (NumberFormatException nfe) {
      // reported as ParseException below
    }
    throw new java.text.ParseException("Illegal address-string: " + address, 0);
  }

}
