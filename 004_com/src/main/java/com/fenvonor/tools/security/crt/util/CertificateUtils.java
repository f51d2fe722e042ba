package com.fenvonor.tools.security.crt.util;

import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.security.crt.CertificateManagerException;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.PEMWriter;
import org.bouncycastle.util.encoders.Base64Encoder;

/**
 * The class <code>CertificateUtils</code> contains certificate utility functions
 * 
 */
public class CertificateUtils {

	// ===========================================================================================
	// Static
	// ===========================================================================================

	/**
	 * PEM begin marker
	 */
	private static final String BEGIN_CERT_MARKER = "-----BEGIN CERTIFICATE-----";

	/**
	 * PEM end marker
	 */
	private static final String END_CERT_MARKER = "-----END CERTIFICATE-----";

	/**
	 * X.509 certificate type
	 */
	private static final String X509_TYPE = "X.509";

	/**
	 * PKCS12 keystore type
	 */
	private static final String PKCS12_TYPE = "PKCS12";

	/**
	 * Sun JKS keystore type
	 */
	private static final String JKS_TYPE = "CaseExactJKS";

	/**
	 * System Property, select a BouncyCastle PKCS12 keystore instead of the JKS keystore...
	 */
	private static final boolean USE_BC_KEYSTORE = Boolean.getBoolean("jx.dicommail.useBCKS");

	/**
	 * Standard buffer size
	 */
	private static final int BUFFER_SIZE = 32 * 1024;

	// ===========================================================================================
	// Ctor
	// ===========================================================================================

	/**
	 * Hidden ctor
	 */
	private CertificateUtils() {
		super();
	}	

	// ===========================================================================================
	// Public Methods
	// ===========================================================================================

	/**
	 * @param certificate the X509 certificate object
	 * @return the issuer key for the certificate, format <code>{issuer name}^{serial number}</code>
	 * @throws CertificateManagerException
	 */
	public static String getIssuerKey(final X509Certificate certificate) throws CertificateManagerException {
		
		// The issuer is checked before use, so a certificate without issuer data fails with a
		// clear message.
		final X500Principal issuer = certificate.getIssuerX500Principal();
		if (issuer == null) {
			throw new CertificateManagerException("Missing certificate issuer information!");
		}
		
		// Only the issuer's CN goes into the key. For example, issuer "CN=Root CA, O=X" with
		// serial 4660 gives "Root CA^4660", with the serial in decimal.
		final DistinguishedName dn = new DistinguishedName(certificate.getIssuerX500Principal());

		final StringBuffer result = new StringBuffer();

		// A missing CN throws here, so a returned key never starts with "null".
		if (dn.getCommonName() == null) {
			throw new CertificateManagerException("Missing certificate issuer name (CN): " + issuer);
		}
		
		result.append(dn.getCommonName());
		
		result.append("^"); // NON-NLS
		result.append(certificate.getSerialNumber());
		
		return result.toString();
	}

	/**
	 * @param file
	 * @return the X509 certificate read from the file
	 * @throws CertificateException
	 * @throws FileNotFoundException 
	 */
	public static final X509Certificate loadCertificate(final File file) throws CertificateException, FileNotFoundException {
		if (file == null) {
			throw new IllegalArgumentException("The file can't be null!");
		}

		BufferedInputStream input = null;
		
		try {
			// The buffer is 32 * 1024 = 32768 bytes. The finally block closes the stream whether
			// parsing succeeds or throws.
			input = new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE);
			return readCertificate(input);
		}
		
