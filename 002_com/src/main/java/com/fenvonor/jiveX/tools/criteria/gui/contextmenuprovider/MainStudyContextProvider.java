package com.fenvonor.jiveX.tools.criteria.gui.contextmenuprovider;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;

/**
 * Context menu for main study level.<BR>
 * 
 * 
 */
public class MainStudyContextProvider extends HPSelectionContextMenuProvider {

	/**
	 * Returns the menu configuration for main study.<BR>
	 * 
	 * @return Menu configuration.
	 */
	@Override
	protected ConfigurationElement getMenuConfiguration() {
		// Unlike the other criteria providers, this level offers no REMOVE_CRITERIA or
		// CRITERION_NEGATE entry.
		ConfigurationElement config = new ConfigurationElement("HPSelectionContextMenu");

		config.addChild(createActionElement("DUPLICATE_CRITERIA"));
		config.addChild(createActionElement("ADD_STUDYCRITERIA"));
		config.addChild(createActionElement("ADD_SERIESCRITERIA"));
		config.addChild(createActionElement("COLLAPSE_ALL"));
		config.addChild(createActionElement("EXPAND_ALL"));

		return config;
	}

}
