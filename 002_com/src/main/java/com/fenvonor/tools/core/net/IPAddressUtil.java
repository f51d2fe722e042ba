/*
 * Checks whether a host string has exactly four dot-separated integer parts, each from 0 to 255.
 */
package com.fenvonor.tools.core.net;

import java.util.StringTokenizer;

public class IPAddressUtil {
	
	private IPAddressUtil() {
		// Utility class	
	}
	
	public static boolean isIPAddress(String host) {
		StringTokenizer st = new StringTokenizer(host, ".", false);
		
		// A three-part string such as "10.0.1" fails here.
		if (st.countTokens() != 4) {
			return false;
		}
		
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			try {
				int n = Integer.parseInt(token);
				if ((n<0) || (n>255)) {
					return false;
				}
			} catch (Exception e) {
				return false;
			}
		}
		
		return true;
	}

}
