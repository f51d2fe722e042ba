/*
 * Builds a RootElement from a configuration source. A URL named in a system property is preferred,
 * and the named file is used when that property is unset or the URL cannot be opened. Any failure
 * on the chosen path is wrapped in a ConfigurationException that names the file.
 */
package com.fenvonor.tools.config.main.loader;

import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.net.UrlStreamOpener;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

public class ConfigLoader {

	public static Logger log = LoggerFactory.getInstance("jx.gateway.converter");

	public static RootElement load(String fileName) throws ConfigurationException {
		try {
			// Only the last path segment keys the property: for "/etc/app/gw.xml" the property
			// read is "gw.xml.url".
			String urlName = System.getProperty(new File(fileName).getName() + ".url");

			InputStream is = null;

			if (urlName != null) {
				log.info("loading from URL '" + urlName + "' instead from file '" + fileName + "'.");
				try {
					is = UrlStreamOpener.open(new URL(urlName));

				} catch (Exception urlException) {
					// The error is logged and swallowed, so is stays null and the file branch
					// below takes over.
					log.error("failed to read config from URL '" + urlName + "' - using default config. ( " + urlException + " )", urlException);
				}

			}

			if (is == null) {
				log.info("loading: '" + fileName + "'");
				is = FileAccess.getStream(fileName);
				return new RootElement(is);
			} else {
				return new RootElement(is);
			}

		} catch (Exception ex) {
			throw new ConfigurationException("Failed to read config " + fileName, ex);
		}
	}

	/**
	 * Passes on the absolute path; the property lookup still uses only the bare file name.
	 */
	public static RootElement load(File fileName) throws ConfigurationException {
		return load(fileName.getAbsolutePath());
	}
}
