/*
 * Functional interface for the per-tag lambdas in SeriesConfigurationReader; each copies one
 * element's attributes onto a configuration.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

@FunctionalInterface
interface SeriesConfigurationSetter
{
    void apply(SeriesConfiguration conf, ConfigurationElement element) throws ConfigurationException;
}
