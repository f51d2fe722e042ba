package com.fenvonor.tools.net.address;

import com.fenvonor.tools.lang.StringTool;

import java.io.IOException;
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

public class NetworkAddress {

    /**
     * The whole string must match: exactly four dot-separated parts of word characters or hyphens.
     */
    private static final Pattern dottedNamePattern = Pattern.compile("[\\w-]+\\.[\\w-]+\\.[\\w-]+\\.[\\w-]+");

    /**
     * Separator of the bytes in a MAC address.
     */
    public static final String SEPARATOR = "-";

    /**
     * Six groups of one or two hex digits, joined by SEPARATOR, in either case. Colon-separated
     * addresses do not match.
     */
    private static final Pattern macPattern
            = Pattern.compile("[0-9a-fA-F]{1,2}" + SEPARATOR + "[0-9a-fA-F]{1,2}" + SEPARATOR
            + "[0-9a-fA-F]{1,2}" + SEPARATOR + "[0-9a-fA-F]{1,2}" + SEPARATOR
            + "[0-9a-fA-F]{1,2}" + SEPARATOR + "[0-9a-fA-F]{1,2}");

    /**
     * Check if given IP address is an loopback address.
     */
    public static boolean isLoopbackAddress(String ipAddress) throws IOException {
        // InetAddress.getByName also accepts host names, so this may do a name lookup before the
        // interface is searched.
        NetworkInterface networkInterface
                = NetworkInterface.getByInetAddress(InetAddress.getByName(ipAddress));
        if (networkInterface == null) {
            throw new IOException("Network interface not found! " + ipAddress);
        }
        return networkInterface.isLoopback();
    }

    /**
     * Check if given IP address is an virtual address.
     */
    public static boolean isVirtualAddress(String ipAddress) throws IOException {
        NetworkInterface networkInterface
                = NetworkInterface.getByInetAddress(InetAddress.getByName(ipAddress));
        if (networkInterface == null) {
            throw new IOException("Network interface not found! " + ipAddress);
        }
        return networkInterface.isVirtual();
    }

    /**
     * Get MAC address of an network interface.
     *
     * @param ipAddress IP address of the network interface.
     * @return MAC address.
     * @throws IOException if MAC address cannot be retrieved.
     */
    public static final String getMacAddress(final String ipAddress) throws IOException {
        NetworkInterface network =
                NetworkInterface.getByInetAddress(InetAddress.getByName(ipAddress));

        if (network == null) {
            throw new IOException("Network interface not found! " + ipAddress);
        }

        byte[] mac = network.getHardwareAddress();
        // Only six-byte hardware addresses are accepted. An interface without a hardware address,
        // or with one of another length, is treated as unreadable.
        if ((mac == null) || (mac.length != 6)) {
            throw new IOException("Cannot read MAC address! " + ipAddress);
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mac.length; i++) {
            if (i > 0) {
                sb.append(SEPARATOR);
            }
            // Each byte is converted on its own so that SEPARATOR can go between the bytes, which
            // gives the form accepted by isMacAddress.
            sb.append(StringTool.byteArrayToHexString(mac, i, 1));
        }

        return sb.toString();
    }

    /**
     * @return MAC addresses for all network interfaces.
     * @throws IOException if no MAC address can be read.
     */
    public static final String[] getAllMacAddresses() throws IOException {
        List<String> list = new ArrayList<String>();
        int countNetworkInterfaces = 0;

        for (Enumeration<NetworkInterface> netList
             = NetworkInterface.getNetworkInterfaces() ;
             netList.hasMoreElements() ; ) {

            NetworkInterface network = netList.nextElement();
            byte[] mac = network.getHardwareAddress();
            // Every interface is counted, including skipped ones, so the error message reports the
            // total number that were found.
            countNetworkInterfaces++;
            if ((mac == null) || (mac.length != 6)) {
                continue; // Skip network interface
            }

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mac.length; i++) {
                if (i > 0) {
                    sb.append(SEPARATOR);
                }
                sb.append(StringTool.byteArrayToHexString(mac, i, 1));
            }

            list.add(sb.toString());
        }

