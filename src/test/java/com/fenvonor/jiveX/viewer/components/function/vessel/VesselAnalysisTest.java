package com.fenvonor.jiveX.viewer.components.function.vessel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.integration.AbstractImageView;
import com.fenvonor.integration.Image2dView;
import com.fenvonor.integration.PresetList;
import com.fenvonor.integration.VisusVesselAnalysisViewer;
import com.fenvonor.integration.Volume3dView;
import com.fenvonor.integration.converter.Vector3dConverter;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.ViewerHarness;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.model.events.ViewerQueryEvent;
import com.fenvonor.jiveX.viewer.model.vessel.VesselAnalysisManager;
import com.fenvonor.jiveX.viewer.model.vessel.VesselModel;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.vecmath.Vector3d;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.jdom.Element;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import pureweb.xml.XmlStateManager;

/**
 * The vessel analysis of the running viewer on a CT series the test makes. The vessel finder stops at the floating
 * licence request, which nobody grants: the user gets the no-licence message. The tests go on behind the check as the
 * program does once the licence is granted (the shown series loaded into the vessel viewer, its session with the
 * service), the test playing the service through the shared state.
 */
class VesselAnalysisTest {

	private static final String SERIES = "1.2.826.0.1.79.1";
	private static ViewerHarness viewer;
	private static VisusVesselAnalysisViewer vessels;
	private static VesselController controller;

	/** The finder opened on the shown series as above; once for the class, as the viewer is one. */
	static synchronized void openFinder() throws Exception {
		if (vessels != null) {
			return;
		}
		File dir = Files.createTempDirectory("vessel").toFile();
		for (int i = 1; i <= 5; i++) {
			ViewerHarness.slice(dir, "CT", SERIES, i, 1);
		}
		viewer = ViewerHarness.get();
		viewer.show(5, dir);
		VesselModel model = viewer.bean.getMainAccessor().getViewerFunctions().getPanelModel().getVesselModel();
		controller = model.getVesselController();
		// the registered vessel finder command: the floating licence is asked for and refused
		SwingUtilities.invokeLater(() -> finderAction().actionPerformed(new ActionEvent(viewer.frame, 0, "finder")));
		JDialog[] shown = new JDialog[1];
		ViewerHarness.waitFor(() -> (shown[0] = dialog("No licence for the vessel analysis is free.")) != null, 20000);
		SwingUtilities.invokeAndWait(shown[0]::dispose);
		vessels = VesselAnalysisManager.getInstance().getConnection(SERIES);
		assertNotNull(vessels, "the finder made the vessel viewer of the series through ViewerFactory");
		// behind the check: the shown series loaded into the vessel viewer, its session with the service
		controller.getVesselPanel().loadSeries(vessels, viewer.bean.getDicomDataModel().getSeries(SERIES));
		vessels.loadDocument("http://localhost:1");
		SwingUtilities.invokeAndWait(() -> finderAction().actionPerformed(new ActionEvent(viewer.frame, 0, "finder")));
	}

	/**
	 * The session ended as from its timeout dialog (shown as the idle timeout shows it) by the registered disconnect
	 * command: the vessel views leave the viewports and the next tests of the run find the one-section layout.
	 */
	@AfterAll
	static void disconnect() throws Exception {
		if (vessels != null) {
			SwingUtilities.invokeAndWait(() -> {
				SessionTimeoutDialog.getInstance().setVisible(true);
				ResourceManager.getRegistry(ResourceKey.VB_VESSEL).getAction("CMD_DISCONNECT_SESSION")
						.actionPerformed(new ActionEvent(viewer.frame, 0, "disconnect"));
			});
		}
	}

	private static javax.swing.Action finderAction() {
		return ResourceManager.getRegistry(ResourceKey.VB_VESSEL).getAction("CMD_SHOW_VESSEL_FINDER");
	}

