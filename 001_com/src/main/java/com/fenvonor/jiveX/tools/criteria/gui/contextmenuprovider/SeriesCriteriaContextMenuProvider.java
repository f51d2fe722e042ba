package com.fenvonor.jiveX.tools.criteria.gui.contextmenuprovider;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;

/**
 *  Kontext-Menue fuer das anzeigen aller Kommandos
 */
public class SeriesCriteriaContextMenuProvider extends BaseContextMenuProvider {
	
	//////////////////////////////////// attributes
	private boolean applyAllEnabled;
	/**
	 * Both flags are fixed in the constructor and have no setters, so one instance always yields
	 * the same set of actions.
	 */
	private boolean negateEnabled;
	
	public SeriesCriteriaContextMenuProvider(boolean applyAllEnabled, boolean negateEnabled){
		this.applyAllEnabled = applyAllEnabled;
		this.negateEnabled = negateEnabled;
	}
	
	//////////////////////////////////// methods
	/**
	 * Must be overwritten! returns the configElement containing the different actions 
	 */
	@Override
	protected ConfigurationElement createConfigurationElement(){
		
		//extend the configElement by the given commands
	    final ConfigurationElement selectedConfigElement = new ConfigurationElement("HPSelectionContextMenu");
	    
	    // With both flags false no child is added and the element stays empty. When both are set,
	    // negate comes before apply-all.
	    if(this.negateEnabled){
	    	selectedConfigElement.addChild(this.createActionElement("CMD_SERIES_NEGATE"));
	    }
	    if(this.applyAllEnabled){
	    	selectedConfigElement.addChild(this.createActionElement("CMD_SERIES_APPLY_ALL"));
	    }
	    return selectedConfigElement;
	}
}
