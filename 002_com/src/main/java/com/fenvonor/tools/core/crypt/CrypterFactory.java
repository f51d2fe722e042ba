/*
 * Resolves one CrypterFactory through the service loader when the interface is first initialized
 * and hands out crypters by integer type through the static getCrypter. If no provider is
 * registered, a fallback factory is used instead.
 */
package com.fenvonor.tools.core.crypt;

import java.util.Optional;
import java.util.ServiceLoader;

public interface CrypterFactory {

	/**
	 * Interface fields are implicitly static and final, so loadFactory runs once and every
	 * getCrypter call reuses this factory.
	 */
	CrypterFactory crypterFactory = loadFactory();

	CrypterInterface getCrypterImpl(int crypterType);

	static CrypterInterface getCrypter(int crypterType) {
		return crypterFactory.getCrypterImpl(crypterType);
	}

	private static CrypterFactory loadFactory() {
		ServiceLoader<CrypterFactory> loader = ServiceLoader.load(CrypterFactory.class);
		Optional<CrypterFactory> factoryOptional = loader.findFirst();
		if(factoryOptional.isPresent()){
			return factoryOptional.get();
		}
		// The fallback ignores the requested type and returns a crypter with an empty version
		// whose encrypt and decrypt throw UnsupportedOperationException.
		return crypter -> new CrypterInterface() {

			@Override
			public byte[] getCrypterVersion() {
				return new byte[0];
			}

			@Override
			public String encrypt(String unencryptedString) {
				throw new UnsupportedOperationException("Encryption not supported as no crypter implementation has been found!");
			}

			@Override
			public String decrypt(String encryptedString) {
				throw new UnsupportedOperationException("Decryption not supported as no crypter implementation has been found!");
			}
		};
	}
}
