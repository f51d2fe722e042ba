package com.fenvonor.dicomTk.converter.philipsxli;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PhilipsXliDecompressorTest {

	private static final int SAMPLES = 40;

	/** The twelve leads the test writes: I, II, III, aVR, aVL, aVF, V1..V6. */
	private static int[][] leads() {
		int[][] leads = new int[12][SAMPLES];
		for (int k = 0; k < SAMPLES; k++) {
			leads[0][k] = (int) Math.round(300 * Math.sin(k / 4.0));
			leads[1][k] = (int) Math.round(500 * Math.sin(k / 5.0)) - 20;
			for (int l = 6; l < 12; l++)
				leads[l][k] = (l * 37 + k * k) % 900 - 450;
		}
		for (int k = 0; k < SAMPLES; k++) {
			int i = leads[0][k], ii = leads[1][k];
			leads[2][k] = ii - i;
			leads[3][k] = -(i + ii) / 2;
			leads[4][k] = (i - leads[2][k]) / 2;
			leads[5][k] = (ii + leads[2][k]) / 2;
		}
		return leads;
	}

	/** What the file stores for each lead: limb leads III..aVF as their difference to the derived value. */
	private static int[][] stored(int[][] leads) {
		int[][] s = new int[12][];
		for (int l = 0; l < 12; l++)
			s[l] = leads[l].clone();
		for (int k = 0; k < SAMPLES; k++) {
			int i = leads[0][k], ii = leads[1][k], iii = leads[2][k];
			s[2][k] = ii - i - iii;
			s[3][k] = -leads[3][k] - (i + ii) / 2;
			s[4][k] = (i - iii) / 2 - leads[4][k];
			s[5][k] = (ii + iii) / 2 - leads[5][k];
		}
		return s;
	}

	private static byte[] chunk(int[] samples) {
		int n = samples.length;
		int[] values = new int[n];
		values[0] = samples[0];
		values[1] = samples[1];
		// Samples 0 and 1 are kept as they are, while first and values[2..n-2] are second
		// differences, the latter plus 64. For lead I (0, 74, 144, 204, ...), first = 148 - 0 -
		// 144 = 4 and values[2] = 288 - 74 - 204 + 64 = 74. The last slot stays 0.
		int first = 2 * samples[1] - samples[0] - samples[2];
		for (int j = 2; j < n - 1; j++)
			values[j] = 2 * samples[j] - samples[j - 1] - samples[j + 1] + 64;
		byte[] bytes = new byte[2 * n];
		for (int j = 0; j < n; j++) {
			bytes[j] = (byte) (values[j] >> 8);
			bytes[n + j] = (byte) values[j];
		}
		byte[] packed = lzw(bytes);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int size = packed.length;
		// The header is the packed size as 4 little-endian bytes, then 1 and 0, then first as 2
		// little-endian bytes; write keeps only the low 8 bits of each int.
		out.write(size);
		out.write(size >> 8);
		out.write(size >> 16);
		out.write(size >> 24);
		out.write(1);
		out.write(0);
		out.write(first);
		out.write(first >> 8);
		out.write(packed, 0, packed.length);
		return out.toByteArray();
	}

	/** LZW with 10 bit codes, most significant bit first, padded so the reader stops after the last code. */
	private static byte[] lzw(byte[] data) {
		// The dictionary starts with the 256 single bytes. New entries take codes 256..1022 and
		// then stop, so every code fits in 10 bits.
		Map<String, Integer> table = new HashMap<>();
		for (int c = 0; c < 256; c++)
			table.put(String.valueOf((char) c), c);
		int next = 256;
		List<Integer> codes = new ArrayList<>();
		String w = "";
		for (byte b : data) {
			String wc = w + (char) (b & 0xff);
			if (table.containsKey(wc)) {
				w = wc;
			} else {
				codes.add(table.get(w));
				if (next <= 1022)
					table.put(wc, next++);
				w = String.valueOf((char) (b & 0xff));
			}
		}
		codes.add(table.get(w));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		long acc = 0;
		int bits = 0;
		for (int code : codes) {
			// Codes go out most significant bit first. High bits shifted out of the long were
			// already written, and fewer than 8 bits stay pending after each code.
			acc = (acc << 10) | code;
			bits += 10;
			while (bits >= 8) {
				out.write((int) (acc >> (bits - 8)));
				bits -= 8;
			}
		}
		if (bits > 0)
			out.write((int) (acc << (8 - bits)));
		out.write(0);
		out.write(0);
		return out.toByteArray();
	}

	@Test
	void twelveCompressedLeadsComeBackAsTheirSamplesWithTheLimbLeadsRebuilt() throws Exception {
		int[][] leads = leads();
		int[][] stored = stored(leads);
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		for (int[] lead : stored)
			file.write(chunk(lead));
		String base64 = Base64.getMimeEncoder().encodeToString(file.toByteArray());

		String text = new PhilipsXliDecompressor().decompress(
				new ByteArrayInputStream(base64.getBytes(StandardCharsets.US_ASCII)), true);

		StringBuilder expected = new StringBuilder();
		for (int[] lead : leads)
			for (int v : lead)
				expected.append(v).append(' ');
		assertEquals(expected.toString(), text);
	}

	@Test
	void aStreamWithoutCompleteChunksGivesNoSamples() throws Exception {
		// Three bytes are fewer than the 8-byte header chunk writes, and the result must be an
		// empty string, not an exception.
		assertEquals("", new PhilipsXliDecompressor().decompress(new ByteArrayInputStream(new byte[] { 5, 0, 0 }), false));
	}
}
