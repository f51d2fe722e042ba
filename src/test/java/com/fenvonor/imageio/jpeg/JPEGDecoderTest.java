/*
 * Tests the JPEG decoder on three JDK-written images (baseline grey, subsampled colour and
 * progressive) and on output from the library's own encoder. Samples are compared with the JDK
 * decoder or with the source and must match within a few levels. Sample planes are indexed
 * [component][row][column], and input that does not start like a JPEG must raise an exception.
 */
package com.fenvonor.imageio.jpeg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;

class JPEGDecoderTest {

	/**
	 * Neither 37 nor 21 is a multiple of 8 (37 = 4 * 8 + 5), so the last block row and column are
	 * partial and the decoder must crop them.
	 */
	private static final int W = 37, H = 21;

	private static int gray(int x, int y) {
		// The ramp wraps at 256, which gives sharp edges the decoder must follow; for example (36,
		// 20) gives 216 + 60 = 276, stored as 20.
		return (x * 6 + y * 3) & 0xff;
	}

	@Test
	void decodesBaselineJpegLikeTheJdkDecoder() throws Exception {
		BufferedImage bi = new BufferedImage(W, H, BufferedImage.TYPE_BYTE_GRAY);
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				bi.getRaster().setSample(x, y, 0, gray(x, y));
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		assertTrue(ImageIO.write(bi, "jpeg", bo));
		byte[] jpeg = bo.toByteArray();

		JPEGDecoder decoder = new JPEGDecoder(new ByteArrayInputStream(jpeg));
		decoder.decode();
		assertEquals(W, decoder.getWidth());
		assertEquals(H, decoder.getHeight());
		assertEquals(1, decoder.getComponentCount());
		assertEquals(8, decoder.getPrecision());
		// The JDK writer uses the lossy baseline process.
		assertFalse(decoder.isLossless());

		BufferedImage ref = ImageIO.read(new ByteArrayInputStream(jpeg));
		int[][] samples = decoder.getSamples()[0];
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				assertTrue(Math.abs(samples[y][x] - ref.getRaster().getSample(x, y, 0)) <= 2, "pixel " + x + "," + y);
	}

	@Test
	void ownEncoderOutputDecodesBack() throws Exception {
		int[][][] samples = new int[1][H][W];
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				samples[0][y][x] = gray(x, y);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		// Encodes the same ramp with the library's own encoder at 8-bit precision, so the decoder
		// is also checked against a second encoder.
		new JPEGEncoder(JPEGProcessConstants.JPEG_BASELINE, JPEGQualityConstants.QUALITY_HIGH).encode(samples, 8, bo);

		JPEGDecoder decoder = new JPEGDecoder(new ByteArrayInputStream(bo.toByteArray()));
		decoder.decode();
		int[][] decoded = decoder.getSamples()[0];
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				assertTrue(Math.abs(decoded[y][x] - gray(x, y)) <= 3, "pixel " + x + "," + y);
	}

	@Test
	void decodesSubsampledColorJpegToFullSizeComponents() throws Exception {
		BufferedImage bi = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				bi.setRGB(x, y, (30 << 16) | (50 << 8) | 128);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		assertTrue(ImageIO.write(bi, "jpeg", bo));

		JPEGDecoder decoder = new JPEGDecoder(new ByteArrayInputStream(bo.toByteArray()));
		decoder.decode();
		assertEquals(3, decoder.getComponentCount());
		int[][][] s = decoder.getSamples();
		// Y, Cb, Cr of (30, 50, 128), every component at full size
		int[] expected = { 53, 170, 112 };
		// The chroma planes are stored subsampled, so the decoder must scale them back up to 37 by
		// 21; the luma value, for example, is 0.299 * 30 + 0.587 * 50 + 0.114 * 128 = 52.9, which
		// rounds to 53.
		for (int c = 0; c < 3; c++) {
			assertEquals(H, s[c].length);
			assertEquals(W, s[c][0].length);
			// The bottom-right pixel sits in a partial block at the edge of both the full-size
			// luma plane and the subsampled chroma planes.
			assertTrue(Math.abs(s[c][H - 1][W - 1] - expected[c]) <= 3, "component " + c + ": " + s[c][H - 1][W - 1]);
		}
	}

	@Test
	void decodesProgressiveJpegWithRefinementScans() throws Exception {
		BufferedImage bi = new BufferedImage(W, H, BufferedImage.TYPE_BYTE_GRAY);
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				bi.getRaster().setSample(x, y, 0, (x * 37 + y * 53) & 0xff);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		// MODE_DEFAULT lets the writer use its own scan script, which splits the coefficients into
		// spectral and refinement scans.
		param.setProgressiveMode(ImageWriteParam.MODE_DEFAULT);
		try (ImageOutputStream ios = ImageIO.createImageOutputStream(bo)) {
			writer.setOutput(ios);
			writer.write(null, new IIOImage(bi, null, null), param);
		}
		// The writer is disposed only after the stream has been closed and its data flushed into
		// bo.
		writer.dispose();
		byte[] jpeg = bo.toByteArray();

		JPEGDecoder decoder = new JPEGDecoder(new ByteArrayInputStream(jpeg));
		decoder.decode();
		BufferedImage ref = ImageIO.read(new ByteArrayInputStream(jpeg));
		int[][] samples = decoder.getSamples()[0];
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				assertTrue(Math.abs(samples[y][x] - ref.getRaster().getSample(x, y, 0)) <= 2, "pixel " + x + "," + y);
	}

	@Test
	void dataWithoutStartOfImageIsRejected() {
		// 0xff 0xc0 is a frame header marker, not the start-of-image marker 0xff 0xd8 that a JPEG
		// must begin with.
		JPEGDecoder decoder = new JPEGDecoder(new ByteArrayInputStream(new byte[] { (byte) 0xff, (byte) 0xc0, 1, 2, 3 }));
		assertThrows(JPEGDecodingException.class, decoder::decode);
		JPEGDecoder empty = new JPEGDecoder(new ByteArrayInputStream("no jpeg".getBytes()));
		// Plain text must fail as well; here the test requires only an IOException, not the more
		// specific type.
		assertThrows(IOException.class, empty::decode);
	}
}
