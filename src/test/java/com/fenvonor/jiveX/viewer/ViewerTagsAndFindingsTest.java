/*
 * Starts the viewer harness on generated files and checks what the viewer keeps from them. A tag
 * double-clicked in the study tag dialog lands in the tag storage under the study UID and shows as
 * attached when the dialog opens again. A structured report written into the slice's folder is
 * read into the SR list, and its finding reaches the report panel's models and a layer of the
 * referenced slice's image state. measurementReport builds that report with DicomTestData, using
 * code() for each coded entry, and writes it beside the slice. Each test removes what it added or
 * shows other files at its end.
 */
package com.fenvonor.jiveX.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.fenvonor.dicomTk.DicomTestData;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.general.data.codes.ExtendedCodedValue;
import com.fenvonor.jiveX.general.data.codes.ExtendedValueSet;
import com.fenvonor.jiveX.general.data.codes.StudyTag;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.features.ah.aa.tagselection.AttachedTagLabel;
import com.fenvonor.jiveX.viewer.features.ah.aa.tagselection.GroupTagLabel;
import com.fenvonor.jiveX.viewer.features.ah.aa.tagselection.StudyTagSelectionDialog;
import com.fenvonor.jiveX.viewer.features.annotation.report.ReportModel;
import com.fenvonor.jiveX.viewer.features.codes.ValueSetCache;
import com.fenvonor.jiveX.viewer.features.sr.list.SrContentItem;
import com.fenvonor.jiveX.viewer.features.sr.list.SrViewerList;
import com.fenvonor.jiveX.viewer.features.studytag.storage.StudyTagStorage;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Study tags and findings of the shown study: a tag chosen in the study tag dialog (opened by its registered
 * command) is kept in the viewer's tag store; the findings of a measurement report loaded with the images are read
 * and kept by the viewer's SR list.
 */
class ViewerTagsAndFindingsTest {

	/**
	 * Study UID written into the report; the first test also reads the kept tag under it, and the
	 * assertion on the tag's study UID shows the harness slice belongs to this study.
	 */
	static final String STUDY = "1.2.826.0.1.77";

	@TempDir
	Path dir;

