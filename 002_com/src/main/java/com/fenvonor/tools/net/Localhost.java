package com.fenvonor.tools.net;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.net.networkInfo.NetworkInfo;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * This class provides a set of useful IP utilities.
 */
@SuppressWarnings("unused") public class Localhost {

    static final String PROPERTY_OLD_HOST_ADDRESSES = "jx.net.oldHostAddresses";
    static final String PROPERTY_SKIP_V6_HOST_ADDRESSES = "jx.net.skipIPv6HostAddresses";

    /**
     * Matches one octet from 0 to 255 with leading zeros allowed, so "7", "07" and "007" all pass.
     * IP_ADDRESS_V4 joins four octets with dots and accepts optional surrounding brackets.
     */
    public static final String IP_PART = "(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])";
    /**
     * The dots and brackets have to be escaped!
     */
    public static final Pattern IP_ADDRESS_V4 = Pattern.compile("\\[?+" + IP_PART + "\\." + IP_PART + "\\." + IP_PART + "\\." + IP_PART + "\\]?");

    private static InetAddress[] hostAddresses = null;
    private static String localHostName = null;
    private static String localHostIP = null;
    private static Logger logger = LoggerFactory.getInstance("jx.net.localhost");

    private static final Map<String, String> canonicalHostNames = new ConcurrentHashMap<>(3);
    protected static final Map<String, Boolean> LOOP_BACK_ADDRESS = new ConcurrentHashMap<>();
    protected static final Map<String, Long> LOOP_BACK_ADDRESS_TIME = new ConcurrentHashMap<>();


  /**
   * A method to determine this host's main IP address. If multiple interfaces with multiple IPs are present this method
   * may return an entry from the list of IPs present on this host.
   * @return the main IP of this host or 127.0.0.1 on failed IP resolution attempt.
   */
    public static final synchronized String getLocalHostIP() {
        if(Localhost.localHostIP == null) {
            Localhost.localHostIP = "127.0.0.1";

            try {
                // On Linux and macOS, the result of getLocalHost is replaced by an interface
                // address when it is not a non-loopback IPv4 address.
                if(System.getProperty("os.name", "error").toLowerCase().startsWith("linux") ||
                   System.getProperty("os.name", "error").toLowerCase().startsWith("mac")) {
                    Localhost.localHostIP = Localhost.getLinuxLocalHost().getHostAddress();
                }
                else {
                    Localhost.localHostIP = InetAddress.getLocalHost().getHostAddress();
                }
            }
            catch(Exception e) {
                Localhost.logger.debug("getLocalHostIP failed:" + e, e);
            }
        }
        return Localhost.localHostIP;
    }

    public static final String getFirstNonLoopbackIP4() {
        return Localhost.getFirstNonLoopbackIP4(false);
    }

    /**
     * A method to determine this host's main IP address excluding any loopback addresses managed explicitly or
     * by the operating system.
     *
     * @return a single address string or null if no non-loopback IP address is present.
     */
    public static final String getFirstNonLoopbackIP4(boolean forceUpdate) {
        try {
            final InetAddress[] addresses = Localhost.getHostAddresses(forceUpdate);
            for(int i = 0; i < addresses.length; i++) {
                if(addresses[i] instanceof Inet4Address) {
                    String ip = addresses[i].getHostAddress();
                    // By default the address list already drops 127.0.0.x. This check asks
                    // NetworkInfo about the adapter itself, with the answer cached for a minute.
                    if(!isLoopbackAdapter(ip)) {
                        return ip;
                    }
                }
            }
        }
        catch(Exception e) {
            // Any failure, including one from NetworkInfo, ends in null rather than an exception.
            Localhost.logger.error("Error resolving non-loopback ip-address.", e);
        }
        return null;
    }

    /**
     * Returns if indicated IP address is a loopback interface local to this host.
     * Here a cached value will be used.
     *
     * @param ip IPv4 address
     * @return true if above parameter is a loopback address,
     * otherwise false is returned. If the specified IP address was not found within the IP addresses hosted by the current
     * system, the negative result will be returned.
     */
    protected static boolean isLoopbackAdapter(final String ip) throws IOException {
        Boolean loopback = Localhost.LOOP_BACK_ADDRESS.get(ip);
        Long lastUpdateTime = Localhost.LOOP_BACK_ADDRESS_TIME.get(ip);
        // An ip not seen before gets time 0, which is always outside the window, so the first call
        // always asks NetworkInfo.
        lastUpdateTime = lastUpdateTime == null ? 0 : lastUpdateTime;
        final Long currentTime = System.currentTimeMillis();
        if(loopback == null ||
            Math.abs(TimeUnit.MILLISECONDS.toSeconds(currentTime - lastUpdateTime)) > 60) // ttl value of a minute
        {
            loopback = NetworkInfo.isLoopbackAdapter(ip);
            Localhost.LOOP_BACK_ADDRESS.put(ip, loopback);
            Localhost.LOOP_BACK_ADDRESS_TIME.put(ip, currentTime);
        }

        return loopback;
    }

