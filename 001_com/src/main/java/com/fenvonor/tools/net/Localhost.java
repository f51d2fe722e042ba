package com.fenvonor.tools.net;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.net.aa.aa;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Helper methods for resolving the addresses and names of the local host.
 */
public class Localhost {

    /**
     * Lazily filled caches shared by all callers, with no synchronization.
     */
    private static InetAddress[] hostAddresses = null;
    private static String localHostName = null;
    private static String localHostIP = null;
    private static Logger logger = LoggerFactory.getInstance("jx.net.localhost");

    /**
     * Returns first usable (IPV4) host address.
     *
     * @return IPV4 address
     */
    public static final synchronized String getLocalHostIP() {
        if (localHostIP == null) {
            // Set before the lookup. If the lookup fails, this fallback is returned and stays
            // cached; later calls do not retry.
            localHostIP = "127.0.0.1";
            try {
                // On Linux and macOS the interfaces are scanned instead, because getLocalHost may
                // resolve to a loopback address there.
                if (System.getProperty("os.name", "error").toLowerCase().startsWith("linux") ||
                    System.getProperty("os.name", "error").toLowerCase().startsWith("mac")  ) {
                    localHostIP = getLinuxLocalHost().getHostAddress();
                } else {
                    localHostIP = InetAddress.getLocalHost().getHostAddress();
                }
            } catch (Exception e) {
                logger.debug("getLocalHostIP failed:" + e, e);
            }
        }
        return localHostIP;
    }
    
    public static final String getFirstNonLoopbackIP4() {
        return getFirstNonLoopbackIP4(false);
    }
            
    /**
     * Returns the first found non-loopback IPv4 address
     * @return IPv4 address
     */
    public static final String getFirstNonLoopbackIP4(boolean refresh) {
        try {
            for (InetAddress inetAdr : getHostAddresses(refresh)) {
                if (inetAdr instanceof Inet4Address) {
                    String ipaddr = inetAdr.getHostAddress();
                    // Addresses for which aa.ag returns true are skipped.
                    if (!aa.ag(ipaddr)) {
                        return ipaddr;
                    }
                }
            }
        } catch (Exception e) {
            logger.error("Error resolving non-loopback ip-address.", e);
        }
        // null means that no address passed the checks or that the lookup failed.
        return null;
    }

    /**
     * Returns the local address which may be used to bind a server socket on.
     * <br>If InetAddress.getLocalHost() is no usable IPv4 address, it tries
     * all available interfaces and takes the first non-loopback IPv4 address
     * of the last interface that has one.
     * If all fail, InetAddres.getLocalHost() is returned.
     *
     * @return local address to use for binding
     * @throws UnknownHostException if nothing is working;)
     */
    private static InetAddress getLinuxLocalHost() throws UnknownHostException {
        InetAddress localAdr = InetAddress.getLocalHost();
        // Besides isLoopbackAddress, any address textually in 127.0.0.* is also refused.
        if (localAdr instanceof Inet4Address && !localAdr.isLoopbackAddress()
                && !localAdr.getHostAddress().startsWith("127.0.0.")) {
            return localAdr;
        }
        try {
            Enumeration<NetworkInterface> nifaces = NetworkInterface.getNetworkInterfaces();
            scan:
            while (nifaces.hasMoreElements()) {
                Enumeration<InetAddress> adrs = nifaces.nextElement().getInetAddresses();
                while (adrs.hasMoreElements()) {
                    InetAddress adr = adrs.nextElement();
                    if (!adr.isLoopbackAddress() && adr instanceof Inet4Address) {
                        localAdr = adr;
                        break scan;
                    }
                }
            }
        } catch (Exception e) {
            logger.debug("getLocalHostIP failed:" + e, e);
        }
        // If no interface has a non-loopback IPv4 address, the getLocalHost result is returned,
        // even if it is a loopback address.
        return localAdr;
    }

    /**
     * Returns all host addresses.
     *
     * @return all host addresses
     */
    public static InetAddress[] getHostAddresses() {
        return getHostAddresses(false);
    }

