package com.fenvonor.jiveX.tools.criteria.gui.contextmenuprovider;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;

/**
 *  Kontextmenu fuer das verwalten des Criteria-Trees.
 */
public class CriteriaWithDuplicateAndRemoveMenuProvider extends BaseContextMenuProvider {


	//////////////////////////////////// methods
	/**
	 * Must be overwritten! returns the configElement containing the different actions 
	 */
	@Override
	protected ConfigurationElement createConfigurationElement(){
		//select the configuration
		final ConfigurationElement selectedConfigElement = new ConfigurationElement("HPSelectionContextMenu");
		    
		//add the different actions to the ConfigurationElement
		selectedConfigElement.addChild(this.createActionElement("ADD_STUDYCRITERIA"));
		// Same six actions in the same order as CriteriaWithDuplicateAndRemoveContextMenuProvider:
		// duplicate sits between the two add actions and remove. Keep both lists in step if they
		// should match.
		selectedConfigElement.addChild(this.createActionElement("ADD_SERIESCRITERIA"));
		selectedConfigElement.addChild(this.createActionElement("DUPLICATE_CRITERIA"));
		selectedConfigElement.addChild(this.createActionElement("REMOVE_CRITERIA"));
		selectedConfigElement.addChild(this.createActionElement("COLLAPSE_ALL"));
		selectedConfigElement.addChild(this.createActionElement("EXPAND_ALL"));
		    
		return selectedConfigElement;
	}
}
