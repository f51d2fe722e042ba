/*
 * Defines a pluggable codec between StorageEncryptionKey records and their string form, with the
 * implementation found through the service loader. The constant storageEncryptionKeyUtil is filled
 * by of() during interface initialization. of() first reads that constant; if it is still null, it
 * takes the first provider or, failing that, builds a fallback whose format and parse throw
 * UnsupportedOperationException. StorageEncryptionKeyType maps the integers 1 and 2 to its two
 * constants and back.
 */
package com.fenvonor.tools.core.crypt;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Optional;
import java.util.ServiceLoader;

import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public interface StorageEncryptionKeyUtil {

	public enum StorageEncryptionKeyType {
		AES_GCM_NOPADDING,
		OLD_ENCRYPTION;

		/**
		 * Inverse of getInt; any value other than 1 or 2, including 0, throws
		 * IllegalArgumentException.
		 */
		public static StorageEncryptionKeyType of(int value) {
			switch (value) {
				case 1: {
					return AES_GCM_NOPADDING;
				}
				case 2: {
					return OLD_ENCRYPTION;
				}
				default: {
					throw new IllegalArgumentException("Unexpected value: " + value);
				}
			}
		}

		public int getInt() {
			switch (this) {
				case AES_GCM_NOPADDING: {
					return 1;
				}
				case OLD_ENCRYPTION: {
					return 2;
				}
				default: {
					throw new IllegalArgumentException("Unexpected value: " + this);
				}
			}
		}
	}

	public static record StorageEncryptionKey(int keyID, Key key, StorageEncryptionKeyType type) {
		/**
		 * This overloads rather than overrides equals(Object), so only calls whose argument has
		 * the static type StorageEncryptionKey reach it; type and keyID are compared before the
		 * keys.
		 */
		public boolean equals(StorageEncryptionKey other) {
			if (other == null || this.type != other.type || this.keyID != other.keyID)
				return false;
			return key.equals(other.key);
		}
	}

	static StorageEncryptionKeyUtil of() {
		// While the interface is being initialized the constant is still null, so the lookup runs;
		// later calls return the stored value directly.
		StorageEncryptionKeyUtil storageEncryptionKeyUtil = StorageEncryptionKeyUtil.storageEncryptionKeyUtil;
		if (storageEncryptionKeyUtil == null) {
			ServiceLoader<StorageEncryptionKeyUtil> loader = ServiceLoader.load(StorageEncryptionKeyUtil.class);
			Optional<StorageEncryptionKeyUtil> utilOptional = loader.findFirst();

			if (utilOptional.isPresent()) {
				return utilOptional.get();
			} else {
				storageEncryptionKeyUtil = new StorageEncryptionKeyUtil() {

					@Override
					public StorageEncryptionKey parse(String key) throws IOException {
						throw new UnsupportedOperationException("No StorageEncryptionKeyUtil implementation has been found!");
					}

					@Override
					public String format(StorageEncryptionKey storageEncryptionKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, IOException {
						throw new UnsupportedOperationException("No StorageEncryptionKeyUtil implementation has been found!");
					}
				};
			}
		}
		return storageEncryptionKeyUtil;
	}

	/**
	 * Filled by of(), so the service lookup happens when the interface is first initialized.
	 */
	final static StorageEncryptionKeyUtil storageEncryptionKeyUtil = of();

	String format(StorageEncryptionKey storageEncryptionKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
			IllegalBlockSizeException, IOException;

	StorageEncryptionKey parse(String key) throws IOException;

}
