/*
 * Base for configurators that apply one configuration element to targets passed as extra
 * constructor arguments. Subclasses implement configure and read those targets from the arguments
 * list by position.
 */
package com.fenvonor.jiveX.viewer.configurator;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractConfigurator
{
  protected ConfigurationElement configurationElement;
  protected List<Object> arguments;

  public AbstractConfigurator(ConfigurationElement configurationElement, Object ... arguments)
  {
    this.configurationElement = configurationElement;
    // The varargs are wrapped in a new ArrayList, so the list can grow, unlike the fixed-size list
    // Arrays.asList returns.
    this.arguments = new ArrayList<>(Arrays.asList(arguments));
  }

  public abstract void configure() throws ConfigurationException;

  public ConfigurationElement getConfigurationElement()
  {
    return configurationElement;
  }
}
