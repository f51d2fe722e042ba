/*
 * Builds 20x10 test images in memory, decodes them as the viewer does and works annotations on
 * them: measuring and painting distance lines and angles, encoding to a GSPS file and parsing it
 * back, per-frame visibility, copying annotation modules, and value equality. The image helpers
 * feed DicomImage and ImageStateModel, which the annotation objects need for pixel spacing and
 * zoom; leafFor finds the parsed container of the test image by its SOP instance UID.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fenvonor.dicomTk.DicomTestData;
import com.fenvonor.dicomTk.converter.DICOMPresentationStateEncoder;
import com.fenvonor.dicomTk.converter.DICOMPresentationStateParser;
import com.fenvonor.dicomTk.converter.PtolemaeusDecoderFacade;
import com.fenvonor.dicomTk.dicompstate.PresentationStateIOD;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.imagestate.PresentationStateContainer;

/**
 * The annotations of an image's presentation state - a distance line measures in mm on an image with
 * pixel spacing, and the annotations are written as DICOM graphic annotations (GSPS) and read back.
 */
class PresentationStateAnnotationTest {

	/**
	 * SOP instance UID of every test image, written into the data set and the file header, and
	 * used by leafFor to find the image's container after parsing.
	 */
	private static final String SOP_INSTANCE = "1.2.3.4.5";

	/** A 20x10 8-bit CT image with pixel spacing 0.5\\0.5 mm (or none). */
	private static DicomInformation image(boolean withSpacing) throws Exception {
		return image("CT", withSpacing ? "0.5\\0.5" : null, null, null);
	}

	/**
	 * A 20x10 8-bit image of the given modality; pixel spacing (0028,0030), imager pixel spacing
	 * (0018,1164) and estimated radiographic magnification factor (0018,1114) only where given.
	 */
	private static DicomInformation image(String modality, String pixelSpacing, String imagerSpacing, String magnification)
			throws Exception {
		// 20 columns x 10 rows at one byte per pixel, all zero, since only the geometry matters
		// here.
		byte[] pixels = new byte[200];
		DicomTestData d = new DicomTestData(true)
				.string(0x0008, 0x0016, "UI", DicomTestData.SECONDARY_CAPTURE)
				.string(0x0008, 0x0018, "UI", SOP_INSTANCE)
				.string(0x0008, 0x0020, "DA", "20260101")
				.string(0x0008, 0x0030, "TM", "120000")
				.string(0x0008, 0x0060, "CS", modality);
		if (magnification != null) {
			d.string(0x0018, 0x1114, "DS", magnification);
		}
		if (imagerSpacing != null) {
			d.string(0x0018, 0x1164, "DS", imagerSpacing);
		}
		d.string(0x0010, 0x0010, "PN", "Doe^John")
				.string(0x0010, 0x0020, "LO", "PID123")
				.string(0x0020, 0x000D, "UI", "1.2.3.1")
				.string(0x0020, 0x000E, "UI", "1.2.3.2")
				.us(0x0028, 0x0002, 1)
				.string(0x0028, 0x0004, "CS", "MONOCHROME2")
				.us(0x0028, 0x0010, 10)
				.us(0x0028, 0x0011, 20);
		if (pixelSpacing != null) {
			d.string(0x0028, 0x0030, "DS", pixelSpacing);
		}
		d.us(0x0028, 0x0100, 8)
				.us(0x0028, 0x0101, 8)
				.us(0x0028, 0x0102, 7)
				.us(0x0028, 0x0103, 0)
				.element(0x7FE0, 0x0010, "OB", pixels);
		byte[] file = DicomTestData.file(DicomTestData.SECONDARY_CAPTURE, SOP_INSTANCE, DicomTestData.EXPLICIT_LE, d.bytes());
		// The file is decoded through the viewer's default decoder, so spacing and modality reach
		// the image model as they would for a loaded file.
		return PtolemaeusDecoderFacade.getDefaultDecodedImageForViewer(file).getDicomInformation();
	}

