package com.fenvonor.jiveX.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.features.imagefusion.ImageFusionModel;
import com.fenvonor.jiveX.viewer.features.imagefusion.ImageFusionModelRegistry;
import com.fenvonor.jiveX.viewer.features.imagefusion.ImageLayerConfig;
import com.fenvonor.jiveX.viewer.features.imagefusion.FusionSettings;
import com.fenvonor.jiveX.viewer.features.imagefusion.capture.AddLayerEvent;
import com.fenvonor.jiveX.viewer.features.imagefusion.capture.CreateLayerEvent;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Fusion of two series: a CT and an MR of the same frame of reference are fused by the viewer's registered fusion
 * commands, as its drop of a second series on a shown one does (create the fusion of the shown series, add it as the
 * base layer, add the dropped series as the overlay layer); each CT slice is fused with the MR slice at its position.
 */
class ViewerFusionTest {

	private static final String CT = "1.2.826.0.1.77.31";
	private static final String MR = "1.2.826.0.1.77.32";

	@TempDir
	Path dir;

	/** The fusion panel the start switches on (JiveXViewer.start), whose model registers the fusion commands. */
	@BeforeAll
	static void switchFusionOn() throws Exception {
		ViewerHarness viewer = ViewerHarness.get();
		SwingUtilities.invokeAndWait(() -> viewer.bean.setImageFusionEnabled(true));
	}

