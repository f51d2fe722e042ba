package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepUI;

import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Utility functions for UID generation.<br>
 * 
 * Unique DICOM identifier generator. Base is root-uid.
 * 
 */
public class UidGenerator {
	/** Identifier for the instance */
	private static String instanceKey = null;

	static {
		// If the host name cannot be resolved or the key is rejected, instanceKey stays null and
		// buildUid leaves that component out.
		try {
			// Each char is XORed in, then shifted left 3 and masked to 24 bits. For "ab": 97
			// becomes 776, then 776^98=874 becomes 6992. A key never exceeds 16777215, which has
			// eight digits, so it passes setInstanceKey's length limit.
			String host = InetAddress.getLocalHost().getHostName();
			int nameKey = 0;
			for (int i = 0; i < host.length(); i++) {
				nameKey ^= (int) host.charAt(i);
				nameKey = (nameKey << 3) & 0x00ffffff;
			}
			setInstanceKey(Integer.toString(nameKey));
		}

		catch (Exception ex) {
			// without a usable host name no instance key is set
		}

	}

	private UidGenerator() {
		// Only static methods
	}

	@Deprecated
	public static String generateUid() {
		return buildUid();
	}

	/**
	 * Signum 1 makes the 16 UUID bytes a non-negative value below 2^128, which is at most 39
	 * decimal digits.
	 */
	private static BigInteger randomBigInteger() {
		UUID uuid = UUID.randomUUID();
		ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
		bb.putLong(uuid.getMostSignificantBits());
		bb.putLong(uuid.getLeastSignificantBits());
		// Pass non-negative positive number to constructor.
		return new BigInteger(1, bb.array());
	}

	/**
	 * Generate an UID according to the DICOM specification.
	 */
	private static String buildUid() {
		// Root, optional instance key and random part come to at most 12 + 1 + 8 + 1 + 39 = 61
		// characters, within the 64-character DICOM UID limit.
		StringBuilder b = new StringBuilder();
		BigInteger i = randomBigInteger();
		try {
			b.append("1.2.276.0.50"); //$NON-NLS-1$
			if (instanceKey != null) {
				b.append("."); //$NON-NLS-1$
				b.append(instanceKey);
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
		b.append("."); //$NON-NLS-1$
		b.append(i);

		return b.toString();
	}

	/**
	 * Generate an UID according to the DICOM specification. The parameter is
	 * ignored.
	 * 
	 * @deprecated
	 */
	@Deprecated
	public static String generateUidFromKey(String parent) {
		return buildUid();

	}

	@Deprecated
	public static String generateUidFromValue(String id) {

		return buildUid();
	}

	/**
	 * Generate an UID according to the DICOM specification. Alias of
	 * {@link #generateUid()}.
	 */
	@Deprecated
	public static String generateNewUid() {
		return buildUid();
	}

	/**
	 * dateString must have exactly 8 characters. uid is parsed as hexadecimal and appended with no
	 * separator, so "12345678" and "ff" give 1.2.276.0.50.9.12345678255. A non-hex uid throws
	 * NumberFormatException.
	 */
	public static String buildStudyInstanceUid(String dateString, String uid) {

		if (dateString == null || dateString.length() != 8) {
			throw new IllegalArgumentException("Invalid value for dat in getTARStudyInstanceUID " + dateString);
		}

		StringBuilder b = new StringBuilder();
		b.append("1.2.276.0.50.9"); //$NON-NLS-1$
		b.append("."); //$NON-NLS-1$
		b.append(dateString);
		BigInteger h = new BigInteger(uid, 16);
		b.append(h);

		return b.toString();
	}

	/**
	 * 
	 * Generate an UID according to the DICOM specification.
	 * 
	 * <b> Use of this method is recommended! </b> <br>
	 * 
	 */
	public static String generateUniqueUid() {
		return buildUid();
	}

	public static boolean isOwnUid(String uid) {
		return uid != null && uid.length() >= "1.2.276.0.50".length() //$NON-NLS-1$
				&& (uid.equals("1.2.276.0.50") || uid.startsWith("1.2.276.0.50.")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Checks run on the trimmed key, and it is stored only if all of them pass, so a rejected key
	 * leaves the previous one in place.
	 */
	public static void setInstanceKey(String aUidInstanceKey) throws InvalidDataException {
		if (null == aUidInstanceKey)
			throw new InvalidDataException("Invalid InstanceKey: \"" + aUidInstanceKey + "\"");
		String trimUidInstanceKey = aUidInstanceKey.trim();
		if (trimUidInstanceKey.isEmpty())
			throw new InvalidDataException("Invalid InstanceKey: \"" + aUidInstanceKey + "\" is empty");
		if (trimUidInstanceKey.length() > 8)
			throw new InvalidDataException("Invalid InstanceKey: \"" + aUidInstanceKey + "\" Length > 8");
		if (trimUidInstanceKey.charAt(0) == '.')
			throw new InvalidDataException("Invalid InstanceKey: \"" + aUidInstanceKey + "\" starts with a .(dot)");
		if (trimUidInstanceKey.endsWith("."))
			throw new InvalidDataException("Invalid InstanceKey: \"" + aUidInstanceKey + "\" ends with a .(dot)");
		if (trimUidInstanceKey.indexOf("..") != -1)
			throw new InvalidDataException("Invalid InstanceKey: \"" + aUidInstanceKey
					+ "\" contains invalid character sequence ..(double dot)");
		// check UI
		new ValueRepUI(DicomTagNames.TAG_sopInstanceUID, trimUidInstanceKey);

		instanceKey = trimUidInstanceKey;
	}

}
