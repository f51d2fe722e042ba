package com.fenvonor.jiveX.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuController;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolConfigParser;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolDialog;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolSettings;
import com.fenvonor.jiveX.viewer.components.hanging.PriorStudyDateUtil;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutEvent;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Hanging protocols: a study is laid out by the protocol whose criteria it meets, and a protocol the editor saves is
 * kept in the user's settings and applied by the next open.
 */
class ViewerHangingTest {

	/** A chest CT protocol in its stored form: two viewing sections side by side, the study's first and second series. */
	private static final String CHEST_CT = "<HangingProtocolConfiguration>"
			+ "<HangingProtocolConfigurationValue alias=\"Chest CT\" modality=\"CT\" studydescription=\"Chest\">"
			+ "<ViewingSectionLayout><Layout name=\"2x1\" group=\"ALL\" autoFitMonitor=\"true\">"
			+ "<Column ratio=\"50.0%\"><Row ratio=\"100.0%\"/></Column><Column ratio=\"50.0%\"><Row ratio=\"100.0%\"/></Column>"
			+ "</Layout></ViewingSectionLayout>"
			+ "<ViewingSection cols=\"2\" rows=\"1\"><ViewingSectionValue cols=\"1\" rows=\"1\" seriesindex=\"1\"/>"
			+ "<ViewingSectionValue cols=\"1\" rows=\"1\" seriesindex=\"2\"/></ViewingSection>"
			+ "</HangingProtocolConfigurationValue></HangingProtocolConfiguration>";

	@TempDir
	Path dir;

	/** The viewer of the test run keeps no protocol of these tests. */
	@AfterEach
	void noProtocols() throws Exception {
		ViewerHarness.get().bean.getMainAccessor().getHangingProtocol().clear();
		ViewerHarness.get().bean.getMainAccessor().getHangingProtocol().setPrimaryProtocol(null);
		// the series matrix a protocol set stays for the next loads: back to 1x1 for the tests after these
		SwingUtilities.invokeAndWait(() -> EventRegistry.dispatch(new LayoutEvent(ViewingSectionLayoutManager.getInstance().getDefaultLayout())));
	}

	/** A chest CT of two series, the second without a Series Description (0008,103E), which is optional. */
	private File twoSeriesStudy() throws Exception {
		File folder = Files.createDirectories(dir.resolve("study")).toFile();
		for (int i = 1; i <= 2; i++) {
			ViewerHarness.slice(folder, "CT", "1.2.826.0.1.77.1", i, 1);
			Path slice = ViewerHarness.slice(folder, "CT", "1.2.826.0.1.77.2", i, 1).toPath();
			// the element cut out: its tag, VR and length (8 bytes) and its value
			byte[] bytes = Files.readAllBytes(slice);
			int at = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("\b\0>\u0010LO");
			int end = at + 8 + (bytes[at + 6] & 0xff);
			byte[] without = Arrays.copyOf(bytes, bytes.length - (end - at));
			System.arraycopy(bytes, end, without, at, bytes.length - end);
			Files.write(slice, without);
		}
		return folder;
	}

	@Test
	void aStudyIsLaidOutByTheProtocolItMeets() throws Exception {
		ViewerHarness viewer = ViewerHarness.get();
		viewer.bean.getMainAccessor().getHangingProtocol().clear();
		for (HangingProtocol protocol : HangingProtocolConfigParser.parseHangingProtocols(RootElement.parseXMLString(CHEST_CT)).getProtocols()) {
			viewer.bean.getMainAccessor().getHangingProtocol().addProtocol(protocol);
		}
		viewer.show(4, twoSeriesStudy());
		SwingUtilities.invokeAndWait(() -> { });

		ImageViewerModel sections = viewer.bean.getModelAccessor().getWorkspaceModel().getFirstImageViewer();
		assertEquals("Chest CT", viewer.bean.getMainAccessor().getHangingProtocol().getPrimaryProtocol().getAlias());
		assertEquals(2, sections.getSectionCount());
		assertEquals("1.2.826.0.1.77.1", sections.getSection(0).getImageCollection().getImage(0).getSeriesUid());
		assertEquals("1.2.826.0.1.77.2", sections.getSection(1).getImageCollection().getImage(0).getSeriesUid());
	}

