package com.fenvonor.tools.core.text;

import com.fenvonor.tools.lang.StringTool;

import java.util.Random;

/**
 * Simple text scrambler. Uses a XOR scheme with a random key offset.
 *
 * Command line usage: SimpleTextScrambler [-s|-scramble|-d|-descramble]
 * <Text>
 *
 * The key offset is written as two hex chars: the first one is prepended to
 * the scrambled text, the second one is appended to it.
 */
public class SimpleTextScrambler {

	private static final Random rand = new Random(System.currentTimeMillis());

	// Placeholder; replace with the real default key.
	private static byte[] defaultKey = new byte[256];

	/**
	 * Scrambles a given string using the default key.
	 *
	 * @param text string to scramble
	 * @return scrambled text
	 */
	public static String scramble(String text) {
		return scramble(text, null);
	}

	/**
	 * Scrambles a given string using the given key.
	 *
	 * @param text string to scramble
	 * @param myKeyValue key to use for scrambling
	 * @return scrambled text
	 */
	public static String scramble(String text, byte[] myKeyValue) {
		if (!StringTool.isDefined(text)) {
			return null;
		}

		byte[] keyValue = null;
		if ((myKeyValue == null) || (myKeyValue.length <= 0)) {
			keyValue = defaultKey;
		} else {
			keyValue = myKeyValue;
		}

		byte[] salt = new byte[1];
		rand.nextBytes(salt);
		// Shift the offset into 0..255 so it is never negative.
		int offset = salt[0] + 128;
		String offsetStr = Integer.toString(offset, 16);
		offsetStr = StringTool.toRightAlignedString(offsetStr, 2, '0');
		byte[] sb1 = text.getBytes();

		// scramble the text.
		for (int i = 0; i < sb1.length; i++) {
			sb1[i] ^= keyValue[(i + offset) % keyValue.length];
		}

		StringBuffer sb2 = new StringBuffer();
		sb2.append(offsetStr.substring(0, 1));

		for (int i = 0; i < sb1.length; i++) {
			int temp = sb1[i] + 128;
			String tempStr = Integer.toString(temp, 16);
			tempStr = StringTool.toRightAlignedString(tempStr, 2, '0');
			sb2.append(tempStr);
		}

		sb2.append(offsetStr.substring(1));
		return sb2.toString();
	}

	/**
	 * Descrambles a given string using the default key.
	 *
	 * @param text string to descramble
	 * @return descrambled text
	 */

	public static String descramble(String text) {
		return descramble(text, null);
	}

	/**
	 * Descrambles a given string using the given key.
	 *
	 * @param text string to descramble
	 * @param myKeyValue key to use for descrambling
	 * @return descrambled text
	 */

	public static String descramble(String text, byte[] myKeyValue) {
		if (!StringTool.isDefined(text)) {
			return null;
		}

		byte[] keyValue = null;
		if ((myKeyValue == null) || (myKeyValue.length <= 0)) keyValue = defaultKey;
		else keyValue = myKeyValue;

		String hexStr = text.trim();
		String offsetS = hexStr.substring(0, 1) + hexStr.substring(hexStr.length() - 1);
		int offset = Integer.parseInt(offsetS, 16);
		hexStr = hexStr.substring(1, hexStr.length() - 1);
		byte[] sbyte = new byte[hexStr.length() / 2];

		for (int i = 0; i < sbyte.length; i++) {
			sbyte[i] = (byte) (Integer.parseInt(hexStr.substring(0, 2), 16) - 128);
			hexStr = hexStr.substring(2);
		}

		// descramble the text.
		for (int i = 0; i < sbyte.length; i++) {
			sbyte[i] ^= keyValue[(i + offset) % keyValue.length];
		}

		return new String(sbyte);
	}

	/** Command-line entry point for scrambling and descrambling text. **/
	public static void main(String[] argv) {
		String usage = "SimpleTextScrambler [-s|-scramble|-d|-descramble] <Text>";
		if (argv.length < 1 || argv.length > 2) {
			System.out.println(usage);
		} else if ((argv.length == 1) ^ (argv[0].equalsIgnoreCase("-s") || argv[0].equalsIgnoreCase("-scramble"))) {
			System.out.println(scramble(argv[argv.length - 1]));
		} else if (argv.length == 2 && (argv[0].equalsIgnoreCase("-d") || argv[0].equalsIgnoreCase("-descramble"))) {
			System.out.println(descramble(argv[1]));
		}
	}

}
