package com.fenvonor.tools.security.crt;

import com.fenvonor.tools.security.crt.pgp.PgpCertificateManager;
import com.fenvonor.tools.security.crt.X509CertificateStore;
import com.fenvonor.tools.security.crt.data.CertificateData;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.openpgp.PGPException;

/**
 * Front end over a PGP manager and an X509 store, either of which may be null. Each operation
 * throws or skips when the manager it needs is null.
 */
public class CertificateManager {

	/** The PGP certificate manager. */
	private final PgpCertificateManager pgpManager;

	/** The X509 certificate manager. */
	private final X509CertificateStore x509Manager;

	/**
	 * The constructor.
	 *
	 * @param pgpManager the PGP certificate store
	 * @param x509Manager the X509 certificate manager
	 */
	public CertificateManager(final PgpCertificateManager pgpManager, final X509CertificateStore x509Manager) {
		this.pgpManager = pgpManager;
		this.x509Manager = x509Manager;
	}

	/**
	 * Gets the PGP certificate manager.
	 *
	 * @return the PGP certificate manager or <code>null</code>
	 */
	public PgpCertificateManager getPgpManager() {
		return this.pgpManager;
	}

	/**
	 * Gets the X509 certificate manager.
	 *
	 * @return the manager or <code>null</code>
	 */
	public X509CertificateStore getX509Manager() {
		return x509Manager;
	}

	/**
	 * Gets the available certificates.
	 *
	 * @return the certificates
	 * @throws CertificateManagerException on error
	 */
	public final List<CertificateData> listCertificates() throws CertificateManagerException {
		// PGP entries come first, then X509; the list is empty when neither manager is set.
		final List<CertificateData> certificates = new ArrayList<CertificateData>(0);
		if(this.pgpManager != null) {
			certificates.addAll(this.pgpManager.getCertificates());
		}
		if(this.x509Manager != null) {
			certificates.addAll(this.x509Manager.getStoredCertificates());
		}
		return certificates;
	}

	/**
	 * Gets the requested certificate.
	 *
	 * @param format the format
	 * @param id the identifier
	 * @return the certificate
	 * @throws IllegalArgumentException on wrong arguments
	 * @throws CertificateManagerException on error
	 */
	public final CertificateData getCertificate(final int format, final String id) throws IllegalArgumentException, CertificateManagerException {
		// Passes a null password, which format 0 forwards to findCertificateByName.
		return this.getCertificateWithPassword(format, id, null);
	}

	/**
	 * Gets the requested certificate with information to its access.
	 *
	 * @param format the format: 0 PGP private key, 1 X509, 2 PGP
	 * @param id the identifier
	 * @param password the password
	 * @return the certificate with the information
	 * @throws IllegalArgumentException on wrong arguments
	 * @throws CertificateManagerException on error
	 */
	public final CertificateData getCertificateWithPassword(final int format, final String id, final String password) throws IllegalArgumentException, CertificateManagerException {
		// Format codes: 0 PGP private key (uses the password), 1 X509, 2 PGP. Any other value
		// throws IllegalArgumentException.
		switch(format) {
		case 1:
			if(this.x509Manager == null) {
				throw new CertificateManagerException("No X509 certificate manager available");
			}
			return this.x509Manager.getStoredCertificate(id);
		case 0:
			if(this.pgpManager == null) {
				throw new CertificateManagerException("No PGP certificate manager available");
			}
			try {
				return this.pgpManager.findCertificateByName(id, password);
			} catch(final PGPException e) {
				// PGPException is wrapped so callers only handle CertificateManagerException.
				throw new CertificateManagerException("Failed to get PGP private key: "+id, e);
			}
		case 2:
			if(this.pgpManager == null) {
				throw new CertificateManagerException("No PGP certificate manager available");
			}
			return this.pgpManager.findCertificateByKeyId(id);
		default: throw new IllegalArgumentException("Unknown certificate format: "+format+" : "+id);
		}
	}

	/**
	 * Adds the certificates to the certificate store.
	 *
	 * @param certificates the certificates
	 * @throws CertificateManagerException on error
	 */
	public final void addCertificates(final List<? extends CertificateData> certificates) throws CertificateManagerException {
		// The PGP step runs before the X509 step. If the first throws, the second never runs.
		try {
			try {
				if(this.pgpManager != null) {
					this.pgpManager.deletePublicKeys(certificates);
				}
			} catch(final CertificateManagerException e) {
				throw e;
			}
			try {
				if(this.x509Manager != null) {
					this.x509Manager.storeCertificates(certificates);
				}
			} catch(final CertificateManagerException e) {
				throw e;
			}
		} catch(final CertificateManagerException e) {
			throw e;
		}
	}

	/**
	 * Removes certificates from the certificate store.
	 *
	 * @param certificates the certificates
	 * @throws CertificateManagerException on error
	 */
	public final void removeCertificates(final List<? extends CertificateData> certificates) throws CertificateManagerException {
		// Same order as addCertificates: if the PGP step throws, the X509 step is skipped.
		try {
			try {
				if(this.pgpManager != null) {
					this.pgpManager.deleteSecretKeys(certificates);
				}
			} catch(final CertificateManagerException e) {
				throw e;
			}
			try {
				if(this.x509Manager != null) {
					this.x509Manager.deleteCertificates(certificates);
				}
			} catch(final CertificateManagerException e) {
				throw e;
			}
		} catch(final CertificateManagerException e) {
			throw e;
		}
	}

