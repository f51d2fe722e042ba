/*
 * Supplies the context menu configuration for a criterion. The base provider's createContextMenu
 * calls getMenuConfiguration, builds a JMenu from the returned element and tags every item with
 * this class name as the menu context.
 */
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
		ConfigurationElement config = new ConfigurationElement("HPSelectionContextMenu");

		config.addChild(createActionElement("ADD_STUDYCRITERIA"));
		config.addChild(createActionElement("ADD_SERIESCRITERIA"));
		config.addChild(createActionElement("REMOVE_CRITERIA"));
		config.addChild(createActionElement("COLLAPSE_ALL"));
		config.addChild(createActionElement("EXPAND_ALL"));
		// Among the providers shown, only this one adds CRITERION_NEGATE.
		config.addChild(createActionElement("CRITERION_NEGATE"));

		return config;
	}
	
}
