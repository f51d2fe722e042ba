package com.fenvonor.jiveX.tools.browser;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

/** Interface for configuration elements to read from and write to configuration.*/
public interface BrowserConfigurationInterface {
    
    /** reads settings from configuration element.
     */
    public void readConfiguration(ConfigurationElement config) throws ConfigurationException;
    
    /** create configuration element for saving a configuration.
     */
    public void createConfiguration() throws ConfigurationException;
    
    /** returns corresponding configuration element.
     */
    public ConfigurationElement getConfiguration() throws ConfigurationException;

    /** returns whether configuration was changed (read configuration is not defined as changed).
     */
    public boolean configChanged();
    
    /** sets configuration changed state to false (default).
     */
    public void resetConfigChangedStatus();
    
}
