/*
 * Creates TLS server sockets whose settings come from one SSLConfiguration. The constructor builds
 * an SSLContext through VisusSSLContextCreator and keeps that context's server socket factory as a
 * delegate. Each createServerSocket overload asks the delegate for a socket, casts it to
 * SSLServerSocket and passes it to configureOrClose. configureSocket then applies the configured
 * cipher suites, a single protocol and the client authentication flags. A socket whose
 * configuration throws is closed before the exception reaches the caller.
 */
package com.fenvonor.tools.security.ssl;

import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

public class VisusSSLServerSocketFactory extends SSLServerSocketFactory {
    private SSLConfiguration config;
    private SSLServerSocketFactory factory = null;

    private Logger logger = LoggerFactory.getInstance("VisusSSLServerSocketFactory");

    @Override
    public String toString() {

        StringBuilder buffer = new StringBuilder();
        buffer.append("VisusSSLServerSocketFactory [config=");
        buffer.append(config);
        buffer.append("]");

        return buffer.toString();
    }

    /**
     * Constructor with instantiation of the SSLServerSocketFactory from the given configuration
     * 
     * @param factoryConfig
     *            The SSL configuration used for instantiation of the SSLServerSocketFactory
     * @throws ConfigurationException
     */
    protected VisusSSLServerSocketFactory(SSLConfiguration factoryConfig) throws ConfigurationException {
        this.config = factoryConfig;
        try {
            // Any failure while building the context, checked or unchecked, is wrapped into a
            // ConfigurationException that carries the configuration name, so no instance is
            // returned without a delegate.
            SSLContext context = VisusSSLContextCreator.createSSLContext(factoryConfig, logger);
            factory = context.getServerSocketFactory();
        } catch (Exception e) {
            throw new ConfigurationException("Error in ServerSocket SSLConfiguration " + this.config.getName(), e);
        }
    }

    /**
     * <pre>
     * Returns default enabled cipher suites
     * </pre>
     * 
     * @see javax.net.ssl.SSLServerSocketFactory#getDefaultCipherSuites()
     */
    @Override
    public String[] getDefaultCipherSuites() {
        // Reports the configured cipher list rather than what the underlying context offers;
        // getSupportedCipherSuites returns the same array.
        return config.getCiphers();
    }

    /**
     * <pre>
     * Returns supported cipher suites
     * </pre>
     * 
     * @see javax.net.ssl.SSLServerSocketFactory#getSupportedCipherSuites()
     */
    @Override
    public String[] getSupportedCipherSuites() {
        return config.getCiphers();
    }

    /**
     * <pre>
     * Creates server socket
     * </pre>
     * 
     * @see javax.net.ServerSocketFactory#createServerSocket(int)
     */
    @Override
    public ServerSocket createServerSocket(int port) throws IOException {
        return configureOrClose((SSLServerSocket)factory.createServerSocket(port));
    }

    /**
     * If configuration throws an unchecked exception, the already bound socket is closed so the
     * port is released. A failing close is attached as suppressed to the original exception, which
     * is then rethrown.
     */
    private ServerSocket configureOrClose(SSLServerSocket socket) {
        try {
            configureSocket(socket);
        } catch (RuntimeException e) {
            try {
                socket.close();
            } catch (IOException closeError) {
                e.addSuppressed(closeError);
            }
            throw e;
        }
        return socket;
    }

    /**
     * configureSocket configures the SSLServerSocket using settings defined in the configuration
     * 
     * @param socket
     *            the SSLServerSocket that will be configured
     */
    void configureSocket(SSLServerSocket socket) {
        if (logger.debugIsEnabled()) {
            logger.debug("VisusSSLServerSocketFactory.configureSocket(): " + config);
        }
        socket.setEnabledCipherSuites(config.getCiphers());
        // Exactly one protocol is enabled: the one named by the configuration.
        socket.setEnabledProtocols(new String[] {config.getProtocol()});
        socket.setNeedClientAuth(config.isClientAuth());
        // Under JSSE, setting want-client-auth replaces a previous need-client-auth setting. The
        // want flag is therefore applied only when client certificates are not required.
        if (!config.isClientAuth()) {
            socket.setWantClientAuth(config.isWantClientAuth());
        }
    }

    @Override
    public ServerSocket createServerSocket(int port, int backlog) throws IOException {
        return configureOrClose((SSLServerSocket)factory.createServerSocket(port, backlog));

    }

    @Override
    public ServerSocket createServerSocket(int port, int backlog, InetAddress ifAddress) throws IOException {
        return configureOrClose((SSLServerSocket)factory.createServerSocket(port, backlog, ifAddress));
    }

}
