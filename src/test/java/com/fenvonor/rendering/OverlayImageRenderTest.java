/*
 * Builds a small DICOM file in memory and renders it into a BufferedImage through
 * PrintImageCreator.createImage or GeneralImageRenderer. It then counts bright pixels in fixed
 * screen rectangles to tell whether the image, the corner texts of the overlay layout and an
 * annotation line landed where expected. dicom() supplies the file, text() a layout line, print()
 * the rendering call and bright() the measurement. The 320x160 output is a 5x scale of the 64x32
 * image, which fixes every rectangle used. A last test checks that a colour film image is turned
 * into planar RGB pixel bytes.
 */
package com.fenvonor.rendering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTestData;
import com.fenvonor.dicomTk.converter.PtolemaeusDecoderFacade;
import com.fenvonor.dicomTk.imaging.TagDrawingCondition;
import com.fenvonor.dicomTk.imaging.TagDrawingInformation;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationModule;
import com.fenvonor.dicomTk.model.internalpstate.DistanceGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.GraphicAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.GraphicLayer;
import com.fenvonor.dicomTk.print.ImageBoxPixelPresentationModule;
import com.fenvonor.dicomTk.print.ImageViewportAnnotationState;
import com.fenvonor.dicomTk.print.PrintImageCreator;
import com.fenvonor.dicomTk.print.PrintPresentationImage;
import com.fenvonor.rendering.AbstractImageRenderer.BufferType;
import com.fenvonor.rendering.properties.GlobalPaintPropertiesImpl;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * Job: a DICOM image is painted with its overlay layout (the tag texts placed in the corners) and its
 * annotations into a BufferedImage through the project's rendering path (PrintImageCreator ->
 * DicomPrintImageRenderer, GeneralImageRenderer).
 */
class OverlayImageRenderTest {

	/**
	 * Image size in pixels; the 320x160 print output makes both axes scale by exactly 5.
	 */
	static final int W = 64, H = 32;
	static final DicomTag PATIENT_NAME = new DicomTag(0x0010, 0x0010);
	static final DicomTag PATIENT_ID = new DicomTag(0x0010, 0x0020);
	static final DicomTag MODALITY = new DicomTag(0x0008, 0x0060);

	/** A 64x32 8-bit image: black (0) with a white (255) band in the middle (columns 24..39). */
	static byte[] dicom(String modality) {
		// Row-major with one byte per pixel, so pixel (x, y) sits at y * W + x; every pixel
		// outside the band stays 0.
		byte[] px = new byte[W * H];
		for (int y = 0; y < H; y++)
			for (int x = 24; x < 40; x++)
				px[y * W + x] = (byte) 255;
		// Rows (0028,0010) and columns (0028,0011) take H and W, with 8 bits allocated and stored,
		// high bit 7 and unsigned pixel representation, matching the one byte per pixel laid out
		// above.
		DicomTestData d = new DicomTestData(true)
				.string(0x0008, 0x0016, "UI", DicomTestData.SECONDARY_CAPTURE)
				.string(0x0008, 0x0018, "UI", "1.2.3.4.9")
				.string(0x0008, 0x0060, "CS", modality)
				.string(0x0010, 0x0010, "PN", "Doe^John")
				.string(0x0010, 0x0020, "LO", "PID123")
				.string(0x0020, 0x000D, "UI", "1.2.3.1")
				.string(0x0020, 0x000E, "UI", "1.2.3.2")
				.us(0x0028, 0x0002, 1)
				.string(0x0028, 0x0004, "CS", "MONOCHROME2")
				.us(0x0028, 0x0010, H)
				.us(0x0028, 0x0011, W)
				.us(0x0028, 0x0100, 8)
				.us(0x0028, 0x0101, 8)
				.us(0x0028, 0x0102, 7)
				.us(0x0028, 0x0103, 0)
				.element(0x7FE0, 0x0010, "OB", px);
		// Wraps the data set in a file with explicit little endian transfer syntax, under the same
		// instance UID as (0008,0018).
		return DicomTestData.file(DicomTestData.SECONDARY_CAPTURE, "1.2.3.4.9", DicomTestData.EXPLICIT_LE, d.bytes());
	}

	/** One line of the overlay layout: the value of a tag in a corner (0 TL, 1 TR, 2 BL, 3 BR). */
	static TagDrawingInformation text(DicomTag tag, int corner, TagDrawingCondition... when) {
		// Only the tag, the corner and the conditions vary; the other arguments are the same for
		// every layout line.
		return new TagDrawingInformation(when, "", new DicomTag[] { tag }, new int[] { 0 }, " ", null, corner, null, null);
	}

	static BufferedImage print(String modality, ImageViewportAnnotationState layout) throws Exception {
		PrintPresentationImage ppi = new PrintPresentationImage();
		// Center 128 and width 256 span the full 8-bit range, so 0 renders black and 255 white.
		ppi.setWindowCenter(128);
		ppi.setWindowWidth(256);
		return PrintImageCreator.createImage(LoggerFactory.getInstance("test"), new DicomObject(dicom(modality)), false, false,
				layout, ppi, 10, 20, 320, 160, null, null, false);
	}

