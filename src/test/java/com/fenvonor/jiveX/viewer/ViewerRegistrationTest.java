package com.fenvonor.jiveX.viewer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.browser.RegistrationBrowser;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.PipelineContext;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.PipelineResult;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.steps.IndividualPlausibilityStep;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.steps.MainStudyChoiceStep;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.postregistration.PostImageRegistration;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.util.REGUtilities;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.SliceState;
import com.fenvonor.jiveX.viewer.features.imagefusion.ImageFusionModel;
import com.fenvonor.jiveX.viewer.features.imagefusion.ImageFusionModelRegistry;
import com.fenvonor.jiveX.viewer.features.imagefusion.ImageLayerConfig;
import com.fenvonor.jiveX.viewer.features.imagefusion.capture.AddLayerEvent;
import com.fenvonor.jiveX.viewer.features.imagefusion.capture.CreateLayerEvent;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Registration of two series: a later CT of its own frame of reference, 16 mm off the first in x, shown beside it
 * (a second series column, as the series matrix's add-column button makes it), is registered by the registration
 * panel's automatic registration command.
 */
class ViewerRegistrationTest {

	private static final String FIRST = "1.2.826.0.1.77.41";
	private static final String LATER = "1.2.826.0.1.77.42";

	@TempDir
	Path dir;

	@Test
	void theAutomaticRegistrationRegistersTheShiftedSeriesToTheShownOne() throws Exception {
		List<File> files = new ArrayList<>();
		for (int i = 1; i <= 3; i++) {
			files.add(ViewerHarness.slice(dir.toFile(), "CT", FIRST, i, 1, (x, y, f) -> 200));
			// a day later, its own frame of reference (...77.9), its first pixel at x -16 (the first's: -32)
			File later = ViewerHarness.slice(dir.toFile(), "CT", LATER, i, 1, (x, y, f) -> x >= 8 && x < 16 ? 1300 : 0);
			String data = new String(Files.readAllBytes(later.toPath()), StandardCharsets.ISO_8859_1)
					.replace("1.2.826.0.1.77.0", "1.2.826.0.1.77.9").replace("-32\\-32\\", "-16\\-32\\").replace("20261201", "20261202");
			Files.write(later.toPath(), data.getBytes(StandardCharsets.ISO_8859_1));
			files.add(later);
		}
		ViewerHarness viewer = ViewerHarness.get();
		ResourceActionRegistry layout = ResourceManager.getRegistry(ResourcePath.VB_VIEWER_LAYOUT);
		SwingUtilities.invokeAndWait(() -> layout.getAction("CMD_ADD_COLUMN").actionPerformed(null));
		// the fusion panel the start switches on (JiveXViewer.start), whose model registers the fusion commands
		SwingUtilities.invokeAndWait(() -> viewer.bean.setImageFusionEnabled(true));
		viewer.show(6, files.toArray(new File[0]));

		ResourceActionRegistry registration = ResourceManager.getRegistry(ResourcePath.VB_REGISTRATION);
		SwingUtilities.invokeAndWait(() -> {
			registration.getAction("CMD_START_AUTO_REG").setSelected3(true);
			registration.getAction("CMD_START_AUTO_REG").actionPerformed(null);
		});
		// the command runs in the background and lets go of its selection when done
		ViewerHarness.waitFor(() -> !registration.getAction("CMD_START_AUTO_REG").isSelected3(), 20000);
		SwingUtilities.invokeAndWait(() -> { });

		// The first series (the older, moving one) is registered to the later (fixed) one: the active registration of
		// its frame of reference moves it into the later one's frame by the shift computed from the two volumes
		// (their centres 16 mm apart in x), so that its column c lies on the later one's column c.
		SpatialRegistrationIOD made = RegistrationBrowser.getInstance().getRegistration("1.2.826.0.1.77.0");
		assertEquals("1.2.826.0.1.77.9", made.getFrameOfReferenceUID());
		assertArrayEquals(new double[] { 1, 0, 0, 16, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 }, made.getTransformFor("1.2.826.0.1.77.0"), 1e-9);
		// With the oblique option on (as it starts), the moving series' section shows an oblique MPR of it. Applying the
		// registration to the series (MprSeriesProcessor.applyImageRegistration) is the licence's: on this machine its
		// query denies image registration (a Windows-only feature), so the first series stays in its frame and place.
		var moving = viewer.bean.getModelAccessor().getWorkspaceModel().getFirstImageViewer().getSection(0);
		ViewerHarness.waitFor(() -> moving.getImageCollection().hasImages() && moving.getImageCollection().first().isMPR(), 20000);
		Series first = viewer.bean.getDicomDataModel().getSeries(FIRST), later = viewer.bean.getDicomDataModel().getSeries(LATER);
		assertEquals("1.2.826.0.1.77.0", first.getImage(0).getFrameOfReference());

		// Behind the licence check, as the MPR path does once it passes: the registration applied to the study (the
		// slice state's visible flag as it starts, false) moves the first series into the later one's frame.
		SwingUtilities.invokeAndWait(() -> REGUtilities.applyRegistrationToStudy(
				viewer.bean.getMainAccessor().getImageList().getDicomDataModel(), made, new SliceState().visible));
		assertEquals("1.2.826.0.1.77.9", first.getImage(0).getFrameOfReference());
		// The two now fuse (same frame): the later series over the first, by the fusion commands as a drop does.
		SwingUtilities.invokeAndWait(() -> {
			var fusion = ResourceManager.getRegistry(ResourcePath.VB_FUSION);
			fusion.getAction("CMD_IMAGEFUSION_CREATE").actionPerformed(new CreateLayerEvent(moving, first, 1));
			fusion.getAction("CMD_IMAGEFUSION_ADD_LAYER").actionPerformed(new AddLayerEvent(moving, ImageLayerConfig.ofSeries(first), () -> { }));
			fusion.getAction("CMD_IMAGEFUSION_ADD_LAYER").actionPerformed(new AddLayerEvent(moving, ImageLayerConfig.ofSeriesWithShift(later, 0), () -> { }));
		});
		ImageFusionModelRegistry fusions = viewer.bean.getMainAccessor().getImageList().getFusionRegistry();
		ViewerHarness.waitFor(() -> fusions.getActiveModel() != null && fusions.getActiveModel().getLayerConfigs().size() == 2, 30000);
		SwingUtilities.invokeAndWait(() -> { });
		ImageFusionModel model = fusions.getActiveModel();
		assertEquals(LATER, model.getLayerConfigs().get(1).getSeriesUid());
		// The later series' bright columns 8 to 15 (x -8 to -1 in its frame) lie, by the 16 mm shift, on the first's
		// columns 8 to 15 (unregistered they would lie on its columns 24 to 31).
		ImageViewportModel viewport = moving.getFocusedViewportModel();
		assertTrue(viewport.getDicomInformation().getImageStateModel().getDicomInformation().isFusion());
		int[] fused = (int[]) viewport.getImageState().getPixelDataState().getPixelData().getData3();
		int row = 32 * 64, outside = fused[row + 40];
		assertNotEquals(outside, fused[row + 12], "fused rgb " + Integer.toHexString(fused[row + 12]) + " / " + Integer.toHexString(outside));
		assertEquals(outside, fused[row + 28]);
		String fusedSeries = model.getSeries().getSeriesInstanceUID();
		SwingUtilities.invokeAndWait(() -> fusions.remove(fusedSeries));
		// the viewer as found: one series column, no registration kept for the next test's series
		SwingUtilities.invokeAndWait(() -> {
			layout.getAction("CMD_REMOVE_COLUMN").actionPerformed(null);
			RegistrationBrowser.getInstance().clearAll();
		});
	}

	@Test
	void theRegistrationPipelineChoosesTheLaterAndThePriorStudyOfOnePatient() throws Exception {
		// the same patient's two studies: the later one (1.2.826.0.1.78) a day later, on its own frame of reference
		List<File> files = new ArrayList<>();
		for (int i = 1; i <= 3; i++) {
			files.add(ViewerHarness.slice(dir.toFile(), "CT", FIRST, i, 1));
			File later = ViewerHarness.slice(dir.toFile(), "CT", LATER, i, 1);
			String data = new String(Files.readAllBytes(later.toPath()), StandardCharsets.ISO_8859_1)
					.replace("\u0020\u0000\r\u0000UI\u000e\u00001.2.826.0.1.77", "\u0020\u0000\r\u0000UI\u000e\u00001.2.826.0.1.78")
					.replace("1.2.826.0.1.77.0", "1.2.826.0.1.77.9").replace("20261201", "20261202");
			Files.write(later.toPath(), data.getBytes(StandardCharsets.ISO_8859_1));
			files.add(later);
		}
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(6, files.toArray(new File[0]));

		// the steps of the registration that a hanging protocol starts: the plausible series by study, then the
		// latest and the prior study
		PipelineContext context = new PipelineContext();
		context.setDataModel(viewer.bean.getMainAccessor().getImageList().getDicomDataModel());
		PipelineResult result = new PipelineResult();
		IndividualPlausibilityStep plausibility = new IndividualPlausibilityStep();
		plausibility.addNextSteps(new MainStudyChoiceStep());
		plausibility.execute(context, result);

		assertEquals("1.2.826.0.1.78", result.getGraph().getLatestStudy());
		assertEquals("1.2.826.0.1.77", result.getGraph().getPriorStudy());
	}

	@Test
	void theDeleteCommandDeletesTheRegistrationOfTheShownSeries() throws Exception {
		// the first series and, on its own frame of reference (...77.9), the later one; the first is shown
		List<File> files = new ArrayList<>();
		for (int i = 1; i <= 3; i++) {
			files.add(ViewerHarness.slice(dir.toFile(), "CT", FIRST, i, 1));
			File later = ViewerHarness.slice(dir.toFile(), "CT", LATER, i, 1);
			String data = new String(Files.readAllBytes(later.toPath()), StandardCharsets.ISO_8859_1)
					.replace("1.2.826.0.1.77.0", "1.2.826.0.1.77.9").replace("20261201", "20261202");
			Files.write(later.toPath(), data.getBytes(StandardCharsets.ISO_8859_1));
			files.add(later);
		}
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(6, files.toArray(new File[0]));
		Series first = viewer.bean.getDicomDataModel().getSeries(FIRST), later = viewer.bean.getDicomDataModel().getSeries(LATER);
		RegistrationBrowser browser = RegistrationBrowser.getInstance();
		SwingUtilities.invokeAndWait(() -> {
			// a registration of the first series onto the later one, open (as a run of the registration leaves it)
			SpatialRegistrationIOD made = PostImageRegistration.createRegistration(
					new double[] { 1, 0, 0, 16, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 }, later, first, 0, "reg", null,
					viewer.bean.getModelAccessor().getAuthor());
			browser.addRegistration(made);
			browser.openRegistration(made);
		});
		assertEquals("1.2.826.0.1.77.9", browser.getRegistration("1.2.826.0.1.77.0").getFrameOfReferenceUID());

		// the registration panel's delete button, enabled for the shown series as it has a registration
		SwingUtilities.invokeAndWait(() -> ResourceManager.getRegistry(ResourcePath.VB_REGISTRATION)
				.getAction("CMD_DELETEREG").actionPerformed(null));
		assertNull(browser.getRegistration("1.2.826.0.1.77.0"));
		SwingUtilities.invokeAndWait(browser::clearAll);
	}
}
