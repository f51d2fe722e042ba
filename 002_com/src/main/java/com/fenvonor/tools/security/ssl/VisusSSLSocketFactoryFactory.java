package com.fenvonor.tools.security.ssl;

import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.filelogger.FileLoggerStoreUtil;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;

public class VisusSSLSocketFactoryFactory implements SSLConfigurationHolder, SSLClientSocketFactoryProducer {
    private static Logger logger = LoggerFactory.getInstance("VisusSSLSocketFactoryFactory");

    private Map<String,SSLServerSocketFactory> sslServerSocketFactories = new HashMap<>();
    private Map<String,SSLSocketFactory> sslSocketFactories = Collections.synchronizedMap(new HashMap<>());
    private Map<String,SSLConfiguration> allSSLConfigurations = new HashMap<>();

    public static final String LDAP_SSL_CONFIG = "LDAPSSLConfig";
    public static final String DEFAULT_SSL_CONFIG = "DefaultSSLConfig_JiveX";

    private static VisusSSLSocketFactoryFactory factoryInstance;
    private volatile long defaultCfgLastModified = 0;

    private VisusSSLSocketFactoryFactory(List<SSLConfiguration> config) throws ConfigurationException {
        if (config == null) {
            return;
        }
        for (SSLConfiguration sslConfiguration : config) {
            addSSLConfiguration(sslConfiguration);
        }
    }

    static VisusSSLClientSocketFactory newClientSocketFactory(SSLConfiguration sslConfiguration)
            throws ConfigurationException {
        return new VisusSSLClientSocketFactory(sslConfiguration);
    }

    static VisusSSLServerSocketFactory newServerSocketFactory(SSLConfiguration sslConfiguration)
            throws ConfigurationException {
        return new VisusSSLServerSocketFactory(sslConfiguration);
    }

    /**
     * check configuration by try to create a the factory
     *
     * @param sslConfiguration
     * @throws ConfigurationException
     */
    public static void verifyConfiguration(SSLConfiguration sslConfiguration) throws ConfigurationException {
        if (sslConfiguration.isServerConfiguration()) {
            newServerSocketFactory(sslConfiguration);
        } else {
            newClientSocketFactory(sslConfiguration);
        }
    }

    /**
     * add SSLConfiguration to the internal maps to enable lookup during socket factory retrieval
     *
     * @param newConfig
     */
    public void addSSLConfiguration(SSLConfiguration newConfig) throws ConfigurationException {
        String name = newConfig.getName();
        if (logger.debugIsEnabled()) {
            logger.debug(newConfig);
        }

        if (!LDAP_SSL_CONFIG.equalsIgnoreCase(name) && !DEFAULT_SSL_CONFIG.equalsIgnoreCase(name)) { //no factories are created here for the LDAP and default configs
            if (newConfig.isServerConfiguration()) {
                sslServerSocketFactories.put(name, newServerSocketFactory(newConfig));
            } else {
                sslSocketFactories.put(name, newClientSocketFactory(newConfig));
            }
        }
        if (!DEFAULT_SSL_CONFIG.equalsIgnoreCase(name)) { //the default config is created on demand in getSSLSocketFactory
            allSSLConfigurations.put(name, newConfig);
        }
    }

    /**
     * Creates a temporary client SSLSocketFactory based on the given config
     *
     * @param sslConfiguration
     * @return
     * @throws ConfigurationException
     */
    public SSLSocketFactory getTemporarySSLFactoryFromConfig(SSLConfiguration sslConfiguration)
            throws ConfigurationException {
        if (sslConfiguration.isServerConfiguration()) {
            throw new ConfigurationException("Server configurations are not allowed for temporary connections!");
        } else {
            return newClientSocketFactory(sslConfiguration);
        }
    }