	/** Number of pixels brighter than mid grey in the rectangle. */
	static int bright(BufferedImage img, int x0, int y0, int x1, int y1) {
		// Only the low byte, the blue channel, is compared; for grey and white pixels all channels
		// are equal, so one channel is enough.
		int n = 0;
		for (int y = y0; y < y1; y++)
			for (int x = x0; x < x1; x++)
				if ((img.getRGB(x, y) & 0xFF) > 128)
					n++;
		return n;
	}

	@Test
	void imageIsPaintedWithThePatientTextsWhereTheLayoutPutsThem() throws Exception {
		ImageViewportAnnotationState layout = new ImageViewportAnnotationState();
		layout.setShowUserdefAnnot(true);
		layout.addTagDrawingInformation(text(PATIENT_NAME, 0));
		layout.addTagDrawingInformation(text(PATIENT_ID, 3));

		BufferedImage img = print("OT", layout);

		assertEquals(320, img.getWidth());
		assertEquals(160, img.getHeight());
		// the image area (window 128/256, 5x scaled): black with the white band in the middle
		assertEquals(0, img.getRGB(60, 80) & 0xFF);
		assertEquals(255, img.getRGB(160, 80) & 0xFF);
		assertEquals(0, img.getRGB(260, 80) & 0xFF);
		// This rectangle lies in the black left part below the corner text, so any bright pixel
		// there would be stray text or paint.
		assertEquals(0, bright(img, 20, 40, 110, 120));
		// patient name in the top left corner, patient id right-aligned in the bottom right corner, in white
		assertTrue(bright(img, 0, 0, 110, 30) > 20, "no text top left");
		assertTrue(bright(img, 210, 130, 320, 160) > 20, "no text bottom right");
		// The two other corners stay dark, so each text appears only in the corner its layout line
		// names.
		assertEquals(0, bright(img, 210, 0, 320, 30));
		assertEquals(0, bright(img, 0, 130, 110, 160));
	}

	@Test
	void aLayoutLineWithAConditionIsDrawnOnlyOnMatchingImages() throws Exception {
		ImageViewportAnnotationState layout = new ImageViewportAnnotationState();
		layout.setShowUserdefAnnot(true);
		// The condition ties this line to images whose modality (0008,0060) is CT.
		layout.addTagDrawingInformation(text(PATIENT_NAME, 0, new TagDrawingCondition(MODALITY, "CT")));

		assertEquals(0, bright(print("OT", layout), 0, 0, 110, 30));
		assertTrue(bright(print("CT", layout), 0, 0, 110, 30) > 20);

		layout.setShowUserdefAnnot(false);
		// With user-defined annotations switched off, even a matching CT image gets no text.
		assertEquals(0, bright(print("CT", layout), 0, 0, 110, 30));
	}

	@Test
	void anAnnotationOfThePresentationStateIsPaintedOverTheImage() throws Exception {
		// Decoding the file yields the ImageStateModel whose annotation module receives the line
		// below.
		ImageStateModel ism = PtolemaeusDecoderFacade.getDefaultDecodedImageForViewer(dicom("OT")).getDicomInformation().getCurrentImageStateModel();
		DistanceGraphicObject line = new DistanceGraphicObject();
		// The endpoints are (4,16) and (28,16) in image coordinates; scaled by 5, the line runs
		// along screen row 80 from x 20 to 140 and crosses the black part before the band starts
		// at 120.
		line.setGraphicData(new double[] { 4, 16, 28, 16 });
		// The layer is registered with the annotation module before an annotation on it is added.
		GraphicLayer layer = new GraphicLayer("MEASURE");
		AnnotationModule annotations = ism.getAnnotationModule();
		annotations.addGraphicLayer(layer);
		GraphicAnnotation annotation = new GraphicAnnotation(layer);
		annotation.addAnnotation(line);
		annotations.addGraphicAnnotation(annotation);

		GeneralImageRenderer renderer = new GeneralImageRenderer(BufferType.ANNOTATION_BUFFER);
		BufferedImage img = renderer.renderBufferedImageWithOverlays(
				new RenderingConfig(ism, new GlobalPaintPropertiesImpl(), new Dimension(320, 160), false, null, null));

		assertEquals(320, img.getWidth());
		// the line runs through the black left part at image row 16 (screen row 80)
		assertTrue(bright(img, 30, 70, 110, 90) > 50, "line not painted");
		// Rows 20 to 50 stay dark, so nothing but the horizontal line was drawn.
		assertEquals(0, bright(img, 30, 20, 110, 50));
	}

	@Test
	void aColourFilmImageBecomesPlanarRgbPixelData() throws Exception {
		BufferedImage film = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
		film.setRGB(0, 0, 0x102030);
		film.setRGB(1, 0, 0x405060);

		// The last two arguments equal the film image's width and height.
		ImageBoxPixelPresentationModule module = PrintImageCreator.createImageBoxPixelPresentationModule_onlyModule(film, false, false, 2, 1);

		byte[] data = module.getBasicColorImageSequenceImagePixelModule().getPixelDataBytes();
		// Two pixels with three channels give six bytes.
		assertEquals(6, data.length);
		// Planar order puts both red values first, then both greens, then both blues: 0x10 and
		// 0x40 at 0 and 1, 0x20 at 2, and the second pixel's blue 0x60 at 5.
		assertEquals(0x10, data[0]);
		assertEquals(0x40, data[1]);
		assertEquals(0x20, data[2]);
		assertEquals(0x60, data[5]);
	}
}
