/*
 * Forces direct connections. install swaps the JVM-wide default ProxySelector for NoProxySelector
 * unless proxySelectorFix.enabled turns it off. openConnection opens http and https URLs with
 * Proxy.NO_PROXY and leaves other protocols to URL.openConnection.
 */
package com.fenvonor.tools.net;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.system.OSVersion;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URL;
import java.net.URLConnection;

public class ProxySelectorFix {

	private static final String PROPERTY_NAME = "proxySelectorFix.enabled";

	private static boolean isEnabled() {
		// A missing property falls back to "true", so the fix is on by default.
		return StringTool.isTrue(System.getProperty(PROPERTY_NAME, "true"));
	}

	public static final void install() {
		if (!isEnabled()) {
			return;
		}
		try {
			// Affects every later connection in the JVM that consults the default selector, not
			// just those opened through this class.
			ProxySelector.setDefault(new NoProxySelector());
		
			
			if (OSVersion.isApple()) {
				LOG.warn(PROPERTY_NAME+"=true - PaperPrint might fail and HttpURLConnection might cause NPE.");
			} else {
				LOG.info(PROPERTY_NAME + "=true");
			}

		} catch (Exception e) {
			LOG.error("Error during deactivation of ProxySelector", e);
		}
	}
	
	
	private static Logger LOG = LoggerFactory.getInstance("jx.util.proxyselectorfix");

	public static InputStream openStream(URL url) throws IOException {
		return openConnection(url).getInputStream();
	}

	public static URLConnection openConnection(URL url) throws IOException {
		// http and https connections are opened without a proxy
		boolean useNoproxy;
		String protocol = url.getProtocol();
		// The match ignores case, so "HTTP" also bypasses the proxy.
		if (protocol.equalsIgnoreCase("http") || protocol.equalsIgnoreCase("https")) {
			useNoproxy = true;
		} else {
			useNoproxy = false;
		}

		if (useNoproxy) {
			final Proxy proxy = Proxy.NO_PROXY;
			try {
				final URLConnection connection = url.openConnection(proxy);
				return connection;
			} catch (Exception e) {
				// Any failure, runtime exceptions included, is rethrown as an IOException naming
				// the URL, with the original as cause.
				IOException ex = new IOException("failed to open url '" + url + "'");
				ex.initCause(e);
				throw ex;
			}
		}

		// no proxy selection to switch away - use the default open
		return url.openConnection();
	}

}
