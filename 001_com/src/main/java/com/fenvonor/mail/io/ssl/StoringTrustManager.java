/*
 * Wraps the first X509 trust manager it is given. When that manager rejects a client or server
 * chain, a process-wide UnknownCertificateHandler may accept it anyway. A chain that no handler
 * accepts has its new certificates appended to a certificate file, and the original exception is
 * rethrown. The set of stored certificates is static, loaded from the file on the first rejection
 * and changed only under one lock, so a certificate already in it is not written again.
 */
package com.fenvonor.mail.io.ssl;

import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.security.ssl.VisusSSLUtils;

import java.io.File;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class StoringTrustManager implements X509TrustManager {

  private static final String LOGGER_NAME = "jx.security.VisusSSLTrustManager";

  private static final Object LOCK = new Object();

  private static Set<X509Certificate> storedCertificates = null;

  /**
   * Volatile, so acceptedByHandler reads the latest handler without locking; the setters are
   * synchronized on the class.
   */
  private static volatile UnknownCertificateHandler handler = null;

  private final String storePath;

  private X509TrustManager delegate = null;

  public StoringTrustManager(TrustManager[] trustManagers) {
    this(trustManagers, null);
  }

  /**
   * Keeps the first X509TrustManager in the array; a null store path keeps storeUnknown from
   * writing anything.
   */
  public StoringTrustManager(TrustManager[] trustManagers, String storePath) {
    for (int i = 0; i < trustManagers.length; i++) {
      if (trustManagers[i] instanceof X509TrustManager) {
        delegate = (X509TrustManager) trustManagers[i];
        break;
      }
    }
    if (delegate == null) {
      throw new IllegalArgumentException("A X509TrustManager must be available!");
    }
    this.storePath = storePath;
  }

  public static final synchronized void setHandler(UnknownCertificateHandler val) {
    handler = val;
  }

  public static final synchronized void clearHandler() {
    handler = null;
  }

  /**
   * Reads the field once, so a concurrent clearHandler cannot null it between the check and the
   * call; with no handler the chain is rejected.
   */
  private static final boolean acceptedByHandler(X509Certificate[] chain) {
    final UnknownCertificateHandler current = handler;
    if (current != null) {
      return current.accepts(chain);
    }
    return false;
  }

  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    try {
      delegate.checkClientTrusted(chain, authType);
    } catch (CertificateException e) {
      // If the handler accepts, the exception is swallowed and the chain is trusted without being
      // stored.
      if (!acceptedByHandler(chain)) {
        storeUnknown(chain);
        throw e;
      }
    }
  }

  @Override
  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    try {
      delegate.checkServerTrusted(chain, authType);
    } catch (CertificateException e) {
      if (!acceptedByHandler(chain)) {
        storeUnknown(chain);
        throw e;
      }
    }
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    return delegate.getAcceptedIssuers();
  }

  /**
   * Returns the shared set itself, null until a rejected chain has first been stored.
   */
  public static final Set<X509Certificate> getStoredCertificates() {
    return storedCertificates;
  }

  private final void storeUnknown(X509Certificate[] chain) {
    if (storePath != null && chain != null && chain.length > 0) {
      List<X509Certificate> newCerts = new ArrayList<X509Certificate>(chain.length);
      File cacerts = null;

      if (storePath != null) {
        cacerts = new File(storePath);
      }
      try {
        // fmt: off
        synchronized (LOCK) {
          // Loaded from the file only once; later chains, even from an instance with another path,
          // are compared against it.
          if (storedCertificates == null) {
            storedCertificates = VisusSSLUtils.openCertificateFile(cacerts);
          }
          for (int i = 0; i < chain.length; i++) {
            final X509Certificate cert = chain[i];
            // Only certificates not yet in the set are appended. If the append fails, they are
            // removed again so a later rejection retries them, and the failure is logged, not
            // thrown.
            if (storedCertificates.add(cert)) {
              newCerts.add(cert);
            }
          }
          try {
            VisusSSLUtils.appendToCertificateFile(cacerts, newCerts);
          } catch (Exception ex) {
            storedCertificates.removeAll(newCerts);
            throw ex;
          }
        }
        // fmt: on
      } catch (Exception e) {
        LoggerFactory.getInstance(LOGGER_NAME).warn("Failed to store unknown certificates!", e);
      }
    }
  }

}
