/*
 * Paints an 8 by 4 image red on the left half and blue on the right, writes it as BMP or GIF with
 * ImageIO, and decodes it with BMPFile or GIFFile into RGB sample planes. A palette BMP and a GIF
 * both decode, while a three-byte true colour BMP is rejected with a fixed message.
 */
package com.fenvonor.imageio.codec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class PaletteImageFileTest {

	/**
	 * The pixel type decides what the writer produces: an indexed image gives a palette BMP,
	 * 3-byte BGR gives a 24-bit BMP, and the GIF writer reduces the colours to a palette.
	 */
	private static byte[] twoColours(int type, String format) throws IOException {
		BufferedImage image = new BufferedImage(8, 4, type);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 4, 4);
		g.setColor(Color.BLUE);
		g.fillRect(4, 0, 4, 4);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, format, out);
		return out.toByteArray();
	}

	private static void assertRedLeftBlueRight(Bitmap bitmap) {
		assertEquals(8, bitmap.getWidth());
		assertEquals(4, bitmap.getHeight());
		assertEquals(8, bitmap.getPrecision());
		// Samples are indexed [component][row][column], with component 0 red and 2 blue; column 1
		// lies in the red half and column 6 in the blue half.
		int[][][] s = bitmap.getSamples();
		assertEquals(255, s[0][2][1]);
		assertEquals(0, s[2][2][1]);
		assertEquals(0, s[0][2][6]);
		assertEquals(255, s[2][2][6]);
	}

	@Test
	void aPaletteBmpDecodesToRgbSamples() throws Exception {
		assertRedLeftBlueRight(new BMPFile(twoColours(BufferedImage.TYPE_BYTE_INDEXED, "bmp")).decode());
	}

	@Test
	void aGifDecodesToRgbSamples() throws Exception {
		assertRedLeftBlueRight(new GIFFile(twoColours(BufferedImage.TYPE_INT_RGB, "gif")).decode());
	}

	@Test
	void aTrueColourBmpIsRejected() throws Exception {
		BMPFile file = new BMPFile(twoColours(BufferedImage.TYPE_3BYTE_BGR, "bmp"));
		DecodingException e = assertThrows(DecodingException.class, file::decode);
		assertEquals("unsupported component count", e.getMessage());
	}
}