	private static DistanceGraphicObject line(double x1, double y1, double x2, double y2) {
		DistanceGraphicObject line = new DistanceGraphicObject();
		// Graphic data is x1, y1, x2, y2 in image pixels.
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
		// berechnen returns the label text and sets the distance read by getDistanceMM.
		String text = line.berechnen(dimg);
		assertEquals(5.0, line.getDistanceMM(), 1e-9);
		assertTrue(text.endsWith(" mm"), text);

		// One layer holds two annotations: the distance line and a text label boxed from (3,1) to
		// (12,4).
		GraphicLayer layer = new GraphicLayer("MEASURE");
		AnnotationModule annotations = ism.getAnnotationModule();
		annotations.addGraphicLayer(layer);
		GraphicAnnotation ga = new GraphicAnnotation(layer);
		ga.addAnnotation(line);
		annotations.addGraphicAnnotation(ga);
		GraphicAnnotation note = new GraphicAnnotation(layer);
		TextObject label = new TextObject();
		label.setText("lesion");
		label.setBoundingBoxTLHCx(3);
		label.setBoundingBoxTLHCy(1);
		label.setBoundingBoxBRHCx(12);
		label.setBoundingBoxBRHCy(4);
		note.addAnnotation(label);
		annotations.addGraphicAnnotation(note);

		// The module is encoded as a presentation state, written to a file and read back from its
		// bytes, so the check covers the stored form; each GraphicAnnotation becomes one graphic
		// annotation item, two here.
		PresentationStateIOD gsps = DICOMPresentationStateEncoder.createPresentationState(ism, dinfo);
		Path out = dir.resolve("gsps.dcm");
		gsps.storeAsFile(out.toString());
		PresentationStateIOD readBack = new PresentationStateIOD(Files.readAllBytes(out));
		assertEquals(2, readBack.getGraphicAnnotationModule().getNumberOfItems());

		// Parsing yields a container tree, and the image's annotations hang on the node whose UID
		// is the test image's SOP instance.
		PresentationStateContainer root = new DICOMPresentationStateParser(readBack).parse();
		PresentationStateContainer img = leafFor(root, SOP_INSTANCE);
		assertNotNull(img);
		List<GraphicObject> objects = new ArrayList<>();
		img.getAnnotationModule().getGraphicAnnotations().forEach(a -> objects.addAll(a.getGraphicObjects()));
		// Only the line counts here: the label comes back as a text object, checked below, not as
		// a graphic object.
		assertEquals(1, objects.size());
		GraphicObject back = objects.get(0);
		assertTrue(back instanceof DistanceGraphicObject, back.getClass().getName());
		// a layer holding several annotations is read back as one layer per object
		List<String> layers = new ArrayList<>();
		img.getAnnotationModule().getGraphicAnnotations().forEach(a -> layers.add(a.getGraphicLayer().getLayerName()));
		// Sorted because the order of the parsed annotations is not part of the check.
		assertEquals(List.of("LAYER0", "LAYER1"), layers.stream().sorted().toList());
		// After the round trip the coordinates are compared within 1e-3 rather than exactly.
		assertArrayEquals(new double[] { 2, 2, 8, 10 }, back.getGraphicData(), 1e-3);
		((DistanceGraphicObject) back).berechnen(dimg);
		assertEquals(5.0, ((DistanceGraphicObject) back).getDistanceMM(), 1e-3);
		List<String> texts = new ArrayList<>();
		img.getAnnotationModule().getGraphicAnnotations().forEach(a -> a.getTextObjects().forEach(t -> texts.add(t.getText())));
		assertTrue(texts.contains("lesion"), texts.toString());
	}

	@Test
	void mergingAPresentationStateWhoseImageIsAlreadyKnownKeepsItsAnnotations() throws Exception {
		DicomInformation dinfo = image(true);
		ImageStateModel ism = dinfo.getCurrentImageStateModel();
		GraphicLayer layer = new GraphicLayer("MEASURE");
		ism.getAnnotationModule().addGraphicLayer(layer);
		GraphicAnnotation ga = new GraphicAnnotation(layer);
		ga.addAnnotation(line(2, 2, 8, 10));
		ism.getAnnotationModule().addGraphicAnnotation(ga);
		PresentationStateIOD gsps = DICOMPresentationStateEncoder.createPresentationState(ism, dinfo);

		// The first parse creates the container tree; the second parser is handed that tree and
		// merges into it.
		PresentationStateContainer root = new DICOMPresentationStateParser(gsps).parse();
		// the second presentation state refers to the same image, which the container already holds
		new DICOMPresentationStateParser(gsps, root).parse();

		PresentationStateContainer img = leafFor(root, SOP_INSTANCE);
		// The annotation is neither lost nor doubled when the same image arrives a second time.
		assertEquals(1, img.getAnnotationModule().getGraphicAnnotations().count());
	}

