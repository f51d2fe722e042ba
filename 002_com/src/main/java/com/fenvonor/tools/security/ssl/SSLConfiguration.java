package com.fenvonor.tools.security.ssl;

import java.util.Arrays;

import javax.net.ssl.SSLSocketFactory;

/**
 * One named SSL configuration: protocol, cipher suites, client authentication and the key and trust stores, used to
 * create the client or server socket factories of {@link VisusSSLSocketFactoryFactory}. Without a key store no own
 * certificate is presented; without a trust store the trusted certificates of the Java runtime are used. Without
 * explicit cipher suites the default suites of the Java runtime are used.
 */
public class SSLConfiguration {
    public static final String DEFAULT_PROTOCOL = "TLSv1.2";

    private String name;
    private boolean serverConfiguration;
    private String protocol = DEFAULT_PROTOCOL;
    private String[] ciphers;
    private boolean clientAuth;
    private boolean wantClientAuth;
    private String keyStorePath;
    private String keyStorePassword;
    private String keyStoreType;
    private String trustStorePath;
    private String trustStorePassword;
    private String trustStoreType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isServerConfiguration() {
        return serverConfiguration;
    }

    public void setServerConfiguration(boolean serverConfiguration) {
        this.serverConfiguration = serverConfiguration;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /**
     * @return the configured cipher suites, or the default cipher suites of the Java runtime if none are configured
     */
    public String[] getCiphers() {
        if (ciphers == null || ciphers.length == 0) {
            return ((SSLSocketFactory)SSLSocketFactory.getDefault()).getDefaultCipherSuites();
        }
        return ciphers.clone();
    }

    public void setCiphers(String[] ciphers) {
        this.ciphers = ciphers == null ? null : ciphers.clone();
    }

    public boolean isClientAuth() {
        return clientAuth;
    }

    public void setClientAuth(boolean clientAuth) {
        this.clientAuth = clientAuth;
    }

    public boolean isWantClientAuth() {
        return wantClientAuth;
    }

    public void setWantClientAuth(boolean wantClientAuth) {
        this.wantClientAuth = wantClientAuth;
    }

    public String getKeyStorePath() {
        return keyStorePath;
    }

    public void setKeyStorePath(String keyStorePath) {
        this.keyStorePath = keyStorePath;
    }

    public String getKeyStorePassword() {
        return keyStorePassword;
    }

    public void setKeyStorePassword(String keyStorePassword) {
        this.keyStorePassword = keyStorePassword;
    }

    public String getKeyStoreType() {
        return keyStoreType;
    }

    public void setKeyStoreType(String keyStoreType) {
        this.keyStoreType = keyStoreType;
    }

    public String getTrustStorePath() {
        return trustStorePath;
    }

    public void setTrustStorePath(String trustStorePath) {
        this.trustStorePath = trustStorePath;
    }

    public String getTrustStorePassword() {
        return trustStorePassword;
    }

    public void setTrustStorePassword(String trustStorePassword) {
        this.trustStorePassword = trustStorePassword;
    }

    public String getTrustStoreType() {
        return trustStoreType;
    }

    public void setTrustStoreType(String trustStoreType) {
        this.trustStoreType = trustStoreType;
    }

    /**
     * Passwords are left out, the configuration is written to the log.
     */
    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("SSLConfiguration [name=").append(name);
        buffer.append(", server=").append(serverConfiguration);
        buffer.append(", protocol=").append(protocol);
        buffer.append(", ciphers=").append(ciphers == null ? "default" : Arrays.toString(ciphers));
        buffer.append(", clientAuth=").append(clientAuth);
        buffer.append(", wantClientAuth=").append(wantClientAuth);
        buffer.append(", keyStore=").append(keyStorePath);
        buffer.append(", trustStore=").append(trustStorePath);
        buffer.append("]");
        return buffer.toString();
    }
}