	/** The shown dialog whose texts hold the message, if any. */
	private static JDialog dialog(String message) {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing() && holds((JDialog) window, message)) {
				return (JDialog) window;
			}
		}
		return null;
	}

	private static boolean holds(Container container, String message) {
		for (Component child : container.getComponents()) {
			if (child instanceof JLabel && message.equals(((JLabel) child).getText())) {
				return true;
			}
			if (child instanceof javax.swing.text.JTextComponent && ((javax.swing.text.JTextComponent) child).getText().contains(message)) {
				return true;
			}
			if (child instanceof Container && holds((Container) child, message)) {
				return true;
			}
		}
		return false;
	}

	private static XmlStateManager state() {
		return vessels.getFramework().getState().getStateManager();
	}

	/** The commands of the name the service took, in order. */
	private static List<Element> taken(String name) {
		List<Element> found = new ArrayList<>();
		for (Element command : vessels.getFramework().getWebClient().getTakenCommands()) {
			if (command.getName().equals(name)) {
				found.add(command);
			}
		}
		return found;
	}

	@Test
	void theFinderOpensTheVesselViewerAndLoadsTheShownSeries() throws Exception {
		openFinder();
		// the four finder viewports show the vessel viewer's finder views
		List<ImageViewport> viewports = new ArrayList<>();
		collect(viewer.frame.getContentPane(), viewports);
		List<Component> shown = new ArrayList<>();
		for (ImageViewport viewport : viewports) {
			shown.add(viewport.getPrimaryComponent());
		}
		for (int i = 0; i < 4; i++) {
			assertTrue(shown.contains(vessels.getVessels().get(i)), vessels.getVessels().get(i).getViewName());
		}
		// the service was asked to load the five images of the shown series
		Element load = taken("LoadData").get(0);
		List<String> files = new ArrayList<>();
		for (Object file : load.getChild("parameters").getChild("Files").getChildren("File")) {
			files.add(((Element) file).getText());
		}
		assertEquals(5, files.size());
		assertTrue(files.get(0).startsWith(SERIES), files.get(0));
		assertSame(vessels, VesselAnalysisManager.getInstance().getActiveConnection());
		// the service loads them and selects the volume: the load checks pass, and the finder's start point, the
		// centre of the shown image, goes to the service as the axial pane's point of interest
		finishTask(load.getChild("parameters").getChildText("TaskGuid"), "DataLoad");
		Element select = taken("SelectData").get(0);
		XmlStateManager state = state();
		state.setValue("/SelectedVolume/StudyUID", "1.2.826.0.1.77");
		state.setValue("/SelectedVolume/SeriesUID", SERIES);
		state.setValue("/SelectedVolume/Depth", 5);
		SwingUtilities.invokeAndWait(() -> finishTask(select.getChild("Parameters").getChildText("TaskGuid"), "DataSelect"));
		assertEquals("60", state.getValue("/PureWeb/InteractiveQuality"));
		Element point = taken("ShowPointOfInterest").get(0);
		assertEquals("/VesselFinderView/AxialPane", point.getChildText("View"));
		Vector3d position = new Vector3dConverter().convertFromString(point.getChildText("Position"));
		List<Vector3d> centres = new ArrayList<>();
		Series series = viewer.bean.getDicomDataModel().getSeries(SERIES);
		for (int i = 0; i < series.size(); i++) {
			centres.add(new Vector3d(series.getImage(i).getImagePlane().getImageCenterPoint()));
		}
		assertTrue(centres.contains(position), position + " in " + centres);
	}

	/** The service finishes a task of its own: its data, then its entry in the task list. */
	private static void finishTask(String guid, String type) {
		Element data = new Element("Task");
		String[][] values = { { "Sequence", "1" }, { "Name", type }, { "Message", "" }, { "Type", type },
				{ "Progress", "100" }, { "ProgressEnd", "100" }, { "ProgressUnit", "%" }, { "Cancellable", "false" },
				{ "ViewGuid", UUID.randomUUID().toString() }, { "State", "Finished" }, { "Result", "Complete" },
				{ "ExtendedResult", "" } };
		for (String[] value : values) {
			data.addContent(new Element(value[0]).setText(value[1]));
		}
		state().setTree("/TaskData/GUID-" + guid, data);
	}

	private static void collect(Component component, List<ImageViewport> found) {
		if (component instanceof ImageViewport) {
			found.add((ImageViewport) component);
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				collect(child, found);
			}
		}
	}

	@Test
	void windowPresetsAndCursorModesGoBetweenTheViewerAndTheState() throws Exception {
		openFinder();
		// the service lists its 3D window presets: the finder's preset list follows
		XmlStateManager state = state();
		state.setValue("/Presets3D/WindowCenter", 300.0);
		state.setValue("/Presets3D/WindowWidth", 800.0);
		state.setValue("/Presets3D/SelectedIndex", 0);
		Element presets = new Element("Presets");
		presets.addContent(new Element("Preset").setText("Bone"));
		presets.addContent(new Element("Preset").setText("Angio"));
		state.setTree("/Presets3D/Presets", presets);
		SwingUtilities.invokeAndWait(() -> { });
		VesselFinderPanel finder = viewer.bean.getMainAccessor().getViewerFunctions().getFunctions().iterator().next()
				.getVesselPanel().getFinderPanel();
		JComboBox<?> combo = ViewerHarness.find(finder, JComboBox.class);
		assertEquals(2, combo.getItemCount());
		// the user picks a preset: its index reaches the state, and the views' window is the state's
		SwingUtilities.invokeAndWait(() -> combo.setSelectedIndex(1));
		assertEquals("1", state.getValue("/Presets3D/SelectedIndex"));
		Volume3dView volume = (Volume3dView) vessels.getVessel("/VesselFinderView/ThreeDPane");
		assertEquals(300.0, volume.getWindowLevel().getWindowCenter());
		// identify on: the finder's interaction mode in the state, the target cursor in its 2D and 3D views
		SwingUtilities.invokeAndWait(() -> controller.getVesselPanel().setIdentifyActive(true));
		assertEquals("Identify", state.getValue("/VesselFinderView/VesselAction"));
		Image2dView axial = (Image2dView) vessels.getVessel("/VesselFinderView/AxialPane");
		assertSame(CursorFactory.getTargetCursor(), axial.getHoverCursor());
		assertSame(CursorFactory.getTargetCursor(), volume.getHoverCursor());
	}

	@Test
	void presetsListedBeforeTheWindowValuesGiveNamesButNoSettingsYet() {
		pureweb.client.Framework framework = new pureweb.client.Framework();
		PresetList list = new PresetList(framework, "/Presets2D");
		Element presets = new Element("Presets");
		presets.addContent(new Element("Preset").setText("Bone"));
		framework.getState().getStateManager().setTree("/Presets2D/Presets", presets);
		assertEquals(List.of("Bone"), list.getPresetNames());
		assertTrue(list.getSettings().isEmpty());
	}

	@Test
	void theVesselTableFollowsTheStateAndTheReportReachesTheReportPart() throws Exception {
		openFinder();
		XmlStateManager state = state();
		Element list = new Element("Vessels");
		for (String name : new String[] { "Aorta", "Iliaca" }) {
			Element vessel = new Element("Vessel");
			vessel.addContent(new Element("Name").setText(name));
			vessel.addContent(new Element("Anatomy").setText("Pelvis"));
			vessel.addContent(new Element("Processed").setText("1"));
			vessel.addContent(new Element("VesselUID").setText(UUID.randomUUID().toString()));
			list.addContent(vessel);
		}
		state.setTree("/Vessels", list);
		state.setValue("/Vessels/#1/Name", "Iliaca communis");
		Element stenoses = new Element("Stenoses");
		Element stenosis = new Element("Stenosis");
		stenosis.addContent(new Element("Name").setText("Iliaca communis"));
		stenosis.addContent(new Element("Stenosis").setText("2.1"));
		stenosis.addContent(new Element("Units").setText("mm"));
		stenoses.addContent(stenosis);
		state.setTree("/AnalysisView/Stenoses", stenoses);
		SwingUtilities.invokeAndWait(() -> { });
		// the vessel list of the vessel state and the analysis tab's vessel and stenosis tables
		VesselModel model = controller.modelState;
		assertEquals(2, model.getVesselHolder().getRowCount());
		VesselAnalysisPanel analysis = ViewerHarness.find(tab(), VesselAnalysisPanel.class);
		assertEquals("Iliaca communis", text(analysis.analysisTable.getTable().getValueAt(1, 1)));
		assertEquals(1, analysis.stenosisTable.getTable().getRowCount());
		assertEquals("Iliaca communis", text(analysis.stenosisTable.getTable().getValueAt(0, 0)));
		// the report: a new summary version asks the service for the report, whose pages reach the report part
		state.setValue("/ReportView/ReportSummaryVersion", 1);
		assertEquals(1, taken("ExportReport").size());
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		try (PDDocument document = new PDDocument()) {
			document.addPage(new PDPage());
			document.addPage(new PDPage());
			document.save(pdf);
		}
		SwingUtilities.invokeAndWait(() -> vessels.getFramework().getWebClient().sendPart("/PdfReportSummary",
				"application/pdf", pdf.toByteArray(), Map.of()));
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("1/2", tab().pageLabel.getText());
	}

	/** Saving the report leaves the shown image as it was: the reference to the image belongs to the report, not to it. */
	@Test
	void savingTheReportLeavesTheShownImageAsItWas() throws Exception {
		openFinder();
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		try (PDDocument document = new PDDocument()) {
			document.addPage(new PDPage());
			document.save(pdf);
		}
		SwingUtilities.invokeAndWait(() -> vessels.getFramework().getWebClient().sendPart("/PdfReportSummary",
				"application/pdf", pdf.toByteArray(), Map.of()));
		DicomImage shown = controller.getVesselPanel().viewerComponent.getWorkspaceModel().getActiveElement()
				.getDicomInformation();
		SwingUtilities.invokeAndWait(() -> ResourceManager.getRegistry(ResourceKey.VB_VESSEL).getAction("CMD_REPORT_SAVE")
				.actionPerformed(new ActionEvent(viewer.frame, 0, "save")));
		assertNull(shown.dicomObject.getString(BaseDicomTagNames.TAG_referencedSOPInstanceUID, null));
	}

	private static String text(Object cell) {
		return cell instanceof Element ? ((Element) cell).getText() : String.valueOf(cell);
	}

	private static VesselPanel tab() {
		return viewer.bean.getMainAccessor().getViewerFunctions().getFunctions().iterator().next().getVesselPanel();
	}

	@Test
	void aFailedTaskHandsItsErrorToTheErrorListener() throws Exception {
		openFinder();
		List<Throwable> errors = new ArrayList<>();
		vessels.addSliceListener(errors::add);
		XmlStateManager state = state();
		UUID task = UUID.randomUUID();
		String path = "/TaskData/GUID-" + task;
		Element data = new Element("Task");
		String[][] values = { { "Sequence", "1" }, { "Name", "Identifying Vessel" }, { "Message", "" },
				{ "Type", "CenterlineIdentify" }, { "Progress", "0" }, { "ProgressEnd", "0" }, { "ProgressUnit", "" },
				{ "Cancellable", "false" }, { "ViewGuid", UUID.randomUUID().toString() }, { "State", "Finished" },
				{ "Result", "Failed" }, { "ExtendedResult", "no vessel found" } };
		for (String[] value : values) {
			data.addContent(new Element(value[0]).setText(value[1]));
		}
		state.setValue(path + "/Type", "CenterlineIdentify");
		state.setValue("/TaskList/Task/GUID", task.toString());
		state.setTree(path, data);
		assertEquals(1, errors.size());
		assertEquals("no vessel found", errors.get(0).getMessage());
	}

	/**
	 * Key "3" held and a left click on the finder's axial pane: the view's input handler picks the clicked point, the
	 * pick goes to the service (y from the bottom edge), and the position the service answers for its number becomes
	 * the vessel state's seed point.
	 */
	@Test
	void aClickWithKey3HeldOnAVesselViewPicksThePointThatBecomesTheSeedPoint() throws Exception {
		openFinder();
		AbstractImageView axial = vessels.getVessel("/VesselFinderView/AxialPane");
		int sent = taken("IdentifyPointOfInterest").size();
		key(axial, KeyEvent.KEY_PRESSED);
		try {
			click(axial, 40, 30);
			List<Element> picks = taken("IdentifyPointOfInterest");
			assertTrue(picks.size() > sent, "the click picked a point");
			Element pick = picks.get(picks.size() - 1);
			assertEquals("/VesselFinderView/AxialPane", pick.getChildText("View"));
			assertEquals("40", pick.getChildText("X"));
			assertEquals(String.valueOf(axial.getHeight() - 30), pick.getChildText("Y"));
			XmlStateManager state = state();
			state.setValue("/Presets3D/WindowCenter", 300.0);
			state.setValue("/Presets3D/WindowWidth", 800.0);
			state.setValue("/VesselFinderView/AxialPane/IdentifyPointOfInterestResult", new Vector3d(12.5, -7, 30));
			state.setValue("/VesselFinderView/AxialPane/IdentifyPointOfInterestResultSequence", pick.getChildText("Sequence"));
			assertArrayEquals(new double[] { 12.5, -7, 30 }, viewer.bean.getMainAccessor().getViewerFunctions()
					.getPanelModel().getVesselModel().getVesselPointArray());
		} finally {
			key(axial, KeyEvent.KEY_RELEASED);
		}
	}

	/**
	 * Without key "3" a click is no pick: the press that the view's input handler held back goes to the service
	 * together with its release, both at the clicked point.
	 */
	@Test
	void aClickWithoutKey3GoesToTheServiceAsPressAndRelease() throws Exception {
		openFinder();
		AbstractImageView axial = vessels.getVessel("/VesselFinderView/AxialPane");
		int picks = taken("IdentifyPointOfInterest").size();
		int sent = taken("InputEvent").size();
		click(axial, 60, 20);
		assertEquals(picks, taken("IdentifyPointOfInterest").size());
		List<Element> input = taken("InputEvent");
		List<String> events = new ArrayList<>();
		for (Element event : input.subList(sent, input.size())) {
			assertEquals("/VesselFinderView/AxialPane", event.getChildText("Path"));
			assertEquals(60.0, Double.parseDouble(event.getChildText("X")));
			assertEquals(20.0, Double.parseDouble(event.getChildText("Y")));
			events.add(event.getChildText("EventType"));
		}
		assertEquals(List.of("MouseDown", "MouseUp"), events);
	}

	/** The report tab: a user who may write can save the report, a read-only user cannot. */
	@Test
	void theReportCanBeSavedOnlyByAUserWhoMayWrite() throws Exception {
		openFinder();
		String[] rights = { "Edit" };
		NamedPropertyListener answer = new NamedPropertyListener() {
			@Override
			public String getName() {
				return "VesselTestRights";
			}

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt instanceof ViewerQueryEvent && ((ViewerQueryEvent) evt).getType() == ViewerQueryEvent.ViewerQuery.GETUSERRIGHTS) {
					((ViewerQueryEvent) evt).setReturnValue(rights[0]);
				}
			}
		};
		EventRegistry.register(RVEventGroup.VB_Client_Connection, answer);
		try {
			javax.swing.Action save = ResourceManager.getRegistry(ResourceKey.VB_VESSEL).getAction("CMD_REPORT_SAVE");
			SwingUtilities.invokeAndWait(() -> controller.getVesselTabState().activateReport());
			assertTrue(save.isEnabled());
			rights[0] = "Read";
			SwingUtilities.invokeAndWait(() -> controller.getVesselTabState().activateReport());
			assertFalse(save.isEnabled());
		} finally {
			EventRegistry.unregister(RVEventGroup.VB_Client_Connection, answer);
		}
	}

	/** The mouse entering a vessel view: the view's input handler hands the entry on, the service gets MouseEnter. */
	@Test
	void theMouseEnteringAVesselViewReachesTheServiceAsMouseEnter() throws Exception {
		openFinder();
		AbstractImageView axial = vessels.getVessel("/VesselFinderView/AxialPane");
		int sent = taken("InputEvent").size();
		SwingUtilities.invokeAndWait(() -> axial.dispatchEvent(new MouseEvent(axial, MouseEvent.MOUSE_ENTERED,
				System.currentTimeMillis(), 0, 10, 10, 0, false, MouseEvent.NOBUTTON)));
		List<Element> input = taken("InputEvent");
		assertEquals(sent + 1, input.size());
		assertEquals("MouseEnter", input.get(sent).getChildText("EventType"));
		assertEquals("/VesselFinderView/AxialPane", input.get(sent).getChildText("Path"));
	}

	/** A left click (press, release, click) on the view at the point. */
	private static void click(Component view, int x, int y) throws Exception {
		long when = System.currentTimeMillis();
		SwingUtilities.invokeAndWait(() -> {
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, x, y, 1,
					false, MouseEvent.BUTTON1));
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, when + 50, 0, x, y, 1, false,
					MouseEvent.BUTTON1));
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, when + 50, 0, x, y, 1, false,
					MouseEvent.BUTTON1));
		});
	}

	/** Key "3" pressed or released on the view, through the event queue as a key of the keyboard is. */
	private static void key(Component view, int id) throws Exception {
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(view, id, System.currentTimeMillis(), 0,
				KeyEvent.VK_3, '3'));
		SwingUtilities.invokeAndWait(() -> { });
	}
}
