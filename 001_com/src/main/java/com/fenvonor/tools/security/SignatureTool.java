package com.fenvonor.tools.security;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Objects;

/**
 * Signs or verifies byte arrays in the one mode fixed at build time; sign and verify each reject a
 * tool built for the other mode.
 */
public class SignatureTool {

	/**
	 * Keystore type used when the builder is given none.
	 */
	public static final String keystoreType = "PKCS12";
	/**
	 * Algorithm used when the builder is given none; the key must suit it, e.g. an RSA key for
	 * this default.
	 */
	public static final String signatureAlgorithm = "SHA256withRSA";

	public enum Mode {
		SIGN, VERIFY
	}

	private Mode mode;

	private KeyStore keyStore;
	private String keyPassword;
	private String alias;
	private String algorithm;

	// Verifying
	private PublicKey publicKey;

	/**
	 * Keystore-backed tool for either mode; the builder fills in the key password and algorithm
	 * after construction.
	 */
	private SignatureTool(Mode mode, KeyStore keyStore, String alias) {
		this.mode = mode;
		this.alias = alias;
		this.keyStore = keyStore;
	}

	/**
	 * Verifier built from a PEM certificate; keyStore stays null, so resolvePublicKey returns this
	 * key.
	 */
	private SignatureTool(Mode mode, PublicKey publicKey) {
		this.mode = mode;
		this.publicKey = publicKey;
	}

	public static class Builder {

		private Mode mode;
		private InputStream keyStoreStream;
		private String keyStorePassword;
		private String keyStoreType;
		private String alias;
		private String keyPassword;
		private String algorithm;
		private String publicKeyPem;

		public Builder(Mode mode) {
			this.mode = mode;
		}

		private void applyAlgorithm(SignatureTool instance, String algorithm) {
			instance.algorithm = algorithm == null ? signatureAlgorithm : algorithm;
		}

		public Builder setKeyStore(InputStream keyStoreStream) {
			this.keyStoreStream = keyStoreStream;
			return this;
		}

		public Builder setKeyStorePassword(String keyStorePassword) {
			this.keyStorePassword = keyStorePassword;
			return this;
		}

		public Builder setKeyStoreType(String keyStoreType) {
			this.keyStoreType = keyStoreType;
			return this;
		}

		public Builder setAlias(String alias) {
			this.alias = alias;
			return this;
		}

		public Builder setKeyPassword(String keyPassword) {
			this.keyPassword = keyPassword;
			return this;
		}

		public Builder setAlgorithm(String algorithm) {
			this.algorithm = algorithm;
			return this;
		}

		/**
		 * Only a VERIFY builder accepts a PEM certificate, so a SIGN build always goes through the
		 * keystore path.
		 */
		public Builder setPublicKey(String publicKeyPem) throws NoSuchAlgorithmException {
			if (!Mode.VERIFY.equals(this.mode)) {
				throw new NoSuchAlgorithmException("Setting public key only allowed in verifiying mode!");
			}
			this.publicKeyPem = publicKeyPem;
			return this;
		}

		public SignatureTool build() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
			// A PEM certificate takes precedence, and any keystore settings are then ignored.
			if (Mode.VERIFY.equals(this.mode) && this.publicKeyPem != null) {
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				// The text must hold a full X.509 certificate, not a bare public key. Its bytes
				// use the platform default charset.
				Certificate cert = cf.generateCertificate(new ByteArrayInputStream(this.publicKeyPem.getBytes()));

				SignatureTool instance = new SignatureTool(this.mode, cert.getPublicKey());
				applyAlgorithm(instance, this.algorithm);
				return instance;
			}

			// These checks run before KeyStore.load, so a missing setting fails with its own
			// message.
			Objects.requireNonNull(this.keyStoreStream, "No keystore has been given, which is required! Alternatively, you may provide a public key directly for verifiying mode.");
			Objects.requireNonNull(this.keyStorePassword, "Keystore password is required.");
			Objects.requireNonNull(this.alias, "Alias name is required.");

			KeyStore keyStore = KeyStore.getInstance(this.keyStoreType == null ? keystoreType : this.keyStoreType);
			keyStore.load(this.keyStoreStream, this.keyStorePassword.toCharArray());

			SignatureTool instance = new SignatureTool(this.mode, keyStore, this.alias);
			// Without a separate key password, the keystore password also unlocks the private key.
			instance.keyPassword = this.keyPassword == null ? this.keyStorePassword : this.keyPassword;
			applyAlgorithm(instance, this.algorithm);
			return instance;
		}

	}

	public byte[] sign(byte[] data) throws KeyStoreException, UnrecoverableKeyException, NoSuchAlgorithmException, InvalidKeyException, SignatureException {
		if (!Mode.SIGN.equals(this.mode)) {
			throw new NoSuchAlgorithmException("Signature Tool has not been initialised in signing mode.");
		}
		// The key is read from the keystore on every call, not cached.
		PrivateKey privateKey = (PrivateKey) this.keyStore.getKey(this.alias, this.keyPassword.toCharArray());
		Signature signature = Signature.getInstance(this.algorithm);
		signature.initSign(privateKey);
		signature.update(data);
		return signature.sign();
	}

	public boolean verify(byte[] data, byte[] signatureBytes) throws KeyStoreException, NoSuchAlgorithmException, InvalidKeyException, SignatureException {
		if (!Mode.VERIFY.equals(this.mode)) {
			throw new NoSuchAlgorithmException("Signature Tool has not been initialised in verifying mode.");
		}
		Signature signature = Signature.getInstance(this.algorithm);
		signature.initVerify(resolvePublicKey());
		signature.update(data);
		return signature.verify(signatureBytes);
	}

	private PublicKey resolvePublicKey() throws KeyStoreException {
		// Keystore-built verifiers use the certificate stored under the alias, read again on each
		// call.
		if (this.keyStore != null) {
			Certificate cert = this.keyStore.getCertificate(this.alias);
			return cert.getPublicKey();
		}
		return this.publicKey;
	}

}
