package com.fenvonor.tools.net;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Collection of useful methods.
 *
 */
public class NetUtilities {
    private static final Logger LOG = LoggerFactory.getInstance(NetUtilities.class.getSimpleName());
    /**
     * Set only through setJUnitNameResolver; while non-null, getAllByName never asks DNS, and
     * setting it back to null restores normal resolution.
     */
    private static Map<String, InetAddress[]> jUnitAddressMap;

    /**
     * Characters besides the ASCII letters that are accepted in internationalized domain names.
     */
    private static final String IDNS = "\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f0\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00fd\u00fe\u00ff\u0101\u0103\u0105\u0107\u0109\u010b\u010d\u010f\u0111\u0113\u0115\u0117\u0119\u011b\u011d\u011f\u0121\u0123\u0125\u0127\u0129\u012b\u012d\u012f\u0131\u0135\u0137\u0138\u013a\u013c\u013e\u0142\u0144\u0146\u0148\u014b\u014d\u014f\u0151\u0153\u0155\u0157\u0159\u015b\u015d\u015f\u0161\u0163\u0165\u0167\u0169\u016b\u016d\u016f\u0171\u0173\u0175\u0177\u017a\u017c\u017e";

    /**
     * One decimal part (0-255) of an IPv4 address.
     */
    private static final String IP_PART           = "(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])";
    private static final String IP_ADDRESS_V4     = "\\[?+"+IP_PART+"\\."+IP_PART
                                                    +"\\."+IP_PART+"\\."+IP_PART+"\\]?";

    private static Boolean hasNetworkFunction = null;

    /**
     * Used only when name resolution fails in isSameIPAddress; the static LOG is used elsewhere.
     */
    private com.fenvonor.tools.control.log.Logger logger;
    
    public NetUtilities(com.fenvonor.tools.control.log.Logger logger) {
        this.logger = logger;
    }

    public boolean isSameIPAddress(String hostNameOrIP1, String hostNameOrIP2) {
        if (Objects.equals(hostNameOrIP1, hostNameOrIP2)) {
            return true;
        }
        if (hostNameOrIP1 != null && hostNameOrIP2 != null) {
            if (hostNameOrIP1.equalsIgnoreCase(hostNameOrIP2)) {
                return true;
            }
            
            boolean check1 = !isIPV4Address(hostNameOrIP1);
            boolean check2 = !isIPV4Address(hostNameOrIP2);
            // Names are resolved only when at least one side is not an IPv4 literal; two IPv4
            // literals that differ as text return false without any lookup.
            if (check1 || check2) {
                try {
                    return checkServerNames(hostNameOrIP1, hostNameOrIP2);
                }
                catch (UnknownHostException e) {
                    logger.info("Failed to resolve host names! Error: {}", e::getMessage);
                    return false;
                }            
            }
        }
        return false;
    }

    protected boolean checkServerNames(String server1, String server2) throws UnknownHostException {
        return NetUtilities.sameServerNames(server1, server2);
    }
    
    public static boolean sameServerNames(String server1, String server2) throws UnknownHostException {
        return NetUtilities.sameServerNames(server1, server2, true);
    }
    
    /**
     * Check if servername1 is equal to servername2.
     * 
     * @param server1 the first servername
     * @param server2 the second servername
     * @param resolveHostname needs to be true if the server should be resolved over network
     * @return true if servername1 equals servername2
     * @throws UnknownHostException if we cannot resolve a host name.
     */
    public static boolean sameServerNames(final String server1, final String server2, boolean resolveHostname)
        throws UnknownHostException
    {
        // Reference equality also covers both arguments being null.
        if (server1 == server2) {
            return true;
        }
        if (server1 == null || server2 == null) {
            return false;
        }
        // Names are compared after trimming and lowercasing, so " Host " equals "host" without
        // resolving.
        if (areEqual(server1.trim().toLowerCase(), server2.trim().toLowerCase())) {
            return true;
        }
        if(!resolveHostname){
            return false;
        }
        try {
            bfs: { // try fast first for localhost.
                // Localhost is checked without network access; if exactly one side is localhost
                // the names differ and no DNS lookup is made.
                final boolean server1IsLocalhost = Localhost.isLocalHost(server1);
                final boolean server2IsLocalhost = Localhost.isLocalHost(server2);
                if (server1IsLocalhost && server2IsLocalhost) {
                    return true;
                } else if (server1IsLocalhost || server2IsLocalhost) {
                    return false;
                }
    
            }
            
            // resolve the hostnames over network
            final InetAddress inet1 = InetAddress.getByName(server1);
            final InetAddress inet2 = InetAddress.getByName(server2);
            
            // Only the first address of each name is compared; InetAddress.equals compares the
            // addresses, not the host names.
            return inet1.equals(inet2);
        }
        catch (UnknownHostException e) {
            // Both names and the text of the original exception are put in the new message; the
            // original is not attached as a cause.
            throw new UnknownHostException("Can not resolve IP address  for '" + server1 + "'/'" + server2 + "'"
                                           + ". Please use IP addresses instead or check your nameserver configuration. (caused by:" + e + ")");
        }
    }

