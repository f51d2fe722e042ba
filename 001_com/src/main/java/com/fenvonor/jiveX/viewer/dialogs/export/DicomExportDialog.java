/*
 * Runs the image export for the active viewport. export reads the image state and decides whether
 * a DICOM JPEG 2000 zip export is requested. It then loops on a save dialog until the chosen file
 * type validates, and hands the file, filter and size panels to an ImageExportThread.
 * createFileChooser builds the chooser and its size panels on first use, reuses them afterwards,
 * and rebuilds the filters on every call. The last chosen format is kept in a static field, so
 * later dialogs in any instance preselect it. addDicomFilter reads the viewer field, so export
 * must set it first.
 */
package com.fenvonor.jiveX.viewer.dialogs.export;

import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.imageio.JP2KImageEncodeParam;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.chooser.ScalingFileChooser;
import com.fenvonor.jiveX.tools.swing.scaling.UIScalingAdapter;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.dialogs.export.filechooser.ExportModePanel;
import com.fenvonor.jiveX.viewer.dialogs.export.filechooser.FixedImageFormatFilter;
import com.fenvonor.jiveX.viewer.dialogs.export.filechooser.ImageExportChooser;
import com.fenvonor.jiveX.viewer.dialogs.export.filechooser.ImageFormatFilter;
import com.fenvonor.jiveX.viewer.dialogs.export.filechooser.Jpeg2000ParametersPanel;
import com.fenvonor.jiveX.viewer.dialogs.export.filechooser.SizeInputPanel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.files.TempFiles;
import com.fenvonor.tools.util.UniqueKeyCreator;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

public class DicomExportDialog {

	static Logger logger = LoggerFactory.getInstance("jx.client.imageexport.dicom");

	private ImageExportChooser fileChooser;
	private SizeInputPanel sizeChooser;
	private ExportModePanel sizeOptions;

	/**
	 * Reset at the start of each export. It decides whether the chooser gets only the DICOM JPEG
	 * 2000 filter.
	 */
	private boolean zipRequested = false;

	ExtendedViewerBean viewer = null;

	/**
	 * Static, so the format remembered by one dialog is preselected by every instance for the rest
	 * of the run.
	 */
	private static String lastFormat = null;

	static final String JPEG_FORMAT = "JPEG";

	IconResourceManager messages = ResourceCache.getBundle(ResourcePath.IMAGE_IO);

	public DicomExportDialog() {
		super();

	}

	/**
	 * Returns quietly when there is no active image or the user cancels. Otherwise it starts the
	 * export on a background thread and returns without waiting.
	 */
	public void export(ExtendedViewerBean version, Component owner, int displayMode, ExportOptions2 opts)
			throws IOException {

		viewer = version;

		// File properties
		File currentFile = null;
		ImageViewportModel model = version.getModelAccessor().getViewportAccessor().getActiveModel();

		if (model == null || !model.hasImageState()) {
			return;
		}

		ImageState imageState = model.getImageState();

		// dicom info for the export panel
		Dimension originalSize = new Dimension(imageState.getPixelDataState().getImageWidth(),
				imageState.getPixelDataState().getImageHeight());

		Dimension currentSize = new Dimension(imageState.getDisplayArea().getSize());

		// In DICOM mode, sizes start from the stored pixel dimensions. Otherwise they start from
		// the on-screen display area. Both panels are null before the chooser has first been
		// built.
		if (sizeOptions != null && sizeOptions.isDicomMode()) {
			sizeChooser.setOriginalSize(originalSize);
		} else if (sizeChooser != null) {
			sizeChooser.setOriginalSize(currentSize);
		}

		if (sizeOptions != null) {
			sizeOptions.setSizes(originalSize, currentSize);
		}

		zipRequested = false;

		// A zip request needs display mode 0 plus either the configuration switch or the
		// jemSpecial system property set to true.
		if (0 == displayMode) {

			if (version.getMainAccessor().getContext().getConfiguration().isSpecialExportEnabled()) {
				zipRequested = true;
			} else if (Boolean.getBoolean("jemSpecial")) {
				zipRequested = true;
			}
		}

		// Show filechooser
		ImageExportChooser fc = null;

		// Repeats until the selection validates or the user cancels. An invalid pick is
		// preselected again in the next dialog.
		while (true) {

			if (currentFile != null && fc != null) {
				fc.setSelectedFile(currentFile);
			}

			// Returns null on cancel. Each call also rebuilds the filters and panel texts of the
			// shared chooser.
			fc = (ImageExportChooser) chooseFile(currentFile, displayMode, true, opts);

			if (fc == null) {
				return;
			}

			if (fc.validateSelection()) {

				currentFile = fc != null ? fc.getSelectedFile() : null;

				if (currentFile == null || fc == null) {
					return;
				}

				// loop is breaked if a correct file is selected

			} else {
				VisusOptionPane.showNotice(owner, messages.lookup("noFileTypeSelectedMsg"),
						messages.lookup("error"), 2);
				currentFile = fc.getSelectedFile();
				continue;
			}

			File exportDir = null;

			// For zip output the file goes to a fresh temporary directory named with a unique key.
			// The original parent folder is passed on as exportDir.
			if ((opts != null) && (opts.getOutputSettings() != null) && opts.getOutputSettings().isZipOutput()) {
				// pseudo random file name
				exportDir = currentFile.getParentFile().getAbsoluteFile();
				File toDel = TempFiles.getTempDir();
				File tempDir = new File(toDel, "jivex_export" + UniqueKeyCreator.getInstance().createKey());

				// If the temporary directory cannot be created, nothing is exported and the user
				// gets no message; the failure is only logged.
				if (!tempDir.mkdir()) {
					logger.error("Failed creating temporary directory for zip contents: " + tempDir);
					return;
				}

				tempDir.deleteOnExit();

				currentFile = new File(tempDir, currentFile.getName());
			}

			// Recorded before the thread starts, so the next dialog preselects this format even if
			// the export fails.
			rememberFormat(fc.getFileFilter());

			ImageFormatFilter clse = (ImageFormatFilter) fc.getFileFilter();
			// By now chooseFile has built the chooser, so sizeOptions is no longer null.
			ImageExportThread exportThread = new ImageExportThread(currentFile, clse, version, displayMode,
					sizeOptions.isDicomMode(), owner, opts, exportDir, fileChooser, sizeChooser);

			exportThread.start();

			return;
		}
	}

