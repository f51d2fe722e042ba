package com.fenvonor.tools.control.log.util;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.net.NoProxyProxySelector;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URL;
import java.net.URLConnection;

public class Java15ProxySelectorFix {

	private static final String PROP_PROXY_SLECTOR_FIX = "proxySelectorFix.enabled";

	private static Logger logger = LoggerFactory.getInstance("jx.util.proxyselectorfix");

	/**
	 * @return default is "true" and only when the property is set to "false" then the
	 * fix is disabled.
	 */
	private static boolean isProxySelectorFixEnabled() {
		// A missing property reads as "true", so the fix is active unless the property is set to a
		// value isTrue rejects.
		return StringTool.isTrue(
				System.getProperty(PROP_PROXY_SLECTOR_FIX, "true"));
	}

	/**
	 * Installs a {@link NoProxyProxySelector} as default ProxySelector,
	 * unless the fix is disabled by the system property.
	 */
	public static final void fixJava15ProxySelector() {

		if (!isProxySelectorFixEnabled()) {
			return;
		}

		try {
			// Replaces the JVM-wide default selector for every later connection in the process.
			// Failures are only logged.
			ProxySelector.setDefault(new NoProxyProxySelector());
			logger.info(PROP_PROXY_SLECTOR_FIX+"=true");
		} catch (Exception e) {
			logger.error("Error during deactivation of ProxySelector", e);
		}
	}

	public static InputStream openStream(URL url) throws IOException {
		return openConnection(url).getInputStream();
	}

	public static URLConnection openConnection(URL url) throws IOException {

		// The protocol match ignores case, so "HTTP" and "https" both qualify.
		String protocol = url.getProtocol();
		// check if it starts with HTTP or HTTPS
		boolean isHTTP = protocol.equalsIgnoreCase("http")
				|| protocol.equalsIgnoreCase("https");

		if (isHTTP) {
			try {
				// force always no proxy
				return url.openConnection(Proxy.NO_PROXY);
			} catch (Exception e) {
				// Any failure, runtime ones included, surfaces as an IOException with the cause
				// kept.
				IOException e2 = new IOException("failed to open url '"+url+"'");
				e2.initCause(e);
				throw e2;
			}
		}
		return url.openConnection();
	}

}
