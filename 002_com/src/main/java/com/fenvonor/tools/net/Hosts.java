package com.fenvonor.tools.net;

import com.fenvonor.tools.lang.StringTool;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * A class to hold a couple of methods for testing for host existence and available ports. This class does NOT convert
 * IP addresses to host names nor vice versa since that can be done using the Localhost class.
 *
 * @see Localhost
 */
public final class Hosts {

    private Hosts() {
    }


    /**
     * Check if the given host can be reached. This method uses {@link InetAddress#isReachable(int)}, which tries an
     * ICMP ping or, if that is not permitted, a TCP connection to the echo port (7). If the timeout parameter is zero
     * the method does not return before a host is either reachable or clearly unreachable. This might take a long
     * time, therefore it may be a good idea to use at least a small but non-zero timeout.
     *
     * @param hostname The name or IP of the host to be pinged.
     * @param timeout  The time in milliseconds this method waits for an answer. If the timeout is 0 no timeout will be
     *                 set.
     * @return true if the host could be contacted. Otherwise false.
     */
    public static boolean ping(String hostname, int timeout) {
        boolean isReachable = false;
        if (StringTool.isDefined(hostname)) {
            try {
                InetAddress addr = InetAddress.getByName(hostname);
                // A negative timeout makes isReachable throw IllegalArgumentException, which is
                // not caught here. An unresolvable name throws UnknownHostException, which is an
                // IOException, and yields false.
                isReachable = addr.isReachable(timeout);
            }
            catch (IOException e) {
            }
        }
        return isReachable;
    }

    /**
     * Check if the given port is in use. To do so this method tries to open a TCP connection to the given port. If a
     * connection is possible the port is considered to be in use.
     *
     * @param hostname Either the name or the IP of the node to be tested.
     * @param port The port to try to open the network connection to. Note that a value between 0 and 65536 is valid
     *             (see {@link Socket#Socket(String, int)}).
     * @return true if the port is in use otherwise false is returned.
     */
    public static boolean isPortInUse(String hostname, int port) {
        boolean inUse = false;
        // Only ports 1 to 65535 are tried. Port 0, negative or larger values and an undefined host
        // return false without opening a socket.
        if (StringTool.isDefined(hostname) && port > 0 && port < 65536) {
            try {
                // The socket gets no connect timeout, so a host that never answers can block here
                // for as long as the system allows. Refused connections and unknown hosts both end
                // in the catch, so false does not tell them apart.
                Socket socket = new Socket(hostname, port);
                socket.close();
                inUse = true;
            }
            catch (IOException e) {
            }

        }
        return inUse;
    }

    /**
     * Checks if the given host is the local host. To do so this method tries to resolve the given host name to an IP.
     * Afterwards the resulting IP is compared to the local IP. If both are equal the given host is the local host.
     *
     * @param hostname Either the name or the IP of the host to be checked.
     * @return true if the given hostname is the host this program runs on. Otherwise this method returns false.
     */
    public static boolean isLocalHost(String hostname) {
        boolean isLocalhost = false;
        if (StringTool.isDefined(hostname)) {
            try {
                // The check above keeps a null or empty name away from the lookup, because
                // resolving one would return true. A name that fails to resolve yields false here.
                isLocalhost = Localhost.isLocalHost(hostname);
            }
            catch (UnknownHostException e) {
            }
        }
        return isLocalhost;
    }


}