	/**
	 * Returns the export file chooser, creating it on first use.
	 */
	public ScalingFileChooser getFileChooser() {
		return createFileChooser(false, null);
	}

	/**
	 * Creates the export file chooser on first use and refreshes its
	 * filters and texts.
	 */
	public ScalingFileChooser createFileChooser(boolean exporterPluginAvailable, ExportOptions2 opts) {

		// Constructor arguments count only on the first call. Later calls apply new plugin
		// availability and options through setupFilters.
		if (fileChooser == null) {
			fileChooser = new ImageExportChooser(exporterPluginAvailable, opts);
			fileChooser.addHierarchyListener(new HierarchyListener() {
				private ScalingDialog dialog = null;

				@Override
				public void hierarchyChanged(HierarchyEvent e) {

					Container parent = fileChooser.getParent();
					// A parent of zero size means the chooser was just placed in a new, unlaid-out
					// dialog. That dialog gets scaling enabled but not yet applied. A later parent
					// change removes the scaling adapters from the remembered dialog.
					if (e.getChangeFlags() == HierarchyEvent.PARENT_CHANGED && parent != null) {

						if (parent.getSize().height == 0 && parent.getSize().width == 0) {
							dialog = (ScalingDialog) SwingUtilities.windowForComponent(fileChooser);
							dialog.setScalingEnabled(true);
							dialog.setScaled(false);
						} else if (dialog != null) {
							UIScalingAdapter.removeAdapters(dialog);
						}
					}
				}
			});

			sizeChooser = new SizeInputPanel();

			sizeOptions = new ExportModePanel(sizeChooser);

			// Accessory column, top to bottom: size input, chooser options, export mode.
			JPanel panel = new JPanel(new CezanneMigLayout("wrap, fillx"));
			panel.add(sizeChooser, "growx, top", 0);
			panel.add(fileChooser.getOptionsPanel(), "growx", 1);
			panel.add(sizeOptions, "growx, bottom", 2);
			fileChooser.setAccessory(panel);
			sizeOptions.revalidate();
			panel.revalidate();
			sizeChooser.revalidate();
			fileChooser.revalidate();
			fileChooser.doLayout();

		}

		// Reapplies the current look and feel to the reused chooser before it is shown.
		SwingUtilities.updateComponentTreeUI(fileChooser);

		fileChooser.setupFilters(exporterPluginAvailable, opts);

		FileFilter[] filters = fileChooser.getChoosableFileFilters();
		// Same array as filters, so the full list stays available for setChoosableFilters after
		// filters are removed from the chooser.
		FileFilter[] newFilters = filters;
		try {
			// remove all filters except the image formats. By default JFileChooser fills
			// up
			// that lists with every filter available.
			for (int i = 0; i < newFilters.length; i++) {

				if (!(newFilters[i] instanceof ImageFormatFilter)) {
					fileChooser.removeChoosableFileFilter(newFilters[i]);
				}
			}
		} catch (Exception ex) {
			logger.error("DICOMImageExport.getJFileChooser (this exception might occur on Apple Macintosh systems due to a bug in the getChoosableFileFilters() method): " + ex, ex);
		}

		// A zip export adds and selects only the DICOM JPEG 2000 filter. Otherwise the usual image
		// format is preselected.
		if (zipRequested) {
			addDicomFilter();
		} else {
			setChoosableFilters(filters);
		}

		resetFileChooser();

		if (opts != null) {

			// A configured export path overrides the preselected file.
			if (opts.getOutputSettings() != null && opts.getOutputSettings().getExportPath() != null) {
				logger.debug("Setting custom export path: " + opts.getOutputSettings().getExportPath());
				fileChooser.setSelectedFile(opts.getOutputSettings().getExportPath());
			}
		}

		return fileChooser;
	}

