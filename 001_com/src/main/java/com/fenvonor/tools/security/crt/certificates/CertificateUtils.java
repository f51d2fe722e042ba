package com.fenvonor.tools.security.crt.certificates;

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
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.util.encoders.Base64Encoder;

/**
 * General utility functions for handling X509 certificates.
 * 
 */
public class CertificateUtils {

	private static final String PEM_BEGIN_MARKER = "-----BEGIN CERTIFICATE-----";
	private static final String PEM_END_MARKER = "-----END CERTIFICATE-----";

	private static final String X509_TYPE = "X.509";
	private static final String PKCS12_TYPE = "PKCS12";
	/**
	 * This keystore type keeps alias case, so issuer ids that differ only in letter case stay
	 * separate entries.
	 */
	private static final String JKS_TYPE = "CaseExactJKS";

	/**
	 * This is true only when the system property is set to "true", ignoring case. It is read once
	 * when the class loads, so changing the property later has no effect.
	 */
	private static final boolean USE_BC_KEYSTORE = Boolean.getBoolean("jx.dicommail.useBCKS");
	
	private static final int BUFFER_SIZE = 32 * 1024; // 32 KB

	
	// Hide default constructor
	private CertificateUtils() {
	}

	/**
	 * Returns a string representation for the given certificates issuer.
	 * A certificates issuer id (iid) is the combination of the issuer's 
	 * Common Name (CN) and the certificates serial number.
	 * 
	 * @param certificate The target certificate.
	 * @return The certificate issuer id.
	 * @throws CertificateManagerException 
	 */
	public static String getIssuerId(final X509Certificate certificate) throws CertificateManagerException {
		// The id has the form "<issuer CN>^<decimal serial>". For example, CN "Test CA" with
		// serial 4660 gives "Test CA^4660".
		final X500Principal issuerX500Principal = certificate.getIssuerX500Principal();
		if (issuerX500Principal != null) {
			final DistinguishedName distinguishedName = new DistinguishedName(certificate.getIssuerX500Principal());
			
			final StringBuffer buffer = new StringBuffer();
			if (distinguishedName.getCommonName() != null) {
				buffer.append(distinguishedName.getCommonName());
			} else {
				// An issuer without a CN cannot form an id, so the certificate is rejected instead
				// of being given a partial id.
				throw new CertificateManagerException("Missing certificate issuer name (CN): " + issuerX500Principal);
			}
			buffer.append("^");
			buffer.append(certificate.getSerialNumber());
			
			return buffer.toString();
		}
		
		// Reached only when the certificate has no issuer principal.
		throw new CertificateManagerException("Missing certificate issuer information!");
	}