    /**
     * Returns all host addresses.
     *
     * @param refresh if the addresses should be looked up again
     * @return all host addresses
     */
    public static InetAddress[] getHostAddresses(boolean refresh) {
        // refresh replaces the shared array. Callers keep whatever array they were handed earlier.
        if (hostAddresses == null || refresh) {
            if (System.getProperty("os.name", "error").toLowerCase().startsWith("windows")) {
                try {
                    // If this lookup fails, hostAddresses keeps its previous value, or an empty
                    // array on the first call.
                    hostAddresses = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
                } catch (UnknownHostException uhe) {
                    logger.error("getHostAddresses failed:" + uhe, uhe);
                    if (hostAddresses == null) hostAddresses = new InetAddress[0];
                }
            } else {
                try {
                    List<InetAddress> hostList = new ArrayList<InetAddress>();
                    Enumeration<NetworkInterface> nics = NetworkInterface.getNetworkInterfaces();
                    // NetworkInterface.getNetworkInterfaces returns null when the machine has no
                    // interfaces. This yields an empty array rather than null.
                    if (nics == null) {
                        hostAddresses = new InetAddress[0];
                    } else {
                        while (nics.hasMoreElements()) {
                            NetworkInterface nic = nics.nextElement();
                            Enumeration<InetAddress> hosts = nic.getInetAddresses();
                            while (hosts.hasMoreElements()) {
                                hostList.add(hosts.nextElement());
                            }
                        }
                        hostAddresses = hostList.toArray(new InetAddress[hostList.size()]);
                    }
                } catch (Exception e) {
                    logger.error("getHostAddresses failed:" + e, e);
                    // Falls back to the single getLocalHost address. If that also fails, the
                    // result is an empty array.
                    try {
                        hostAddresses = new InetAddress[] { InetAddress.getLocalHost() };
                    } catch (Exception eUnlikely) {
                        logger.error("getHostAddresses failed:" + eUnlikely, eUnlikely);
                        hostAddresses = new InetAddress[0];
                    }
                }
            }
        }

        return hostAddresses;
    }

    /**
     * Checks, if given hostname corresponds to this host. <br/>This check does
     * not rely on InetAddress.isLoopbackAddress since this check will
     * probably fail for hostnames that were resolved externally.
     *
     * @param hostname The Hostname to check
     * @return True, if the given name identifies this host.
     */
    public static boolean isLocalHost(String hostname)
            throws UnknownHostException {
        return isLocalHost(hostname, false);
    }

    /**
     * Checks, if given hostname corresponds to this host. <br/>This check does
     * not rely on InetAddress.isLoopbackAddress since this check will
     * probably fail for hostnames that were resolved externally.
     *
     * @param hostname The Hostname to check
     * @param refresh if the addresses should be looked up again
     * @return True, if the given name identifies this host.
     */
    public static boolean isLocalHost(String hostname, boolean refresh)
            throws UnknownHostException {
        // An unresolvable hostname throws UnknownHostException to the caller; it is not turned
        // into false.
        InetAddress inetAdr = InetAddress.getByName(hostname);

        // Resolving "localhost" covers loopback names without depending on the cached address
        // list.
        if (inetAdr.equals(InetAddress.getByName("localhost"))) {
            return true;
        }

        InetAddress[] hostAdrs = getHostAddresses(refresh);
        for (int i = 0; hostAdrs != null && i < hostAdrs.length; i++) {
            if (inetAdr.equals(hostAdrs[i])) {
                return true;
            }
        }
        return false;
    }

    private static String hostCopy;

    /**
     * Checks if the given hostname refers to a loopback address without
     * making a reverse dns lookup!
     *
     * @param host name of the host to check
     * @return true if the hostname points to a loopback address
     */
    public static boolean isLocalOnly(String host) {
        // host must not be null.
        String hostCopy = host.toLowerCase();
        return hostCopy.equals("localhost") ||
                (hostCopy.startsWith("127.0.0.") &&
                hostCopy.indexOf('.', 8) == -1);
    }

    /**
     * Checks if the host has more than one non-loopback address.
     *
     * @return true if there is more than one address not for loopback
     */
    public static boolean hasMoreThanOneNIC() {
        // Counts addresses, not interfaces. One interface carrying both an IPv4 and an IPv6
        // address already makes this true.
        return getNumOfNICs() > 1;
    }

    /**
     * Returns the number of host addresses that are not loopback addresses.
     *
     * @return the number of non-loopback addresses
     */
    private static int getNumOfNICs() {
        // Uses the cached list, so interface changes are not seen until a refresh elsewhere.
        InetAddress hostAddresses[] = getHostAddresses();
        int numOfNonLoopbackNICs = 0;

        for (int i = 0; i < hostAddresses.length; i++) {
            if (!hostAddresses[i].isLoopbackAddress()) {
                numOfNonLoopbackNICs++;
            }
        }
        return numOfNonLoopbackNICs;
    }

    /**
     * Returns first host name
     *
     * @return host name
     */
    public static final String getLocalHostName()  {
        if (localHostName == null) {
            // Set before the lookup. If the lookup fails, "localhost" is returned and stays
            // cached.
            localHostName = "localhost";
            try {
                localHostName = InetAddress.getLocalHost().getHostName();
            } catch (Exception e) {
                logger.debug("getLocalHostName failed:" + e, e);
            }
        }
        return localHostName;
    }
}
