/*
 * Builds UID strings under the fixed root 1.2.276.0.50, optionally followed by an instance key,
 * then a decimal number taken from 128 UUID bits. The key sits in one static field. The static
 * initializer sets it from a hash of the local host name, and setInstanceKey can replace it later,
 * so only UIDs built after that call carry the new key.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepUI;

import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class UidGenerator {

	/**
	 * Stays null if the host name lookup or the key validation fails in the static block; UIDs are
	 * then built with no key segment.
	 */
	private static String instanceKey = null;

	static {
		String localHostName;
		try {
			localHostName = InetAddress.getLocalHost().getHostName();

			// Each character is XORed in, then the value is shifted left by three and cut to 24
			// bits, so the key is at most 16777215 and fits the eight-character limit; for the
			// name "a" this gives 97, then 776.
			int h = 0;
			for (int i = 0; i < localHostName.length(); i++) {
				h = h ^ localHostName.charAt(i);
				h = (h << 3) & 0xFFFFFF;
			}
			setInstanceKey(Integer.toString(h));
		} catch (final Exception e) {
		}
	}

	private UidGenerator() {
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public static String generateUid() {

		return buildUid();
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public static String generateUidWithPrefix(final String prefix) {
		return buildUid();
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public static String generateUidLegacy(final String prefix) {
		return buildUid();
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public static String generateUidSimple() {
		return buildUid();
	}

	/**
	 * The eight-character dat is appended right after the dot, then the hex uid as a decimal
	 * number with no separator: dat "12345678" and uid "ff" give 1.2.276.0.50.9.12345678255. A
	 * non-hex uid makes the BigInteger constructor throw NumberFormatException.
	 */
	public static String createTarStudyUid(final String dat, final String uid) {
		if ((dat == null) || (dat.length() != 8))
			throw new IllegalArgumentException("Invalid value for dat in getTARStudyInstanceUID " + dat);

		final StringBuilder sb = new StringBuilder();
		sb.append("1.2.276.0.50.9");
		sb.append(".");
		sb.append(dat);
		sb.append(new BigInteger(uid, 16));
		return sb.toString();
	}

	public static String newUid() {
		return buildUid();
	}

	public static boolean isTarUid(final String str) {
		if ((str == null) || (str.length() < "1.2.276.0.50".length()))
			return false;

		// Only the bare root, or the root followed by a dot, counts, so 1.2.276.0.501 is rejected.
		return str.equals("1.2.276.0.50") || str.startsWith("1.2.276.0.50.");
	}

	public static void setInstanceKey(final String instanceKey) throws InvalidDataException {
		if (instanceKey == null)
			throw new InvalidDataException("Invalid InstanceKey: \"" + instanceKey + "\"");

		final String key = instanceKey.trim();

		if (key.isEmpty())
			throw new InvalidDataException("Invalid InstanceKey: \"" + instanceKey + "\" is empty");

		if (key.length() > 8)
			throw new InvalidDataException("Invalid InstanceKey: \"" + instanceKey + "\" Length > 8");

		if (key.charAt(0) == '.')
			throw new InvalidDataException("Invalid InstanceKey: \"" + instanceKey + "\" starts with a .(dot)");

		if (key.endsWith("."))
			throw new InvalidDataException("Invalid InstanceKey: \"" + instanceKey + "\" ends with a .(dot)");

		if (key.indexOf("..") != -1)
			throw new InvalidDataException("Invalid InstanceKey: \"" + instanceKey + "\" contains invalid character sequence ..(double dot)");

		// The object is built and discarded, so any exception its constructor raises for the key
		// stops the assignment below.
		new ValueRepUI(DicomTagNames.TAG_sopInstanceUID, key);
		UidGenerator.instanceKey = key;
	}

	private static BigInteger randomUuidBigInteger() {
		final UUID newUUID = UUID.randomUUID();
		// the 128 bits of the UUID as an unsigned number
		final ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
		bb.putLong(newUUID.getMostSignificantBits());
		bb.putLong(newUUID.getLeastSignificantBits());
		// Signum 1 reads the bytes as unsigned, so the value lies between 0 and 2^128-1, at most
		// 39 decimal digits.
		final BigInteger thisUUID = new BigInteger(1, bb.array());
		return thisUUID;
	}

	private static String buildUid() {
		final StringBuilder sb = new StringBuilder();
		BigInteger bi;
		bi = randomUuidBigInteger();
		try {
			sb.append("1.2.276.0.50");
			if (instanceKey != null) {
				sb.append(".");
				sb.append(instanceKey);
			}
		} catch (final IllegalArgumentException iae) {
			throw iae;
		}
		sb.append(".");
		sb.append(bi);
		return sb.toString();
	}

	/**
	 * A UID (root, instance key) derived from the given UID: the same UID always gives the same
	 * key, so what is registered under it (e.g. a volume series made from a source) is found again.
	 * Without a UID a new one is made.
	 */
	public static String getInstanceKey(final String uid) {
		if (uid == null)
			return buildUid();

		// the 128 bits of the name-based UUID of the UID, as an unsigned number
		final UUID nameUUID = UUID.nameUUIDFromBytes(uid.getBytes(StandardCharsets.US_ASCII));
		final ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
		bb.putLong(nameUUID.getMostSignificantBits());
		bb.putLong(nameUUID.getLeastSignificantBits());
		final StringBuilder sb = new StringBuilder("1.2.276.0.50");
		if (instanceKey != null) {
			sb.append(".");
			sb.append(instanceKey);
		}
		sb.append(".");
		sb.append(new BigInteger(1, bb.array()));
		return sb.toString();
	}
}