	/**
	 * Check the password of a certificate.
	 *
	 * X509 certificates are not supported and will throw an {@link IllegalArgumentException}!
	 *
	 * @param key the private key data
	 * @param pwd the password
	 * @return the status of the password
	 * @throws IllegalArgumentException on wrong arguments
	 */
	public final boolean checkPassword(final CertificateData key, final char[] pwd) throws IllegalArgumentException {
		// Only format 2 is checked. Format 1 and every other value, including 0, throw. With no
		// PGP manager the result is false rather than an exception.
		try {
			if(key == null) {
				throw new IllegalArgumentException("The key argument can't be null!");
			}
			switch(key.getFormat()) {
			case 1:
				throw new IllegalArgumentException("Password check not supported for x.509 certifcates!");
			case 2:
				if(this.pgpManager == null) {
					return false;
				}
				return this.pgpManager.checkPassword(key, pwd);
			default: throw new IllegalArgumentException("Unknown certificate format: "+key.getFormat()+" : "+key.getId()+" : "+key.getDescription());
			}
		} catch(final IllegalArgumentException e) {
			throw e;
		}
	}

	/**
	 * Exports the requested private certificate.
	 *
	 * @param certificate the certificate
	 * @param out the output stream
	 * @throws IOException on errors
	 * @throws CertificateManagerException on error
	 */
	public final void exportPrivateKey(final CertificateData certificate, final OutputStream out) throws IOException, CertificateManagerException {
		// A null certificate or unknown format throws IllegalArgumentException, not
		// CertificateManagerException. X509 has no private export.
		try {
			if(certificate == null) {
				throw new IllegalArgumentException("The key argument can't be null!");
			}
			switch(certificate.getFormat()) {
			case 1: throw new CertificateManagerException("No X509 private certificate export available!");
			case 2:
				if(this.pgpManager == null) {
					throw new CertificateManagerException("No PGP certificate manager available");
				}
				this.pgpManager.exportKeyPair(certificate, out);
				break;
			default: throw new IllegalArgumentException("Unknown certificate format: "+certificate.getFormat()+" : "+certificate.getId()+" : "+certificate.getDescription());
			}
		} catch(final IOException e) {
			throw e;
		}
	}

	/**
	 * Exports the public certificate.
	 *
	 * @param certificate the certificate
	 * @param out the output stream
	 * @throws CertificateManagerException on error
	 */
	public final void exportPublicCertificate(final CertificateData certificate, final OutputStream out) throws CertificateManagerException {
		try {
			if(certificate == null) {
				throw new IllegalArgumentException("The key argument can't be null!");
			}
			switch(certificate.getFormat()) {
			case 1:
				if(this.x509Manager == null) {
					throw new CertificateManagerException("No X509 certificate manager available");
				}
				try {
					this.x509Manager.exportCertificate(certificate, out);
				} catch(final CertificateManagerException e) {
					throw e;
				} catch(final Exception e) {
					throw new CertificateManagerException("Failed to export public certificate!", e);
				}
				break;
			case 2:
				if(this.pgpManager == null) {
					throw new CertificateManagerException("No PGP certificate manager available");
				}
				try {
					this.pgpManager.exportPublicKey(certificate, out);
				} catch(final CertificateManagerException e) {
					throw e;
				} catch(final Exception e) {
					throw new CertificateManagerException("Failed to export public certificate!", e);
				}
				break;
			default: throw new IllegalArgumentException("Unknown certificate format: "+certificate.getFormat()+" : "+certificate.getId()+" : "+certificate.getDescription());
			}
		} catch(final CertificateManagerException e) {
			throw e;
		}
	}

	/**
	 * Parses the given certificates.
	 *
	 * @param certificates the certificates
	 * @return the certificates
	 * @throws IllegalArgumentException on wrong arguments
	 * @throws CertificateManagerException on error
	 */
	public final List<CertificateData> parseCertificates(final byte[] certificates) throws IllegalArgumentException, CertificateManagerException {
		final List<CertificateData> crts = new ArrayList<CertificateData>(0);
		try {
			// Parsing uses only the PGP manager; with an X509 store alone this throws.
			if(this.pgpManager != null) {
				crts.addAll(this.pgpManager.importAllKeys(certificates));
			} else {
				throw new CertificateManagerException("No certificate manager available!");
			}
		} catch(final IllegalArgumentException e) {
			throw e;
		}
		return crts;
	}

	/**
	 * Parses the given certificates.
	 *
	 * @param certificates the certificates
	 * @param secret provides public or private keys
	 * @return the certificates
	 * @throws IllegalArgumentException on wrong arguments
	 * @throws CertificateManagerException on error
	 */
	public final List<CertificateData> parseKeys(final byte[] certificates, final boolean secret) throws IllegalArgumentException, CertificateManagerException {
		final List<CertificateData> crts = new ArrayList<CertificateData>(0);
		try {
			if(this.pgpManager != null) {
				// secret selects whether private or public keys are read.
				crts.addAll(this.pgpManager.importKeys(certificates, secret));
			} else {
				throw new CertificateManagerException("No certificate manager available!");
			}
		} catch(final IllegalArgumentException e) {
			throw e;
		}
		return crts;
	}

}