	/**
	 * Loads a {@link X509Certificate} instance from the
	 * given file. 
	 * 
	 * @param file The certificate file.
	 * @return The loaded {@link X509Certificate} instance.
	 * @throws CertificateException
	 * @throws FileNotFoundException
	 */
    public static final X509Certificate loadCertificate(File file) throws CertificateException, FileNotFoundException {

    	if (file == null) {
    		throw new IllegalArgumentException("The file can't be null!");
    	}

    	BufferedInputStream inputStream = null;
    	try {
    		inputStream = new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE);
    		return loadCertificate(inputStream);
    	} finally {
    		// Runs on success and on failure, so the file handle is released even when parsing
    		// throws.
    		FileCopy.closeQuietly(inputStream);
    	}
    }

    /**
	 * Loads a {@link X509Certificate} instance from the
	 * given {@link InputStream} instance.
	 * 
	 * @param inputStream The source data stream.
     * @return The loaded {@link X509Certificate} instance.
     * @throws CertificateException
     */
    public static final X509Certificate loadCertificate(InputStream inputStream) throws CertificateException {
		final CertificateFactory factory = CertificateFactory.getInstance(X509_TYPE);
        // Reads only the first certificate in the stream and leaves the stream open. The caller
        // owns the stream and must close it.
        return (X509Certificate) factory.generateCertificate(inputStream);
    }

    /**
	 * Loads a {@link KeyStore} instance from the
	 * given file. The {@link KeyStore} will be protected
	 * by the given pass phrase!
     * 
     * @param file The file containing the source data stream.
	 * @param password The pass phrase.
     * @return The loaded {@link KeyStore} instance.
     * @throws KeyStoreException 
     * @throws NoSuchAlgorithmException 
     * @throws CertificateException
     * @throws IOException 
	 * @throws NoSuchProviderException 
     */
    public static final KeyStore loadKeyStore(final File file, final char[] password) 
    		throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, NoSuchProviderException {
    	
    	if (file == null) {
    		throw new IllegalArgumentException("The file can't be null!");
    	}

    	BufferedInputStream inputStream = null;
    	try {
    		inputStream = new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE);
    		return loadKeyStore(inputStream, password);
    	} finally {
    		FileCopy.closeQuietly(inputStream);
    	}
    }
    
	/**
	 * Loads a {@link KeyStore} instance from the
	 * given {@link InputStream} instance. The {@link KeyStore} 
	 * is protected by the given pass phrase!
	 * The input stream must contain binary key store data, not  
	 * a base-64 encoded text file.
	 * 
	 * @param inputStream The source data stream.
	 * @param password The pass phrase.
	 * @return The loaded {@link KeyStore} instance.
	 * @throws KeyStoreException
	 * @throws NoSuchProviderException 
	 * @throws IOException 
	 * @throws NoSuchAlgorithmException 
	 * @throws CertificateException 
	 * 
	 * @see KeyStore#getInstance(String)
	 */
    public static KeyStore loadKeyStore(final InputStream inputStream, final char[] password) 
    		throws KeyStoreException, NoSuchProviderException, IOException, NoSuchAlgorithmException, CertificateException {
    	final KeyStore keyStore = newKeyStoreInstance();
        // The caller's stream is read but not closed. With a null password, the store's integrity
        // is not checked.
        keyStore.load(inputStream, password);
        
        return keyStore;
    }

	/**
	 * Creates a new empty {@link KeyStore} instance.
	 * 
	 * @return The created {@link KeyStore}.
	 * @throws KeyStoreException
	 * @throws NoSuchProviderException 
	 * @throws CertificateException 
	 * @throws IOException 
	 * @throws NoSuchAlgorithmException 
	 */
    public static KeyStore createEmptyKeyStore() 
    		throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, CertificateException, IOException {
    	final KeyStore keyStore = newKeyStoreInstance();
    	// Loading from null gives an empty, initialised store. Without this step, any later set or
    	// get throws KeyStoreException.
    	keyStore.load(null, null);
        
        return keyStore;
    }

	/**
	 * Creates a new {@link KeyStore} instance.
	 * 
	 * @return A newly created {@link KeyStore} instance.
	 * @throws KeyStoreException 
	 * @throws NoSuchProviderException 
	 */
	private static KeyStore newKeyStoreInstance() throws KeyStoreException, NoSuchProviderException {
		 final KeyStore keyStore;
		 // Which store type is used is fixed when the class loads, by the system property above.
		 if (USE_BC_KEYSTORE) {
		  	keyStore = KeyStore.getInstance(PKCS12_TYPE, BouncyCastleProvider.PROVIDER_NAME);
		 } else {
		  	keyStore = KeyStore.getInstance(JKS_TYPE);
		 }
		return keyStore;
	}

	/**
	 * Loads a PEM {@link KeyStore} instance from the
	 * given {@link InputStream} instance. The input stream must contain 
	 * a base-64 (PEM) encoded text file.
	 * 
	 * @param inputStream The source data stream.
	 * @return The loaded {@link KeyStore} instance.
	 * @throws KeyStoreException
	 * @throws NoSuchProviderException
	 * @throws CertificateException 
	 * @throws NoSuchAlgorithmException 
	 * @throws IOException
	 * @throws CertificateManagerException
	 */
    public static KeyStore loadPemKeyStore(InputStream inputStream) 
    		throws KeyStoreException, NoSuchProviderException, IOException, CertificateManagerException, NoSuchAlgorithmException, CertificateException {
    	// The converters below look the provider up by name, so Bouncy Castle must already be
    	// registered as a security provider.
    	final KeyStore keyStore = createEmptyKeyStore();

        // Closing the reader here also closes the caller's input stream.
        try (InputStreamReader streamReader = new InputStreamReader(inputStream);
        		PEMParser parser = new PEMParser(streamReader)) {

        	// readObject returns null at end of input. PEM objects other than certificates and key
        	// pairs are ignored.
        	for (Object object = parser.readObject(); object != null; object = parser.readObject()) {
                if (object instanceof X509CertificateHolder) {
                    final X509Certificate certificate = 
                    		new JcaX509CertificateConverter().setProvider(BouncyCastleProvider.PROVIDER_NAME).
                        		getCertificate((X509CertificateHolder) object);
                    // The issuer id is the alias. Two certificates with the same issuer CN and
                    // serial overwrite each other, and the last one read wins.
                    keyStore.setCertificateEntry(getIssuerId(certificate), certificate);
                } else
                if (object instanceof PEMKeyPair) {
                	final KeyPair keyPair = 
                			new JcaPEMKeyConverter().setProvider(BouncyCastleProvider.PROVIDER_NAME).
                    			getKeyPair((PEMKeyPair) object);
                	// A key pair is matched only against certificates read before it. A key that
                	// appears before its certificate in the input is not stored.
                	attachPrivateKey(keyStore, keyPair);
                }
            }
        }

        return keyStore;
    }

	/**
	 * Used to attach the given keypairs private key to the
	 * associated certificate.
	 * @param keyStore The keypairs associated keystore.
	 * @param keyPair The target keypair.
	 * @throws KeyStoreException
	 */
    private static void attachPrivateKey(final KeyStore keyStore, final KeyPair keyPair) throws KeyStoreException {
    	
    	// Matches the key pair to entries by public key. The private key is stored under an empty
    	// password.
    	final Enumeration<String> aliases = keyStore.aliases();
    	while (aliases.hasMoreElements()) {
    		final String alias = aliases.nextElement();
    		
    		final java.security.cert.Certificate[] chain = keyStore.getCertificateChain(alias);
    		final java.security.cert.Certificate certificate = keyStore.getCertificate(alias);
    		
    		// Only an existing key entry has a chain, so this branch replaces the key of that
    		// entry and stops searching.
    		if (chain != null && chain.length > 0 && chain[0].getPublicKey().equals(keyPair.getPublic())) {
    			keyStore.setKeyEntry(alias, keyPair.getPrivate(), new char[0], chain);
    			return;
    		}    			
    		
    		// For a plain certificate entry, the search keeps going. Every certificate entry with
    		// the same public key becomes a key entry with a one-element chain.
    		if (certificate != null && certificate.getPublicKey().equals(keyPair.getPublic())) {
    			java.security.cert.Certificate[] twin = new java.security.cert.Certificate[1];
    			twin[0] = certificate;
    			keyStore.setKeyEntry(alias, keyPair.getPrivate(), new char[0], twin);
    		}
    	}
	}

	/**
     * Saves the PEM representation of the 
     * given certificate into the given file.
     * 
     * @param file The target file.
     * @param certificate The certificate to be saved.
     * @throws IOException
     * @throws CertificateEncodingException 
     */
    public static final void saveCertificate(final File file, final X509Certificate certificate) 
    		throws IOException, CertificateEncodingException {

    	if (file == null) {
    		throw new IllegalArgumentException("The file can't be null!");
    	}

    	if (certificate == null) {
    		throw new IllegalArgumentException("The certificate can't be null!");
    	}

    	// Creates any missing parent directories. The result is not checked, so a failure shows up
    	// when the file is opened.
    	final File parentDir = file.getParentFile();
    	if (parentDir != null) {
    		parentDir.mkdirs();
    	}

    	BufferedWriter writer = null;
    	try {
        	// Passing false truncates an existing file instead of appending to it.
        	writer = new BufferedWriter(new FileWriter(file, false), BUFFER_SIZE);
        	writer.write(PEM_BEGIN_MARKER);
        	writer.newLine();

        	final byte[] rawCertificateData = certificate.getEncoded();
        	final String mimeEncodedData = toBase64(rawCertificateData);

        	writer.write(mimeEncodedData);
        	writer.newLine();
        	writer.write(PEM_END_MARKER);
        	writer.newLine();
        	writer.flush();
    	} finally {
        	FileCopy.closeQuietly(writer);
    	}
    	
    }

    /**
     * Converts the given binary data block into the associated
     * base-64 (PEM) form.
     * 
     * @param data The source data block.
     * @return The generated base-64 dataset.
     * @throws IOException
     */
	private static final String toBase64(final byte[] data) throws IOException {
		final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();		
		final Base64Encoder encoder = new Base64Encoder();
		encoder.encode(data, 0, data.length, outputStream);
		// Base64 output is ASCII only, so the platform default charset decodes it the same way.
		return new String(outputStream.toByteArray());
	}

	/**
	 * Writes the given certificate to the given {@link OutputStream}.
	 * 
	 * @param certificate The certificate which shall be written.
	 * @param out The target {@link OutputStream}.
	 * @throws IOException 
	 */
	public static void writeCertificate(final X509Certificate certificate, final OutputStream out) throws IOException {
		writeCertificate(certificate, null, out);
	}
	
	/**
	 * Writes the given certificate and, if given, the associated private key 
	 * to the given {@link OutputStream}.
	 * 
	 * @param certificate The certificate which shall be written.
	 * @param privateKey The certificates associated private key.
	 * @param out The target {@link OutputStream}.
	 * @throws IOException 
	 */
	public static void writeCertificate(final X509Certificate certificate, final PrivateKey privateKey, final OutputStream out) throws IOException {
	    // Closing the PEM writer also closes the caller's output stream.
	    try (final JcaPEMWriter writer = new JcaPEMWriter(new OutputStreamWriter(out))) {
			writer.writeObject(certificate);
			if (privateKey != null) {
				writer.writeObject(privateKey);
			}
			writer.flush(); 
		}
	}
	
}