	@Test
	void aTagChosenInTheDialogIsKeptForTheStudy() throws Exception {
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(1, ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.77.1", 1, 1));
		// the body region value set, as the terminology service hands it to the viewer
		ValueSetCache valueSets = viewer.bean.getMainAccessor().getEditorManager();
		// A value set named "regions", version "1", holding one chest code; the code and the set
		// point at each other.
		ExtendedCodedValue chest = new ExtendedCodedValue("T-D3000", "SRT", "1");
		ExtendedValueSet regions = new ExtendedValueSet("regions", "1");
		regions.setContent(List.of(chest));
		chest.setValueSet(regions);
		valueSets.load(List.of(regions));
		// Maps the key BODYREGION to the set as name and version joined by "|", matching the set
		// loaded just above.
		valueSets.getCodeMap().load(Map.of("BODYREGION", "regions|1"));
		// Fetched before the dialog opens so the finally block can drop the study's model whatever
		// fails.
		StudyTagStorage storage = viewer.bean.getMainAccessor().getImageList().getStudyTagStorage();
		BaseAction showTagDialog = ResourceManager.getRegistry(ResourcePath.VB_WORKSPACE_ACTIONS)
				.getAction("CMD_STUDYTAG_SHOWDIALOG");
		try {
			// The action is run with a null event on the event thread, as the registry returns it.
			SwingUtilities.invokeAndWait(() -> showTagDialog.actionPerformed(null));
			// Polls for up to 5000 ms until the dialog shows an entry of the loaded value set.
			GroupTagLabel entry = ViewerHarness.waitForShown(GroupTagLabel.class, 5000);
			// A double click (click count 2) at pixel (2, 2) of the entry chooses its tag.
			SwingUtilities.invokeAndWait(() -> entry.dispatchEvent(new MouseEvent(entry, MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, 2, 2, 2, false, MouseEvent.BUTTON1)));

			List<StudyTag> kept = storage.getOrCreateModel(STUDY).getTags();
			assertEquals(1, kept.size());
			assertEquals(STUDY, kept.get(0).getStudyUID());
			// The tag's first entry carries the chosen code, T-D3000.
			assertEquals("T-D3000", kept.get(0).getTagEntries().get(0).getCode());
			// the dialog opened again shows the kept tag among the attached ones
			SwingUtilities.invokeAndWait(
					((StudyTagSelectionDialog) SwingUtilities.getWindowAncestor(entry))::hideAndDispose);
			// The first dialog is disposed first, so the wait below finds a label of the reopened
			// dialog.
			SwingUtilities.invokeAndWait(() -> showTagDialog.actionPerformed(null));
			AttachedTagLabel attached = ViewerHarness.waitForShown(AttachedTagLabel.class, 5000);
			assertEquals(kept.get(0), attached.getTag().getTag());
			SwingUtilities.invokeAndWait(
					((StudyTagSelectionDialog) SwingUtilities.getWindowAncestor(attached))::hideAndDispose);
		} finally {
			// Drops the kept tag, the value set and the code mapping, so later tests do not see
			// them.
			storage.removeModel(STUDY);
			valueSets.clear();
			valueSets.getCodeMap().load(Collections.emptyMap());
		}
	}

	@Test
	void theFindingOfAMeasurementReportIsReadAndKept() throws Exception {
		File folder = dir.toFile();
		// The slice's file is left in the folder; the folder as a whole is shown below.
		ViewerHarness.slice(folder, "CT", "1.2.826.0.1.77.1", 1, 1);
		// The report points at the slice's instance UID, the key under which the image map holds
		// the slice below.
		measurementReport(folder, "1.2.826.0.1.77.1.1");
		ViewerHarness viewer = ViewerHarness.get();
		// Two files lie in the folder now: the slice and report.dcm.
		viewer.show(2, folder);
		SrViewerList reports = viewer.bean.getMainAccessor().getImageList().getSrViewerList();
		assertEquals(1, reports.getCount());
		// The findings are read out only after this command has run; they are listed under the
		// report's instance UID.
		SwingUtilities.invokeAndWait(() -> ResourceManager.findAction("CMD_SHOW_CAD_MARKER").actionPerformed(null));
		List<SrContentItem> findings = reports.getPageState().getItems(REPORT);
		assertEquals(1, findings.size());
		assertEquals("M-03010", findings.get(0).getCode().getValue());
		assertEquals("1.2.826.0.1.77.1.1", findings.get(0).getReference().getReferencedSOPInstanceUID());
		// listed by the report panel's model
		ReportModel report = viewer.bean.getModelAccessor().getReportPanel();
		assertEquals(1, report.getFindingTypeModel().getSize());
		assertEquals("M-03010", report.getAnnotationModel().get(0).getCode().getValue());
		// and drawn into the referenced slice's presentation state, in the report's layer
		DicomImage slice = viewer.bean.getMainAccessor().getImageList().getImageMap().get("1.2.826.0.1.77.1.1");
		// The report's layer carries the report UID as its name.
		assertFalse(slice.getImageState().getInternalState().getLayersNamed(REPORT).isEmpty());
		// a later start's files replace the report with the images
		viewer.show(1, ViewerHarness.slice(folder, "CT", "1.2.826.0.1.77.2", 1, 1));
		// Only the new slice's file is shown, so the report of the earlier start is gone.
		assertEquals(0, reports.getCount());
	}

	@Test
	void aMeasurementGroupWithoutFindingLeavesTheOtherFindingsRead() throws Exception {
		File folder = dir.toFile();
		ViewerHarness.slice(folder, "CT", "1.2.826.0.1.77.1", 1, 1);
		// Same report, with an extra group ahead of the labelled one.
		measurementReport(folder, "1.2.826.0.1.77.1.1", true);
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(2, folder);
		SrViewerList reports = viewer.bean.getMainAccessor().getImageList().getSrViewerList();
		assertEquals(1, reports.getCount());
		SwingUtilities.invokeAndWait(() -> ResourceManager.findAction("CMD_SHOW_CAD_MARKER").actionPerformed(null));
		List<SrContentItem> findings = reports.getPageState().getItems(REPORT);
		// the group without a finding is left out, the nodule of the other group is read
		assertEquals(1, findings.size());
		assertEquals("M-03010", findings.get(0).getCode().getValue());
		// Shows a plain slice so the report does not remain in the viewer.
		viewer.show(1, ViewerHarness.slice(folder, "CT", "1.2.826.0.1.77.2", 1, 1));
	}

	/**
	 * The report's SOP instance UID, also the key of its findings and the name of its layer.
	 */
	static final String REPORT = "1.2.826.0.1.77.9.1";

	/**
	 * A measurement report (TID 1500) of one measurement group: the finding "Nodule" and the image region, a point
	 * on the given CT slice.
	 */
	static File measurementReport(File dir, String slice) throws Exception {
		return measurementReport(dir, slice, false);
	}

	/**
	 * As above; with unlabelledGroup, a first measurement group holds only an image region on the slice, no finding.
	 */
	static File measurementReport(File dir, String slice, boolean unlabelledGroup) throws Exception {
		// Written both into the dataset and into the file's meta header below.
		String sopClass = "1.2.840.10008.5.1.4.1.1.88.33";
		// Each builder call returns the builder, so attributes are appended in the order of the
		// chain.
		DicomTestData d = new DicomTestData(true)
				.string(0x0008, 0x0016, "UI", sopClass)
				.string(0x0008, 0x0018, "UI", REPORT)
				.string(0x0008, 0x0020, "DA", "20261201")
				.string(0x0008, 0x0060, "CS", "SR")
				.string(0x0008, 0x1030, "LO", "Chest")
				.string(0x0010, 0x0010, "PN", "Doe^Jane")
				.string(0x0010, 0x0020, "LO", "PID42")
				.string(0x0020, 0x000D, "UI", STUDY)
				.string(0x0020, 0x000E, "UI", "1.2.826.0.1.77.9")
				.string(0x0020, 0x0013, "IS", "1")
				.string(0x0040, 0xA040, "CS", "CONTAINER");
		// Root concept and template, then the root content sequence opens on a CONTAINS container
		// item.
		code(d, 0x0040, 0xA043, "126000", "DCM", "Imaging Measurement Report")
				.string(0x0040, 0xA050, "CS", "SEPARATE")
				.string(0x0040, 0xA491, "CS", "COMPLETE")
				.string(0x0040, 0xA493, "CS", "UNVERIFIED")
				.startSequence(0x0040, 0xA504).startItem()
				.string(0x0008, 0x0105, "CS", "DCMR").string(0x0040, 0xDB00, "CS", "1500")
				.endItem().endSequence()
				.startSequence(0x0040, 0xA730).startItem()
				.string(0x0040, 0xA010, "CS", "CONTAINS").string(0x0040, 0xA040, "CS", "CONTAINER");
		// Nested container whose content sequence holds the measurement groups as sibling items.
		code(d, 0x0040, 0xA043, "126010", "DCM", "Imaging Measurements")
				.string(0x0040, 0xA050, "CS", "SEPARATE")
				.startSequence(0x0040, 0xA730).startItem()
				.string(0x0040, 0xA010, "CS", "CONTAINS").string(0x0040, 0xA040, "CS", "CONTAINER");
		// Unlabelled group: its only content is a POINT region at (10, 12), two little-endian
		// floats in 8 bytes, selected from the slice. The closing pairs end at
		// endItem().startItem(), which opens the labelled group as the next item of the same
		// sequence.
		if (unlabelledGroup) {
			code(d, 0x0040, 0xA043, "125007", "DCM", "Measurement Group")
					.string(0x0040, 0xA050, "CS", "SEPARATE")
					.startSequence(0x0040, 0xA730).startItem()
					.string(0x0040, 0xA010, "CS", "CONTAINS").string(0x0040, 0xA040, "CS", "SCOORD");
			code(d, 0x0040, 0xA043, "111030", "DCM", "Image Region")
					.element(0x0070, 0x0022, "FL", ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
							.putFloat(10).putFloat(12).array())
					.string(0x0070, 0x0023, "CS", "POINT")
					.startSequence(0x0040, 0xA730).startItem()
					.string(0x0040, 0xA010, "CS", "SELECTED FROM").string(0x0040, 0xA040, "CS", "IMAGE")
					.startSequence(0x0008, 0x1199).startItem()
					.string(0x0008, 0x1150, "UI", "1.2.840.10008.5.1.4.1.1.2").string(0x0008, 0x1155, "UI", slice)
					.endItem().endSequence()
					.endItem().endSequence()
					.endItem().endSequence()
					.endItem().startItem()
					.string(0x0040, 0xA010, "CS", "CONTAINS").string(0x0040, 0xA040, "CS", "CONTAINER");
		}
		// Labelled group: a CODE item naming the finding, then a sibling SCOORD item.
		code(d, 0x0040, 0xA043, "125007", "DCM", "Measurement Group")
				.string(0x0040, 0xA050, "CS", "SEPARATE")
				.startSequence(0x0040, 0xA730).startItem()
				.string(0x0040, 0xA010, "CS", "CONTAINS").string(0x0040, 0xA040, "CS", "CODE");
		code(d, 0x0040, 0xA043, "121071", "DCM", "Finding");
		// Nodule is the finding's coded value, M-03010, the code the tests expect.
		code(d, 0x0040, 0xA168, "M-03010", "SRT", "Nodule")
				.endItem().startItem()
				.string(0x0040, 0xA010, "CS", "CONTAINS").string(0x0040, 0xA040, "CS", "SCOORD");
		// Region point (20, 24) on the slice; the five closing pairs after it close every open
		// level back to the top dataset, and a missing pair would leave a sequence open in
		// d.bytes().
		code(d, 0x0040, 0xA043, "111030", "DCM", "Image Region")
				.element(0x0070, 0x0022, "FL", ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
						.putFloat(20).putFloat(24).array())
				.string(0x0070, 0x0023, "CS", "POINT")
				.startSequence(0x0040, 0xA730).startItem()
				.string(0x0040, 0xA010, "CS", "SELECTED FROM").string(0x0040, 0xA040, "CS", "IMAGE")
				.startSequence(0x0008, 0x1199).startItem()
				.string(0x0008, 0x1150, "UI", "1.2.840.10008.5.1.4.1.1.2").string(0x0008, 0x1155, "UI", slice)
				.endItem().endSequence()
				.endItem().endSequence()
				.endItem().endSequence()
				.endItem().endSequence()
				.endItem().endSequence();
		File file = new File(dir, "report.dcm");
		// Wraps the dataset bytes with SOP class, instance UID and explicit little-endian syntax
		// into a file; a second call replaces report.dcm.
		Files.write(file.toPath(), DicomTestData.file(sopClass, REPORT, DicomTestData.EXPLICIT_LE, d.bytes()));
		return file;
	}

	/**
	 * Adds a one-item code sequence at the given tag with value, scheme and meaning, and returns d
	 * so the chain goes on at the same nesting level.
	 */
	private static DicomTestData code(DicomTestData d, int group, int element, String value, String scheme,
			String meaning) {
		return d.startSequence(group, element).startItem()
				.string(0x0008, 0x0100, "SH", value).string(0x0008, 0x0102, "SH", scheme)
				.string(0x0008, 0x0104, "LO", meaning).endItem().endSequence();
	}
}