		finally {
			FileCopy.closeQuietly(input);
		}
	}

	/**
	 * @param input
	 * @return the X509 from the stream
	 * @throws CertificateException
	 */
	public static final X509Certificate readCertificate(final InputStream input) throws CertificateException {
		// Reads one certificate, DER or PEM, from the current stream position. The stream stays
		// open for the caller to close.
		return (X509Certificate) CertificateFactory.getInstance(X509_TYPE).generateCertificate(input);		
	}

	/**
	 * @param file
	 * @param password
	 * @return the keystore
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws IOException
	 * @throws NoSuchProviderException
	 */
	public final static KeyStore loadKeyStore(final File file, final char[] password) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, NoSuchProviderException {
		if (file == null) {
			throw new IllegalArgumentException("The file can't be null!");
		}

		BufferedInputStream input = null;
		
		try {
			input = new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE);
			return readKeyStore(input, password);
		}
		
		finally {
			FileCopy.closeQuietly(input);
		}
	}

	/**
	 * @param input
	 * @param password
	 * @return a loaded keystore
	 * @throws KeyStoreException
	 * @throws NoSuchProviderException
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 */
	public static KeyStore readKeyStore(final InputStream input, final char[] password) throws KeyStoreException, NoSuchProviderException, IOException, NoSuchAlgorithmException, CertificateException {
		final KeyStore keyStore = newKeyStore();
		// The caller keeps ownership of the stream; it is not closed here.
		keyStore.load(input, password);
		return keyStore;
	}

	/**
	 * @return a new keystore created with <code>null</code> stream and password
	 * @throws KeyStoreException
	 * @throws NoSuchProviderException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws IOException
	 */
	public static KeyStore createKeyStore() throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, CertificateException, IOException {
		final KeyStore keyStore = newKeyStore();
		
		// Loading with a null stream makes an empty keystore. A keystore must be loaded before any
		// entry can be set, otherwise KeyStoreException is thrown.
		keyStore.load(null, null);
		
		return keyStore;
	}

	// Hidden, instantiates correct keystore implementation
	private static KeyStore newKeyStore() throws KeyStoreException, NoSuchProviderException {
		// The flag is read once, at class load, from system property jx.dicommail.useBCKS. It is
		// true only for "true" in any case. The BouncyCastle PKCS12 store needs that provider
		// registered, otherwise NoSuchProviderException is thrown.
		if (USE_BC_KEYSTORE) {
			return KeyStore.getInstance(PKCS12_TYPE, BouncyCastleProvider.PROVIDER_NAME);
		}
		else {
			// CaseExactJKS keeps each alias in the case it was given, so aliases built from issuer
			// names are not folded to lower case.
			return KeyStore.getInstance(JKS_TYPE);
		}
	}

	/**
	 * @param input
	 * @return a new non-password protected keystore initialized from the input stream
	 * @throws KeyStoreException
	 * @throws NoSuchProviderException
	 * @throws IOException
	 * @throws CertificateManagerException
	 * @throws CertificateException 
	 * @throws NoSuchAlgorithmException 
	 */
	public static KeyStore readPemKeyStore(final InputStream input) throws KeyStoreException, NoSuchProviderException, IOException, CertificateManagerException, NoSuchAlgorithmException, CertificateException {
		// The resulting keystore has no store password. Entries are added in the order they appear
		// in the stream.
		final KeyStore keyStore = createKeyStore();
		final PEMParser reader = new PEMParser(new InputStreamReader(input));

		Object pemObject = null;

		while ((pemObject = reader.readObject()) != null) {
			if (pemObject instanceof X509CertificateHolder) {
				pemObject = new JcaX509CertificateConverter().getCertificate((X509CertificateHolder) pemObject);
			}
			else if (pemObject instanceof PEMKeyPair) {
				pemObject = new JcaPEMKeyConverter().getKeyPair((PEMKeyPair) pemObject);
			}
			if (pemObject instanceof X509Certificate) {
				final X509Certificate certificate = (X509Certificate) pemObject;
				// A later certificate with the same issuer CN and serial number replaces the
				// earlier entry under that alias.
				keyStore.setCertificateEntry(getIssuerKey(certificate), certificate);					
			}
			else if (pemObject instanceof PrivateKey) {
				// standalone private keys are ignored
			}
			else if (pemObject instanceof KeyPair) {
				// A key pair can only be matched to certificates read before it, so in the PEM
				// input a certificate must come before its key.
				installKeyPair(keyStore, (KeyPair) pemObject);
			}
		}

		// Closing the reader also closes the input stream.
		reader.close();

		return keyStore;
	}

	// Hidden
	private static void installKeyPair(final KeyStore keyStore, final KeyPair keyPair) throws KeyStoreException {
		final Enumeration<String> aliases = keyStore.aliases();

		while (aliases.hasMoreElements()) {
			final String alias = aliases.nextElement();
			// For an entry that holds only a certificate, getCertificateChain returns null, so
			// such entries are matched through getCertificate below.
			final Certificate[] chain = keyStore.getCertificateChain(alias);
			final Certificate certificate = keyStore.getCertificate(alias);

			if (chain != null && chain.length > 0) {
				if (chain[0].getPublicKey().equals(keyPair.getPublic())) {
					// Key entries are stored with an empty password. The first chain match ends the
					// search.
					keyStore.setKeyEntry(alias, keyPair.getPrivate(), new char[0], chain);
					return;
				}
			}
			if (certificate != null) {
				if (certificate.getPublicKey().equals(keyPair.getPublic())) {
					// This replaces the certificate entry with a key entry under the same alias,
					// using a one-element chain. The search goes on after it.
					keyStore.setKeyEntry(alias, keyPair.getPrivate(), new char[0], new Certificate[] { certificate });
				}
			}
		}
	}

	/**
	 * @param file the target file
	 * @param certificate the certificate object
	 * @throws IOException
	 * @throws CertificateEncodingException 
	 */
	public static final void saveCertificate(final File file, final X509Certificate certificate) throws IOException, CertificateEncodingException {

		if (file == null) {
			throw new IllegalArgumentException("The file can't be null!");
		}

		if (certificate == null) {
			throw new IllegalArgumentException("The certificate can't be null!");
		}

		final File parent = file.getParentFile();
		if (parent != null) {
			// The result of mkdirs is not checked. If the directory cannot be made, the FileWriter
			// below throws.
			parent.mkdirs();
		}

		BufferedWriter writer = null;

		try {
			// With append set to false, an existing file is overwritten.
			writer = new BufferedWriter(new FileWriter(file, false), BUFFER_SIZE);

			writer.write(BEGIN_CERT_MARKER);
			writer.newLine();
			writer.write(base64Encode(certificate.getEncoded()));
			writer.newLine();
			writer.write(END_CERT_MARKER);
			writer.newLine();
			writer.flush();
		}

		finally {
			FileCopy.closeQuietly(writer);
		}   
	}

	/**
	 * @param bytes
	 * @return a PEM conform base-64 encoded string
	 * @throws IOException
	 */
	private final static String base64Encode(final byte[] bytes) throws IOException {

		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		final Base64Encoder encoder = new Base64Encoder();
		encoder.encode(bytes, 0, bytes.length, out);

		// Base64 output is plain ASCII, so decoding it with the default charset gives the same
		// characters.
		return new String(out.toByteArray());
	}

	/**
	 * Writes PEM-encoded certificate (delegates to <code>writeCertificateAndKey</code> without key)
	 * 
	 * @param certificate			A X509 certificate object
	 * @param outStream				Output stream to target
	 * @throws IOException
	 */
	public static void writeCertificate(final X509Certificate certificate, final OutputStream outStream) throws IOException {
		writeCertificateAndKey(certificate, null, outStream);
	}
	
	/**
	 * Writes PEM-encoded certificate and private key to stream
	 * 
	 * @param certificate			A X509 certificate object
	 * @param privateKey			A private key to be encoded (can be <code>null</code>)
	 * @param outStream				Output stream to target
	 * @throws IOException 
	 */
	public static void writeCertificateAndKey(final X509Certificate certificate, final PrivateKey privateKey, final OutputStream outStream) throws IOException {
		// Closing pemWriter also closes the caller's outStream. The certificate is written before
		// the key, which is the order readPemKeyStore needs to pair them.
		final PEMWriter pemWriter = new PEMWriter(new OutputStreamWriter(outStream));
		pemWriter.writeObject(certificate);
		
		if (privateKey != null) {
			pemWriter.writeObject(privateKey);
		}
		
		pemWriter.flush();
		pemWriter.close();
	}		
}
