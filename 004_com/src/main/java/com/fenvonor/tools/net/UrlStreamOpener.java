package com.fenvonor.tools.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens URL streams without the connection cache, so that a resource changed on disk (or a jar
 * replaced) is read fresh and no jar file is kept open by the cache.
 */
public final class UrlStreamOpener {

	private UrlStreamOpener() {
	}

	/**
	 * Opens the URL for reading; the caller closes the stream.
	 */
	public static InputStream open(URL url) throws IOException {
		URLConnection connection = url.openConnection();
		connection.setUseCaches(false);
		return connection.getInputStream();
	}
}
