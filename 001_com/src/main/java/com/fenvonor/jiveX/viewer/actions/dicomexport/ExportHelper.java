/*
 * Static helpers for the DICOM export actions: preparing the folders files are written to, naming
 * temporary files, gathering series and study UIDs, supplying a shared anonymizer and reading the
 * window of the displayed image. The folder getters work in one of two modes. With no output file
 * list, they create a temporary folder and return its path. With a list, they create the missing
 * parent folders and return null.
 */
package com.fenvonor.jiveX.viewer.actions.dicomexport;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.util.DicomAnonymizer;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.tools.io.FileAccess;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class ExportHelper {

	static String getSeriesTempFolder(Vector<File> options, JiveDataID host, String baseTempFolder) throws IOException {
		String seriesTempFolder = null;
		if (options == null) {
			seriesTempFolder = createTempFolder(host, baseTempFolder, "ser");
		} else {
			ensureOutputFolders(options);
		}
		return seriesTempFolder;
	}

	/**
	 * Creates temporary folder for writing files.
	 * 
	 * @param host
	 *            JiveX host of series or record
	 * @param type
	 *            Type of folder to be created (ser|rec)
	 */
	private static String createTempFolder(JiveDataID host, String baseTempFolder, String type) throws IOException {
		// A leading zero is added only for host values below 10^12.
		String zeroPadding = (host.longValue() < 1000000000000L) ? "0" : "";

		// Plain concatenation, so baseTempFolder must end with a separator to yield a subfolder;
		// e.g. base /tmp/, type ser and a host below 10^12 printing as 123 give /tmp/ser0123.
		final String seriesTempFolder = baseTempFolder + type + zeroPadding + host.toString();

		// The mkdirs result is ignored and the existence check decides, so an existing folder is
		// accepted.
		new File(seriesTempFolder).mkdirs();
		if (!FileAccess.folderExists(seriesTempFolder)) {
			throw new IOException("Unable to create temporary folder " + seriesTempFolder); //$NON-NLS-1$
		}

		return seriesTempFolder;
	}

	private static void ensureOutputFolders(Vector<File> outputFiles) throws IOException {
		for (int i = 0; i < outputFiles.size(); i++) {
			File outputFolder = outputFiles.get(i).getParentFile();
			if (!outputFolder.exists()) {
				outputFolder.mkdirs();

				// Write access is checked only for parents created here.
				if (FileAccess.folderWriteAccess(outputFiles.get(i).getParent()) == false) {
					throw new IOException("Unable to create folder for exporting images: " //$NON-NLS-1$
							+ outputFolder.getAbsolutePath());
				}
			}
		}
	}

	static String getRecordTempFolder(Vector<File> options, JiveDataID host, String baseTempFolder) throws IOException {
		String recordTempFolder = null;
		if (options == null) {
			recordTempFolder = createTempFolder(host, baseTempFolder, "rec");
		} else {
			ensureOutputFolders(options);

		}
		return recordTempFolder;
	}

	static Vector<String> collectSeriesInstanceUIDs(ImageCollection imgColl) {
		final Vector<String> seriesInstanceUIDs = new Vector<String>();
		final int size = imgColl.size();
		for (int i = 0; i < size; i++) {
			// Keeps the first occurrence of each series UID, so the result is distinct and in
			// image order.
			if (!(seriesInstanceUIDs.contains(imgColl.getImage(i).dicomObject.getSeriesModule().getSeriesInstanceUID()))) {
				seriesInstanceUIDs.add(imgColl.getImage(i).dicomObject.getSeriesModule().getSeriesInstanceUID());
			}
		}
		return seriesInstanceUIDs;
	}

	/**
	 * One instance shared by all callers and reconfigured on each call that passes a
	 * configuration, so later calls change the settings earlier callers hold.
	 */
	private static DicomAnonymizer anonymizer = null;

	static DicomAnonymizer getAnonymizer(ConfigurationElement anonymCfg) throws Exception {
		// A null configuration returns null and leaves the shared instance untouched.
		if (anonymCfg == null) {
			return null;
		} else {
			if (anonymizer == null) {
				anonymizer = new DicomAnonymizer();
			}
			anonymizer.configure(anonymCfg);
		}
		return anonymizer;
	}

	static File createTempFile(String tempFolder, String nativeDcmExtension, int i) {
		// nativeDcmExtension must not be null; e.g. i 3 with "dicom" gives 3.temp.dcm, with "jpg"
		// gives 3.temp.jpg.
		String ext = (nativeDcmExtension.equals("dicom")) ? "dcm" : nativeDcmExtension;
		return new File(tempFolder, String.valueOf(i) + ".temp." + ext);
	}

	static String findStudyInstanceUID(ImageCollection imgColl, String seriesInstanceUID) {
		for (int i = 0, I = imgColl.size(); i < I; i++) {
			// The first image of the series decides; null comes back when none belongs to it.
			if (imgColl.getImage(i).dicomObject.getSeriesModule().getSeriesInstanceUID().equals(seriesInstanceUID)) {
				return imgColl.getImage(i).dicomObject.getStudyModule().getStudyInstanceUID();
			}
		}
		return null;
	}

	/**
	 * Returns center and width of the window of the focused image, or of the
	 * first image available if no image is focused.
	 */
	public static double[] getWindowCenterAndWidth(ExtendedViewerBean m_ieBean) throws Exception {
		final WorkspaceModel workspaceModel = m_ieBean.getModelAccessor().getWorkspaceModel();
		ViewingSectionModel vsModel = workspaceModel.getFocusedViewingSection();
		if (vsModel == null) {
			// Without a focused section, section 0 is used; without a focused viewport, the first
			// viewport.
			vsModel = workspaceModel.getViewingSections().getSection(0);
		}
		ImageViewportModel ivpModel = vsModel.getFocusedViewportModel();
		if (ivpModel == null) {
			ivpModel = vsModel.getFirstViewport();
		}
		if (ivpModel == null) {
			throw new NullPointerException("Unable to get model of focussed image (of first image available).");
		}

		// The current window is used unless invalid, then the default one; the result is {center,
		// width}.
		DicomWindow window = ivpModel.getRendering().getWindowSettings().getCurrentWindow();
		if (window.isInvalid()) {
			window = ivpModel.getRendering().getWindowSettings().getDefaultWindow();
		}
		return new double[] { window.getCenter(), window.getWidth() };
	}

	/**
	 * Determines whether an image list contains a specified image number.
	 * 
	 * @param images
	 *            the images to be search
	 * @param number
	 *            the specified image number
	 * @return true, if image is contained, false otherwise
	 */
	static boolean containsImageNumber(DicomImage[] images, int number) {
		// A null list means no selection, so every number counts as contained.
		if (images == null) {
			return true;
		} else {
			for (int i = 0; i < images.length; i++) {
				// Numbers are 1-based positions in the parent: an image at index 4 has number 5.
				final int imageNumber = images[i].parent.indexOf(images[i]) + 1;
				if (imageNumber == number) {
					return true;
				}
			}
			return false;
		}
	}
}
