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
 * The contents of an {@link URL}; can be
 *   read as text or as bytes
 */
public class UrlContents {

	/**
	 * Read Text from url. 
	 * @param url	url of resource
	 * @return		text read from url
	 * @throws IOException upon file read errors
	 */
	public static String readText(URL url) throws IOException{
		return readTextWithEncoding(url, null);
	}
	
	public static String readTextWithEncoding(URL url, String encoding) throws IOException{
		Reader r = null;
		// A null encoding uses the platform default charset.
		if (encoding == null) {
			r = new BufferedReader(
					new InputStreamReader(
							url.openStream() ));		
		} else {
			InputStream in = url.openStream();
			try {
				r = new BufferedReader(
						new InputStreamReader(
								in, encoding));
			} catch (IOException e) {
				in.close();
				throw e;
			}
		}
		try{
			// The stream is read in 2048-char chunks, and the whole content is held in memory.
			final int BUFSIZE = 1024*2;
			char[] cbuf = new char[BUFSIZE];
			StringBuffer buf = new StringBuffer();
			while(true){
				int read = r.read(cbuf); 
				if(read < 0)
					break;
				buf.append(cbuf, 0, read);
			}
			return buf.toString();
		} finally {
			// Closing the outer reader also closes the URL stream.
			r.close();
		}
	}	
	
	/** Reads the url into a byte array (using a {@link BufferedInputStream}).
	 * 
	 * @param url	url to read from
	 * @return byte array containing read data
	 * @throws IOException
	 */
	public static byte[] readBytes(URL url) throws IOException{
		InputStream in = new BufferedInputStream(url.openStream());
		try{
			final int BUFSIZE = 1024*2;
			byte[] buf = new byte[BUFSIZE];
			// The initial capacity equals one chunk; the buffer grows as needed.
			ByteArrayOutputStream baos = new ByteArrayOutputStream(BUFSIZE);
			while(true){
				int read = in.read(buf);
				if(read < 0)
					break;
				baos.write(buf, 0, read);
			}
			// An empty resource yields a zero-length array, not null.
			return baos.toByteArray();
		} finally{
			in.close();
		}
	}
}