	@Test
	void aSecondSeriesIsFusedOverTheShownOne() throws Exception {
		// A CT of one value everywhere, slices 2 to 4 (2 mm apart); an MR of the same frame of reference, slices 1 to
		// 5 at the same positions, each bright in its own column block (slice n: columns 8n to 8n+7, rows 8 to 23).
		List<File> files = new ArrayList<>();
		for (int i = 2; i <= 4; i++) {
			files.add(ViewerHarness.slice(dir.toFile(), "CT", CT, i, 1, (x, y, f) -> 200));
		}
		for (int i = 1; i <= 5; i++) {
			int n = i;
			files.add(ViewerHarness.slice(dir.toFile(), "MR", MR, i, 1, (x, y, f) -> x / 8 == n && y >= 8 && y < 24 ? 1300 : 0));
		}
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(8, files.toArray(new File[0]));
		ViewingSectionModel section = viewer.bean.getModelAccessor().getWorkspaceModel().getFirstImageViewer().getSection(0);
		Series ct = viewer.bean.getDicomDataModel().getSeries(CT);
		Series mr = viewer.bean.getDicomDataModel().getSeries(MR);
		assertEquals(CT, section.getImageCollection().getImage(0).getSeriesUid());
		int shownSlice = section.getFocusedViewportModel().getDicomInformation().instanceNumber;
		BufferedImage ctAlone = viewer.paintViewport();

		SwingUtilities.invokeAndWait(() -> {
			DicomImage shown = section.getFocusedViewportModel().getDicomInformation();
			int index = ct.getIndexOf(shown.getImageStateModel().getDicomInformation());
			var fusion = ResourceManager.getRegistry(ResourcePath.VB_FUSION);
			fusion.getAction("CMD_IMAGEFUSION_CREATE").actionPerformed(new CreateLayerEvent(section, ct, index));
			fusion.getAction("CMD_IMAGEFUSION_ADD_LAYER").actionPerformed(new AddLayerEvent(section, ImageLayerConfig.ofSeries(ct), () -> { }));
			fusion.getAction("CMD_IMAGEFUSION_ADD_LAYER").actionPerformed(new AddLayerEvent(section, ImageLayerConfig.ofSeriesWithShift(mr, 0), () -> { }));
		});
		ImageFusionModelRegistry registry = viewer.bean.getMainAccessor().getImageList().getFusionRegistry();
		ViewerHarness.waitFor(() -> registry.getActiveModel() != null && registry.getActiveModel().getLayerConfigs().size() == 2, 30000);
		SwingUtilities.invokeAndWait(() -> { });
		ImageFusionModel model = registry.getActiveModel();
		assertEquals(MR, model.getLayerConfigs().get(1).getSeriesUid());

		// The viewport shows the fused image: its pixels are the CT blended with the MR's, bright where the MR is.
		ImageViewportModel viewport = section.getFocusedViewportModel();
		assertTrue(viewport.getDicomInformation().getImageStateModel().getDicomInformation().isFusion());
		int[] fused = (int[]) viewport.getImageState().getPixelDataState().getPixelData().getData3();
		// The MR layer is the MR slice at the shown CT slice's position (not the MR's first): bright in that slice's
		// column block only, dark in its neighbours' blocks as outside.
		int row = 16 * 64, inside = fused[row + 8 * shownSlice + 4], outside = fused[40 * 64 + 40];
		assertNotEquals(inside, outside, "fused rgb " + Integer.toHexString(inside) + " / " + Integer.toHexString(outside));
		assertEquals(outside, fused[row + 8 * (shownSlice - 1) + 4]);
		assertEquals(outside, fused[row + 8 * (shownSlice + 1) + 4]);
		BufferedImage fusedShown = viewer.paintViewport();
		int differing = 0;
		for (int y = 0; y < ctAlone.getHeight(); y++) {
			for (int x = 0; x < ctAlone.getWidth(); x++) {
				differing += ctAlone.getRGB(x, y) != fusedShown.getRGB(x, y) ? 1 : 0;
			}
		}
		assertTrue(differing > 100, "differing " + differing);
		// the next files shown drop the fusion model with the images it was made of
		String fusedSeries = model.getSeries().getSeriesInstanceUID();
		viewer.show(1, ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.81.9", 1, 1));
		assertFalse(registry.contains(fusedSeries));
	}

	@Test
	void resettingTheOpacityKeepsTheLayersPercent() throws Exception {
		// An overlay layer made at 57 percent opacity: resetting the opacity gives it back its own 57 percent, not 56
		// (0.57 times 100 lies just under 57).
		double savedOpacity = FusionSettings.getOpacity();
		try {
			FusionSettings.setOpacity(0.57);
			File ct = ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.77.41", 1, 1, (x, y, f) -> 200);
			File mr = ViewerHarness.slice(dir.toFile(), "MR", "1.2.826.0.1.77.42", 1, 1, (x, y, f) -> x < 32 ? 900 : 0);
			ViewerHarness viewer = ViewerHarness.get();
			viewer.show(2, ct, mr);
			ViewingSectionModel section = viewer.bean.getModelAccessor().getWorkspaceModel().getFirstImageViewer().getSection(0);
			Series ctSeries = viewer.bean.getDicomDataModel().getSeries("1.2.826.0.1.77.41");
			Series mrSeries = viewer.bean.getDicomDataModel().getSeries("1.2.826.0.1.77.42");
			var fusion = ResourceManager.getRegistry(ResourcePath.VB_FUSION);
			SwingUtilities.invokeAndWait(() -> {
				fusion.getAction("CMD_IMAGEFUSION_CREATE").actionPerformed(new CreateLayerEvent(section, ctSeries, 0));
				fusion.getAction("CMD_IMAGEFUSION_ADD_LAYER").actionPerformed(new AddLayerEvent(section, ImageLayerConfig.ofSeries(ctSeries), () -> { }));
				fusion.getAction("CMD_IMAGEFUSION_ADD_LAYER").actionPerformed(new AddLayerEvent(section, ImageLayerConfig.ofSeriesWithShift(mrSeries, 0), () -> { }));
			});
			ImageFusionModelRegistry registry = viewer.bean.getMainAccessor().getImageList().getFusionRegistry();
			ViewerHarness.waitFor(() -> registry.getActiveModel() != null && registry.getActiveModel().getLayerConfigs().size() == 2, 30000);
			SwingUtilities.invokeAndWait(() -> { });
			ImageFusionModel model = registry.getActiveModel();
			SwingUtilities.invokeAndWait(() -> {
				model.getSelection().setActiveLayer(1);
				fusion.getAction("CMD_IMAGEFUSION_RESET_OPACITY").actionPerformed(new ActionEvent(section, ActionEvent.ACTION_PERFORMED, "CMD_IMAGEFUSION_RESET_OPACITY"));
			});
			assertEquals(0.57, FusionSettings.getOpacity(), 1e-9);
		} finally {
			FusionSettings.setOpacity(savedOpacity);
		}
	}
}
