package com.fenvonor.jiveX.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicomTk.DicomTestData;
import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.model.imagestate.PresentationStateManager;
import com.fenvonor.dicomTk.model.imageanalysis.PresentationStateWriter;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AngleAnnotation2;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.CircleStatisticsRoi;
import com.fenvonor.dicomTk.model.internalpstate.CoordinateMapper;
import com.fenvonor.dicomTk.model.internalpstate.GeometryUtil;
import com.fenvonor.dicomTk.model.internalpstate.LineAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState2;
import com.fenvonor.dicomTk.model.internalpstate.TextLabel;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost;
import com.fenvonor.jiveX.viewer.components.function.PresentationStatePanel;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.AnnotationPaneTab;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.model.capture.Capture;
import com.fenvonor.jiveX.viewer.model.capture.CaptureManager;
import com.fenvonor.jiveX.viewer.model.capture.ImageViewState;
import com.fenvonor.jiveX.viewer.model.capture.SavedViewXmlWriter;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The viewer's annotation jobs on a CT slice of 0.5 mm pixels: a distance, an angle and a circle region drawn with
 * the measurement tools of the side bar's annotation tab and the mouse on the viewport show their values from the
 * pixel spacing, each painted once (the tab's mammography tools stay hidden under the tests' standard licence); the
 * presentation state written by the PresentationStateWriter and read back into the image list's presentation states
 * brings them back on the image shown again; the viewport's capture action takes a capture of the view with them.
 */
class ViewerAnnotationTest {

	@TempDir
	Path dir;

