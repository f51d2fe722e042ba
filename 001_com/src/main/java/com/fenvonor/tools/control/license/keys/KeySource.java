package com.fenvonor.tools.control.license.keys;

import java.io.InputStream;

/**
 * The data sources can implement this interface to provide access to the keys
 */
public interface KeySource {

	/**
	 * Opens the stream to read the data from
	 * 
	 * @return open InputStream to read data from
	 */
	InputStream openStream();

	/**
	 * Checks if the source can be used for read operations
	 * 
	 * @return true if data is read able
	 */
	boolean isReadable();

	/**
	 * Gets the version associated with the source.
	 * 
	 * @return version of the source
	 */
	int getSourceVersion();
}
