package com.fenvonor.jiveX.viewer.configuration;

public class ConfigurationConstants 
{
    /**
     * The logger name shared by the configuration classes in this package.
     */
    static final String LOGGER_NAME = "jx.vb.configuration";

    /**
     * Private constructor to hide the implicit public one
     */
    private ConfigurationConstants() 
    {
    }
}