	@Test
	void withoutPixelSpacingTheDistanceIsGivenInPixels() throws Exception {
		DicomInformation dinfo = image(false);
		DicomImage dimg = new DicomImage(dinfo.getCurrentImageStateModel());
		DistanceGraphicObject line = line(2, 2, 8, 10);
		// Without pixel spacing, the 10-pixel length is reported in pixels and the millimetre
		// distance stays NaN.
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
		// Creating the visible state for the panel provides the zoom values read next, whose image
		// corners are passed to the painter.
		dimg.createVisibleImageState(panel);
		DisplayAreaState zoom = ism.getZoomValues();
		DistanceGraphicObject line = line(2, 5, 18, 5);

		// A new TYPE_INT_RGB image starts all black, so any pixel with a non-zero colour was
		// painted by the line or its label.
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
		// The millimetre distance checked next is set by painting alone, since berechnen is never
		// called in this test.
		assertTrue(painted > 50, "painted pixels: " + painted);
		// 16 pixels at 0.5 mm
		assertEquals(8.0, line.getDistanceMM(), 1e-9);
	}

	@Test
	void anAnnotationIsShownOnItsOwnFrameOnlyUnlessItBelongsToAllFrames() {
		AnnotationModule module = new AnnotationModule();
		GraphicLayer layer = new GraphicLayer("L");
		module.addGraphicLayer(layer);
		GraphicAnnotation onFrame2 = new GraphicAnnotation(layer);
		onFrame2.setFrame(2);
		onFrame2.addAnnotation(line(0, 0, 1, 1));
		module.addGraphicAnnotation(onFrame2);

		assertTrue(module.existsAnnotations(2));
		assertTrue(!module.existsAnnotations(0));

		GraphicAnnotation everywhere = new GraphicAnnotation(layer);
		// Frame -1 binds the annotation to every frame, so frame 0 now sees one annotation in the
		// layer and frame 2 sees both.
		everywhere.setFrame(-1);
		everywhere.addAnnotation(line(0, 0, 2, 2));
		module.addGraphicAnnotation(everywhere);
		assertEquals(1, module.getLayersWithAnnotations(0).get(0).getGraphicAnnotations().size());
		assertEquals(2, module.getLayersWithAnnotations(2).get(0).getGraphicAnnotations().size());
	}

	@Test
	void onProjectionXraysTheDetectorLengthIsShownWithTheMagnificationCorrectedOne() throws Exception {
		// detector (imager) spacing 0.6 mm, magnification 1.2: 0.5 mm in the patient
		DicomInformation dinfo = image("DX", null, "0.6\\0.6", "1.2");
		DicomImage dimg = new DicomImage(dinfo.getCurrentImageStateModel());
		DistanceGraphicObject line = line(2, 2, 8, 10);
		String text = line.berechnen(dimg);
		DecimalFormat f = new DecimalFormat("###0.0");
		// The detector length is 10 pixels x 0.6 = 6.0 mm and 6.0 / 1.2 = 5.0 mm is the corrected
		// one; formatting with the same pattern keeps the expected text in the default locale's
		// decimal separator.
		assertTrue(text.startsWith(f.format(6.0) + " mm"), text);
		assertTrue(text.endsWith("(corrected: " + f.format(5.0) + " mm)"), text);
		// getDistanceMM reports the corrected length, not the detector length.
		assertEquals(5.0, line.getDistanceMM(), 1e-9);
	}

	@Test
	void anAnnotationAddedToACopyLeavesTheOriginalsLayerUnshared() {
		PresentationState original = new PresentationState();
		PresentationState2 layer = new PresentationState2("L");
		original.addLayer(layer);
		original.addAnnotation(new AnnotationSet(layer));

		// After cloning, the copy's layer L carries two annotations and counts as shared, while
		// the original's layer still has one, so the clone must not share its annotation list with
		// the original.
		PresentationState copy = (PresentationState) original.clone();
		copy.addAnnotation(new AnnotationSet(copy.findLayer("L")));

		assertTrue(copy.isLayerShared(copy.findLayer("L")));
		assertTrue(!original.isLayerShared(layer));
	}

