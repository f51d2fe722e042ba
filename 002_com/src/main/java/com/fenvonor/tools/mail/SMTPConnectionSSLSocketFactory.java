package com.fenvonor.tools.mail;

import com.fenvonor.tools.security.ssl.SSLClientSocketFactoryProducer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory that JavaMail instantiates by class name ("mail.smtp(s).ssl.socketFactory.class") through
 * {@link #getDefault()}. It hands every call on to the client socket factory of the SSL configuration set with
 * {@link #initialize(String, SSLClientSocketFactoryProducer)} before the connect.
 */
public class SMTPConnectionSSLSocketFactory extends SSLSocketFactory
{
    private static String sslConfiguration;

    private static SSLClientSocketFactoryProducer producer;

    private final SSLSocketFactory factory;

    private SMTPConnectionSSLSocketFactory(final SSLSocketFactory factory)
    {
        this.factory = factory;
    }

    /**
     * Sets the SSL configuration that the next connects use.
     */
    public static synchronized void initialize(final String sslConfigurationName, final SSLClientSocketFactoryProducer factoryProducer)
    {
        sslConfiguration = sslConfigurationName;
        producer = factoryProducer;
    }

    /**
     * Called by JavaMail through reflection.
     *
     * @throws IllegalStateException if no client socket factory exists for the configured SSL configuration
     */
    public static synchronized SocketFactory getDefault()
    {
        if (producer == null || !producer.hasSSLSocketFactory(sslConfiguration))
        {
            throw new IllegalStateException("No SSL socket factory for SSL configuration " + sslConfiguration);
        }
        return new SMTPConnectionSSLSocketFactory(producer.getSSLSocketFactory(sslConfiguration));
    }

    @Override
    public String[] getDefaultCipherSuites()
    {
        return this.factory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites()
    {
        return this.factory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException
    {
        return this.factory.createSocket();
    }

    @Override
    public Socket createSocket(final Socket s, final String host, final int port, final boolean autoClose) throws IOException
    {
        return this.factory.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket(final String host, final int port) throws IOException
    {
        return this.factory.createSocket(host, port);
    }

    @Override
    public Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort) throws IOException
    {
        return this.factory.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(final InetAddress host, final int port) throws IOException
    {
        return this.factory.createSocket(host, port);
    }

    @Override
    public Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress, final int localPort) throws IOException
    {
        return this.factory.createSocket(address, port, localAddress, localPort);
    }
}
