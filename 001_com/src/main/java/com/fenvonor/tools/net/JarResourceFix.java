package com.fenvonor.tools.net;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.Permission;

public class JarResourceFix {

	private static String jarBaseUrl = null;
	private static Logger LOG = LoggerFactory.getInstance("jx.util.bugfix.java15u16resfix");

	/**
	 * Looks up resource relative to this class. A jar URL without the "!/" separator is rebuilt
	 * from this class's code source.
	 */
	public static URL getResource(String resource) {
		URL url = JarResourceFix.class.getResource(resource);
		// Boolean.getBoolean is true only when the system property equals "true", which turns the
		// rebuild off.
		if (Boolean.getBoolean("jx.java15u16resfix.disabled")) {
			return url;
		}

		if (url == null) {
			// can not do anything, e.g. the resource does not exist
			return url;
		}

		if (!"jar".equalsIgnoreCase(url.getProtocol())) {
			// only jar URLs are handled here
			return url; // nothing to do - have everything we have
		}

		final String urlString = url.toExternalForm();
		if (urlString.indexOf("!/") != -1) {
			// urlString is fine - `getResource()` calculated the right
			// urlString
			return url;
		}

		//
		// we have a "broken" jar-URL - fix it and recreate it
		//

		if (jarBaseUrl == null) {
			// Computed on first need and reused for all later calls.
			jarBaseUrl = JarResourceFix.class.getProtectionDomain().getCodeSource().getLocation().toExternalForm();
		}

		// rebuild the jar URL from the code source location and the resource name
		String entry = resource.startsWith("/") ? resource.substring(1)
				: JarResourceFix.class.getName().substring(0, JarResourceFix.class.getName().lastIndexOf('.') + 1).replace('.', '/') + resource;
		String urlString2 = "jar:" + jarBaseUrl + "!/" + entry; // note: no "/" before "!"

		// A new URL is created only when the rebuilt text differs.
		if (!urlString2.equals(url.toExternalForm())) {
			try {
				url = new URL(urlString2);

				String msg = "* java15u16fix URL=" + url.toExternalForm() + " / urlString=" + urlString2;
				if (LOG.debugIsEnabled()) {
					// Created only to carry the caller's stack trace into the debug log. It is
					// never thrown.
					Throwable causation = new RuntimeException(msg);
					causation.fillInStackTrace();
					LOG.debug(msg + "\nDebugInfo: called from", causation);
				} else {
					LOG.info(msg);
				}
			} catch (MalformedURLException e1) {
				// On a malformed result the original url is returned.
				LOG.error(e1, e1);
			}
		}

		return url;
	}

	/**
	 * Rebuilds a jar URL lacking "!/" from the jar file path, which comes from the name of the
	 * connection's permission. Any step that fails returns the input unchanged, and null gives
	 * null.
	 */
	public static final URL fixJarUrl(URL url) {
		if (url == null) {
			return null;
		}

		String protocol = url.getProtocol();
		String urlString = url.toString();
		if ("jar".equalsIgnoreCase(protocol) && urlString.indexOf("!/") <= -1) {
			// found "bug" - now try to fix it
			String resource = url.getPath();

			URLConnection urlConnection;
			try {
				urlConnection = url.openConnection();
				if (urlConnection == null) {
					throw new IOException("urlConnection is null");
				}
			} catch (IOException e) {
				// can't try anything anymore
				return url;
			}

			Permission urlConnectionPermission;
			try {
				urlConnectionPermission = urlConnection.getPermission();
				if (urlConnectionPermission == null) {
					throw new IOException("urlConnectionPermission is null");
				}
			} catch (IOException e) {
				// can't check anything anymore
				return url;
			}

			String jarPath = urlConnectionPermission.getName();

			if (jarPath == null) {
				// can't make a valid url out of this
				return url;
			}

			File jarFile = new File(jarPath);
			// A path that does not name an existing file leaves the URL as it is.
			if (!jarFile.exists()) {
				// can't make a valid url out of this, file cant be found
				return url;
			}

			try {
				urlString = "jar:" + jarFile.toURL().toExternalForm() + "!" + "/" + resource;
			} catch (MalformedURLException e) {
				return url;
			}

			try {
				url = new URL(urlString);
			} catch (MalformedURLException e) {
				// we have tried, here is the result
				return url;
			}
		}
		return url;
	}

}