	@Test
	void equalAnnotationsAndEqualLayersAreFoundInAHashSet() {
		PointAnnotation marked = new PointAnnotation();
		marked.setPoints(new double[] { 3, 4 });
		marked.setLabel("first");
		PointAnnotation same = new PointAnnotation();
		same.setPoints(new double[] { 3, 4 });
		same.setLabel("second");
		// Equality ignores the label: the points match while the labels differ, and the hash
		// agrees, so the set finds the other object.
		assertEquals(marked, same);
		assertTrue(new HashSet<>(List.of(marked)).contains(same));

		DisplayLayer layer = new DisplayLayer();
		layer.setName("L");
		layer.setText("lesion");
		DisplayLayer sameLayer = new DisplayLayer();
		sameLayer.setName("L");
		sameLayer.setText("lesion");
		// Layers with the same name and text compare equal and hash alike.
		assertEquals(layer, sameLayer);
		assertTrue(new HashSet<>(List.of(layer)).contains(sameLayer));
	}

	@Test
	void anAngleWithOnlyItsFirstArmIsPaintedWhileBeingCreated() throws Exception {
		DicomInformation dinfo = image(true);
		ImageStateModel ism = dinfo.getCurrentImageStateModel();
		DicomImage dimg = new DicomImage(ism);
		Dimension panel = new Dimension(200, 100);
		dimg.createVisibleImageState(panel);
		DisplayAreaState zoom = ism.getZoomValues();
		AngleGraphicObject angle = new AngleGraphicObject();
		// Four values give only the first arm's two points; painting this partial angle must not
		// throw.
		angle.setGraphicData(new double[] { 2, 2, 8, 5 });

		BufferedImage canvas = new BufferedImage(panel.width, panel.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = canvas.createGraphics();
		angle.paintAnnotation(g, panel, zoom.getImgTLHC(), zoom.getImgBRHC(), dimg, false, false);
		g.dispose();
	}

	@Test
	void anAnnotationAddedToACopiedModuleIsNotCountedInTheOriginal() {
		AnnotationModule original = new AnnotationModule();
		GraphicLayer layer = new GraphicLayer("L");
		original.addGraphicLayer(layer);
		original.addGraphicAnnotation(new GraphicAnnotation(layer));

		AnnotationModule copy = (AnnotationModule) original.clone();
		// The copy's layer is fetched from the copy by index, so the new annotation lands on the
		// copy's own layer and only the copy then has several annotations on it.
		copy.addGraphicAnnotation(new GraphicAnnotation(copy.getGraphicLayer(0)));

		assertTrue(copy.hasLayerMultipleAnnotations(copy.getGraphicLayer(0)));
		assertTrue(!original.hasLayerMultipleAnnotations(layer));
	}

	@Test
	void graphicLayersCompareAndHashByTheirValues() {
		// A layer made without a name differs from a named one, while two layers named L are equal
		// and hash alike.
		assertTrue(!new GraphicLayer().equals(new GraphicLayer("L")));
		assertTrue(new HashSet<>(List.of(new GraphicLayer("L"))).contains(new GraphicLayer("L")));
	}

	@Test
	void anEllipseDrawnOnceFindsTheHandleUnderThePointer() {
		PixelDataState pixels = new PixelDataState();
		pixels.setWidth(100);
		pixels.setHeight(100);
		// A view over bare 100x100 pixel data; drawn with image corners (0,0) and (100,100) onto a
		// 100x100 panel, panel and image coordinates coincide.
		VisibleImageState view = new VisibleImageState(new ImageState(null, pixels));
		EllipseAnnotation ellipse = new EllipseAnnotation();
		// axis ends: left (20,50), right (80,50), top (50,30), bottom (50,70)
		ellipse.setPoints(new double[] { 20, 50, 80, 50, 50, 30, 50, 70 });

		Dimension panel = new Dimension(100, 100);
		BufferedImage canvas = new BufferedImage(panel.width, panel.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = canvas.createGraphics();
		ellipse.draw(g, panel, new Point2D.Double(0, 0), new Point2D.Double(100, 100), view, false);
		g.dispose();

		// The bounds are read after drawing, and the axis ends span x 20..80 and y 30..70. The
		// centre of the bounds hits the ellipse, its top-left corner gives handle 0 and its
		// bottom-right corner handle 3.
		Rectangle box = ellipse.getBounds();
		assertTrue(ellipse.hitTest(box.x + box.width / 2.0, box.y + box.height / 2.0));
		assertEquals(0, ellipse.hitIndex(box.x, box.y));
		assertEquals(3, ellipse.hitIndex(box.x + box.width, box.y + box.height));
	}

	private static PresentationStateContainer leafFor(PresentationStateContainer c, String uid) {
		// Depth-first: a node is checked before its children and the first match is returned, null
		// if none; calling equals on uid keeps a null node UID from throwing.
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