    private static InetAddress getLinuxLocalHost() throws UnknownHostException {
        InetAddress result = InetAddress.getLocalHost();
        // A getLocalHost result is kept as is only when it is a non-loopback IPv4 address.
        // Otherwise the interfaces are scanned, and if none qualifies, the original result is
        // returned.
        if(!(result instanceof Inet4Address) ||
            result.isLoopbackAddress() ||
            result.getHostAddress().startsWith("127.0.0."))
        {
            try {
                // Iterate over the network interfaces
                scan:
                for(Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces(); ifaces.hasMoreElements(); ) {
                    NetworkInterface iface = ifaces.nextElement();

                    // Iterate over the interface addresses
                    for(Enumeration<InetAddress> ips = iface.getInetAddresses(); ips.hasMoreElements(); ) {
                        InetAddress ia = ips.nextElement();

                        if(!ia.isLoopbackAddress() && ia instanceof Inet4Address) {
                            result = ia;
                            break scan;
                        }
                    }
                }
            }
            catch(Exception e) {
                Localhost.logger.debug("getLocalHostIP failed:" + e, e);
            }
        }
        return result;
    }

    public static InetAddress[] getHostAddresses() {
        return Localhost.getHostAddresses(false);
    }

    public static InetAddress[] getHostAddresses(boolean forceUpdate) {
        // The array is computed once and reused until forceUpdate is true, and every caller
        // receives the same array instance.
        if(Localhost.hostAddresses == null || forceUpdate) {
            // With this property set, addresses come from resolving the local host name instead of
            // enumerating interfaces, and no loopback entries are filtered out.
            if(Boolean.getBoolean(Localhost.PROPERTY_OLD_HOST_ADDRESSES)) {
                try {
                    final InetAddress[] hosts = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
                    Localhost.hostAddresses = hosts;
                }
                catch(UnknownHostException uhe) {
                    Localhost.logger.error("getHostAddresses failed:" + uhe, uhe);
                    if(Localhost.hostAddresses == null) Localhost.hostAddresses = new InetAddress[0];
                }
            }
            else {
                try {
                    final List<InetAddress> addresses = Localhost.getHostAddressesFromNetworkInterface();
                    hostAddresses = addresses.toArray(new InetAddress[addresses.size()]);
                }
                catch(Exception e) {
                    Localhost.logger.error("getHostAddresses failed:" + e, e);
                    // Fallback order is the single getLocalHost address, then an empty array, so
                    // this branch never leaves the cache null.
                    try {
                        Localhost.hostAddresses = new InetAddress[] { InetAddress.getLocalHost() };
                    }
                    catch(Exception e2) {
                        Localhost.logger.error("getHostAddresses failed:" + e2, e2);
                        Localhost.hostAddresses = new InetAddress[0];
                    }
                }
            }
        }
        return Localhost.hostAddresses;
    }

    protected static List<InetAddress> getHostAddressesFromNetworkInterface() throws SocketException {
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        final List<InetAddress> addresses = new LinkedList<>();

        final boolean skipv6 = Boolean.getBoolean(Localhost.PROPERTY_SKIP_V6_HOST_ADDRESSES);

        if(interfaces != null) {
            while(interfaces.hasMoreElements()) {
                NetworkInterface next = interfaces.nextElement();

                final Enumeration<InetAddress> inetAddresses = next.getInetAddresses();
                while(inetAddresses.hasMoreElements()) {
                    final InetAddress address = inetAddresses.nextElement();
                    // IPv6 addresses are kept unless the skip property is set, and only IPv4
                    // addresses are tested with isLocalOnly, so an IPv6 loopback such as ::1 stays
                    // in the list.
                    if((!skipv6 || !(address instanceof Inet6Address)) &&
                        !((address instanceof Inet4Address) && Localhost.isLocalOnly(address.getHostAddress())))
                    {
                        addresses.add(address);
                    }
                }
            }
        }
        return addresses;
    }

