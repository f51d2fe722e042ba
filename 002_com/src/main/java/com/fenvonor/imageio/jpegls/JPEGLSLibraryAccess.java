package com.fenvonor.imageio.jpegls;

import com.fenvonor.imageio.jpegls.charls.CharLSLibrary;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * Provides access to the <code>JPEGLSLibrary</code>. A library is only
 * returned if an appropriate JPEGLS implementation has been loaded.
 * Otherwise a <code>JPEGLSCodingException</code> will be thrown.
 * 
 */
public class JPEGLSLibraryAccess {
	
	private static final Logger LOGGER = LoggerFactory
			.getInstance("jx.imagio.jpegls");
	
	/**
	 * Loading runs once, when this class is initialised. A failure is only logged by the loader,
	 * and the result is never retried.
	 */
	private static final boolean CHARLS_LIBRARY_LOADED = CharLSLibrary
			.loadLibraries(LOGGER);
	
	private JPEGLSLibraryAccess() {
	}
	
	/**
	 * Returns a <code>JPEGLSLibrary</code> implementation according to the
	 * loaded libraries.
	 * 
	 * @return the <code>JPEGLSLibrary</code> implementation
	 * 
	 * @throws JPEGLSCodingException
	 *             if no library is available to use
	 */
	public static JPEGLSLibrary getLibrary() throws JPEGLSCodingException {
		if (CHARLS_LIBRARY_LOADED) {
			// Each call returns a new instance with its own memory checker.
			return new CharLSLibrary(new JPEGLSMemoryInformation());
		}
		
		throw new JPEGLSCodingException(
				"No suitable loaded JPEG-LS implementation available.");
	}
	
}
