package com.fenvonor.jiveX.tools.configuration;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

/**
 * Interface to handle configuration changes on application level.
 *  
 * The handler allows to query, modify and save the configuration. A new
 * configuration is set with {@link #setConfiguration(ConfigurationElement)}.
 * To apply pending changes if any, the method {@link #apply()} has to be called.
 * To reset the changes the method {@link #reset()} has to be called. To verify
 * that changes were made method {@link #isModified()} can be called.
 * 
 * <h3>Example how to use the interface:</h3>
 * <pre><code>
 * // See if settings were modified
 * if (handler.isModified()) {
 *   // Get current, modified configuration
 *   ConfigurationElement conf = handler.getConfiguration();
 *   
 *   // Apply pending changes
 *   handler.apply();
 * }
 * </code></pre> 
 */
public interface ConfigurationHandler {

  /**
   * Sets a new configuration.
   * 
   * @param conf 
   *          configuration that should be set.
   * @throws ConfigurationException
   */
  public void setConfiguration(ConfigurationElement conf) 
    throws ConfigurationException;

  /**
   * Applies the new configuration.
   * 
   * @throws ConfigurationException
   */
  public void apply() throws ConfigurationException;
  
  /**
   * Returns the current configuration.
   * 
   * @return current configuration.
   * @throws ConfigurationException
   */
  public ConfigurationElement getConfiguration() throws ConfigurationException;
  
  /**
   * Returns whether the current settings were modified (e.g. not applied).
   * 
   * @return whether the current settings were modified (e.g. not applied).
   */
  public boolean isModified();
  
  /**
   * Reset the settings to its saved values.
   */
  public void reset();
}
