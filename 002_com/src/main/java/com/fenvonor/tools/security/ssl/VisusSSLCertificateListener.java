package com.fenvonor.tools.security.ssl;

import java.security.cert.X509Certificate;

/**
 * Asked by the {@link VisusSSLTrustManager} when a peer presents a certificate chain that is not trusted, e.g. to
 * let the user decide whether to accept it.
 */
public interface VisusSSLCertificateListener {

    /**
     * @param certificates the untrusted certificate chain of the peer
     * @return true if the chain shall be accepted anyway, false to reject the connection
     */
    boolean unknownCertificatesFound(X509Certificate[] certificates);
}
