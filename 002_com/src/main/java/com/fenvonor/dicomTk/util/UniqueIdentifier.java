/*
 * Builds DICOM UID strings from a fixed root, an optional instance key and a random 128-bit number
 * in decimal. It also builds a date-plus-digest UID and tests whether a UID falls under the root.
 * The static block derives the instance key from the local host name at class load, setInstanceKey
 * can replace it, and every later createUid call reads it.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.InvalidDataException;

import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Creates DICOM UIDs.
 *
 */
public class UniqueIdentifier {

	private static String instanceKey = null;

	static {
		try {
			// Hash example: for host "ab", 'a' gives 97 then 776 after the shift, and 'b' gives
			// 776^98=874 then 6992, so the key is "6992"; the 24-bit mask keeps it at most 8
			// decimal digits, within setInstanceKey's limit. If the lookup or validation fails,
			// the exception is swallowed and instanceKey stays null.
			String name = InetAddress.getLocalHost().getHostName();
			int id = 0;
			for (int i = 0; i < name.length(); i++) {
				int c = name.charAt(i);
				id ^= c;
				id <<= 3;
				id &= 0xFFFFFF;
			}
			setInstanceKey(Integer.toString(id));
		} catch (Exception e) {
		}
	}

	private UniqueIdentifier() { /* no instances */}

	@Deprecated
	public static String generateSOPInstanceUID() {
		return createUid();
	}
	
	private static BigInteger convertUuidToBigInteger() {
		UUID randomUUID = UUID.randomUUID();
		ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
		bb.putLong(randomUUID.getMostSignificantBits());
		bb.putLong(randomUUID.getLeastSignificantBits());
		// Signum 1 reads the 16 bytes as an unsigned value, so the decimal form is never negative
		// and has at most 39 digits.
		return new BigInteger(1, bb.array()); //keep it always positive
	}
	
	private static String createUid() {
		final StringBuilder uid = new StringBuilder();
		final BigInteger bigInteger = convertUuidToBigInteger();
		uid.append("1.2.276.0.50");
		// Without an instance key the result is the root, a dot and the random decimal, with no
		// key segment.
		if (instanceKey != null) {
			uid.append(".");
			uid.append(instanceKey);
		}
		uid.append(".");
		uid.append(bigInteger.toString());
		return uid.toString();
	}

	@Deprecated
	public static String generateSOPInstanceUID(String seriesUID) {
		return createUid();
	}

	@Deprecated
	public static String generateSeriesInstanceUID(String studyUID) {
		return createUid();
	}

	@Deprecated
	public static String generateStudyInstanceUID() {
		return createUid();
	}
	
	public static String getTARStudyInstanceUID(String dat, String digestValue) {
		if (dat == null || dat.length()!=8) {
			throw new IllegalArgumentException("Invalid value for dat in getTARStudyInstanceUID " + dat);
		}

		final StringBuilder uid = new StringBuilder();
		uid.append("1.2.276.0.50.9"); // Hardcoded UID Prefix of TAR
		uid.append(".");
		uid.append(dat);
		// The digest is parsed as hex and its decimal digits follow dat directly; a null or
		// non-hex digestValue makes the BigInteger constructor throw.
		uid.append((new BigInteger(digestValue, 16)));
		return uid.toString();
	}
	
	public static String generateUID() {
		return createUid();
	}
	
	public static boolean isVISUSUID(String uid) {
		if (uid == null) {
			return false;
		}
		else if (uid.length() >= "1.2.276.0.50".length()) {
			return uid.equals("1.2.276.0.50") || uid.startsWith("1.2.276.0.50.");
		} else {
			return false;
		}
	}

	public static void setInstanceKey(String key) throws InvalidDataException {
		
		if (key == null) {
			throw new InvalidDataException("Invalid InstanceKey: \"" + key + "\"");
		}
		String k = key.trim();
		// Length is checked after trimming.
		if (k.isEmpty()) {
			throw new InvalidDataException("Invalid InstanceKey: \"" + key + "\" is empty");
		}
		if (k.length() > 8) {
			throw new InvalidDataException("Invalid InstanceKey: \"" + key + "\" Length > 8");
		}
		if (k.charAt(0) == '.') {
			throw new InvalidDataException("Invalid InstanceKey: \"" + key + "\" starts with a .(dot)");
		}
		if (k.endsWith(".")) {
			throw new InvalidDataException("Invalid InstanceKey: \"" + key + "\" ends with a .(dot)");
		}
		if (k.indexOf("..") != -1) {
			throw new InvalidDataException("Invalid InstanceKey: \"" + key
					+ "\" contains invalid character sequence ..(double dot)");
		}

		instanceKey = k;
	}
}
