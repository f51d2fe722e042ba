/*
 * Builds, once, a shared TLS socket factory. It trusts a store named by system properties, merged
 * with the Java key store's certificates, through a StoringTrustManager that records rejected
 * certificates in the file named by a third property. getDefault creates an instance only to fill
 * the static delegate, and every socket and cipher-suite method forwards to that delegate. The
 * setters change those properties, which are read only while the delegate is built, so they take
 * effect before the first getDefault or after destroy clears it.
 */
package com.fenvonor.mail.io.ssl;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.security.ssl.VisusSSLUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Enumeration;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * The trust store is used to handle the known certificates. The unknown
 * certificate store is used to store all certificates not contained within the
 * trust store or java key store.
 */
public class MailSSLSocketFactory extends SSLSocketFactory {

  public static final String TRUST_STORE_PROPERTY = "com.fenvonor.mail.ssl.trustStore";

  public static final String KEY_STORE_PASSWORD_PROPERTY = "com.fenvonor.mail.ssl.keyStorePassword";

  public static final String UNKNOWN_CERTS_PROPERTY = "com.fenvonor.mail.ssl.unknown";

  /**
   * Guarded by the class lock in getDefault and destroy; stays null if building fails.
   */
  private static SSLSocketFactory delegate = null;

  private static Logger LOG = LoggerFactory.getInstance("jx.mail.security.MailSSLSocketFactory");

  /**
   * Called only from getDefault; its effect is filling the static delegate, and the object itself
   * is discarded.
   */
  private MailSSLSocketFactory() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, KeyManagementException {
    final String storePath;
    final String pw;
    final String unknownCertFile;
    TrustManagerFactory trustManagerFactory = null;
    KeyStore keyStore;

    if (delegate == null) {
      // The unknown-certificate path stays null when unset, and StoringTrustManager then writes
      // nothing.
      storePath = System.getProperty(TRUST_STORE_PROPERTY, "");
      pw = System.getProperty(KEY_STORE_PASSWORD_PROPERTY, "");
      unknownCertFile = System.getProperty(UNKNOWN_CERTS_PROPERTY, null);
      keyStore = VisusSSLUtils.openTrustedKeystore(storePath, pw);
      // Copies every Java key store certificate into the trusted store under its own alias; a
      // failure is only logged, and the copies made so far are kept.
      try {
        // fmt: off
        final KeyStore store = VisusSSLUtils.openJavaKeystore();
        Enumeration alias = store.aliases();

        while (alias.hasMoreElements()) {
          String _alias = (String) alias.nextElement();
          keyStore.setCertificateEntry(_alias, store.getCertificate(_alias));
        }
        // fmt: on
      } catch (Exception e) {
        LOG.info("Failed to open the java key store!", e);
      }
      // The platform's default trust algorithm judges the merged store, and the wrapper lets
      // rejected chains be accepted by a handler or recorded.
      trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      trustManagerFactory.init(keyStore);
      // fmt: off
      final TrustManager[] trustManagers = new TrustManager[] { new StoringTrustManager(trustManagerFactory.getTrustManagers(), //
          unknownCertFile) };
      // fmt: on
      SSLContext context = SSLContext.getInstance("TLS");
      // Null key managers and a null random source leave the defaults to the installed providers.
      context.init(null, trustManagers, null);
      delegate = context.getSocketFactory();
    }
  }

  /**
   * The property {@link #TRUST_STORE_PROPERTY} is set to the given key store
   * path.
   *
   * @param val the key store path to set as new default KeyStore
   */
  public static final void setSSLKeyStore(String val) {
    System.setProperty(TRUST_STORE_PROPERTY, val);
  }

  public static final void setSSLKeyStorePW(String pw) {
    System.setProperty(KEY_STORE_PASSWORD_PROPERTY, pw);
  }

  public static final void setSSLUnknownCertificatesFile(String filePath) {
    System.setProperty(UNKNOWN_CERTS_PROPERTY, filePath);
  }

  public static final synchronized void destroy() {
    delegate = null;
  }

  /**
   * On failure the error is logged and null is returned; the next call tries again.
   */
  public static final synchronized SocketFactory getDefault() {
    if (delegate == null) {
      try {
        new MailSSLSocketFactory();
      } catch (Exception e) {
        LOG.error("Failed to initialize the logger factory!", e);
      }
    }
    return delegate;
  }

  @Override
  public String[] getDefaultCipherSuites() {
    // Each override forwards to the static delegate, so getDefault must have built it and destroy
    // must not have cleared it since.
    return delegate.getDefaultCipherSuites();
  }

  @Override
  public String[] getSupportedCipherSuites() {
    return delegate.getSupportedCipherSuites();
  }

  @Override
  public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
    return delegate.createSocket(s, host, port, autoClose);
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
    return delegate.createSocket(host, port);
  }

  @Override
  public Socket createSocket(InetAddress host, int port) throws IOException {
    return delegate.createSocket(host, port);
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
    return delegate.createSocket(host, port, localHost, localPort);
  }

  @Override
  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
    return delegate.createSocket(address, port, localAddress, localPort);
  }
}
