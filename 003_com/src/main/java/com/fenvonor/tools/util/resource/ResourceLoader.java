package com.fenvonor.tools.util.resource;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

/**
 * Helper methods to load resources from a URL.<br>
 */
public class ResourceLoader {

	/**
	 * loadText
	 *
	 * @param     resourceURL  the URL to read
	 * @return  String
	 * @throws IOException Problem while reading the text from the file.
	 */
	public static String loadText(final URL resourceURL) throws IOException {
		return loadText(resourceURL, null);
	}
	/**
	 * loadText
	 *
	 * @param     resourceURL  the URL to read
	 * @param     charsetName  If null the platform's default charset is used for
	 *         converting bytes into a String.
	 * @return  String
	 * @throws IOException Problem while reading the text from the file.
	 */
	public static String loadText(final URL resourceURL, final String charsetName) throws IOException {
		Reader in;
		// A null charsetName means the platform default. An unknown charset name fails with
		// UnsupportedEncodingException, which is an IOException.
		if (charsetName == null) {
			in = new BufferedReader(new InputStreamReader(resourceURL.openStream()));
		} else {
			in = new BufferedReader(new InputStreamReader(resourceURL.openStream(), charsetName));
		}
		try {
			final int BUFF_SIZE = 2048;
			char[] cbuf = new char[BUFF_SIZE];
			StringBuffer sbResult = new StringBuffer();
			int n;

			// read returns -1 at end of stream; a full buffer of 2048 chars just continues the
			// loop.
			while ((n = in.read(cbuf)) >= 0) {
				sbResult.append(cbuf, 0, n);
			}
			return sbResult.toString();
		} finally {
			// Closing the outer reader also closes the URL stream.
			in.close();
		}
	}

	/**
	 * loadByteArray
	 *
	 * @param     resourceURL  the URL to read
	 * @return  byte[]
	 * @throws IOException Problem while reading the text from the file.
	 */
	public static byte[] loadByteArray(URL resourceURL) throws IOException {
		InputStream in = new BufferedInputStream(resourceURL.openStream());
		try {
			final int BUFF_SIZE = 2048;
			byte[] bbuf = new byte[BUFF_SIZE];
			// 2048 is only the initial capacity; the buffer grows as needed.
			ByteArrayOutputStream result = new ByteArrayOutputStream(BUFF_SIZE);
			int n;

			// read returns -1 at end of stream, so empty content yields a zero-length array.
			while ((n = in.read(bbuf)) >= 0) {
				result.write(bbuf, 0, n);
			}
			return result.toByteArray();
		} finally {
			in.close();
		}
	}

}
