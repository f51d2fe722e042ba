/*
 * Encodes a grey image with ImageIO's JPEG writer and decodes it with JPEGFile. The test checks
 * size, precision, colour space and a single sample plane of [row][column] values; bytes that are
 * not a JPEG must raise DecodingException.
 */
package com.fenvonor.imageio.codec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class JPEGFileTest {

	@Test
	void aBaselineGreyJpegDecodesToOneGreyPlane() throws Exception {
		BufferedImage image = new BufferedImage(16, 8, BufferedImage.TYPE_BYTE_GRAY);
		for (int y = 0; y < 8; y++)
			for (int x = 0; x < 16; x++)
				image.getRaster().setSample(x, y, 0, x < 8 ? 40 : 200);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpeg", out);

		Bitmap bitmap = new JPEGFile(out.toByteArray()).decode();

		assertEquals(16, bitmap.getWidth());
		assertEquals(8, bitmap.getHeight());
		assertEquals(8, bitmap.getPrecision());
		assertEquals(Image.CS_GRAY, bitmap.getColorSpace());
		int[][][] s = bitmap.getSamples();
		assertEquals(1, s.length);
		// s[0][4][2] is row 4, column 2, which lies inside the dark half.
		assertTrue(Math.abs(s[0][4][2] - 40) <= 3, "dark half: " + s[0][4][2]);
		assertTrue(Math.abs(s[0][4][13] - 200) <= 3, "bright half: " + s[0][4][13]);
	}

	@Test
	void bytesThatAreNoJpegAreRejected() {
		assertThrows(DecodingException.class, () -> new JPEGFile("not a jpeg at all".getBytes()).decode());
	}
}
