/*
 * Feeds encoded bytes to the image loader, which picks a codec that recognizes the stream, decodes
 * it and records the codec's name in the properties table it is given. ImageIO encodes the same
 * sample as PNG and as BMP, and plain text must fail with a fixed message.
 */
package com.fenvonor.imageio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class ImageLoaderTest {

	/**
	 * Encodes into memory; if ImageIO has no writer for the format, the array comes back empty.
	 */
	private static byte[] encode(BufferedImage image, String format) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, format, out);
		return out.toByteArray();
	}

	/**
	 * Each pixel has red x*30, green y*40 and blue 0x11, so pixel (6, 4) is 180, 160, 17 and no
	 * two pixels share a colour.
	 */
	private static BufferedImage sample() {
		BufferedImage image = new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 5; y++)
			for (int x = 0; x < 7; x++)
				image.setRGB(x, y, (x * 30) << 16 | (y * 40) << 8 | 0x11);
		return image;
	}

	@Test
	void aPngStreamIsDecodedByTheCodecThatRecognizesItAndTheCodecNameIsRecorded() throws Exception {
		BufferedImage original = sample();
		Hashtable properties = new Hashtable();

		BufferedImage read = ImageLoader.readBufferedImage(
				new ByteArrayInputStream(encode(original, "png")), 0, null, properties);

		assertEquals(7, read.getWidth());
		assertEquals(5, read.getHeight());
		// Masking with 0xffffff drops the alpha byte, so only the colour is compared.
		assertEquals(original.getRGB(6, 4) & 0xffffff, read.getRGB(6, 4) & 0xffffff);
		assertEquals(original.getRGB(2, 1) & 0xffffff, read.getRGB(2, 1) & 0xffffff);
		assertEquals("PNG", properties.get(ImagePropertyNames.PROP_CODECNAME));
	}

	@Test
	void aBmpStreamIsDecodedToo() throws Exception {
		Hashtable properties = new Hashtable();
		BufferedImage read = ImageLoader.readBufferedImage(
				new ByteArrayInputStream(encode(sample(), "bmp")), 0, null, properties);
		assertEquals(7, read.getWidth());
		assertEquals("BMP", properties.get(ImagePropertyNames.PROP_CODECNAME));
	}

	@Test
	void bytesNoCodecRecognizesAreRejected() {
		IOException e = assertThrows(IOException.class, () -> ImageLoader.readBufferedImage(
				new ByteArrayInputStream("just some text, no image".getBytes()), 0, null, null));
		assertEquals("No matching image CoDec installed.", e.getMessage());
	}
}
