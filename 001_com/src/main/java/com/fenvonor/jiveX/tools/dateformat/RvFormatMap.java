package com.fenvonor.jiveX.tools.dateformat;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * Shared map of date/time/datetime formats.
 * 
 */
public class RvFormatMap extends JiveXFormatMap {
	/**
	 * Logger instance to log to.
	 */
	private static final Logger logger = LoggerFactory.getInstance("jx.rv.formatMap");

	/**
	 * This is the one shared instance. It is created lazily on the first getInstance call, because
	 * the constructor is private.
	 */
	private static RvFormatMap instance = null;
	
	public static RvFormatMap getInstance() {
		if (instance == null) {
			instance = new RvFormatMap();
		}
		return instance;
	}
	
	/**
	 * Creates a new map with default values for all formats.
	 */
	private RvFormatMap() {
		super();
	}
	
	/**
	 * Set up the user's preferred formats.
	 * @param config Configuration block obtained from the user profile.
	 */
	public void loadUserProfile(ConfigurationElement config) {
		// initFromConfig resets first. Formats missing from the profile fall back to defaults
		// instead of keeping earlier values.
		this.initFromConfig(config);
		if (logger.debugIsEnabled()) {
			logger.debug("Format Map after initializing from user' profile:" + this.getFormatMap());
		}
	}
}