	private static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** A registered action selected and performed, as its tool button does. */
	private static void action(ResourceActionRegistry registry, String command) throws Exception {
		onEdt(() -> {
			BaseAction action = registry.getAction(command);
			action.setSelected(true);
			action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, command));
		});
	}

	/** The button whose command matches that shows in the component (on the event thread), or null. */
	private static AbstractButton shown(Component component, String command) {
		if (component instanceof AbstractButton button && String.valueOf(button.getActionCommand()).matches(command)
				&& button.isShowing()) {
			return button;
		}
		for (Component child : component instanceof Container container ? container.getComponents() : new Component[0]) {
			AbstractButton found = shown(child, command);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * A measurement tool picked as a user does: the side bar's annotation tab opened by its button, the tool's button
	 * clicked, the tab closed again. The tab's mammography tools do not show: the licence is standard.
	 */
	private static void tool(ViewerHarness viewer, String command) throws Exception {
		AbstractButton toolButton = (AbstractButton) viewer.openTab("ToggleBtn_Sidebar_.*Annotationpanel\\d",
				c -> c instanceof AbstractButton button && String.valueOf(button.getActionCommand()).matches(command)
						&& SwingUtilities.getAncestorOfClass(AnnotationPaneTab.class, c) != null);
		onEdt(() -> {
			assertNull(shown(viewer.frame, "CMD_MAMMOAUTOSHUTTER"));
			toolButton.doClick();
		});
		onEdt(() -> {
			AbstractButton tab = shown(viewer.frame, "ToggleBtn_Sidebar_.*Annotationpanel\\d");
			if (tab.isSelected()) {
				tab.doClick();
			}
		});
	}

	private static void mouse(ImageViewport vp, int id, int x, int y) throws Exception {
		boolean button = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_RELEASED;
		onEdt(() -> vp.dispatchEvent(new MouseEvent(vp, id, System.currentTimeMillis(),
				id == MouseEvent.MOUSE_MOVED ? 0 : MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
				button ? MouseEvent.BUTTON1 : MouseEvent.NOBUTTON)));
	}

	/** Press at the first point, drag to the second and release there after the click time. */
	private static void drag(ImageViewport vp, int x0, int y0, int x1, int y1) throws Exception {
		mouse(vp, MouseEvent.MOUSE_PRESSED, x0, y0);
		Thread.sleep(300);
		mouse(vp, MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2);
		mouse(vp, MouseEvent.MOUSE_DRAGGED, x1, y1);
		mouse(vp, MouseEvent.MOUSE_RELEASED, x1, y1);
	}

	private static List<AbstractGraphicObject> graphics(PresentationState ps) {
		List<AbstractGraphicObject> all = new ArrayList<>();
		ps.getAnnotations().forEach(set -> all.addAll(set.getGraphics()));
		return all;
	}

	private static String text(AbstractGraphicObject g) {
		return g.getBoundObject().getText();
	}

	/** The shown values, computed from the points (image pixels) and the image's pixel spacing. */
	private static void assertMeasured(List<AbstractGraphicObject> shown, PixelDataState pixels) {
		assertEquals(3, shown.size());
		double sx = pixels.getZoomX(), sy = pixels.getZoomY(); // the pixel spacing in mm
		assertEquals(0.5, sx, 1e-9);
		double[] p = shown.get(0).getPoints2();
		assertTrue(shown.get(0) instanceof LineAnnotation);
		double mm = Math.hypot((p[2] - p[0]) * sx, (p[3] - p[1]) * sy);
		assertEquals(String.format(Locale.US, "%.1f mm", mm), text(shown.get(0)));
		p = shown.get(1).getPoints2();
		assertTrue(shown.get(1) instanceof AngleAnnotation2);
		double deg = Math.toDegrees(Math.abs(Math.atan2(p[1] - p[3], p[0] - p[2]) - Math.atan2(p[5] - p[3], p[4] - p[2])));
		assertEquals(String.format(Locale.US, "%.1f deg", deg), text(shown.get(1)));
		p = shown.get(2).getPoints2();
		assertTrue(shown.get(2) instanceof CircleStatisticsRoi);
		double area = Math.PI * (Math.pow((p[2] - p[0]) * sx, 2) + Math.pow((p[3] - p[1]) * sy, 2));
		String roi = text(shown.get(2));
		assertTrue(roi.contains(String.format(Locale.US, "%.2f mm²", area)), roi);
		assertTrue(roi.matches("(?s)Avg=(\\d+\\.\\d+) HU  Min=200 HU  Max=1200 HU.*"), roi);
		double mean = Double.parseDouble(roi.substring(4, roi.indexOf(' ')));
		assertTrue(mean > 200 && mean < 1200, roi);
	}

	/**
	 * The pixels of the annotations' colour in the box (all else of the view is gray) and, of those, the ones with no
	 * dark pixel within 2 pixels: text painted without the outline of its label.
	 */
	private static int[] coloured(BufferedImage image, int x0, int y0, int x1, int y1) {
		int[] n = new int[2];
		for (int y = Math.max(y0, 2); y < Math.min(y1, image.getHeight() - 2); y++) {
			for (int x = Math.max(x0, 2); x < Math.min(x1, image.getWidth() - 2); x++) {
				Color c = new Color(image.getRGB(x, y));
				if (Math.abs(c.getRed() - c.getBlue()) > 60) {
					boolean outlined = false;
					for (int i = 0; i < 25; i++) {
						Color o = new Color(image.getRGB(x + i % 5 - 2, y + i / 5 - 2));
						outlined |= o.getRed() + o.getGreen() + o.getBlue() < 120;
					}
					n[0]++;
					n[1] += outlined ? 0 : 1;
				}
			}
		}
		return n;
	}

	@Test
	void distanceAngleAndRegionAreMeasuredSavedReadBackAndCaptured() throws Exception {
		File file = ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.77.9", 1, 1);
		// pixel spacing 0.5 mm instead of the slice's 1 mm (the element's value "1\1 " becomes "0.5\0.5 ")
		byte[] bytes = Files.readAllBytes(file.toPath());
		String latin = new String(bytes, StandardCharsets.ISO_8859_1);
		int at = latin.indexOf("\050\000\060\000DS\004\000");
		assertTrue(at > 0);
		latin = latin.substring(0, at) + "\050\000\060\000DS\010\0000.5\\0.5 " + latin.substring(at + 12);
		Files.write(file.toPath(), latin.getBytes(StandardCharsets.ISO_8859_1));

		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(1, file);
		ImageViewport vp = ViewerHarness.find(viewer.frame.getContentPane(), ImageViewport.class);
		int cx = vp.getWidth() / 2, cy = vp.getHeight() / 2;

		tool(viewer, "CMD_CREATEDISTANCE");
		drag(vp, cx - 100, cy + 30, cx + 100, cy - 20);
		tool(viewer, "CMD_CREATEANGLE");
		drag(vp, cx - 150, cy + 150, cx - 150, cy - 50);
		mouse(vp, MouseEvent.MOUSE_MOVED, cx + 50, cy + 120);
		mouse(vp, MouseEvent.MOUSE_PRESSED, cx + 50, cy + 120);
		mouse(vp, MouseEvent.MOUSE_RELEASED, cx + 50, cy + 120);
		Thread.sleep(500);
		tool(viewer, "CMD_CREATECIRCLESTATISTICS");
		drag(vp, cx + 40, cy + 40, cx + 120, cy + 40);
		List<AbstractGraphicObject> drawn = graphics(vp.getModel().getImageState().getInternalState());
		// each value painted once: the angle's label once a paint (seen by its mapper), the region's statistics only by
		// their label, with its outline; no leader runs from that label to the image's corner
		AbstractGraphicObject angle = drawn.get(1);
		viewer.paintViewport(); // after the repaints that the drawing asked for
		int[] anglePaints = { 0 };
		angle.getBoundObject().setListener(new CoordinateMapper() {
			public boolean acceptsSize(Dimension size) {
				anglePaints[0]++;
				return angle.acceptsSize(size);
			}

			public void mapCoordinates(int[] x, int[] y) {
				angle.mapCoordinates(x, y);
			}
		});
		BufferedImage painted = viewer.paintViewport();
		angle.getBoundObject().setListener(angle);
		assertEquals(1, anglePaints[0]);
		TextLabel label = drawn.get(2).getBoundObject();
		Point2D.Double tl = label.getClosestHandle(new Point2D.Double(-1e6, -1e6));
		Point2D.Double br = label.getClosestHandle(new Point2D.Double(1e6, 1e6));
		int[] text = coloured(painted, (int) tl.x + 3, (int) tl.y + 3, (int) br.x, (int) br.y);
		assertTrue(text[0] > 100 && text[1] == 0, text[0] + " coloured, " + text[1] + " without outline");
		VisibleImageState state = vp.getModel().getImageState().getPixelView();
		Point2D.Double corner = GeometryUtil.mapPoint(new Point2D.Double(0, 0), state.getViewport(), vp.getSize(),
				state.getLayout(), true);
		assertEquals(0, coloured(painted, (int) corner.x, (int) corner.y, (int) corner.x + 30, (int) corner.y + 30)[0]);
		assertMeasured(drawn, vp.getModel().getImageState().getPixelDataState());

		// the viewport's capture action: a capture of the view, with the drawn annotations, for the shown study
		action(ResourceManager.getRegistry(ResourcePath.VB_VIEWING_SECTION_ACTIONS), "CMD_SENDCAPTURE");
		Capture capture = CaptureManager.getInstance().getVolatileCapture("1.2.826.0.1.77");
		assertNotNull(capture);
		assertEquals("1.2.826.0.1.77.9.1", capture.getViewState().getReferenceImages().get(0).sopInstanceUID);
		ImageViewState view = capture.getViewState().getPane(0).getFrame(0);
		assertEquals("1.2.826.0.1.77.9.1", view.getReference().sopInstanceUID);
		assertMeasured(graphics(view.getVolume().getInternalState()), view.getVolume().getPixelDataState());
		// the capture written as a saved view: the image it shows and that image's display state
		String savedView = SavedViewXmlWriter.buildSavedViewXml(capture).toString();
		assertTrue(savedView.contains("<ViewedImageUIDs>\n<Image studyInstanceUID=\"1.2.826.0.1.77\" "
				+ "seriesInstanceUID=\"1.2.826.0.1.77.9\" sopInstanceUID=\"1.2.826.0.1.77.9.1\""), savedView);
		assertTrue(savedView.contains("<LoadedSeries>\n<Series studyInstanceUID=\"1.2.826.0.1.77\" "
				+ "seriesInstanceUID=\"1.2.826.0.1.77.9\" "), savedView);
		String viewport = savedView.substring(savedView.indexOf("<ImageViewport index=\"0\""));
		assertTrue(viewport.matches("(?s)[^\n]*\n<ImageState [^>]*sopInstanceUID=\"1.2.826.0.1.77.9.1\">\n"
				+ "<DicomWindow width=\"1600\" center=\"600\".*type=\"DISTANCE\".*type=\"ANGLE\".*type=\"CIRCLESTATISTICS\".*"), viewport);

		// the presentation state saved to a file, the image shown again, the file read back
		Set<String> keys = new HashSet<>(Set.of("CODE_ANNOTATION"));
		File saved = dir.resolve("ps.xml").toFile();
		Files.writeString(saved.toPath(), PresentationStateWriter.toXml(viewer.bean.getDicomDataModel().getStudy(0), keys, true));
		viewer.show(1, file);
		ImageViewport shown = ViewerHarness.find(viewer.frame.getContentPane(), ImageViewport.class);
		assertEquals(0, shown.getModel().getImageState().getInternalState().getAnnotationCount());
		onEdt(() -> {
			try {
				viewer.bean.getMainAccessor().getImageList().getStateManager().parseIntoRoot(Files.readAllBytes(saved.toPath()));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			viewer.bean.getMainAccessor().getPresentationManager().applyPresentation(null,
					shown.getModel().getDicomInformation(), shown.getModel().getImageState());
		});
		viewer.paintViewport();
		assertMeasured(graphics(shown.getModel().getImageState().getInternalState()),
				shown.getModel().getImageState().getPixelDataState());
	}

	/** A text label with umlauts keeps its text through the presentation state saved to a file and read back. */
	@Test
	void aTextLabelWithUmlautsIsSavedAndReadBack() throws Exception {
		File file = ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.79.9", 1, 1);
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(1, file);
		ImageViewport vp = ViewerHarness.find(viewer.frame.getContentPane(), ImageViewport.class);
		PresentationState ps = vp.getModel().getImageState().getInternalState();
		PresentationState2 layer = new PresentationState2("TEXT");
		layer.setColor(Color.YELLOW);
		ps.addLayer(layer);
		AnnotationSet set = new AnnotationSet(layer);
		TextLabel label = new TextLabel();
		label.setText("Größe");
		label.setRelLeft(0.1);
		label.setRelTop(0.1);
		label.setRelRight(0.4);
		label.setRelBottom(0.2);
		set.addAnnotation(label);
		ps.addAnnotation(set);

		File saved = dir.resolve("ps.xml").toFile();
		Files.writeString(saved.toPath(), PresentationStateWriter.toXml(viewer.bean.getDicomDataModel().getStudy(0),
				new HashSet<>(Set.of("CODE_ANNOTATION")), true));
		viewer.show(1, file);
		ImageViewport shown = ViewerHarness.find(viewer.frame.getContentPane(), ImageViewport.class);
		onEdt(() -> {
			try {
				viewer.bean.getMainAccessor().getImageList().getStateManager().parseIntoRoot(Files.readAllBytes(saved.toPath()));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			viewer.bean.getMainAccessor().getPresentationManager().applyPresentation(null,
					shown.getModel().getDicomInformation(), shown.getModel().getImageState());
		});
		List<String> texts = new ArrayList<>();
		shown.getModel().getImageState().getInternalState().getAnnotations()
				.forEach(a -> a.getTexts().forEach(t -> texts.add(t.getText())));
		assertEquals(List.of("Größe"), texts);
	}

	/** The annotation menu's To front command puts the selected annotation last (painted on top), To back first. */
	@Test
	void toFrontAndToBackMoveTheSelectedAnnotation() throws Exception {
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(1, ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.81.9", 1, 1));
		PresentationState ps = ViewerHarness.find(viewer.frame.getContentPane(), ImageViewport.class).getModel()
				.getImageState().getInternalState();
		PresentationState2 layer = new PresentationState2("TEXT");
		ps.addLayer(layer);
		List<AnnotationSet> sets = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			sets.add(new AnnotationSet(layer));
			TextLabel label = new TextLabel();
			label.setText("T" + i);
			label.setSelected(i == 1);
			sets.get(i).addAnnotation(label);
			ps.addAnnotation(sets.get(i));
		}
		ResourceActionRegistry registry = ResourceManager.getRegistry(ResourcePath.VB_VIEWING_SECTION_ACTIONS);
		action(registry, "CMD_ANNOTTOFRONT");
		assertEquals(List.of(sets.get(0), sets.get(2), sets.get(1)), ps.getAnnotations());
		action(registry, "CMD_ANNOTTOBACK");
		assertEquals(List.of(sets.get(1), sets.get(0), sets.get(2)), ps.getAnnotations());
	}

	/** A text label not given a text yet can be copied. */
	@Test
	void aTextLabelWithoutTextIsCopied() {
		assertNull(((TextLabel) new TextLabel().clone()).getText());
	}

	/** A mamilla position set by hand, with no other part of the mammo shutter, is saved with the shutter. */
	@Test
	void aMamillaPositionSetByHandIsSaved() throws Exception {
		File file = ViewerHarness.slice(dir.toFile(), "MG", "1.2.826.0.1.80.9", 1, 1);
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(1, file);
		ImageViewport vp = ViewerHarness.find(viewer.frame.getContentPane(), ImageViewport.class);
		MammoShutterModule mammo = new MammoShutterModule();
		mammo.setMamillaPosition(new Point2D.Double(12, 34));
		vp.getModel().getImageState().getSeries().setMammoShutter(mammo);
		String xml = PresentationStateWriter.toXml(viewer.bean.getDicomDataModel().getStudy(0),
				new HashSet<>(Set.of("CODE_MAMMOSHUTTER")), true).toString();
		assertTrue(xml.contains("<MamillaPosition x=\"12\" y=\"34\"/>"), xml);
	}

	/**
	 * A measurement tool started with the modifier (the meta/right-button bit its tool button and the viewer's repeat
	 * pass on) stays on and draws the same measurement again; started with a plain click it draws one and lets go.
	 */
	@Test
	void aToolStartedWithTheModifierRepeatsItsMeasurement() throws Exception {
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(1, ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.78.9", 1, 1));
		ImageViewport vp = ViewerHarness.find(viewer.frame.getContentPane(), ImageViewport.class);
		int cx = vp.getWidth() / 2, cy = vp.getHeight() / 2;
		BaseAction distance = ResourceManager.getRegistry(ResourceKey.VB_MEASUREMENT).getAction("CMD_CREATEDISTANCE");
		PresentationState ps = vp.getModel().getImageState().getInternalState();
		for (int modifiers : new int[] { ActionEvent.META_MASK, 0 }) {
			onEdt(() -> {
				distance.setSelected(true);
				distance.actionPerformed(new ActionEvent(distance, ActionEvent.ACTION_PERFORMED, "CMD_CREATEDISTANCE", modifiers));
			});
			for (int y = -60; y <= 60; y += 120) {
				drag(vp, cx - 100, cy + y, cx + 100, cy + y);
				Thread.sleep(300);
			}
			assertEquals(modifiers != 0, distance.isSelected());
		}
		// two distances with the modifier, one after the plain click
		assertEquals(3, graphics(ps).size());
		graphics(ps).forEach(g -> assertTrue(g instanceof LineAnnotation, g.getClass().getName()));
	}

	/** A grayscale softcopy presentation state of the given label on the slice. */
	private static byte[] presentationState(String label, String uid) {
		return DicomTestData.file("1.2.840.10008.5.1.4.1.1.11.1", uid, DicomTestData.EXPLICIT_LE, new DicomTestData(true)
				.string(0x0008, 0x0016, "UI", "1.2.840.10008.5.1.4.1.1.11.1").string(0x0008, 0x0018, "UI", uid)
				.string(0x0008, 0x0060, "CS", "PR")
				.startSequence(0x0008, 0x1115).startItem()
				.startSequence(0x0008, 0x1140).startItem()
				.string(0x0008, 0x1150, "UI", "1.2.840.10008.5.1.4.1.1.2").string(0x0008, 0x1155, "UI", "1.2.826.0.1.77.9.1")
				.endItem().endSequence()
				.string(0x0020, 0x000E, "UI", "1.2.826.0.1.77.9")
				.endItem().endSequence()
				.string(0x0020, 0x000D, "UI", "1.2.826.0.1.77").string(0x0020, 0x000E, "UI", uid + ".0")
				.string(0x0070, 0x0080, "CS", label).string(0x0070, 0x0081, "LO", label + " view")
				.string(0x0070, 0x0082, "DA", "20261201").string(0x0070, 0x0083, "TM", "120000")
				.string(0x0070, 0x0084, "PN", "Doe^John").bytes());
	}

	@Test
	void theOverviewCommandsMoveAndShowThePresentationStatesOfTheImage() throws Exception {
		File file = ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.77.9", 1, 1);
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(1, file);
		PresentationStateManager states = viewer.bean.getMainAccessor().getImageList().getStateManager();
		states.loadFromBytes(presentationState("FIRST", "1.2.826.0.1.77.8.1"));
		states.loadFromBytes(presentationState("SECOND", "1.2.826.0.1.77.8.2"));
		// the overview switched on: the panel of the side bar lists both, the first selected
		PresentationStatePanel[] panel = new PresentationStatePanel[1];
		onEdt(() -> {
			viewer.bean.setPresentationStateOverviewPanelEnabled(true);
			FunctionHost host = viewer.bean.getMainAccessor().getViewerFunctions().getFunctions().iterator().next();
			panel[0] = host.getPresentationPanel();
		});
		ResourceActionRegistry registry = ResourceManager.getRegistry(ResourcePath.VB_PRESENTATION_STATE);
		try {
			assertEquals(0, panel[0].getSelectedPsIndex());
			action(registry, "CMD_MOVEPSDOWN");
			assertEquals("SECOND", states.getState(0).getLabel());
			assertEquals("FIRST", states.getState(1).getLabel());
			assertEquals(1, panel[0].getSelectedPsIndex());
			action(registry, "CMD_TOGGLEALLPSTATES");
			assertTrue(states.getState(0).isSelected() && states.getState(1).isSelected());
			onEdt(() -> {
				BaseAction all = registry.getAction("CMD_TOGGLEALLPSTATES");
				all.setSelected(false);
				all.actionPerformed(new ActionEvent(all, ActionEvent.ACTION_PERFORMED, "CMD_TOGGLEALLPSTATES"));
			});
			assertTrue(!states.getState(0).isSelected() && !states.getState(1).isSelected());
		} finally {
			onEdt(() -> viewer.bean.setPresentationStateOverviewPanelEnabled(false));
			states.clear();
		}
	}
}
