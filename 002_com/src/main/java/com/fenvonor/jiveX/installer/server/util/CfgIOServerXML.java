package com.fenvonor.jiveX.installer.server.util;

import com.valbeza.io.FileSystem;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.installer.UndefinedPropertyException;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Parses cfg/server.xml from the application directory on first use and writes it back through a
 * temporary file and a backup file.
 */
public class CfgIOServerXML {

	
	/**
	 * the root element of configuration.
	 */
	private RootElement rootElement = null;
	/**
	 * the file containing the config.
	 */
	private File cfgFile;
	/**
	 * wizard panel instance.
	 */
	private VisusWizardPanel visusWizardPanel;
	
	/**
	 * constructor
	 * @param visusWizardPanel instance of the wizard panel.
	 * @throws UndefinedPropertyException
	 */
	public CfgIOServerXML(VisusWizardPanel visusWizardPanel) throws UndefinedPropertyException {
		super();
		cfgFile = new File(visusWizardPanel.getApplicationDirectory(), "cfg/server.xml");
		this.visusWizardPanel = visusWizardPanel;
	}

	/**
	 * returns the config element as parsed document.
	 * @return the parsed document of the config elements.
	 * @throws ConfigurationException
	 */
	public RootElement getConfig() throws ConfigurationException {
		// The parsed document is cached, so later calls return the same RootElement and saveConfig
		// writes whatever changes were made to it.
		if (rootElement == null) {
			try {
				rootElement = new RootElement(cfgFile);
			} catch (FileNotFoundException e) {
				throw new ConfigurationException("failed to read file " + cfgFile, e);
			}
		}
		return rootElement;
	}
	
	/**
	 * returns 'true' if server.xml is present and can be parsed successfully.
	 * otherwise returns false.
	 * @return true if 'server.xml' is present, otherwise false.
	 */
	public boolean isAvailable() {
		// The readability check comes first, so a missing file returns false without logging a
		// parse error.
		if (!cfgFile.canRead())
			return false;
		try {
			this.getConfig();
		} catch (Exception e) {
			// Any failure, parse errors included, becomes false; the cause appears only in the
			// debug log.
			visusWizardPanel.debug("failed to get config " + cfgFile + " - " + e);
			return false;
		}
		return true;
	}
	
	public void saveConfig() throws Exception {
	
		// we save the file in different steps:
		// 1. save to temporary file. If this fails, exit with exception.
		
		File cfgNewFile = new File(cfgFile.getPath() + ".new");
		// The .bak file is overwritten on every save with the file as it was just before this
		// save.
		File cfgBakFile = new File(cfgFile.getPath() + ".bak");
			// These formatting settings stay on the cached element, so they also apply to later
			// saves.
			rootElement.setUseCRBetweenAttributes(true);
			rootElement.setMaxAttributeLineLength(512);
			// Writing to .new first leaves server.xml untouched if serialization throws.
			rootElement.saveConfigurationFile(cfgNewFile);
			// 2. copy the config file to .bak (make backup). If failed, exit with exception.
			FileSystem.copyFile(cfgFile, cfgBakFile);
			// 3. copy the new saved file to original filename.
			FileSystem.copyFile(cfgNewFile, cfgFile);
			// 4. delete the temporary file.
			cfgNewFile.delete();
		
	}

}