    /**
     * Tries to find a suitable SSLServerSocketFactory. If no matching name could be found, an error is logged, but no
     * exception is thrown
     *
     * @param configurationName
     * @return
     */
    public SSLServerSocketFactory getSSLServerSocketFactory(String configurationName) {
        SSLServerSocketFactory socketFactory = this.sslServerSocketFactories.get(configurationName);

        if (socketFactory == null) {
            if (logger.errorIsEnabled()) {
                logger.error("Could not find SSLServerSocketFactory for Configuration Name: " + configurationName);
            }
        } else {
            if (logger.debugIsEnabled()) {
                logger.debug("Found SSLServerSocketFactory:" + socketFactory);
            }
        }
        return socketFactory;
    }

    /**
     * Tries to find a suitable SSLSocketFactory. If no matching name could be found, an error is logged, but no
     * exception is thrown
     *
     * @param configurationName
     * @return
     */
    @Override
    public SSLSocketFactory getSSLSocketFactory(String configurationName) {
        // first we need to make sure, that the default config is up to date (this is the only part which is refreshed from time to time...)
        if (DEFAULT_SSL_CONFIG.equalsIgnoreCase(configurationName) && (defaultCfgLastModified + TimeUnit.MINUTES.toMillis(1) < System.currentTimeMillis())) {
            try {
                SSLConfiguration auditTrailDefaultConfig = new SSLConfiguration();
                auditTrailDefaultConfig.setName(DEFAULT_SSL_CONFIG);
                sslSocketFactories.put(DEFAULT_SSL_CONFIG, newClientSocketFactory(auditTrailDefaultConfig));
                defaultCfgLastModified = System.currentTimeMillis();
            } catch (ConfigurationException e) { //nothing to do since there was no valid configuration already!
            }
        }
        SSLSocketFactory socketFactory = this.sslSocketFactories.get(DEFAULT_SSL_CONFIG.equalsIgnoreCase(configurationName) ? DEFAULT_SSL_CONFIG : configurationName);

        if (socketFactory == null) {
            logger.error("Could not find SSLClientSocketFactory for Configuration Name: " + configurationName);
        } else {
            logger.debug(() -> "Found SSLSocketFactory: " + ((DEFAULT_SSL_CONFIG.equalsIgnoreCase(configurationName)) ? configurationName : socketFactory));
        }
        return socketFactory;
    }

    @Override
    public boolean hasSSLSocketFactory(String configurationName) {
        // default config always available!
        return DEFAULT_SSL_CONFIG.equals(configurationName) || sslSocketFactories.containsKey(configurationName);
    }

    public static VisusSSLSocketFactoryFactory getInstance() throws IllegalStateException {
        if (factoryInstance == null) {
            throw new IllegalStateException(
                    "Need to init the VisusSSLSocketFactoryFactory before first use!");
        }
        return factoryInstance;
    }

    /**
     * => generate the new SSLConfigurations
     *
     * @param cfg
     * @throws ConfigurationException
     * @see #destroy()
     */
    public static void initialize(List<SSLConfiguration> cfg) throws ConfigurationException {
        if (factoryInstance == null) {
            factoryInstance = new VisusSSLSocketFactoryFactory(cfg);
        }
    }

    public static boolean isInitialized() {
        return factoryInstance != null;
    }

    @Override
    public SSLConfiguration getSSLConfiguration(String sslConfiguration) {
        return allSSLConfigurations.get(sslConfiguration);
    }

    /**
     * => clear the SSLConfigurations
     * allow it be later created again and on errors with sslConfiguration
     *
     * @see #initialize(List)
     */
    public static void destroy() {
        factoryInstance = null;
    }

    public final void setLoggerStoreUtil(String name, FileLoggerStoreUtil storeUtil) {
        SSLSocketFactory factory = getSSLSocketFactory(name);
        if (factory instanceof VisusSSLClientSocketFactory) {
            VisusSSLClientSocketFactory sslFactory = (VisusSSLClientSocketFactory)factory;
            sslFactory.setLoggerStoreUtil(storeUtil);
        }
    }

}