    public static boolean isLocalHost(String host) throws UnknownHostException {
        return Localhost.isLocalHost(host, false);
    }

    /**
     * Returns if indicated host is this local host.
     * This method resolves the host's IP address if not already done and compares that to the addresses of this current system.
     * If the specified host is the only localhost, the result will be true. If the IP address of the host is not found within
     * the numerical representations of all IP addresses hosted by the current system, the negative result will be returned.
     * @param host host number or name
     * @param forceUpdate Flag to indicate if the cached host addresses of the local host should be refreshed.
     * @return true if above parameter was the reference to the local host, otherwise false was returned. If the IP address of the host
     * was not found within the IP addresses hosted by the current system, the negative result will be returned.
     * @throws UnknownHostException if the host specified by the <code>host</code> parameter could not be resolved
     */
    public static boolean isLocalHost(final String host, boolean forceUpdate) throws UnknownHostException {
        // InetAddress.getByName resolves a null or empty host to the loopback address, so such
        // input returns true.
        final InetAddress hostAddress = InetAddress.getByName(host);
        // The cached host addresses leave out IPv4 127.0.0.x, so loopback names have to match here
        // before the list is searched.
        if(hostAddress.equals(InetAddress.getByName("localhost"))) return true;
        final InetAddress[] candidate = Localhost.getHostAddresses(forceUpdate);
        for(int n = 0; n < candidate.length; n++) {
            if(hostAddress.equals(candidate[n])) return true;
        }
        return false;
    }

    /**
     * Checking if a host name/ip is only the loopback address.
     *
     * @param host host name or IP to check
     */
    public static boolean isLocalOnly(String host) {
        final String hostCopy = host.toLowerCase();
        return hostCopy.equals("localhost")
            || (hostCopy.startsWith("127.0.0.") && IP_ADDRESS_V4.matcher(host).matches());
    }

    public static boolean hasMoreThanOneNIC() {
        return Localhost.getNumOfNICs() > 1;
    }

    private static int getNumOfNICs() {
        final InetAddress[] ips = Localhost.getHostAddresses();
        int counter = 0;
        for(int i = 0; i < ips.length; i++) {
            // This counts addresses, not interfaces, so an interface with both an IPv4 and an IPv6
            // address adds two.
            if(!ips[i].isLoopbackAddress()) {
                counter++;
            }
        }
        return counter;
    }

    public static final String getLocalHostName() {
        if(Localhost.localHostName == null) {
            // As with the IP, the fallback "localhost" stays cached if the lookup fails.
            Localhost.localHostName = "localhost";
            try {
                Localhost.localHostName = InetAddress.getLocalHost().getHostName();
            }
            catch(Exception e) {
                Localhost.logger.debug("getLocalHostName failed:" + e, e);
            }
        }
        return Localhost.localHostName;
    }

    public static String getIPString(boolean withDots) {
        final String ip = Localhost.getFirstNonLoopbackIP4();
        if(ip == null) return withDots ? "127.000.000.001" : "127000000001";

        String[] ipaddr = ip.split("\\.");
        StringBuilder ipBuffer = new StringBuilder(15);
        for(int i = 0; i < 4; i++) {
            int part = Integer.parseInt(ipaddr[i]) & 255;
            if(withDots && i > 0) ipBuffer.append(".");
            if(part < 10) ipBuffer.append("00" + part);
            else if(part < 100) ipBuffer.append("0" + part);
            else ipBuffer.append("" + part);
        }
        return ipBuffer.toString();
    }

    /**
     * Resolve and return the canonical-hostname of that ip-address.
     *
     * @see InetAddress#getCanonicalHostName()
     *
     * @return the canonical-hostname or null if no host-name could be examined or hostIP is empty.
     */
    public static String getCanonicalHostName(final String hostIP) throws UnknownHostException {
        String canonicalHostName = null;
        if(StringTool.isDefined(hostIP)) {
            canonicalHostName = canonicalHostNames.get(hostIP);
            // Names are cached per input string and never expire. A failed resolution throws
            // before anything is cached, so it is retried on the next call.
            if(canonicalHostName == null) {
                final InetAddress addr = InetAddress.getByName(hostIP);
                canonicalHostName = addr.getCanonicalHostName();
                canonicalHostNames.put(hostIP, canonicalHostName);
            }
        }
        return canonicalHostName;
    }
}