    /**
     * Check if the given ip addresses are in the same net.
     * 
     * @param ip1 the first ip address.
     * @param netMask the net mask.
     * @param ip2 the second ip address.
     * @return true if both ip addresses are in same net.
     */
    public static boolean areInSameNetwork(String ip1, String netMask, String ip2) {
        // The networks are compared as the dotted strings built by calculateNet.
        return calculateNet(ip1, netMask).equals(calculateNet(ip2, netMask));
    }

    /**
     * Calculate the net from an ip address and a net mask.
     * 
     * @param ip4Address the ip address.
     * @param netMask the net mask.
     * @return the net.
     */
    public static String calculateNet(String ip4Address, String netMask) {
        String[] ip   = StringTool.createStringArray(ip4Address, ".");
        String[] mask = StringTool.createStringArray(netMask, ".");
        String net = "";
        for (int i = 0; i < ip.length; i++) {
            if (i > 0) {
                net += ".";
            }
            net += Integer.toString(Integer.parseInt(ip[i]) & Integer.parseInt(mask[i]));
        }
        return net;
    }

    /**
     * Check if the given hostname (or IP-address) is a legal ipaddress.
     * 
     * @param host the hostname or IP-address.
     * @return true if the given hostname ist an ipaddress.
     */
    public static boolean isIPAddress(String host){
        return com.fenvonor.tools.core.net.IPAddressUtil.isIPAddress(host);
    }

    /**
     * Check if the given hostname is a legal hostname.
     * 
     * @param host the hostname.
     * @return true if the given hostname ist an hostname.
     */
    
