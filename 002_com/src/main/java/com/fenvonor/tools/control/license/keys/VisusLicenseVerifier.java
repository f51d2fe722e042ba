/*
 * Decides whether a license needs a valid signature and checks it. Product keys whose expiration
 * version is below 5.3.1 are ignored; if none remain, the license passes without any check.
 * Otherwise a verifier is built from an embedded public key, cached, and used to verify the data
 * against the signature. Failures are logged and reported as an invalid signature.
 */
package com.fenvonor.tools.control.license.keys;

import com.fenvonor.tools.control.license.security.SignatureTool;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.core.text.SimpleTextScrambler;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * {@code VisusLicenseVerifier} verifies if the given signature for the given license data is valid.
 * 
 *
 */
public class VisusLicenseVerifier {

	/**
	 * Public key handed to the verifier builder in getVersionMapping.
	 */
	private static final String PK_EXP_VERSION_GREATER_EQ_54 = SimpleTextScrambler.descramble("", "".getBytes());
	
	/**
	 * The only key ever used is minSignedLicenseExpirationVersion, so every qualifying license
	 * shares one verifier.
	 */
	private Map<VisusVersionString, SignatureTool> verifiers;
	private Logger logger;
	/**
	 * Keys expiring below this need no signature; for example 5.3.0 is skipped, while 5.3.1 and
	 * 6.0 are checked.
	 */
	private VisusVersionString minSignedLicenseExpirationVersion = new VisusVersionString(5, 3, 1);
	
	/**
	 * Creates a new {@code VisusLicenseVerifier}.
	 * 
	 * @param logger the logger
	 */
	public VisusLicenseVerifier(Logger logger) {
		verifiers = new HashMap<VisusVersionString, SignatureTool>();
		this.logger = logger;
	}
	
	/**
	 * Checks if the passed signature is valid for passed license data.
	 * 
	 * @param productKeys the product keys
	 * @param data the license data
	 * @param signature the signature
	 * @return {@code true} if the signature is valid, {@code false} otherwise
	 */
	public boolean isLicenseSignatureValid(Collection<ProductKey> productKeys, byte[] data, byte[] signature) {
		VisusVersionString latestExpirationVersion = getLatestRelevantExpirationVersion(productKeys);
		// An empty collection, or one with only older keys, lands here and passes unchecked.
		if(latestExpirationVersion == null) {
			return true;
		}
		
		SignatureTool verifier = getVerifier(latestExpirationVersion);
		// A missing signature or a verifier that could not be built is rejected, not skipped.
		if(verifier == null || signature == null) {
			return false;
		}
		
		try {
			return verifier.verify(data, signature);
		} catch(InvalidKeyException | KeyStoreException | NoSuchAlgorithmException | SignatureException e) {
			logger.error("Signature of license could not be verified.", e);
			return false;
		}
	}
	
	private VisusVersionString getLatestRelevantExpirationVersion(Collection<ProductKey> productKeys) {
		// For versions 5.2, 5.3.1 and 6.0, 5.2 is filtered out and 6.0 is returned.
		Optional<VisusVersionString> maxVersion = productKeys.stream().map(ProductKey::getExpirationVersion)
				.filter(expVersion -> expVersion.compareVersion(minSignedLicenseExpirationVersion) >= 0)
				.max(VisusVersionString::compareVersion);
		return maxVersion.orElse(null);
	}
	
	private SignatureTool getVerifier(VisusVersionString latestExpirationVersion) {
		if(latestExpirationVersion.compareVersion(minSignedLicenseExpirationVersion) >= 0) {
			// If getVersionMapping returns null, computeIfAbsent stores nothing, so the build is
			// retried on the next call.
			return verifiers.computeIfAbsent(minSignedLicenseExpirationVersion, this::getVersionMapping);
		} else {
			return null;
		}
	}
	
	private SignatureTool getVersionMapping(VisusVersionString version){
		try {
			// Only the minimum version gets a verifier.
			if(!version.equals(minSignedLicenseExpirationVersion)){
				return null;
			}
			
			return new SignatureTool.Builder(SignatureTool.Mode.VERIFY).withPublicKey(PK_EXP_VERSION_GREATER_EQ_54).build();
		} catch(KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException e) {
			logger.error("VisusLicenseVerifier could not be initialised!", e);
			return null;
		}
	}
}