	@Test
	void theEditorsProtocolIsAppliedByTheNextLoadAndKept() throws Exception {
		String home = System.getProperty("user.home");
		System.setProperty("user.home", dir.toString());
		try {
			ViewerHarness viewer = ViewerHarness.get();
			viewer.bean.getMainAccessor().getHangingProtocol().clear();
			File study = twoSeriesStudy();
			viewer.show(4, study);

			// the editor, opened from the image's context menu switched to its user-defined state: a new protocol, its
			// series matrix X typed as 2 (Enter), accepted
			HangingProtocolDialog[] editor = { openEditor(viewer) };
			SwingUtilities.invokeAndWait(() -> button(editor[0], "Btn_HpNew").doClick());
			SwingUtilities.invokeAndWait(() -> { });
			SwingUtilities.invokeAndWait(() -> {
				JTextField columns = (JTextField) named(editor[0], "MatrixColumns");
				columns.setText("2");
				columns.postActionEvent();
			});
			SwingUtilities.invokeAndWait(() -> button(editor[0], "Btn_HpOk").doClick());
			ViewerHarness.waitFor(() -> shownEditor() == null, 10000);

			// the next load of the same session: laid out by it, 2x1
			String alias = viewer.bean.getMainAccessor().getHangingProtocol().getProtocols().get(0).getAlias();
			viewer.show(4, study);
			SwingUtilities.invokeAndWait(() -> { });
			assertEquals(alias, viewer.bean.getMainAccessor().getHangingProtocol().getPrimaryProtocol().getAlias());
			assertEquals(2, viewer.bean.getModelAccessor().getWorkspaceModel().getFirstImageViewer().getSectionCount());

			File kept = dir.resolve(".jivex/hangingprotocols.xml").toFile();
			ViewerHarness.waitFor(() -> kept.isFile() && read(kept).contains("alias=\"" + alias + "\""), 10000);

			// the next open: a fresh start's protocol list, read from the user's settings as the viewer's opening reads it
			viewer.bean.getMainAccessor().getHangingProtocol().clear();
			viewer.bean.getMainAccessor().getHangingProtocol().setPrimaryProtocol(null);
			HangingProtocolSettings.load(viewer.bean.getMainAccessor().getHangingProtocol());
			viewer.show(4, study);
			SwingUtilities.invokeAndWait(() -> { });
			assertEquals(alias, viewer.bean.getMainAccessor().getHangingProtocol().getPrimaryProtocol().getAlias());
		} finally {
			System.setProperty("user.home", home);
			if (ContextMenuController.getInstance().isUserDefined()) {
				ViewerHarness.get().switchContextMenu("CMD_CONTEXTMENUMAXIMIZED");
			}
		}
	}

	@Test
	void withNoProtocolTheEditorShowsItsTextsAndClosesOnCancel() throws Exception {
		ViewerHarness viewer = ViewerHarness.get();
		viewer.bean.getMainAccessor().getHangingProtocol().clear();
		viewer.show(4, twoSeriesStudy());
		try {
			HangingProtocolDialog editor = openEditor(viewer);
			List<String> missing = new ArrayList<>();
			SwingUtilities.invokeAndWait(() -> missingTexts(editor, missing));
			assertEquals(List.of(), missing);
			SwingUtilities.invokeAndWait(() -> button(editor, "Btn_HpCancel").doClick());
			ViewerHarness.waitFor(() -> shownEditor() == null, 10000);
			assertNull(shownEditor());
		} finally {
			if (ContextMenuController.getInstance().isUserDefined()) {
				viewer.switchContextMenu("CMD_CONTEXTMENUMAXIMIZED");
			}
		}
	}

