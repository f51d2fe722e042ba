/*
 * Wraps the first X509TrustManager from a given array and adds logging and a fallback around its
 * client and server checks. A failed check is logged, and then a shared listener, if one is
 * registered, decides whether the chain is accepted anyway. When no listener is set or it returns
 * false, the chain's certificates are appended to the configured certificate file and the original
 * exception is rethrown. The collected certificate set, the listener and the lock are static, so
 * every instance in the JVM shares them.
 */
package com.fenvonor.tools.security.ssl;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.File;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Delegating Trust Manager <br>
 * check if Certificates are trusted and signed <br>
 * saving all untrusted certificates to the file given by the system property
 * com.fenvonor.security.certificates.file <br>
 *
 */
public class VisusSSLTrustManager implements X509TrustManager {
    private static final String LOGGER_ID = "jx.security.VisusSSLTrustManager";
    private static final Object sync = new Object();
    /**
     * Stays null until the first saveUntrusted call loads it from the file, so
     * getUnknownCertificates can return null. After that load it is only added to in memory.
     */
    private static Set unknownCertificates = null;
    private X509TrustManager trustManager = null;
    private static VisusSSLCertificateListener listener = null;
    private final Logger logger;

    /**
     * simple delegating TrustManager for X509
     *
     * @param trustManagers  1..* TrustManagers - but only X509TrustManager will be used
     * @param logger         Logger
     */
    public VisusSSLTrustManager(TrustManager[] trustManagers, Logger logger) {
        this.logger = logger;
        // evaluations of TrustManager
        //sets the trustManager
        for (int i = 0; i < trustManagers.length; i++) {
            // Takes the first X509TrustManager in array order and ignores the rest. An array with
            // none makes the constructor throw.
            if (trustManagers[i] instanceof X509TrustManager) {
                this.trustManager = (X509TrustManager)trustManagers[i];
                break;
            }
        }
        if (this.trustManager == null) {
            throw new IllegalArgumentException("A X509TrustManager must be available!");
        }
    }

    /* (non-Javadoc)
     * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[],String)
     */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            trustManager.checkClientTrusted(chain, authType);
        } catch (CertificateException e) {
            logger.error("check Client Trusted failed for authentication type: " + authType +
                    System.getProperty("line.separator") + Arrays.toString(chain));
            // When the listener returns true, the exception is dropped and control falls through
            // to the success log, so the chain counts as trusted. Only when it returns false, or
            // no listener is set, are the certificates saved and the failure rethrown.
            if ( !unknownCertificatesFound(chain)) {
                saveUntrusted(chain);
                throw e;
            }
        }
        if (logger.debugIsEnabled()) {
            logger.debug("check Client Trusted succesfully for authentication type: " + authType +
                    System.getProperty("line.separator") + Arrays.toString(chain));
        }
    }

    /* (non-Javadoc)
     * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[],String)
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            trustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            logger.error("check Server Trusted failed for authentication type: " + authType +
                    System.getProperty("line.separator") + Arrays.toString(chain));
            // Same decision as in checkClientTrusted: the listener can turn a failed server check
            // into a normal return.
            if ( !unknownCertificatesFound(chain)) {
                saveUntrusted(chain);
                throw e;
            }
        }
        if (logger.debugIsEnabled()) {
            logger.debug("check Server Trusted succesfully for authentication type: " + authType +
                    System.getProperty("line.separator") + Arrays.toString(chain));
        }

    }

    /* (non-Javadoc)
     * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        if (logger.debugIsEnabled()) {
            logger.info("accepted Issuers: " + Arrays.toString(trustManager.getAcceptedIssuers()));
        }
        return trustManager.getAcceptedIssuers();
    }

    /**
     * simple accessor for unknown / catched Certificates
     *
     * @return Set of unknonw / catched Certificates
     */
    public static final Set getUnknownCertificates() {
        return unknownCertificates;
    }

    private final void saveUntrusted( X509Certificate[] certificates ) {
        if ( certificates == null ) {
            return;
        }

        // Receives only certificates not already in the shared set, so repeated failures for the
        // same chain do not append it to the file again.
        List newCerts = new ArrayList( certificates.length );

        // Without the property, file stays null. openCertificateFile then yields an empty set and
        // appendToCertificateFile writes nothing, so certificates are remembered in memory only.
        String ksPath = System.getProperty( "com.fenvonor.security.certificates.file", null );
        File   file   = null;

        if ( ksPath != null ) {
            file = new File( ksPath );
        }

        try {
            // One lock covers the lazy load, the set update and the file append, so concurrent
            // handshakes do not load the file twice or interleave their writes.
            synchronized ( sync ) {
                if ( unknownCertificates == null ) {
                    unknownCertificates = VisusSSLUtils.openCertificateFile( file );
                }

                // Check if we have already catched this Certs
                for ( int i = 0; i < certificates.length; i++ ) {
                    X509Certificate certificate = certificates[ i ];

                    if ( unknownCertificates.add( certificate ) ) {
                        newCerts.add( certificate );
                    }
                }

                VisusSSLUtils.appendToCertificateFile( file, newCerts );
            }
        } catch ( Exception e ) {
            // A failure to read or write the file is only logged as a warning; the calling check
            // still rethrows its original certificate exception.
            LoggerFactory.getInstance( LOGGER_ID ).warn( "Failed to store unknown certificates!", e );
        }
    }



    public static final synchronized void setCertificateListener(VisusSSLCertificateListener listener) {
        // Replaces any earlier listener; one listener serves every instance.
        VisusSSLTrustManager.listener = listener;
    }

    public static final synchronized void removeCertificateListener(){
        VisusSSLTrustManager.listener = null;
    }


    private static final boolean unknownCertificatesFound(X509Certificate[] certificates) {
        if (listener != null) {
            return listener.unknownCertificatesFound(certificates);
        }
        // With no listener registered, the failed trust check keeps its normal outcome and the
        // exception is rethrown by the caller.
        return false;
    }
}
