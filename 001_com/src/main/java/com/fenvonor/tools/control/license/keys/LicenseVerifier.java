package com.fenvonor.tools.control.license.keys;

import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.security.SignatureTool;
import com.fenvonor.tools.text.SimpleTextScrambler;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The license verifier is used to verify multiple versions of licenses. The correct {@link SignatureTool} is chosen based on the key
 * containing the highest version.
 */
public class LicenseVerifier {
	private Map<VisusVersionString, SignatureTool> verifiers;
	private Logger logger;
	private VisusVersionString supportedVersion = new VisusVersionString(5, 3, 1);
	private static final String verifyKeyName = SimpleTextScrambler.descramble("", "".getBytes());

	/**
	 * Instantiates a new {@link LicenseVerifier}.
	 *
	 * @param log
	 *            the log
	 */
	public LicenseVerifier(Logger log) {
		this.verifiers = new HashMap<>();
		this.logger = log;
	}

	/**
	 * Verify.
	 *
	 * @param productKeys
	 *            the product keys
	 * @param data
	 *            the data
	 * @param signature
	 *            the signature
	 * @return true, if successful or if no key has a supported version
	 */
	public boolean verify(Collection<ProductKey> productKeys, byte[] data, byte[] signature) {
		VisusVersionString version = findLatestVersion(productKeys);
		if (version == null) {
			return true;
		}
		SignatureTool verifier = getVerifier(version);
		if (verifier == null || signature == null) {
			return false;
		}
		try {
			return verifier.verify(data, signature);
		} catch (InvalidKeyException | KeyStoreException | NoSuchAlgorithmException | SignatureException e) {
			logger.error("Signature of license could not be verified.", e);
		}
		return false;
	}

	/**
	 * Find latest version.
	 *
	 * @param productKeys
	 *            the product keys
	 * @return the visus version string
	 */
	private VisusVersionString findLatestVersion(Collection<ProductKey> productKeys) {
	    //@formatter:off
		return productKeys.stream().map(ProductKey::getExpirationVersion) 
			.filter(v -> v.compareVersion(supportedVersion) >= 0)
			.max(VisusVersionString::compareVersion).orElse(null);
		//@formatter:on
	}

	/**
	 * Gets the verifier.
	 *
	 * @param version
	 *            the version
	 * @return the verifier
	 */
	private SignatureTool getVerifier(VisusVersionString version) {
		if (version.compareVersion(supportedVersion) >= 0) {
			return verifiers.computeIfAbsent(supportedVersion, this::createVerifier);
		}
		return null;

	}

	/**
	 * Creates the verifier.
	 *
	 * @param version
	 *            the version
	 * @return the verifier
	 */
	private SignatureTool createVerifier(VisusVersionString version) {
		try {
			if (version.equals(supportedVersion)) {
				return new SignatureTool.Builder(SignatureTool.Mode.VERIFY).setPublicKey(verifyKeyName).build();
			}
		} catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException e) {
			logger.error("VisusLicenseVerifier could not be initialised!", e);
		}
		return null;
	}
}