	/**
	 * The editor's section filters offer the loaded study's values: the modality filter its modality, the study
	 * description filter its description, also when its series has no Series Description.
	 */
	@Test
	void theEditorsModalityAndStudyDescriptionFiltersOfferTheStudysValues() throws Exception {
		ViewerHarness viewer = ViewerHarness.get();
		viewer.bean.getMainAccessor().getHangingProtocol().clear();
		File study = twoSeriesStudy();
		// only the series without a Series Description
		for (File first : study.listFiles((folder, name) -> name.startsWith("1.2.826.0.1.77.1."))) {
			Files.delete(first.toPath());
		}
		viewer.show(2, study);
		try {
			HangingProtocolDialog editor = openEditor(viewer);
			List<Object> modalities = new ArrayList<>();
			List<Object> descriptions = new ArrayList<>();
			SwingUtilities.invokeAndWait(() -> {
				JComboBox<?> modality = (JComboBox<?>) named(editor, "modalityComboBox");
				JComboBox<?> description = (JComboBox<?>) named(editor, "studyDescCombobox");
				for (int i = 0; i < modality.getItemCount(); i++) {
					modalities.add(modality.getItemAt(i));
				}
				for (int i = 0; i < description.getItemCount(); i++) {
					descriptions.add(description.getItemAt(i));
				}
			});
			SwingUtilities.invokeAndWait(() -> button(editor, "Btn_HpCancel").doClick());
			ViewerHarness.waitFor(() -> shownEditor() == null, 10000);
			assertEquals(List.of("*", "CT"), modalities);
			assertEquals(List.of("*", "Chest"), descriptions);
		} finally {
			if (ContextMenuController.getInstance().isUserDefined()) {
				viewer.switchContextMenu("CMD_CONTEXTMENUMAXIMIZED");
			}
		}
	}

	/** The sections the user selected are the viewer's selected sections, as the fullscreen selection reads them. */
	@Test
	void theSelectedSectionIsTheViewersSelection() throws Exception {
		ViewerHarness viewer = ViewerHarness.get();
		viewer.bean.getMainAccessor().getHangingProtocol().clear();
		for (HangingProtocol protocol : HangingProtocolConfigParser.parseHangingProtocols(RootElement.parseXMLString(CHEST_CT)).getProtocols()) {
			viewer.bean.getMainAccessor().getHangingProtocol().addProtocol(protocol);
		}
		viewer.show(4, twoSeriesStudy());
		SwingUtilities.invokeAndWait(() -> { });

		ImageViewerModel sections = viewer.bean.getModelAccessor().getWorkspaceModel().getFirstImageViewer();
		try {
			SwingUtilities.invokeAndWait(() -> sections.getSection(1).setSelected(true));
			assertEquals(List.of(sections.getSection(1)), sections.getSelectedSections());
		} finally {
			SwingUtilities.invokeAndWait(() -> sections.getSection(1).setSelected(false));
		}
	}

	/** An image of another study of the same modality is a new study to the protocol list, one of the shown study is not. */
	@Test
	void anImageOfAnotherStudyOfTheSameModalityIsADifferentStudy() throws Exception {
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(4, twoSeriesStudy());
		Study shown = viewer.bean.getMainAccessor().getImageList().getDicomDataModel().getStudy(0);
		DicomImage other = new DicomImage();
		other.modality = "CT";
		other.studyUid = "1.2.826.0.1.78";

		assertTrue(viewer.bean.getMainAccessor().getHangingProtocol().isDifferentStudy(other, shown));
		assertFalse(viewer.bean.getMainAccessor().getHangingProtocol().isDifferentStudy(shown.getSeries(0).getImage(0), shown));
	}

	/** A protocol whose merged series was stored without its sort orders is saved again, each plane descending. */
	@Test
	void aProtocolWithMergedSeriesStoredWithoutSortOrdersIsSavedAgain() throws Exception {
		String stored = CHEST_CT.replace("</HangingProtocolConfigurationValue>",
				"<MergedSeries name=\"Merged 1\"><Series name=\"Chest\"/></MergedSeries></HangingProtocolConfigurationValue>");
		HangingProtocol protocol = HangingProtocolConfigParser.parseHangingProtocols(RootElement.parseXMLString(stored)).getProtocols().get(0);

		String saved = RootElement.getXMLString(HangingProtocolConfigParser.buildProtocolElement(protocol), false);
		assertTrue(saved.contains("sortOrderTransversalDescending=\"true\""), saved);
	}

