package com.fenvonor.tools.config.main.util;

import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.control.log.util.Java15ProxySelectorFix;
import com.fenvonor.tools.io.FileAccess;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

public class ConfigReader {

	static public Logger logger = LoggerFactory.getInstance("jx.gateway.converter");
	
	/**
    * constructs the RootElement from a given Configuration script
    * @param config_src - The XML File to be parsed
    * @return - the configuration though a RootElement
    * @throws ConfigurationException
    */
   static public RootElement readRootConfig( final String config_src )throws ConfigurationException {
       RootElement rootElem = null;
       try {
			// try access config over URL
			InputStream in;
			// The override key is only the file name plus ".url", so "/opt/conf/gateway.xml" and
			// "gateway.xml" both read the system property "gateway.xml.url".
			String propertyName = new File(config_src).getName() + ".url";
			String configURLString = System.getProperty(propertyName);
			in = null;
			if (configURLString != null) {
				logger.info("loading from URL '" + configURLString + "' instead from file '" + config_src + "'.");
				try {
					URL url = new URL(configURLString);
					in = Java15ProxySelectorFix.openStream(url);
				} catch (Exception e) {
					// A bad URL or failed open is only logged; in stays null, so the local file
					// below is read instead.
					logger.error("failed to read config from URL '" + configURLString + "' - using default config. ( " + e + " )", e);
				}
			} 
			if (in == null) {
				logger.info("loading: '" + config_src + "'");
				in = FileAccess.getStream(config_src);
			
				rootElem = new RootElement( in );
			} else {
				rootElem = new RootElement( in );
			}
		} catch (Exception e) {
			// Any failure, including one from parsing in RootElement, is rethrown with the config
			// source named.
			throw new ConfigurationException("Failed to read config " + config_src, e);
		}

       return rootElem;
   }
	
	/**
	 * constructs the RootElement from a given Configuration script
	 * @param config_src - The XML File to be parsed
	 * @return - the configuration though a RootElement
	 * @throws ConfigurationException
	 */
	static public RootElement readRootConfig( final File config_src )throws ConfigurationException {
		// Uses the absolute path, so the URL override still depends only on the file name.
		return readRootConfig(config_src.getAbsolutePath());
	}

}
