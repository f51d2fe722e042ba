package com.fenvonor.tools.security.ssl;

import javax.net.ssl.SSLSocketFactory;

/**
 * Hands out the client socket factories of the configured SSL configurations by name.
 */
public interface SSLClientSocketFactoryProducer {

    /**
     * @param configurationName name of the SSL configuration
     * @return the client socket factory of that configuration, null if there is none
     */
    SSLSocketFactory getSSLSocketFactory(String configurationName);

    /**
     * @param configurationName name of the SSL configuration
     * @return true if a client socket factory is available for that configuration
     */
    boolean hasSSLSocketFactory(String configurationName);
}
