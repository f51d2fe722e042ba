/*
 * Lets an object load state from a configuration element, then store, return or discard its
 * pending changes; only load, store and getConfiguration may throw.
 */
package com.fenvonor.jiveX.tools.config;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

public interface Configurable
{
	public void load (ConfigurationElement configuration) throws ConfigurationException;
	
	public void store () throws ConfigurationException;
	
	public ConfigurationElement getConfiguration () throws ConfigurationException;
	
	public boolean hasChanges ();
	
	public void discardChanges ();
}