	protected void resetFileChooser() {

		sizeOptions.refreshTexts();
		sizeChooser.refreshTexts();
		fileChooser.refresh();
	}

	/**
	 * Expects at least one filter. Preference goes to a fixed-format filter, then the remembered
	 * format, then JPEG; if none match, the first filter stays selected.
	 */
	protected void setChoosableFilters(FileFilter[] filters) {
		// set the FileFilter to the standard value
		fileChooser.setFileFilter(filters[0]);

		// look for the configured export type
		FileFilter[] choosableFilters = fileChooser.getChoosableFileFilters();

		for (FileFilter filter : choosableFilters) {

			if (selectMatchingFilter(filter)) {
				break;
			}
		}
	}

	private boolean selectMatchingFilter(FileFilter filter) {

		if (filter instanceof FixedImageFormatFilter) {
			// select always first
			fileChooser.setFileFilter(filter);
			return true;
		}

		if (filter instanceof ImageFormatFilter) {
			ImageFormatFilter imf = (ImageFormatFilter) filter;
			// Once a format is remembered, JPEG is no longer the fallback. With lastFormat PNG,
			// only the PNG filter is selected.
			if (lastFormat != null) {
				if (lastFormat.equals(imf.getFormatName())) {
					fileChooser.setFileFilter(imf);
					return true;
				}
				return false;
			}
			// JPEG is used by default
			if (JPEG_FORMAT.equals(imf.getFormatName())) {
				fileChooser.setFileFilter(imf);
				return true;
			}
		}

		return false;
	}

	/**
	 * Uses the viewer stored by export. Without an image state, the encoder keeps the
	 * JP2KImageEncodeParam defaults.
	 */
	private void addDicomFilter() {

		ImageViewportModel model = viewer.getModelAccessor().getViewportAccessor().getActiveModel();

		JP2KImageEncodeParam encParam = new JP2KImageEncodeParam();
		if (model.hasImageState()) {
			DicomImage dicomImage = model.getDicomInformation();

			ImageModule img = dicomImage.dataset.getImageModule();
			try {
				// If the image module rejects its bit values, the error is logged and the encoder
				// keeps its default bit fields.
				encParam.bitsRequired = img.getBitsRequiredForPixelData();
				encParam.bitsStored = img.getBitsStoredAsInt();
				encParam.bitsAllocated = img.getBitsAllocatedAsInt();
			} catch (InvalidDataException ex) {
				logger.error("error getting bits info", ex);
			}
			encParam.dicomMode = true;

			// Target rate 1/12, about 0.083.
			encParam.compressionRate = 1.0 / 12.0;

			encParam.dicomImage = dicomImage;
		}

		ImageFormatFilter jp2kFilter = new ImageFormatFilter("dcmjp2k", "DICOM JPEG 2000 Image (*.dcmjp2k)", "DCMJP2K",
				encParam, new Jpeg2000ParametersPanel(encParam));

		fileChooser.addChoosableFileFilter(jp2kFilter);

		// The DICOM export allows exactly one file, not directories.
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);

		fileChooser.setFileFilter(jp2kFilter);

	}

	/**
	 * Returns the shared chooser, the same object as the fileChooser field, after the user
	 * approves a file. Returns null on cancel or error.
	 */
	private ScalingFileChooser chooseFile(File embeddedFile, int displayMode, boolean exporterPluginAvailable,
			ExportOptions2 opts) {

		ScalingFileChooser fileChooser = createFileChooser(exporterPluginAvailable, opts);

		try {
			((ImageExportChooser) fileChooser).updateForMode(displayMode);
		} catch (Exception ex) {
			logger.error("multiLanguageUpdate failed:" + ex, ex);
		}

		if (embeddedFile != null) {
			fileChooser.setSelectedFile(embeddedFile);
		}

		// Shown without a parent component, so the dialog is not tied to the viewer window.
		int retVal = fileChooser.showSaveDialog(null);
		if (retVal != JFileChooser.APPROVE_OPTION) {
			return null;
		}

		return fileChooser;

	}

	public SizeInputPanel getSizeChooser() {
		return sizeChooser;
	}

	/**
	 * Filters that are not image formats leave the remembered format unchanged.
	 */
	private static void rememberFormat(FileFilter fileFilter) {

		if (fileFilter instanceof ImageFormatFilter) {
			ImageFormatFilter imf = (ImageFormatFilter) fileFilter;
			lastFormat = imf.getFormatName();
		}
	}

}
