package com.fenvonor.tools.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Host names and the host part of URLs.
 */
public final class HostNameUtil {

	private static final String JDBC_PREFIX = "jdbc:";

	private HostNameUtil() {
	}

	/**
	 * Whether both names denote the same host: equal names (ignoring case), or names that resolve
	 * to a common address (both loopback counts as the same host).
	 *
	 * @throws UnknownHostException if one of the names cannot be resolved
	 */
	public static boolean sameHost(final String host1, final String host2) throws UnknownHostException {
		if (host1 == null || host2 == null) {
			return host1 == host2;
		}
		if (host1.equalsIgnoreCase(host2)) {
			return true;
		}
		final InetAddress[] addresses1 = InetAddress.getAllByName(host1);
		final InetAddress[] addresses2 = InetAddress.getAllByName(host2);
		for (final InetAddress a1 : addresses1) {
			for (final InetAddress a2 : addresses2) {
				if (a1.equals(a2) || (a1.isLoopbackAddress() && a2.isLoopbackAddress())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The subprotocol of a JDBC URL, e.g. "mysql" of "jdbc:mysql://host/db".
	 *
	 * @throws IllegalArgumentException if the URL is null, does not start with "jdbc:" or names no
	 *             subprotocol
	 */
	public static String extractSubprotocol(final String jdbcUrl) {
		if (jdbcUrl == null || !jdbcUrl.regionMatches(true, 0, JDBC_PREFIX, 0, JDBC_PREFIX.length())) {
			throw new IllegalArgumentException("not a JDBC URL: " + jdbcUrl);
		}
		final int end = jdbcUrl.indexOf(':', JDBC_PREFIX.length());
		if (end <= JDBC_PREFIX.length()) {
			throw new IllegalArgumentException("no subprotocol in JDBC URL: " + jdbcUrl);
		}
		return jdbcUrl.substring(JDBC_PREFIX.length(), end);
	}
}
