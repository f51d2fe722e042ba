package com.fenvonor.jiveX.viewer.components.volumerendering;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicomTk.DicomTestData;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.ViewerHarness;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import javax.swing.JList;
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
		VolumeRenderState model = new VolumeRenderState(accessor, collection, "CT Angio 3", VolumeRenderingSupport.getAvailableGpuMemory());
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

	/**
	 * A series from a tilted gantry: each slice stands 1 mm further along its columns than the one below it. The
	 * volume is corrected to the first slice's frame, so a voxel holds the value stored at its place in the patient.
	 */
	@Test
	void aTiltedSeriesIsCorrectedToThePlaceOfEachVoxel() throws Exception {
		String series = "1.2.826.0.1.83.2";
		File folder = dir.toFile();
		for (int n = 1; n <= 5; n++) {
			tiltedSlice(folder, series, n);
		}
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(5, folder);
		ModelAccessor accessor = viewer.bean.getModelAccessor();
		ViewingSectionModel section = accessor.getWorkspaceModel().getActiveDisplayModel();
		ImageCollection collection = section.getImageCollection();
		VolumeRenderState model = new VolumeRenderState(accessor, collection, "CT Angio 3",
				VolumeRenderingSupport.getAvailableGpuMemory());
		ViewerHarness.waitFor(model::isInitialized, 20000);
		VolumeRenderer renderer = new VolumeRenderer(model, section.getViewportModel(0));
		vtkShortArray values = renderer.getMapperSmart().GetInput().GetPointData().GetScalars();
		for (int z = 0; z < 5; z++) {
			for (int[] xy : new int[][] { { 0, 10 }, { 5, 40 }, { 63, 55 } }) {
				// the first slice's row y lies at patient y = -31 + y in every corrected slice
				assertEquals(100 * (z + 1) + xy[0] + xy[1] + 1, values.GetValue(z * 64 * 64 + xy[1] * 64 + xy[0]),
						"voxel " + xy[0] + "," + xy[1] + "," + z);
			}
		}
		renderer.delete();
	}

	/** The presets shipped beside the viewer are loaded presets: the preset list shows them in italics. */
	@Test
	void theShippedPresetsAreListedInItalics() {
		JList<String> list = new JList<>(new String[] { "CT Angio 3" });
		assertTrue(new IconListCellRenderer(new HashMap<>()).getListCellRendererComponent(list, "CT Angio 3", 0, false, false)
				.getFont().isItalic());
	}

	/** Slice n (64x64, 1 mm pixels, z = 2n mm) at y = -32 + n mm; its value is 100 n + x + (patient y + 32). */
	private static void tiltedSlice(File dir, String series, int n) throws Exception {
		byte[] px = new byte[64 * 64 * 2];
		for (int i = 0; i < 64 * 64; i++) {
			int v = 100 * n + i % 64 + i / 64 + n;
			px[2 * i] = (byte) v;
			px[2 * i + 1] = (byte) (v >> 8);
		}
		String sopClass = "1.2.840.10008.5.1.4.1.1.2", sop = series + "." + n;
		DicomTestData d = new DicomTestData(true).string(0x0008, 0x0016, "UI", sopClass).string(0x0008, 0x0018, "UI", sop)
				.string(0x0008, 0x0020, "DA", "20261201").string(0x0008, 0x0060, "CS", "CT")
				.string(0x0010, 0x0010, "PN", "Doe^Jane").string(0x0010, 0x0020, "LO", "PID42")
				.string(0x0020, 0x000D, "UI", "1.2.826.0.1.77").string(0x0020, 0x000E, "UI", series)
				.string(0x0020, 0x0013, "IS", String.valueOf(n)).string(0x0020, 0x0052, "UI", "1.2.826.0.1.77.0")
				.string(0x0020, 0x0032, "DS", "-32\\" + (n - 32) + "\\" + (2 * n)).string(0x0020, 0x0037, "DS", "1\\0\\0\\0\\1\\0")
				.us(0x0028, 0x0002, 1).string(0x0028, 0x0004, "CS", "MONOCHROME2")
				.us(0x0028, 0x0010, 64).us(0x0028, 0x0011, 64).string(0x0028, 0x0030, "DS", "1\\1")
				.us(0x0028, 0x0100, 16).us(0x0028, 0x0101, 12).us(0x0028, 0x0102, 11).us(0x0028, 0x0103, 0)
				.string(0x0028, 0x1050, "DS", "600").string(0x0028, 0x1051, "DS", "1600")
				.element(0x7FE0, 0x0010, "OW", px);
		Files.write(new File(dir, sop + ".dcm").toPath(), DicomTestData.file(sopClass, sop, DicomTestData.EXPLICIT_LE, d.bytes()));
	}
}
