package com.fenvonor.dicommail.configuration;

import com.fenvonor.dicommail.data.MailSSLCertificateData;
import com.fenvonor.mail.io.ssl.KeyStoreLoader;
import com.fenvonor.mail.io.ssl.MailSSLSocketFactory;

import java.io.File;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Store helper for the SSL key store and the unknown certificates file.
 * 
 */
public class SslCertificateStore {

	/**
	 * Paths are built by plain concatenation, so these names start with a separator.
	 */
	private static final String KEYSTORE_FILE = "/.keystore";
	private static final String UNKNOWN_CERTS_FILE = "/unknown.crt";
	private static final String DEFAULT_KEYSTORE_PASSWORD = "JiveX_Key_Store";
	private final String baseDirectory;

	/**
	 * SslCertificateStore constructor.
	 * 
	 * @param baseDirectory
	 */
	public SslCertificateStore(String baseDirectory) {
		this.baseDirectory = baseDirectory;
		// The settings go into static fields of MailSSLSocketFactory, so the store constructed
		// last decides the paths the factory uses.
		applyKeyStoreSettings();
	}

	/**
	 * Apply trusted key store and unknown certificates file.
	 */
	private void applyKeyStoreSettings() {
		MailSSLSocketFactory.setSSLKeyStore(getKeyStorePath());
		MailSSLSocketFactory.setSSLKeyStorePW(getKeyStorePassword());
		MailSSLSocketFactory.setSSLUnknownCertificatesFile(getUnknownCertificatesPath());
		// Called after the setters, so state built from earlier settings is dropped.
		MailSSLSocketFactory.destroy();
	}

	/**
	 * @return Returns the keyStorePath.
	 */
	public final String getKeyStorePath() {
		return this.baseDirectory + KEYSTORE_FILE;
	}

	/**
	 * @return Returns the keyStorePassword.
	 */
	public final String getKeyStorePassword() {
		// Read on every call, so a changed system property takes effect on the next load or save.
		return System.getProperty("com.fenvonor.mail.ssl.keyStorePassword", DEFAULT_KEYSTORE_PASSWORD);
	}

	/**
	 * @return Returns the unknownCertificatesPath.
	 */
	public final String getUnknownCertificatesPath() {
		return this.baseDirectory + UNKNOWN_CERTS_FILE;
	}

	/**
	 * Load certificates from keystore file and unknown certificates file.
	 * 
	 * @return load certificates
	 * @throws Exception
	 */
	public final List<MailSSLCertificateData> loadCertificates() throws Exception {
		String keyStorePath = getKeyStorePath();
		String keyStorePassword = getKeyStorePassword();
		String unknownCertificatesPath = getUnknownCertificatesPath();
		// fill list
		List<MailSSLCertificateData> certificateList = new CopyOnWriteArrayList<MailSSLCertificateData>();
		KeyStore keyStore = KeyStoreLoader.loadKeyStore(keyStorePath, keyStorePassword);
		Enumeration<String> keyAliases = keyStore.aliases();
		while (keyAliases.hasMoreElements()) {
			// Every alias counts as trusted. The cast assumes every entry is an X.509 certificate.
			String certificateAlias = keyAliases.nextElement();
			Certificate certificate = keyStore.getCertificate(certificateAlias);
			MailSSLCertificateData mailSSLCertificateData = new MailSSLCertificateData((X509Certificate) certificate,
					certificateAlias);
			mailSSLCertificateData.setTrusted(true);
			certificateList.add(mailSSLCertificateData);
		}
		// The path comes from concatenation and is never null, so this branch always runs.
		if (unknownCertificatesPath != null) {
			Collection<X509Certificate> unknownCertificateList = KeyStoreLoader.loadCertificates(new File(unknownCertificatesPath));
			for (X509Certificate certificate : unknownCertificateList) {
				certificateList.add(new MailSSLCertificateData(certificate, null));
			}
		}
		return certificateList;
	}

	/**
	 * Save certificates: trusted certificates to keys store file and unknown certificates to separate file.
	 * 
	 * @param certificates
	 * @throws Exception
	 */
	public final void saveCertificates(List<MailSSLCertificateData> certificates) throws Exception {
		String keyStorePath = getKeyStorePath();
		String keyStorePassword = getKeyStorePassword();
		String unknownCertificatesPath = getUnknownCertificatesPath();
		// Sets drop duplicate certificates. Both files are rewritten from this list alone, so
		// certificates missing from it are removed.
		Set<X509Certificate> keys = new HashSet<X509Certificate>();
		Set<X509Certificate> unknown = new HashSet<X509Certificate>();
		File keyStoreFile = new File(keyStorePath);
		// fill lists according to status (trusted, unknown)
		for (MailSSLCertificateData certificate : certificates) {
			if (certificate.isTrusted()) {
				keys.add(certificate.getCertificate());
			}
			else {
				unknown.add(certificate.getCertificate());
			}
		}
		KeyStoreLoader.saveKeyStore(keyStoreFile, keyStorePassword, keys);
		KeyStoreLoader.saveCertificates(new File(unknownCertificatesPath), unknown);
		// clear trust stores
		MailSSLSocketFactory.destroy();
	}

}
