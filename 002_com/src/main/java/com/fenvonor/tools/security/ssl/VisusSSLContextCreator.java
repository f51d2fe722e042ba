/*
 * Builds the SSLContext of a configuration in three steps: key managers from its key store, trust
 * managers from its trust store or the runtime defaults, then a context for the configured
 * protocol. The trust managers are wrapped into a single VisusSSLTrustManager. A server
 * configuration without a key store is rejected.
 */
package com.fenvonor.tools.security.ssl;

import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Creates the SSLContext of an {@link SSLConfiguration}: key managers from its key store (if any), trust managers
 * from its trust store (or the trusted certificates of the Java runtime), wrapped into a {@link VisusSSLTrustManager}
 * so untrusted peers are recorded.
 */
final class VisusSSLContextCreator {

    private VisusSSLContextCreator() {
    }

    static SSLContext createSSLContext(SSLConfiguration config, Logger logger) throws Exception {
        KeyManager[] keyManagers = null;
        if (StringTool.isDefined(config.getKeyStorePath())) {
            char[] password = toCharArray(config.getKeyStorePassword());
            KeyStore keyStore = loadKeyStore(config.getKeyStorePath(), config.getKeyStoreType(), password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The store password also unlocks the keys, so every key entry must carry the same
            // password as the store.
            kmf.init(keyStore, password);
            keyManagers = kmf.getKeyManagers();
        } else if (config.isServerConfiguration()) {
            // A client may connect without its own key material, but a server configuration
            // cannot.
            throw new ConfigurationException("A server configuration needs a key store: " + config.getName());
        }

        KeyStore trustStore = null;
        if (StringTool.isDefined(config.getTrustStorePath())) {
            trustStore = loadKeyStore(config.getTrustStorePath(), config.getTrustStoreType(),
                    toCharArray(config.getTrustStorePassword()));
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null trust store makes the factory use the runtime's default trusted certificates.
        tmf.init(trustStore);
        TrustManager[] trustManagers = { new VisusSSLTrustManager(tmf.getTrustManagers(), logger) };

        SSLContext context = SSLContext.getInstance(config.getProtocol());
        // Null key managers without a key store, and null for the random source, mean the provider
        // defaults are used.
        context.init(keyManagers, trustManagers, null);
        if (logger.debugIsEnabled()) {
            logger.debug("SSLContext created for " + config);
        }
        return context;
    }

    private static KeyStore loadKeyStore(String path, String type, char[] password) throws Exception {
        File file = new File(path);
        if (!file.isFile()) {
            throw new ConfigurationException("Key store not found: " + file.getAbsolutePath());
        }
        // Without a given type the runtime default key store type is used.
        KeyStore keyStore = KeyStore.getInstance(StringTool.isDefined(type) ? type : KeyStore.getDefaultType());
        // The stream is closed even when load fails, for example on a wrong password.
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, password);
        }
        return keyStore;
    }

    private static char[] toCharArray(String password) {
        return password == null ? null : password.toCharArray();
    }
}