        // The method fails only when no interface yielded a six-byte address. Skipped interfaces
        // alone do not cause an error.
        if (list.size() < 1) {
            throw new IOException("Cannot read MAC addresses! "
                    + "Found " + countNetworkInterfaces + " network interfaces");
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * Get subnet mask of an network interface.
     *
     * @param ipAddress IP address to get net mask.
     * @return Subnet mask of <code>address</code>.
     * @throws IOException if subnet mask cannot be retrieved.
     */
    public static final String getSubnetMask(final String ipAddress) throws IOException {
        InetAddress address = InetAddress.getByName(ipAddress);
        NetworkInterface network = NetworkInterface.getByInetAddress(address);

        if (network == null) {
            throw new IOException("Network interface not found! " + ipAddress);
        }

        List<InterfaceAddress> addressList = network.getInterfaceAddresses();
        if ((addressList == null) || (addressList.isEmpty())) {
            throw new IOException("Network interface not availabel! " + ipAddress);
        }

        for (InterfaceAddress entry : addressList) {
            // An interface can carry several addresses, for example IPv4 and IPv6. The mask is
            // taken from the entry equal to the resolved address, so its prefix belongs to that
            // address family.
            if (address.equals(entry.getAddress())) {
                return toMaskString(entry);
            }
        }

        throw new IOException("Network interface not availabel! " + ipAddress);
    }

    /**
     * Get subnet mask of all network interfaces.
     *
     * @return IP address to subnet mask map.
     * @throws IOException if subnet mask cannot be retrieved.
     */
    public static final Map<String, String> getSubnetMasks() throws IOException {
        Map<String, String> subnetMasks = new HashMap<String, String>();
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

        // getNetworkInterfaces returns null when the host reports no interfaces at all.
        if (interfaces == null) {
            throw new IOException("Network interface not found!");
        }

        while (interfaces.hasMoreElements()) {
            List<InterfaceAddress> addressList = interfaces.nextElement().getInterfaceAddresses();
            if ((addressList == null) || (addressList.isEmpty())) {
                continue; // Skip
            }

            for (InterfaceAddress entry : addressList) {
                // Keys are host address strings. If the same address is reported by more than one
                // interface, the later entry replaces the earlier one.
                subnetMasks.put(entry.getAddress().getHostAddress(), toMaskString(entry));
            }
        }

        return subnetMasks;
    }

    /**
     * Convert an interfaceAddress into the corresponding subnet net mask string.
     *
     * @param interfaceAddress IPv4 or IPv6 address information from {@link NetworkInterface}.
     * @return Subnet net mask of <code>interfaceAddress</code>.
     */
    private static String toMaskString(InterfaceAddress interfaceAddress) throws IOException {
        InetAddress interfaceInetAddress = interfaceAddress.getAddress();

        // The mask is formatted according to the address family of the entry. Any other
        // InetAddress subtype is an error.
        if (interfaceInetAddress instanceof Inet4Address) {
            return ipv4SubnetMask(interfaceAddress);
        }

        if (interfaceInetAddress instanceof Inet6Address) {
            return ipv6SubnetMask(interfaceAddress);
        }

        throw new IOException("Unknown network interface type! " + interfaceInetAddress.getClass().getName());
    }

    private static String ipv4SubnetMask(final InterfaceAddress interfaceAddress) throws IOException {
        // Shifting the sign bit right is arithmetic and copies the one bit, so after prefix-1
        // shifts the top prefix bits are set. For prefix 24 there are 23 shifts, giving
        // 0xFFFFFF00, which prints as 255.255.255.0.
        int shift = 0x80000000;
        int maskValue = shift;
        short prefix = interfaceAddress.getNetworkPrefixLength();

        final StringBuilder sb = new StringBuilder(20);

        // The prefix length comes as a short, and values above 32 cannot describe an IPv4 mask, so
        // they are rejected before the shift loop.
        if (prefix > 32) {
            throw new IOException("Invalid IP v4 net mask prefix: " + prefix + " for address: "
                    + interfaceAddress.getAddress());
        }

        for (int k = prefix - 1; k > 0; k--) {
            maskValue = maskValue >> 1;
        }

        // The octets are taken most significant first, and the & 0xFF drops the sign bits that the
        // arithmetic shift carries down.
        sb.append(Integer.toString((maskValue >> 24) & 0xFF));
        sb.append(".");
        sb.append(Integer.toString((maskValue >> 16) & 0xFF));
        sb.append(".");
        sb.append(Integer.toString((maskValue >> 8 ) & 0xFF));
        sb.append(".");
        sb.append(Integer.toString((maskValue      ) & 0xFF));

        return sb.toString();
    }

    private static String ipv6SubnetMask(final InterfaceAddress interfaceAddress) throws IOException {
        short prefix = interfaceAddress.getNetworkPrefixLength();

        final StringBuilder sb = new StringBuilder(20);

        // Prefixes above 128 cannot describe an IPv6 mask and are rejected.
        if (prefix > 128) {
            throw new IOException("Invalid IP v6 net mask prefix: " + prefix + " for address: "
                    + interfaceAddress.getAddress());
        }

        // The 128-bit mask is held as two 64-bit halves, high and low.
        long maskValue = (prefix <= 0) ? 0L : -1L << (64 - Math.min(prefix, 64));
        long lowMaskValue = (prefix <= 64) ? 0L : -1L << (128 - prefix);

        for (int k = 0; k < 8; k++) {
            if (k > 0) {
                sb.append(":");
            }
            long half = (k < 4) ? maskValue : lowMaskValue;
            sb.append(String.format("%04x", (half >> (48 - 16 * (k % 4))) & 0xFFFF));
        }

        return sb.toString();
    }

    public static boolean isMacAddress(String text) {
        if (text == null) {
            return false;
        }
        Matcher m = macPattern.matcher(text);
        return m.matches();
    }

    /**
     * Strict(er) test that the given string matches a dotted name with
     * four parts plus the given prefix.
     *
     * @param matchString name to test
     * @param startsWith  required prefix
     * @return <code>true</code> if the given string matches the criteria.
     */
    protected static boolean matchesDottedNameWithPrefix(String matchString, String startsWith) {
        Matcher m = dottedNamePattern.matcher(matchString);
        if (!m.matches()) {
            return false;
        }
        // The prefix is checked only after the four-part pattern has matched.
        if (!matchString.startsWith(startsWith)) {
            return false;
        }
        return true;
    }

    /**
     * Test if the given string represents a valid IP v4 address.
     *
     * @return <code>true</code> if the string looks like a valid IP v4 address.
     */
    public static boolean isIpv4Address(String address) {
        if (address == null) {
            return false;
        }
        String[] split = StringTool.createStringArray(address, ".");
        // Exactly four parts are required, and each must parse as a decimal number from 0 to 255.
        if (split.length != 4) {
            return false;
        }
        for (int i = 0; i < split.length; i++) {
            try {
                int number = Integer.parseInt(split[i]);
                if (number < 0 || number > 255) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    public static String normalizeIpAddress(String ip) throws ParseException {
        StringBuilder addr = new StringBuilder();
        if (ip.indexOf('.') != -1) {
            // dot-formatted IP address
            StringTokenizer st = new StringTokenizer(ip, ".");
            // StringTokenizer treats consecutive dots as one separator, so empty parts are not
            // counted as tokens.
            if (st.countTokens() != 4) {
                throw new ParseException(
                        "Illegal address-string: " + ip, 0);
            }
            // each byte as two hex digits, giving the 8-character format
            addr.append(String.format("%02x", Integer.parseInt(st.nextToken())));
            addr.append(String.format("%02x", Integer.parseInt(st.nextToken())));
            addr.append(String.format("%02x", Integer.parseInt(st.nextToken())));
            addr.append(String.format("%02x", Integer.parseInt(st.nextToken())));
            return addr.toString();
        } else {
            // 8-character-formatted IP address
            if (ip.startsWith("0x")) {
                // Only a lowercase "0x" prefix is stripped. The length check that follows applies
                // to the remaining text.
                ip = ip.substring(2);
            }
            // Eight hex characters are required, two for each of the four bytes.
            if (ip.length() != 8) {
                throw new ParseException(
                        "Illegal address-string: " + ip, 0);
            }
            addr.append(Integer.parseInt(ip.substring(0, 2), 16))
                    .append('.')
                    .append(Integer.parseInt(ip.substring(2, 4), 16))
                    .append('.')
                    .append(Integer.parseInt(ip.substring(4, 6), 16))
                    .append('.')
                    .append(Integer.parseInt(ip.substring(6), 16));
            return addr.toString();
        }

    }
}
