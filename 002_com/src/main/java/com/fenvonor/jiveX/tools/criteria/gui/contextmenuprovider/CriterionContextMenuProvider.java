package com.fenvonor.jiveX.tools.criteria.gui.contextmenuprovider;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;

/**
 * Context menu provider for criterion.<BR>
 * 
 */
public class CriterionContextMenuProvider extends HPSelectionContextMenuProvider {
	
	/**
	 * Returns the menu configuration for the criterion.<BR>
	 * 
	 * @return Menu configuration.
	 */
	@Override
	protected ConfigurationElement getMenuConfiguration() {
		// All providers share this root name and differ only in their children and in the context
		// name set on their items afterwards.
		ConfigurationElement config = new ConfigurationElement("HPSelectionContextMenu");

		// The children are passed to createVisusMenu in the order of these calls.
		config.addChild(createConfigElement("ADD_STUDYCRITERIA"));
		config.addChild(createConfigElement("ADD_SERIESCRITERIA"));
		config.addChild(createConfigElement("REMOVE_CRITERIA"));
		config.addChild(createConfigElement("COLLAPSE_ALL"));
		config.addChild(createConfigElement("EXPAND_ALL"));
		config.addChild(createConfigElement("CRITERION_NEGATE"));

		return config;
	}
	
}
