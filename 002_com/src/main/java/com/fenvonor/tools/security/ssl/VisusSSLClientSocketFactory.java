/*
 * Client sockets of one configuration are made by a wrapped SSLSocketFactory taken from the
 * SSLContext that VisusSSLContextCreator builds in the constructor. Every createSocket overload
 * delegates to that inner factory and then passes the socket through configureSocket, which
 * narrows cipher suites and protocol to the configuration. If a file log is set when a socket is
 * created, the socket also gets a handshake listener that writes one text record per completed
 * handshake. The file log can be swapped at any time, and the change affects only sockets created
 * afterwards.
 */
package com.fenvonor.tools.security.ssl;

import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.filelogger.FileLoggerStoreUtil;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.util.Base64;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Client socket factory of one {@link SSLConfiguration}: the sockets use the configured protocol and cipher suites.
 * With a {@link FileLoggerStoreUtil} set, each completed handshake (peer, protocol, cipher suite and the peer's
 * certificate chain) is written to the file log.
 */
public class VisusSSLClientSocketFactory extends SSLSocketFactory {
    /**
     * Read by the cipher getters, configureSocket and logHandshake, so every socket follows the
     * same configuration.
     */
    private SSLConfiguration config;
    /**
     * Set only in the constructor; if building the context fails the constructor throws, so no
     * instance with a null factory is returned.
     */
    private SSLSocketFactory factory = null;
    /**
     * Volatile so a value set from another thread is seen by the next configureSocket call.
     */
    private volatile FileLoggerStoreUtil loggerStoreUtil;

    private Logger logger = LoggerFactory.getInstance("VisusSSLClientSocketFactory");

    @Override
    public String toString() {

        StringBuilder buffer = new StringBuilder();
        buffer.append("VisusSSLClientSocketFactory [config=");
        buffer.append(config);
        buffer.append("]");

        return buffer.toString();
    }

    /**
     * Constructor with instantiation of the SSLSocketFactory from the given configuration
     *
     * @param factoryConfig
     *            The SSL configuration used for instantiation of the SSLSocketFactory
     * @throws ConfigurationException
     */
    protected VisusSSLClientSocketFactory(SSLConfiguration factoryConfig) throws ConfigurationException {
        this.config = factoryConfig;
        try {
            SSLContext context = VisusSSLContextCreator.createSSLContext(factoryConfig, logger);
            factory = context.getSocketFactory();
        } catch (Exception e) {
            // Any failure, including a ConfigurationException from the context creator (missing
            // key store, wrong password, unknown protocol), is wrapped into one exception that
            // names the configuration.
            throw new ConfigurationException("Error in Socket SSLConfiguration " + this.config.getName(), e);
        }
    }

    /**
     * @param storeUtil file log for the handshakes of the sockets created from now on, null to stop logging
     */
    public void setLoggerStoreUtil(FileLoggerStoreUtil storeUtil) {
        this.loggerStoreUtil = storeUtil;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return config.getCiphers();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        // Returns the same list as getDefaultCipherSuites: the configured suites, or the runtime
        // defaults when none are configured.
        return config.getCiphers();
    }

    @Override
    public Socket createSocket() throws IOException {
        // Even an unconnected socket is configured here, so the restrictions hold once it is
        // connected later.
        return configureSocket(factory.createSocket());
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an existing socket; whether closing it closes s is decided by autoClose.
        return configureSocket(factory.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return configureSocket(factory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return configureSocket(factory.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return configureSocket(factory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return configureSocket(factory.createSocket(address, port, localAddress, localPort));
    }

    /**
     * configureSocket configures the SSLSocket using settings defined in the configuration
     *
     * @param socket
     *            the SSLSocket that will be configured
     */
    Socket configureSocket(Socket socket) {
        // The inner factory comes from an SSLContext, so the cast holds for every socket created
        // by this class.
        SSLSocket sslSocket = (SSLSocket)socket;
        // Throws IllegalArgumentException if a configured suite is not supported by the runtime,
        // which surfaces from createSocket.
        sslSocket.setEnabledCipherSuites(config.getCiphers());
        // Exactly one protocol is enabled; with "TLSv1.2" a peer that offers only TLSv1.3 fails
        // the handshake.
        sslSocket.setEnabledProtocols(new String[] {config.getProtocol()});
        if (logger.debugIsEnabled()) {
            VisusSSLSocketFactoryUtil.dumpSocketInfos(logger, sslSocket);
        }
        // Read once into a local so the null check and the listener use the same value even if
        // setLoggerStoreUtil runs meanwhile.
        final FileLoggerStoreUtil storeUtil = loggerStoreUtil;
        if (storeUtil != null) {
            sslSocket.addHandshakeCompletedListener(event -> logHandshake(storeUtil, event));
        }
        return sslSocket;
    }

    /**
     * The record is built in steps: configuration name, peer address and port, negotiated protocol
     * and cipher suite, then the peer chain in PEM form.
     */
    private void logHandshake(FileLoggerStoreUtil storeUtil, HandshakeCompletedEvent event) {
        String nl = System.lineSeparator();
        SSLSocket socket = event.getSocket();
        StringBuilder text = new StringBuilder();
        text.append("configuration: ").append(config.getName()).append(nl);
        text.append("peer: ").append(socket.getInetAddress()).append(':').append(socket.getPort()).append(nl);
        text.append("protocol: ").append(event.getSession().getProtocol()).append(nl);
        text.append("cipher suite: ").append(event.getCipherSuite()).append(nl);
        try {
            // Lines of 64 characters split by the platform separator; a 1000-byte certificate
            // gives 1336 Base64 characters, that is 20 full lines and one of 56.
            Base64.Encoder encoder = Base64.getMimeEncoder(64, nl.getBytes(StandardCharsets.US_ASCII));
            // Throws SSLPeerUnverifiedException when the peer presented no verified chain.
            for (Certificate certificate : event.getPeerCertificates()) {
                text.append("-----BEGIN CERTIFICATE-----").append(nl);
                text.append(encoder.encodeToString(certificate.getEncoded())).append(nl);
                text.append("-----END CERTIFICATE-----").append(nl);
            }
        } catch (SSLPeerUnverifiedException e) {
            // The record is still saved, with this note in place of the certificates.
            text.append("peer not verified").append(nl);
        } catch (Exception e) {
            // Certificates written before the failure stay in the text, and the record is saved
            // anyway.
            logger.warn("Could not encode the peer certificates.", e);
        }
        // Reached on every path, so each completed handshake yields exactly one saved record.
        storeUtil.saveTXTFile("tls_handshake", text.toString().getBytes(StandardCharsets.UTF_8));
    }
}
