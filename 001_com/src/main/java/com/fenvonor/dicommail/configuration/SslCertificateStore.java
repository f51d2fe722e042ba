/*
 * Manages SSL certificates on disk under a base directory: trusted ones in a keystore file and
 * unknown ones in a separate certificate file. Construction points the static settings of
 * MailSSLSocketFactory at these files and destroys its current state, so the factory reinitializes
 * from them on next access. loadCertificates merges both files into one list with trusted ones
 * flagged, and saveCertificates splits such a list by that flag, rewrites both files and destroys
 * the factory again.
 */
package com.fenvonor.dicommail.configuration;

import com.fenvonor.dicommail.data.MailSSLCertificateData;
import com.fenvonor.mail.io.ssl.MailSSLSocketFactory;
import com.fenvonor.tools.security.ssl.VisusSSLUtils;

import java.io.File;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class SslCertificateStore {
    /**
     * Both file names start with a slash and are appended to the base directory as is, so a base
     * of "/data" gives "/data/.keystore" and "/data/unknown.crt".
     */
    private static final String KEYSTORE_FILE_NAME = "/.keystore";
    private static final String UNKNOWN_CERTS_FILE_NAME = "/unknown.crt";
    /**
     * Used only when the system property com.fenvonor.mail.ssl.keyStorePassword is not set.
     */
    private static final String DEFAULT_KEYSTORE_PASSWORD = "JiveX_Key_Store";

    private final String baseDirectory;

    public SslCertificateStore(final String baseDirectory) {
        super();
        this.baseDirectory = baseDirectory;
        // Constructing a store changes the static settings of the socket factory, so the directory
        // of the last store created is the one the factory uses.
        configureSocketFactory();
    }

    private void configureSocketFactory() {
        final String keystore = getKeyStorePath();
        final String keystorePW = getKeyStorePassword();
        final String unknownCertificatesFile = getUnknownCertificatesPath();

        // Force reinitialization on next access
        MailSSLSocketFactory.setSSLKeyStore(keystore);
        MailSSLSocketFactory.setSSLKeyStorePW(keystorePW);
        MailSSLSocketFactory.setSSLUnknownCertificatesFile(unknownCertificatesFile);
        MailSSLSocketFactory.destroy();
    }

    public final String getKeyStorePath() {
        return baseDirectory + KEYSTORE_FILE_NAME;
    }

    public final String getKeyStorePassword() {
        return System.getProperty("com.fenvonor.mail.ssl.keyStorePassword", DEFAULT_KEYSTORE_PASSWORD);
    }

    public final String getUnknownCertificatesPath() {
        return baseDirectory + UNKNOWN_CERTS_FILE_NAME;
    }

    /**
     * Keystore entries become trusted items that keep their alias; entries of the
     * unknown-certificates file get a null alias and are not marked trusted here. Each keystore
     * certificate is cast to X509Certificate, so an entry of another type throws
     * ClassCastException.
     */
    public final List<MailSSLCertificateData> loadCertificates() throws Exception {
        String keyStorePath = getKeyStorePath();
        String password = getKeyStorePassword();
        String unknownCertificatesPath = getUnknownCertificatesPath();

        final List<MailSSLCertificateData> entries = new CopyOnWriteArrayList<>();

        KeyStore keyStore;

        keyStore = VisusSSLUtils.openTrustedKeystore(keyStorePath, password);

        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            // load entry from key store
            String alias = aliases.nextElement();
            Certificate aCert = keyStore.getCertificate(alias);

            // copy to VO
            MailSSLCertificateData sslCert = new MailSSLCertificateData((X509Certificate) aCert, alias);
            sslCert.setTrusted(true);
            // add to result list
            entries.add(sslCert);
        }

        if (unknownCertificatesPath != null) {
            // read the unknown certs
            Set<X509Certificate> loadCrt = VisusSSLUtils.openCertificateFile(new File(unknownCertificatesPath));

            for (X509Certificate aCert : loadCrt) {
                // copy to VO
                MailSSLCertificateData sslCert = new MailSSLCertificateData(aCert, null);
                // add to result list
                entries.add(sslCert);
            }
        }
        return entries;
    }

    /**
     * The list is split on isTrusted into two HashSets, so equal certificates appear once per
     * file; only the certificates are passed on, not their aliases.
     */
    public final void saveCertificates(List<MailSSLCertificateData> certificates) throws Exception {
        String keyStorePath = getKeyStorePath();
        String password = getKeyStorePassword();
        String unknownCertificatesPath = getUnknownCertificatesPath();

        Set<X509Certificate> kscerts = new HashSet<X509Certificate>();
        Set<X509Certificate> ucerts = new HashSet<X509Certificate>();

        File ks = new File(keyStorePath);

        // split into trusted and unknown certificates
        for (MailSSLCertificateData entry : certificates) {
            if (entry.isTrusted()) {
                kscerts.add(entry.getCertificate());
            } else {
                ucerts.add(entry.getCertificate());
            }
        }

        // store certs to files
        VisusSSLUtils.writeKeyStore(ks, password, kscerts);
        VisusSSLUtils.writeCertificateFile(new File(unknownCertificatesPath), ucerts);

        // Drops the factory's current state so its next use reads the files just written.
        MailSSLSocketFactory.destroy();
    }
}
