package com.fenvonor.dicomTk.model.internalpstate;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fenvonor.dicomTk.DicomTestData;
import com.fenvonor.dicomTk.converter.DICOMPresentationStateEncoder;
import com.fenvonor.dicomTk.converter.DICOMPresentationStateParser;
import com.fenvonor.dicomTk.converter.PtolemaeusDecoderFacade;
import com.fenvonor.dicomTk.dicompstate.PresentationStateIOD;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.imagestate.PresentationStateContainer;

/**
 * Job: the annotations of an image's presentation state - a distance line measures in mm on an image with
 * pixel spacing, and the annotations are written as DICOM graphic annotations (GSPS) and read back.
 */
class PresentationStateAnnotationTest {

	private static final String SOP_INSTANCE = "1.2.3.4.5";

	/** A 20x10 8-bit CT image with pixel spacing 0.5\0.5 mm (or none). */
	private static DicomInformation image(boolean withSpacing) throws Exception {
		byte[] pixels = new byte[200];
		DicomTestData d = new DicomTestData(true)
				.string(0x0008, 0x0016, "UI", DicomTestData.SECONDARY_CAPTURE)
				.string(0x0008, 0x0018, "UI", SOP_INSTANCE)
				.string(0x0008, 0x0020, "DA", "20260101")
				.string(0x0008, 0x0030, "TM", "120000")
				.string(0x0008, 0x0060, "CS", "CT")
				.string(0x0010, 0x0010, "PN", "Doe^John")
				.string(0x0010, 0x0020, "LO", "PID123")
				.string(0x0020, 0x000D, "UI", "1.2.3.1")
				.string(0x0020, 0x000E, "UI", "1.2.3.2")
				.us(0x0028, 0x0002, 1)
				.string(0x0028, 0x0004, "CS", "MONOCHROME2")
				.us(0x0028, 0x0010, 10)
				.us(0x0028, 0x0011, 20);
		if (withSpacing) {
			d.string(0x0028, 0x0030, "DS", "0.5\\0.5");
		}
		d.us(0x0028, 0x0100, 8)
				.us(0x0028, 0x0101, 8)
				.us(0x0028, 0x0102, 7)
				.us(0x0028, 0x0103, 0)
				.element(0x7FE0, 0x0010, "OB", pixels);
		byte[] file = DicomTestData.file(DicomTestData.SECONDARY_CAPTURE, SOP_INSTANCE, DicomTestData.EXPLICIT_LE, d.bytes());
		return PtolemaeusDecoderFacade.getDefaultDecodedImageForViewer(file).getDicomInformation();
	}

	private static DistanceGraphicObject line(double x1, double y1, double x2, double y2) {
		DistanceGraphicObject line = new DistanceGraphicObject();
		line.setGraphicData(new double[] { x1, y1, x2, y2 });
		return line;
	}

	@Test
	void distanceLineMeasuresInMillimetresAndRoundTripsThroughGsps(@TempDir Path dir) throws Exception {
		DicomInformation dinfo = image(true);
		ImageStateModel ism = dinfo.getCurrentImageStateModel();
		DicomImage dimg = new DicomImage(ism);

		// 3-4-5 triangle of 10 pixels at 0.5 mm per pixel: 5 mm
		DistanceGraphicObject line = line(2, 2, 8, 10);
		String text = line.berechnen(dimg);
		assertEquals(5.0, line.getDistanceMM(), 1e-9);
		assertTrue(text.endsWith(" mm"), text);

		GraphicLayer layer = new GraphicLayer("MEASURE");
		AnnotationModule annotations = ism.getAnnotationModule();
		annotations.addGraphicLayer(layer);
		GraphicAnnotation ga = new GraphicAnnotation(layer);
		ga.addAnnotation(line);
		annotations.addGraphicAnnotation(ga);

		PresentationStateIOD gsps = DICOMPresentationStateEncoder.createPresentationState(ism, dinfo);
		Path out = dir.resolve("gsps.dcm");
		gsps.storeAsFile(out.toString());
		PresentationStateIOD readBack = new PresentationStateIOD(Files.readAllBytes(out));
		assertEquals(1, readBack.getGraphicAnnotationModule().getNumberOfItems());

		PresentationStateContainer root = new DICOMPresentationStateParser(readBack).parse();
		PresentationStateContainer img = leafFor(root, SOP_INSTANCE);
		assertNotNull(img);
		List<GraphicObject> objects = new ArrayList<>();
		img.getAnnotationModule().getGraphicAnnotations().forEach(a -> objects.addAll(a.getGraphicObjects()));
		assertEquals(1, objects.size());
		GraphicObject back = objects.get(0);
		assertTrue(back instanceof DistanceGraphicObject, back.getClass().getName());
		assertEquals("MEASURE", img.getAnnotationModule().getGraphicAnnotation(0).getGraphicLayer().getLayerName());
		assertArrayEquals(new double[] { 2, 2, 8, 10 }, back.getGraphicData(), 1e-3);
		((DistanceGraphicObject) back).berechnen(dimg);
		assertEquals(5.0, ((DistanceGraphicObject) back).getDistanceMM(), 1e-3);
	}

	@Test
	void withoutPixelSpacingTheDistanceIsGivenInPixels() throws Exception {
		DicomInformation dinfo = image(false);
		DicomImage dimg = new DicomImage(dinfo.getCurrentImageStateModel());
		DistanceGraphicObject line = line(2, 2, 8, 10);
		String text = line.berechnen(dimg);
		assertTrue(text.endsWith(" pixel"), text);
		assertTrue(text.startsWith("10"), text);
		assertTrue(Double.isNaN(line.getDistanceMM()));
	}

	@Test
	void aDistanceLineIsPaintedOverTheImageWithItsLabel() throws Exception {
		DicomInformation dinfo = image(true);
		ImageStateModel ism = dinfo.getCurrentImageStateModel();
		DicomImage dimg = new DicomImage(ism);
		Dimension panel = new Dimension(200, 100);
		dimg.createVisibleImageState(panel);
		DisplayAreaState zoom = ism.getZoomValues();
		DistanceGraphicObject line = line(2, 5, 18, 5);

		BufferedImage canvas = new BufferedImage(panel.width, panel.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = canvas.createGraphics();
		line.paintAnnotation(g, panel, zoom.getImgTLHC(), zoom.getImgBRHC(), dimg, false, false);
		g.dispose();

		int painted = 0;
		for (int y = 0; y < panel.height; y++) {
			for (int x = 0; x < panel.width; x++) {
				if ((canvas.getRGB(x, y) & 0xFFFFFF) != 0) {
					painted++;
				}
			}
		}
		assertTrue(painted > 50, "painted pixels: " + painted);
		// 16 pixels at 0.5 mm
		assertEquals(8.0, line.getDistanceMM(), 1e-9);
	}

	private static PresentationStateContainer leafFor(PresentationStateContainer c, String uid) {
		if (uid.equals(c.getUid())) {
			return c;
		}
		for (PresentationStateContainer child : c.getChildren()) {
			PresentationStateContainer hit = leafFor(child, uid);
			if (hit != null) {
				return hit;
			}
		}
		return null;
	}
}
