package com.fenvonor.tools.security.ssl;

/**
 * Gives access to the SSL configurations by name.
 */
public interface SSLConfigurationHolder {

    /**
     * @param sslConfiguration name of the SSL configuration
     * @return the configuration of that name, null if there is none
     */
    SSLConfiguration getSSLConfiguration(String sslConfiguration);
}
