package com.fenvonor.tools.security.crt;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.security.crt.certificates.CertificateUtils;
import com.fenvonor.tools.security.crt.data.CertificateData;
import com.fenvonor.tools.security.crt.data.CertificateDataX509;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAKey;
import java.security.interfaces.RSAKey;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Store of X509 certificates: trusted certificates are PEM files (*.pem, *.crt, *.cer) in the
 * trusted directory, own certificates with their private keys are the key entries of a password
 * protected key store file. A certificate is identified by its issuer id ("issuer CN^serial",
 * see {@link CertificateUtils#getIssuerId(X509Certificate)}), which is also its key store alias.
 */
public class X509CertificateStore {

	/** Extension of the trusted certificate files written by this store. */
	private static final String PEM_EXTENSION = ".pem";

	/** Directory of the trusted certificates. */
	private final File trustedDirectory;

	/** The key store file. */
	private final File keyStoreFile;

	/** The key store password. */
	private final char[] password;

	/** The key store with the own certificates and their private keys. */
	private final KeyStore keyStore;

	/** The trusted certificates by id. */
	private final Map<String, X509Certificate> trusted = new LinkedHashMap<String, X509Certificate>();

	/** The files of the trusted certificates by id. */
	private final Map<String, File> trustedFiles = new LinkedHashMap<String, File>();

	/**
	 * The constructor: reads the trusted certificates and the key store. A missing key store
	 * file gives an empty key store, written when it changes.
	 *
	 * @param pathTrusted directory of the trusted certificates
	 * @param pathKeystore the key store file
	 * @param password the key store password
	 * @throws Exception if a certificate file or the key store can't be read
	 */
	public X509CertificateStore(final String pathTrusted, final String pathKeystore, final char[] password) throws Exception {
		this.trustedDirectory = new File(pathTrusted);
		this.keyStoreFile = new File(pathKeystore);
		this.password = password;
		if(this.keyStoreFile.isFile()) {
			this.keyStore = CertificateUtils.loadKeyStore(this.keyStoreFile, password);
		} else {
			this.keyStore = CertificateUtils.createEmptyKeyStore();
		}
		final File[] files = this.trustedDirectory.listFiles();
		if(files != null) {
			for(final File file: files) {
				final String name = file.getName().toLowerCase();
				if(file.isFile() && (name.endsWith(PEM_EXTENSION) || name.endsWith(".crt") || name.endsWith(".cer"))) {
					final X509Certificate certificate = CertificateUtils.loadCertificate(file);
					final String id = CertificateUtils.getIssuerId(certificate);
					this.trusted.put(id, certificate);
					this.trustedFiles.put(id, file);
				}
			}
		}
	}

	/**
	 * Gets all certificates: those of the key store first, then the trusted ones not in it.
	 *
	 * @return the certificates
	 * @throws CertificateManagerException on error
	 */
	public synchronized List<CertificateDataX509> getStoredCertificates() throws CertificateManagerException {
		final List<CertificateDataX509> result = new ArrayList<CertificateDataX509>();
		for(final Map.Entry<String, X509Certificate> e: allCertificates().entrySet()) {
			result.add(toCertificateData(e.getKey(), e.getValue()));
		}
		return result;
	}

	/**
	 * Gets a certificate.
	 *
	 * @param id the certificate id
	 * @return the certificate, or <code>null</code> if none has this id
	 * @throws CertificateManagerException on error
	 */
	public synchronized CertificateDataX509 getStoredCertificate(final String id) throws CertificateManagerException {
		final X509Certificate certificate = allCertificates().get(id);
		return certificate != null ? toCertificateData(id, certificate) : null;
	}

	/**
	 * Stores the X509 certificates of the list as trusted certificate files; other formats are
	 * skipped.
	 *
	 * @param certificates the certificates, which must be known to this store
	 * @throws CertificateManagerException if a certificate is unknown or can't be written
	 */
	public synchronized void storeCertificates(final List<? extends CertificateData> certificates) throws CertificateManagerException {
		for(final CertificateData data: certificates) {
			if(data.isX509() && !this.trusted.containsKey(data.getId())) {
				final X509Certificate certificate = getCertificate(data);
				final File file = trustedFile(certificate);
				try {
					CertificateUtils.saveCertificate(file, certificate);
				} catch(final Exception e) {
					throw new CertificateManagerException("Failed to store certificate: "+data.getId(), e);
				}
				this.trusted.put(data.getId(), certificate);
				this.trustedFiles.put(data.getId(), file);
			}
		}
	}

	/**
	 * Deletes the X509 certificates of the list: their trusted certificate files and their key
	 * store entries. Other formats and unknown ids are skipped.
	 *
	 * @param certificates the certificates
	 * @throws CertificateManagerException if a file or the key store can't be changed
	 */
	public synchronized void deleteCertificates(final List<? extends CertificateData> certificates) throws CertificateManagerException {
		boolean keyStoreChanged = false;
		try {
			for(final CertificateData data: certificates) {
				if(!data.isX509()) {
					continue;
				}
				this.trusted.remove(data.getId());
				final File file = this.trustedFiles.remove(data.getId());
				if(file != null) {
					if(file.exists() && !file.delete()) {
						throw new CertificateManagerException("Failed to delete certificate file: "+file);
					}
				}
				if(this.keyStore.containsAlias(data.getId())) {
					this.keyStore.deleteEntry(data.getId());
					keyStoreChanged = true;
				}
			}
			if(keyStoreChanged) {
				saveKeyStore();
			}
		} catch(final CertificateManagerException e) {
			throw e;
		} catch(final Exception e) {
			throw new CertificateManagerException("Failed to delete certificates!", e);
		}
	}

	/**
	 * Writes the certificate in PEM form.
	 *
	 * @param data the certificate
	 * @param out the output stream
	 * @throws CertificateManagerException if the certificate is unknown
	 * @throws IOException on write errors
	 */
	public synchronized void exportCertificate(final CertificateData data, final OutputStream out) throws CertificateManagerException, IOException {
		CertificateUtils.writeCertificate(getCertificate(data), out);
	}

	/**
	 * Gets the private key of an own certificate.
	 *
	 * @param data the certificate
	 * @param passphrase the key password, <code>null</code> for the key store password
	 * @return the private key
	 * @throws KeyStoreException if there is no private key or the password is wrong
	 * @throws NoSuchAlgorithmException if the key can't be recovered
	 */
	public synchronized PrivateKey getPrivateKey(final CertificateData data, final char[] passphrase) throws KeyStoreException, NoSuchAlgorithmException {
		try {
			final PrivateKey key = (PrivateKey)this.keyStore.getKey(data.getId(), passphrase != null ? passphrase : this.password);
			if(key == null) {
				throw new KeyStoreException("No private key for certificate: "+data.getId());
			}
			return key;
		} catch(final UnrecoverableKeyException e) {
			throw new KeyStoreException("Invalid password for certificate: "+data.getId(), e);
		}
	}

	/**
	 * Gets an own certificate, which has a private key to sign with.
	 *
	 * @param data the certificate
	 * @return the certificate
	 * @throws KeyStoreException if the key store holds no private key for it
	 */
	public synchronized X509Certificate getSigningCertificate(final CertificateData data) throws KeyStoreException {
		if(!this.keyStore.isKeyEntry(data.getId())) {
			throw new KeyStoreException("No signing certificate: "+data.getId());
		}
		return (X509Certificate)this.keyStore.getCertificate(data.getId());
	}

	/**
	 * Gets a certificate to encrypt for.
	 *
	 * @param data the certificate
	 * @return the certificate
	 * @throws KeyStoreException if the certificate is unknown
	 */
	public synchronized X509Certificate getEncryptionCertificate(final CertificateData data) throws KeyStoreException {
		X509Certificate certificate = this.trusted.get(data.getId());
		if(certificate == null) {
			certificate = (X509Certificate)this.keyStore.getCertificate(data.getId());
		}
		if(certificate == null) {
			throw new KeyStoreException("No encryption certificate: "+data.getId());
		}
		return certificate;
	}

	private X509Certificate getCertificate(final CertificateData data) throws CertificateManagerException {
		final X509Certificate certificate = allCertificates().get(data.getId());
		if(certificate == null) {
			throw new CertificateManagerException("Unknown X509 certificate: "+data.getId());
		}
		return certificate;
	}

	private Map<String, X509Certificate> allCertificates() throws CertificateManagerException {
		final Map<String, X509Certificate> all = new LinkedHashMap<String, X509Certificate>();
		try {
			for(final Enumeration<String> aliases = this.keyStore.aliases(); aliases.hasMoreElements();) {
				final String alias = aliases.nextElement();
				final Certificate certificate = this.keyStore.getCertificate(alias);
				if(certificate instanceof X509Certificate) {
					all.put(alias, (X509Certificate)certificate);
				}
			}
		} catch(final KeyStoreException e) {
			throw new CertificateManagerException("Failed to read key store!", e);
		}
		for(final Map.Entry<String, X509Certificate> e: this.trusted.entrySet()) {
			if(!all.containsKey(e.getKey())) {
				all.put(e.getKey(), e.getValue());
			}
		}
		return all;
	}

	private CertificateDataX509 toCertificateData(final String id, final X509Certificate certificate) throws CertificateManagerException {
		final CertificateDataX509 data = new CertificateDataX509();
		data.setId(id);
		data.setDescription(certificate.getSubjectX500Principal().getName());
		data.setAlgorithm(certificate.getPublicKey().getAlgorithm());
		if(certificate.getPublicKey() instanceof RSAKey) {
			data.setBitStrength(String.valueOf(((RSAKey)certificate.getPublicKey()).getModulus().bitLength()));
		} else if(certificate.getPublicKey() instanceof DSAKey) {
			data.setBitStrength(String.valueOf(((DSAKey)certificate.getPublicKey()).getParams().getP().bitLength()));
		}
		data.setCreationDate(certificate.getNotBefore());
		data.setExpireDate(certificate.getNotAfter());
		try {
			data.setPrivateKeyAvailable(this.keyStore.isKeyEntry(id));
		} catch(final KeyStoreException e) {
			throw new CertificateManagerException("Failed to read key store!", e);
		}
		return data;
	}

	/**
	 * @return the trusted certificate file, named by the SHA-1 digest of the certificate
	 */
	private File trustedFile(final X509Certificate certificate) throws CertificateManagerException {
		try {
			final byte[] digest = MessageDigest.getInstance("SHA-1").digest(certificate.getEncoded());
			return new File(this.trustedDirectory, StringTool.byteArraytoHexString(digest)+PEM_EXTENSION);
		} catch(final Exception e) {
			throw new CertificateManagerException("Failed to encode certificate!", e);
		}
	}

	private void saveKeyStore() throws Exception {
		if(this.keyStoreFile.getParentFile() != null) {
			this.keyStoreFile.getParentFile().mkdirs();
		}
		try(final OutputStream out = new FileOutputStream(this.keyStoreFile)) {
			this.keyStore.store(out, this.password);
		}
	}
}
