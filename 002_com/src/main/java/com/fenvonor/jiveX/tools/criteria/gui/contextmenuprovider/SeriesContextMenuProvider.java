/*
 * Supplies the context menu configuration for series criteria, which the base provider turns into
 * a JMenu tagged with this class name. The action list matches RelevantStudyContextProvider's, but
 * the different class name keeps the two menu contexts apart.
 */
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
		// A new element is built on each call, so each menu creation gets its own configuration.
		ConfigurationElement config = new ConfigurationElement("HPSelectionContextMenu");

		config.addChild(createActionElement("ADD_STUDYCRITERIA"));
		config.addChild(createActionElement("ADD_SERIESCRITERIA"));
		config.addChild(createActionElement("DUPLICATE_CRITERIA"));
		config.addChild(createActionElement("REMOVE_CRITERIA"));
		config.addChild(createActionElement("COLLAPSE_ALL"));
		config.addChild(createActionElement("EXPAND_ALL"));

		return config;
	}
	
}
