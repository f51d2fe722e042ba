/*
 * Persists RootElement configurations. Storing creates the XML file if needed and lets the element
 * write itself to it. Reading parses the file into a new RootElement and closes the stream. Any
 * failure is logged, and reading then returns getDefault().
 */
package com.fenvonor.jiveX.tools.persistance;

import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public abstract class RootElementPersistanceHelper extends JiveXPersistanceHelper<RootElement> {

	@Override
	protected void store(RootElement config, String fileName) {
		// If the file cannot be created, the result is null, nothing is written and no error is
		// raised here.
		File os = createFile(fileName, true);
		if (os != null) {
			try {
				config.saveConfigurationFile(os);
			}
			catch (IOException e) {
				getLogger().error("Error storing file: ", e);
			}
		} 
	}

	@Override
	protected RootElement read(String fileName) {
		InputStream is = createInputStream(fileName);
		RootElement root = null;
		if (is!=null) {
			try {
				root = new RootElement(is);
			}
			catch (ConfigurationException e) {
				getLogger().error("Error reading file: ", e);
			}
			finally {
				try {
					is.close();
				}
				catch (IOException e) {
					getLogger().error("Error closing file: ", e);
				}
			}
		}
		if (root == null) {
			root = getDefault();
		}
		return root;
	}

}
