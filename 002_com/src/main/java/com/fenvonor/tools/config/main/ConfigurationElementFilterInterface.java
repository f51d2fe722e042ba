package com.fenvonor.tools.config.main;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;

/**
 * Filter class to be used for a ConfigurationElement.
 *
 * To implement a filter simply create a new class, implementing
 * this interface and use the filter during a search.
 *
 */
public interface ConfigurationElementFilterInterface {
	/**
	 * If this filter accepts the given ConfigurationElement.
	 * @param element  ConfigurationElement to filter.
	 * @return true, if filter accept this configuration, otherwise false.
	 */
	public boolean accept(ConfigurationElement element);
}
