/*
 * Contract for types that write themselves into a ConfigurationElement and rebuild themselves from
 * one.
 */
package com.fenvonor.jTools.configManager.main;

public interface XMLDefinable {
	
	public ConfigurationElement createXML();
	
	public void createFromXML(ConfigurationElement element);

}
