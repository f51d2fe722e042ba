package com.fenvonor.tools.io;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Reversible scrambling of short strings such as stored passwords, so that they are not kept as
 * plain text: decryptString(cryptString(s)) gives s again. This is no protection against a
 * determined reader. The scrambled form is a string of hex digits.
 */
public final class StringCrypt {

	private static final byte[] KEY = { 0x3a, 0x5c, 0x11, 0x7e, 0x29, 0x64, 0x0d, 0x52, 0x47, 0x1b, 0x6f, 0x33 };

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private StringCrypt() {
	}

	/**
	 * Scrambles the string; null stays null.
	 */
	public static String cryptString(String plain) {
		if (plain == null) {
			return null;
		}
		byte[] data = plain.getBytes(StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder(data.length * 2);
		byte previous = 0;
		for (int i = 0; i < data.length; i++) {
			byte b = (byte) (data[i] ^ KEY[i % KEY.length] ^ previous);
			previous = b;
			sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * Restores a string scrambled by cryptString; null stays null. A string that is not in the
	 * scrambled form (such as a text hidden by another scheme) is not restored: it gives a new random
	 * text each time, so no setting can be made to match it.
	 */
	public static String decryptString(String crypted) {
		if (crypted == null) {
			return null;
		}
		if ((crypted.length() % 2) != 0) {
			return UUID.randomUUID().toString();
		}
		byte[] data = new byte[crypted.length() / 2];
		for (int i = 0; i < data.length; i++) {
			int hi = Character.digit(crypted.charAt(2 * i), 16);
			int lo = Character.digit(crypted.charAt(2 * i + 1), 16);
			if ((hi < 0) || (lo < 0)) {
				return UUID.randomUUID().toString();
			}
			data[i] = (byte) ((hi << 4) | lo);
		}
		byte previous = 0;
		for (int i = 0; i < data.length; i++) {
			byte b = data[i];
			data[i] = (byte) (b ^ KEY[i % KEY.length] ^ previous);
			previous = b;
		}
		return new String(data, StandardCharsets.UTF_8);
	}
}
