package com.fenvonor.jiveX.tools.criteria.gui.contextmenuprovider;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;

/**
 *  Kontext-Menue fuer das duplizieren von Kriterien
 */
public class DuplicateCriteriaContextMenuProvider extends BaseContextMenuProvider {

	//////////////////////////////////// methods
	/**
	 * Must be overwritten! returns the configElement containing the different actions 
	 */
	@Override
	protected ConfigurationElement createConfigurationElement(){
		//select the configuration
	    final ConfigurationElement selectedConfigElement = new ConfigurationElement("HPSelectionContextMenu");
	    
	    //add the different actions to the ConfigurationElement
	    selectedConfigElement.addChild(this.createActionElement("DUPLICATE_CRITERIA"));
	    // Duplicate comes first here. Unlike the other providers, this one has no remove or negate
	    // action.
	    selectedConfigElement.addChild(this.createActionElement("ADD_STUDYCRITERIA"));
	    selectedConfigElement.addChild(this.createActionElement("ADD_SERIESCRITERIA"));
	    selectedConfigElement.addChild(this.createActionElement("COLLAPSE_ALL"));
	    selectedConfigElement.addChild(this.createActionElement("EXPAND_ALL"));
	    
	    return selectedConfigElement;
	}
}