    public static boolean isNameAddress(String host){
        // Names longer than 67 characters (64+2+1) are rejected before the characters are checked.
        if (isIPAddress(host) || host.length() > 64+2+1) {
            return false;
        }
            
        StringTokenizer st = new StringTokenizer(host, ".", false);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            for (int i = 0; i < token.length(); i++) {
                char c = token.charAt(i);
                // Despite its name, isIDN is true for a character that is not a digit, not '-' and
                // not an accepted letter, and that rejects the whole name.
                boolean isIDN = !Character.isDigit(c) && c != '-' && !isValidIDNCharacter(c);
                if (isIDN){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Check if the given character is a legal IDN character.
     * 
     * @return true if the character is a legal IDN character.
     */
    public static boolean isValidIDNCharacter (char c){        
        boolean isLetter = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
        // Only ASCII letters and the characters listed in IDNS count; other Unicode letters are
        // rejected.
        return isLetter || (IDNS.indexOf(c) >= 0);
    }

    /** Check if o1 equals o2 respecting null values. */
    private static boolean areEqual(Object o1, Object o2){
        if (o1 == o2) {
            return true;
        }
        return o1 != null && o2 != null && o1.equals(o2);
    }

    private static void printGetByName(String host) throws Exception{
        StringBuilder out = new StringBuilder();
        out.append("\nGetting InetAddress.getAllByName(").append(host).append(")=");
        InetAddress [] ip1 = InetAddress.getAllByName(host);
        for (int i = 0; i < ip1.length; i++){
            // The result is discarded, but the call resolves and caches the host name, so the
            // append below prints "name/address" instead of "/address".
            ip1[i].getHostName();
            out.append(ip1[i]);
            if (i < ip1.length -1){
                out.append(',');
            }
        }
        LOG.warn(out);
    }

    /** Test the class. */
    public static void main(String[] args) throws Exception {
        String arg1 = (args.length > 0) ? args[0] : Localhost.getLocalHostIP();
        printGetByName(arg1);
        if (isIPAddress(arg1)){
            // For an IP argument a reverse lookup gives the host name, which is then resolved
            // forward again.
            arg1 = InetAddress.getByName(arg1).getHostName();
            printGetByName(arg1);
        }
    }

    /**
     * States if this computer is connected to a network.
     * <p>
     * If in the current computer some network functionalities are disabled, it
     * may not be possible to create TCP listener channels (sockets).
     * 
     * @return states if this computer is connected to a network
     * @see #hasNetworkFunction(boolean)
     */
    synchronized public static boolean hasNetworkFunction() {
        return hasNetworkFunction(false);
    }

    /**
     * States if this computer is connected to a network.
     *
     * @param forceReCheck if true, a new test is done, otherwise an earlier
     *        result can be returned
     * @return states if this computer is connected to a network
     * @see #hasNetworkFunction()
     */
    synchronized public static boolean hasNetworkFunction(boolean forceReCheck) {
        // The result is cached in a static field; both overloads are synchronized on the class, so
        // the check and the update happen as one step.
        if (hasNetworkFunction == null || forceReCheck) { // then try to detect network
            // Set to FALSE before probing, so the cached answer is false unless a probe succeeds.
            hasNetworkFunction = Boolean.FALSE;
            // Port 45797 is tried first; port 0 lets the system pick any free port, so a busy
            // fixed port alone does not report "no network".
            if (probePort(45797) || probePort(0)) {
                hasNetworkFunction = Boolean.TRUE;
            }
        }
        return hasNetworkFunction;
    }

    /**
     * Only IOException counts as failure; other exceptions from the socket constructor reach the
     * caller.
     */
    private static boolean probePort(int port) { // true -> a socket could be created
        try {
            ServerSocket test = new ServerSocket(port);
            test.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Checks if a non loopback IP address can be read from system. If this is
     * not true at once, the method will wait for the given temporal tolerance.
     *
     * @param timeout the temporal tolerance - if the address cannot be read
     *                at the moment the call, this time is waited.
     * @return true if a non loopback address could be read, false
     *         if not
     */
    public static boolean waitForNonLoopbackIP4(long timeout) {
        final long t0 = System.currentTimeMillis();
        try {
            // At least one attempt is made even for a timeout of 0 or less; the loop polls once
            // per second, so the wait can exceed the timeout by up to one poll.
            do {
                final String ip = Localhost.getFirstNonLoopbackIP4(true);
                if (ip != null && ip.length() > 0) {
                    return true;
                }
                Thread.sleep(1000);
            } while (System.currentTimeMillis() - t0 < timeout);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return false;
    }

    /**
     * Translate the IP4Address string in a byte array.
     *
     * @param ip4Address the IP4Address as string.
     * @throws Exception if the ip4Address is wrong.
     * @return the IP4Address as byte array.
     */
    public static byte[] translateAddress(final String ip4Address) throws Exception {
        // Exactly three dots are required, so "1.2.3" and "1.2.3.4.5" are rejected here.
        if (ip4Address != null && StringTool.countChars(ip4Address, '.') == 3) {
            byte[] address = new byte[4];
            int counter = 0;
            StringTokenizer tok = new StringTokenizer(ip4Address, ".");
            while (tok.hasMoreTokens()) {
                String token = tok.nextToken();
                int i = Integer.parseInt(token);
                if (i < 0 || i > 255) {
                    throw new Exception("Invalid address token: " + token +
                                    " in address string " + ip4Address);
                }
                // Values 128..255 wrap to negative bytes, for example 200 becomes -56; the bit
                // pattern is kept.
                address[counter++] = (byte) i;
            }
            return address;
        }
        throw new Exception("Invalid IP4Address-string: " + ip4Address);
    }

    /**
     * Translate the IP4Address byte array into a string.
     *
     * @param elements the IP4Address as byte array.
     * @return the IP4Address as string.
     * @throws IllegalArgumentException if length of given array is not 4.
     */
    public static String toByteAddressString(final byte[] elements) {
        if (elements.length != 4) {
            throw new IllegalArgumentException("Invalid address length " + elements.length + " != 4");
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 4; i++) {
            if (i != 0) {
                sb.append('.');
            }
            // Each byte is written as two hex digits, not decimal: {192, 168, 0, 1} gives
            // "c0.a8.00.01". The mask 0xFF undoes Java's signed byte, so -64 prints as "c0".
            sb.append(StringTool.toRightAlignedString(Integer.toHexString(elements[i] & 0xFF), 2, '0'));
        }
        return sb.toString();
    }

    /**
     * Extract the host from the given jdbc url.
     * 
     * @param jdbcURL the jdbc url.
     * @return the host. (localhost, ip4 or FQN)
     */
    public static String extractHostFromJDBCURL(String jdbcURL) {
        String tmp = NetUtilities.extractHostAndPort(jdbcURL);
        if (tmp.indexOf(':') != -1) {
            // Everything from the first ':' is the port and is cut off: "db1:3307" gives "db1".
            tmp = tmp.substring(0, tmp.indexOf(':'));
        }
        if (!StringTool.isDefined(tmp)) {
            throw new IllegalArgumentException("Missing \"host\" in jdbc url: " + jdbcURL);
        }
        return tmp;
    }

    /** Extract the host and the port if available from the given jdbc url. */
    private static String extractHostAndPort(String jdbcURL) {
        if (!StringTool.isDefined(jdbcURL)) {
            throw new IllegalArgumentException("Invalid jdbc url: " + jdbcURL);
        }
        int hostStart = jdbcURL.indexOf("//");
        if (hostStart == -1) {
            throw new IllegalArgumentException("Missing '//' in jdbc url: " + jdbcURL);
        }
        String tmp = jdbcURL.substring(hostStart + 2);
        int hostEnd = tmp.indexOf('/');
        if (hostEnd == -1) {
            hostEnd = tmp.indexOf('?');
        }
        if (hostEnd == -1) {
            hostEnd = tmp.indexOf('&');
        }
        if (hostEnd != -1) {
            tmp = tmp.substring(0, hostEnd);
        }
        return tmp;
    }

    /**
     * Extract the port from the given jdbc url.
     * 
     * @param jdbcURL the jdbc url.
     * @return the port.
     */
    public static int extractPortFromJDBCURL(String jdbcURL) {
        String tmp = NetUtilities.extractHostAndPort(jdbcURL);
        if (tmp.indexOf(':') != -1) {
            try {
                // An empty or non-numeric port after ':' is reported as IllegalArgumentException.
                return Integer.parseInt(tmp.substring(tmp.indexOf(':')+1));
            }
            catch (NumberFormatException e) {
                throw new IllegalArgumentException("Unable to parse used port from jdbc url: "
                                                   + jdbcURL);
            }
        }
        else {
            // Returned whenever the URL carries no ':' after the host part.
            return 3306;
        }
    }

    public static String extractDriverFromJDBCURL(String url) {
        if (url == null || !url.toLowerCase().startsWith("jdbc:")) {
            throw new IllegalArgumentException("not a JDBC URL (does not start with 'jdbc:'): " + url);
        }

        String driverPart = url.substring("jdbc:".length());
        int driverEndIndex = driverPart.indexOf(":");
        if (driverEndIndex == -1) {
            throw new IllegalArgumentException("not a JDBC URL (missing ':' after protocol name): " + url);
        }

        driverPart = driverPart.substring(0, driverEndIndex);

        // A driver name followed by '=' is cut there.
        driverEndIndex = driverPart.indexOf('=');
        if (driverEndIndex != -1) {
            driverPart = driverPart.substring(0 , driverEndIndex);
        }

        if (driverPart.indexOf("//") != -1) {
            throw new IllegalArgumentException("not a JDBC URL (protocol name should not contain '//'): " + url);
        }

        return driverPart;
    }


    /**
     * Returns a Set including the hostname and the IP-address of the given server name.
     * 
     * @param server the server name, may be an IP number or a name, or even an alias
     * @return the Set of hostnames or IP names
     * @throws UnknownHostException if the server name cannot be resolved
     */
    public static Set<String> getAllByName(String server) throws UnknownHostException {
        Set<String> namesAndAddresses = new HashSet<>();
        InetAddress[] hosts;
        // When a test map is set it replaces DNS entirely; a name missing from the map fails as if
        // DNS did not know it.
        if (jUnitAddressMap != null) { // resolver map supplied by tests
            hosts = jUnitAddressMap.get(server);
            if (hosts == null) {
                throw new UnknownHostException("Unknown host: " + server);
            }
        }
        else {
            hosts = java.net.InetAddress.getAllByName(server);
        }
        for (InetAddress host : hosts) {
            final String hostName = host.getHostName();

            namesAndAddresses.add(hostName);
            namesAndAddresses.add(host.getHostAddress());

            if (hostName.indexOf('.') != -1) {
                namesAndAddresses.add(StringTool.getStringBeforeFirst(hostName, '.'));
            }
        }
        return namesAndAddresses;
    }

    /**
     * Simple test if given String is a valid IPV4 Address or not.
     *
     * @param address to check
     * @return true if address dotted 4 numbers, ie 203.0.113.1
     */
    public static boolean isIPV4Address(String address){
        return StringTool.isDefined(address) && address.matches(IP_ADDRESS_V4);
    }

    /**
     * used when testing with jUnit, provides a map of hostnames to IP4 addresses, MUST be called
     * before any call of getAllByName.
     * @param map containing entries where the value are of type InetAddress[].
     */
    public static void setJUnitNameResolver(Map<String, InetAddress[]> map){
        jUnitAddressMap = map;
    }
}
