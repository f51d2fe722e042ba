package com.fenvonor.jiveX.viewer.components.volumerendering;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.ViewerHarness;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import vtk.vtkImageData;
import vtk.vtkShortArray;

/**
 * The 3D volume rendering of the shown CT series. Its command is enabled by the licence's volume rendering product
 * only, which nobody grants here: the test goes on behind the check as the command does once granted, building the
 * volume state of the shown series (it waits for the complete series) and its renderer, and reads the volume that
 * the renderer hands to the rendering library.
 */
class VolumeRenderingTest {

	private static final String SERIES = "1.2.826.0.1.83.1";

	@TempDir
	Path dir;

	@Test
	void theShownSeriesIsLoadedAsTheRenderersVolume() throws Exception {
		File folder = dir.toFile();
		for (int i = 1; i <= 5; i++) {
			int slice = i;
			ViewerHarness.slice(folder, "CT", SERIES, i, 1, (x, y, f) -> 100 * slice + x + y);
		}
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(5, folder);
		BaseAction vrt = ResourceManager.getRegistry(ResourcePath.VB_VRT).getAction("CMD_VRT");
		// no volume rendering in the licence: the command is off, and run anyway it stops at its check
		assertFalse(vrt.isEnabled());
		SwingUtilities.invokeAndWait(() -> vrt.actionPerformed(new ActionEvent(viewer.frame, 0, "CMD_VRT")));

		// behind the check: the default model of the shown series (ViewFunction.createDefaultModel)
		ModelAccessor accessor = viewer.bean.getModelAccessor();
		ViewingSectionModel section = accessor.getWorkspaceModel().getActiveDisplayModel();
		ImageCollection collection = section.getImageCollection();
		// the memory check asks the Windows memory functions, which refuse elsewhere; past it, the model takes the
		// graphics memory it found
		long presetMemory = VolumeRenderingSupport.getAvailableGpuMemory();
		VolumeRenderState model = new VolumeRenderState(accessor, collection, "CT Angio 3", presetMemory);
		ViewerHarness.waitFor(model::isInitialized, 20000);
		// its renderer in the section's first viewport (ViewFunction's init thread), and the volume it hands the
		// rendering library
		VolumeRenderer renderer = new VolumeRenderer(model, section.getViewportModel(0));
		vtkImageData volume = renderer.getMapperSmart().GetInput();
		assertArrayEquals(new int[] { 0, 63, 0, 63, 0, 4 }, volume.GetExtent());
		// 1 mm pixels, slices 2 mm apart (ViewerHarness.slice)
		assertArrayEquals(new double[] { 1, 1, 2 }, volume.GetSpacing(), 1e-6);
		vtkShortArray values = volume.GetPointData().GetScalars();
		for (int z = 0; z < 5; z++) {
			for (int[] xy : new int[][] { { 0, 0 }, { 63, 0 }, { 5, 40 }, { 63, 63 } }) {
				assertEquals(100 * (z + 1) + xy[0] + xy[1], values.GetValue(z * 64 * 64 + xy[1] * 64 + xy[0]),
						"voxel " + xy[0] + "," + xy[1] + "," + z);
			}
		}
		renderer.delete();
	}
}
