package com.fenvonor.tools.net;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Checks and normalizes resource URLs.
 */
public final class ResourceUrls {

	private ResourceUrls() {
	}

	/**
	 * The URL if it names something that exists: a file URL whose file is missing gives null, as
	 * does null. URLs of other protocols are returned as they are.
	 */
	public static URL ensureUrl(URL url) {
		if (url == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(url.getProtocol())) {
			File file;
			try {
				file = new File(url.toURI());
			}
			catch (URISyntaxException | IllegalArgumentException e) {
				file = new File(url.getPath());
			}
			return file.exists() ? url : null;
		}
		return url;
	}

	/**
	 * The URL with "." and ".." path segments resolved, e.g. "file:/a/b/../c.png" gives
	 * "file:/a/c.png". URLs that cannot be normalized (and jar URLs, whose entry part is
	 * resolved separately) are returned as they are.
	 */
	public static URL resolve(URL url) {
		if (url == null) {
			return null;
		}
		String s = url.toString();
		int bang = s.indexOf("!/");
		try {
			if (s.startsWith("jar:") && (bang > 0)) {
				String entry = new java.net.URI(null, null, s.substring(bang + 1), null).normalize().getPath();
				return new URL(s.substring(0, bang + 1) + entry);
			}
			return url.toURI().normalize().toURL();
		}
		catch (Exception e) {
			return url;
		}
	}
}
