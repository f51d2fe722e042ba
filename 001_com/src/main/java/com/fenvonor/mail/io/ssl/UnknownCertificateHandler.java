/*
 * Decides whether a chain rejected by the trust manager is still trusted.
 */
package com.fenvonor.mail.io.ssl;

import java.security.cert.X509Certificate;

public interface UnknownCertificateHandler {

  boolean accepts(X509Certificate[] chain);
}