	@Test
	void aProtocolAligningObliqueWithoutAnIndexIsSavedAgain() throws Exception {
		String stored = CHEST_CT.replace("seriesindex=\"1\"", "seriesindex=\"1\" alignOblique=\"true\"");
		HangingProtocol protocol = HangingProtocolConfigParser.parseHangingProtocols(RootElement.parseXMLString(stored)).getProtocols().get(0);

		String saved = RootElement.getXMLString(HangingProtocolConfigParser.buildProtocolElement(protocol), false);
		assertTrue(saved.contains("alignOblique=\"true\""), saved);
	}

	@Test
	void aProtocolWhoseEcgLeadsWereSavedWithoutAnOrderIsReadAgain() throws Exception {
		String stored = CHEST_CT.replace("</HangingProtocolConfigurationValue>",
				"<Electrocardiography><LeadConfiguration leadOrderIndices=\"\"/></Electrocardiography></HangingProtocolConfigurationValue>");
		HangingProtocol protocol = HangingProtocolConfigParser.parseHangingProtocols(RootElement.parseXMLString(stored)).getProtocols().get(0);

		assertEquals(0, protocol.getWaveformLeadConfig().getLeadOrder().length);
	}

	/** A protocol's stored prior-study start date is shown in the viewer's date format as the same day. */
	@Test
	void aPriorStudyStartDateIsShownAsTheSameDay() throws Exception {
		assertEquals("2024-03-15", PriorStudyDateUtil.formatDate("20240315", ViewerHarness.get().bean.getModelAccessor().getDateFormat()));
	}

	/** The editor, opened from the image's context menu switched to its user-defined state. */
	private static HangingProtocolDialog openEditor(ViewerHarness viewer) throws Exception {
		assertEquals("User-defined context menu", viewer.switchContextMenu("CMD_CONTEXTMENUUSERDEFINED"));
		SwingUtilities.invokeLater(viewer.contextMenuItem("CMD_HANGING_PROTOCOLS")::doClick);
		HangingProtocolDialog[] editor = new HangingProtocolDialog[1];
		ViewerHarness.waitFor(() -> (editor[0] = shownEditor()) != null, 30000);
		return editor[0];
	}

	/** The texts of the component's buttons, labels and tabs that are the registry's form for a key without texts. */
	private static void missingTexts(java.awt.Component component, List<String> missing) {
		List<String> texts = new ArrayList<>();
		if (component instanceof AbstractButton) {
			texts.add(((AbstractButton) component).getText());
		} else if (component instanceof JLabel) {
			texts.add(((JLabel) component).getText());
		} else if (component instanceof JTabbedPane) {
			for (int i = 0; i < ((JTabbedPane) component).getTabCount(); i++) {
				texts.add(((JTabbedPane) component).getTitleAt(i));
			}
		}
		if (component instanceof JComponent) {
			texts.add(((JComponent) component).getToolTipText());
		}
		texts.stream().filter(text -> text != null && (text.startsWith("< ") || text.contains("Resource is missing")))
				.forEach(missing::add);
		if (component instanceof java.awt.Container) {
			for (java.awt.Component child : ((java.awt.Container) component).getComponents()) {
				missingTexts(child, missing);
			}
		}
	}

	private static String read(File file) {
		try {
			return Files.readString(file.toPath(), StandardCharsets.ISO_8859_1);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static HangingProtocolDialog shownEditor() {
		for (Window window : Window.getWindows()) {
			if (window instanceof HangingProtocolDialog && window.isShowing()) {
				return (HangingProtocolDialog) window;
			}
		}
		return null;
	}

	private static AbstractButton button(java.awt.Component component, String name) {
		return (AbstractButton) named(component, name);
	}

	/** The component whose name ends with the given one. */
	private static java.awt.Component named(java.awt.Component component, String name) {
		if (component.getName() != null && component.getName().endsWith(name)) {
			return component;
		}
		if (component instanceof java.awt.Container) {
			for (java.awt.Component child : ((java.awt.Container) component).getComponents()) {
				java.awt.Component found = named(child, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
