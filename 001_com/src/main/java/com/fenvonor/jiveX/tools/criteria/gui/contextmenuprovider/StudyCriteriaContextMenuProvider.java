package com.fenvonor.jiveX.tools.criteria.gui.contextmenuprovider;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;

/**
 * Kontext-Menue fuer das anzeigen aller Kommandos
 */
public class StudyCriteriaContextMenuProvider extends BaseContextMenuProvider {


	//////////////////////////////////// methods
	/**
	 * This method returns the configElement containing the different actions
	 */
	@Override
	protected ConfigurationElement createConfigurationElement(){
		//select the configuration
		final ConfigurationElement selectedConfigElement = new ConfigurationElement("HPSelectionContextMenu");

		//add the different actions to the ConfigurationElement
		selectedConfigElement.addChild(this.createActionElement("ADD_STUDYCRITERIA"));
		// Six actions: adding study and series criteria, remove, collapse and expand all, and
		// negate. The root name HPSelectionContextMenu is the same in every provider here; only
		// the children differ.
		selectedConfigElement.addChild(this.createActionElement("ADD_SERIESCRITERIA"));
		selectedConfigElement.addChild(this.createActionElement("REMOVE_CRITERIA"));
		selectedConfigElement.addChild(this.createActionElement("COLLAPSE_ALL"));
		selectedConfigElement.addChild(this.createActionElement("EXPAND_ALL"));
		selectedConfigElement.addChild(this.createActionElement("CRITERION_NEGATE"));

		return selectedConfigElement;
	}
}
