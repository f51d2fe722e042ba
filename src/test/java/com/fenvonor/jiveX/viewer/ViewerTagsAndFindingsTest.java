package com.fenvonor.jiveX.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvonor.jiveX.general.data.codes.ExtendedCodedValue;
import com.fenvonor.jiveX.general.data.codes.ExtendedValueSet;
import com.fenvonor.jiveX.general.data.codes.StudyTag;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.features.ah.aa.tagselection.AttachedTagLabel;
import com.fenvonor.jiveX.viewer.features.ah.aa.tagselection.GroupTagLabel;
import com.fenvonor.jiveX.viewer.features.ah.aa.tagselection.StudyTagSelectionDialog;
import com.fenvonor.jiveX.viewer.features.codes.ValueSetCache;
import com.fenvonor.jiveX.viewer.features.studytag.storage.StudyTagStorage;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.MouseEvent;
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

	static final String STUDY = "1.2.826.0.1.77";

	@TempDir
	Path dir;

	@Test
	void aTagChosenInTheDialogIsKeptForTheStudy() throws Exception {
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(1, ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.77.1", 1, 1));
		// the body region value set, as the terminology service hands it to the viewer
		ValueSetCache valueSets = viewer.bean.getMainAccessor().getEditorManager();
		ExtendedCodedValue chest = new ExtendedCodedValue("T-D3000", "SRT", "1");
		ExtendedValueSet regions = new ExtendedValueSet("regions", "1");
		regions.setContent(List.of(chest));
		chest.setValueSet(regions);
		valueSets.load(List.of(regions));
		valueSets.getCodeMap().load(Map.of("BODYREGION", "regions|1"));
		StudyTagStorage storage = viewer.bean.getMainAccessor().getImageList().getStudyTagStorage();
		BaseAction showTagDialog = ResourceManager.getRegistry(ResourcePath.VB_WORKSPACE_ACTIONS)
				.getAction("CMD_STUDYTAG_SHOWDIALOG");
		try {
			SwingUtilities.invokeAndWait(() -> showTagDialog.actionPerformed(null));
			GroupTagLabel entry = ViewerHarness.waitForShown(GroupTagLabel.class, 5000);
			SwingUtilities.invokeAndWait(() -> entry.dispatchEvent(new MouseEvent(entry, MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, 2, 2, 2, false, MouseEvent.BUTTON1)));

			List<StudyTag> kept = storage.getOrCreateModel(STUDY).getTags();
			assertEquals(1, kept.size());
			assertEquals(STUDY, kept.get(0).getStudyUID());
			assertEquals("T-D3000", kept.get(0).getTagEntries().get(0).getCode());
			// the dialog opened again shows the kept tag among the attached ones
			SwingUtilities.invokeAndWait(
					((StudyTagSelectionDialog) SwingUtilities.getWindowAncestor(entry))::hideAndDispose);
			SwingUtilities.invokeAndWait(() -> showTagDialog.actionPerformed(null));
			AttachedTagLabel attached = ViewerHarness.waitForShown(AttachedTagLabel.class, 5000);
			assertEquals(kept.get(0), attached.getTag().getTag());
			SwingUtilities.invokeAndWait(
					((StudyTagSelectionDialog) SwingUtilities.getWindowAncestor(attached))::hideAndDispose);
		} finally {
			storage.removeModel(STUDY);
			valueSets.clear();
			valueSets.getCodeMap().load(Collections.emptyMap());
		}
	}
}
