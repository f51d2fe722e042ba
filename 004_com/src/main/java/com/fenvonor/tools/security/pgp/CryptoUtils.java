package com.fenvonor.tools.security.pgp;

import java.util.Iterator;

import org.bouncycastle.openpgp.PGPSecretKey;

/**
 * Texts about PGP keys for messages.
 */
public final class CryptoUtils {

	private CryptoUtils() {
	}

	/**
	 * @return the first user id of the key and its key id in hex, e.g. "Name &lt;a@b&gt; (0x1A2B3C4D5E6F7081)";
	 *         only the key id if the key has no user id
	 */
	public static String describeKey(final PGPSecretKey key) {
		final String keyId = "0x" + String.format("%016X", Long.valueOf(key.getKeyID()));
		final Iterator<String> userIds = key.getUserIDs();
		if (userIds.hasNext()) {
			return userIds.next() + " (" + keyId + ")";
		}
		return keyId;
	}
}
