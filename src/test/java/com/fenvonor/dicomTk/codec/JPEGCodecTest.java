/*
 * Checks that plain and JPEG baseline pixel data become the expected 8-bit grey image. It also
 * checks that converting a JPEG object with nested sequences to explicit VR little endian keeps
 * the referenced item's other content. toImage runs the transfer syntax's embedded decoder over
 * the element list when there is one, then copies the image module's bytes row by row into one
 * sample plane for Bitmap. The JPEG data comes from ImageIO and is wrapped with
 * DicomTestData.encapsulatedPixelData.
 */
package com.fenvonor.dicomTk.codec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.DicomTestData;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.imageio.codec.Bitmap;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class JPEGCodecTest {

	/**
	 * 16 columns times 16 levels per column gives a ramp from 0 to 240, which fits in 8 bits.
	 */
	private static final int W = 16, H = 8;

	/** Decodes the pixel data of the object (if encapsulated) and makes an image of it. */
	private static BufferedImage toImage(DicomObject o) throws Exception {
		TransferSyntax ts = o.getParsedTransferSyntax();
		// Uncompressed syntaxes have no embedded decoder and are read as stored. For encapsulated
		// ones, the code relies on decodeAll leaving raw samples where getPixelDataAsByteArray
		// reads them.
		if (ts.getEmbeddedPixelDecoder() != null) {
			ts.getEmbeddedPixelDecoder().decodeAll(ts, o.getDicomElementList());
		}
		ImageModule im = o.getImageModule();
		byte[] px = im.getPixelDataAsByteArray();
		int w = im.getImageWidth(), h = im.getImageHeight();
		// Builds one plane of h rows by w values and expects at least w * h bytes, one per sample.
		// The & 0xFF keeps values above 127 positive.
		int[][][] samples = new int[1][h][w];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				samples[0][y][x] = px[y * w + x] & 0xFF;
		return new Bitmap(w, h, 8, 0, samples).getBufferedImage();
	}

	@Test
	void uncompressedPixelDataBecomesAnImage() throws Exception {
		BufferedImage img = toImage(new DicomObject(DicomTestData.image(true)));
		assertEquals(4, img.getWidth());
		assertEquals(3, img.getHeight());
		// Pixel (1, 1) is index 1 * 4 + 1 = 5, value 100; pixel (3, 2) is index 11, value 220.
		assertEquals(5 * 20, img.getRaster().getSample(1, 1, 0));
		assertEquals(11 * 20, img.getRaster().getSample(3, 2, 0));
	}

	@Test
	void baselineJpegPixelDataIsDecoded() throws Exception {
		BufferedImage src = new BufferedImage(W, H, BufferedImage.TYPE_BYTE_GRAY);
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				src.getRaster().setSample(x, y, 0, x * 16);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		assertTrue(ImageIO.write(src, "jpeg", jpeg));
		// The reference is the same JPEG decoded by ImageIO, so the 2-level tolerance below covers
		// differences between decoders, not compression loss.
		BufferedImage reference = ImageIO.read(new ByteArrayInputStream(jpeg.toByteArray()));

		DicomTestData d = new DicomTestData(true)
				.string(0x0008, 0x0016, "UI", DicomTestData.SECONDARY_CAPTURE)
				.string(0x0008, 0x0018, "UI", "1.2.3.4.8")
				.us(0x0028, 0x0002, 1)
				.string(0x0028, 0x0004, "CS", "MONOCHROME2")
				.us(0x0028, 0x0010, H)
				.us(0x0028, 0x0011, W)
				.us(0x0028, 0x0100, 8)
				.us(0x0028, 0x0101, 8)
				.us(0x0028, 0x0102, 7)
				.us(0x0028, 0x0103, 0)
				.encapsulatedPixelData(jpeg.toByteArray());
		DicomObject o = new DicomObject(DicomTestData.file(DicomTestData.SECONDARY_CAPTURE, "1.2.3.4.8",
				DicomTestData.JPEG_BASELINE, d.bytes()));
		assertEquals(DicomTestData.JPEG_BASELINE, o.getParsedTransferSyntax().getTransferSyntaxString());

		BufferedImage img = toImage(o);
		assertEquals(W, img.getWidth());
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				assertTrue(Math.abs((img.getRGB(x, y) & 0xFF) - reference.getRaster().getSample(x, y, 0)) <= 2, x + "," + y);
	}

	@Test
	void aJpegImageWithAnIconInAReferencedItemConvertsToExplicitLittleEndian() throws Exception {
		BufferedImage src = new BufferedImage(W, H, BufferedImage.TYPE_BYTE_GRAY);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		assertTrue(ImageIO.write(src, "jpeg", jpeg));
		// The referenced item holds a nested sequence with its own item, followed by a CS element.
		// After conversion the nested sequence must be gone, while the element after its
		// delimiters is still read.
		DicomTestData d = new DicomTestData(true)
				.string(0x0008, 0x0016, "UI", DicomTestData.SECONDARY_CAPTURE)
				.string(0x0008, 0x0018, "UI", "1.2.3.4.9")
				.startSequence(0x0008, 0x1140).startItem()
				.string(0x0008, 0x1155, "UI", "1.2.3.4.6")
				.startSequence(0x0088, 0x0200).startItem()
				.us(0x0028, 0x0010, 1)
				.endItem().endSequence()
				.string(0x2050, 0x0020, "CS", "IDENTITY")
				.endItem().endSequence()
				.us(0x0028, 0x0002, 1)
				.string(0x0028, 0x0004, "CS", "MONOCHROME2")
				.us(0x0028, 0x0010, H)
				.us(0x0028, 0x0011, W)
				.us(0x0028, 0x0100, 8)
				.us(0x0028, 0x0101, 8)
				.us(0x0028, 0x0102, 7)
				.us(0x0028, 0x0103, 0)
				.encapsulatedPixelData(jpeg.toByteArray());
		DicomObject o = new DicomObject(DicomTestData.file(DicomTestData.SECONDARY_CAPTURE, "1.2.3.4.9",
				DicomTestData.JPEG_BASELINE, d.bytes()));

		// The converter's output is parsed again, so the checks see the written encoding.
		DicomObject back = new DicomObject(TransferSyntaxConverter.convert(o, DicomTestData.EXPLICIT_LE));
		assertEquals(DicomTestData.EXPLICIT_LE, back.getParsedTransferSyntax().getTransferSyntaxString());
		assertFalse(back.getDicomModuleFromSequence(DicomTagNames.TAG_referencedImageSequence)
				.existsDicomElement(DicomTagNames.TAG_iconImageSequence));
		assertEquals("IDENTITY", back.getDicomModuleFromSequence(DicomTagNames.TAG_referencedImageSequence)
				.getString(DicomTagNames.TAG_presentationLUTShape));
	}
}
