package com.fenvonor.jTools.configManager.main;

import com.fenvonor.tools.config.main.ConfigurationException;

import java.io.IOException;

/** Root interface for all root structures.
 *
 *
 */

public interface Root
{
    /**
     * Connect an InputStream and load the associated configuration file
     * @param _fis InputStream
     * @return the loaded configurations
     * @throws Exception
     */
    public java.util.Vector loadConfigurationFile (java.io.InputStream _fis) throws Exception;
    /**
     * Save the configuration file using OutputStream _fos
     * @param _fos OutputStream
     * @param _comment String
     * @return boolean, true if success
     * @throws ConfigurationException
     * @throws IOException
     */
    public boolean saveConfigurationFile (java.io.OutputStream _fos,
                                          String _comment) throws ConfigurationException, IOException;
    /**
     * Processes a Vector of configurations, of the kind loadConfigurationFile returns.
     */
    public void parse(java.util.Vector _configs) throws Exception;
}
