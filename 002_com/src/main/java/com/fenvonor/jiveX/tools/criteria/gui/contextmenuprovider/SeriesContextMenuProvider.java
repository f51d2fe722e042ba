package com.fenvonor.jiveX.tools.criteria.gui.contextmenuprovider;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;

/**
 * Context menu provider for series criteria.<BR>
 * 
 * 
 */
public class SeriesContextMenuProvider extends HPSelectionContextMenuProvider {
	
	/**
	 * Returns the menu configuration for the series.<BR>
	 * 
	 * @return Menu configuration.
	 */
	@Override
	protected ConfigurationElement getMenuConfiguration() {
		// The same items in the same order as RelevantStudyContextProvider, so a change to one
		// list may also be needed in the other.
		ConfigurationElement config = new ConfigurationElement("HPSelectionContextMenu");

		config.addChild(createConfigElement("ADD_STUDYCRITERIA"));
		config.addChild(createConfigElement("ADD_SERIESCRITERIA"));
		config.addChild(createConfigElement("DUPLICATE_CRITERIA"));
		config.addChild(createConfigElement("REMOVE_CRITERIA"));
		config.addChild(createConfigElement("COLLAPSE_ALL"));
		config.addChild(createConfigElement("EXPAND_ALL"));

		return config;
	}
	
}
