/*
 * Sets up a save-only, single-file chooser for exporting images, with one file filter per output
 * format and an area for format options. init builds the filters and then attaches a listener.
 * Whenever the selected filter changes, the listener moves that filter's accessory into
 * optionsPanel and retitles and toggles children of the chooser's accessory. updateForMode sets
 * the dialog title and relabels each image filter from the resource bundle. validateSelection
 * forces the selected file to carry the current filter's primary extension.
 */
package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import com.sun.media.jai.codec.JPEGEncodeParam;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.filechooser.OverwriteConfirmFileChooser;
import com.fenvonor.jiveX.viewer.dialogs.export.ExportOptions2;
import com.fenvonor.tools.callback.StringSink;
import com.fenvonor.tools.io.FileUtils;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

public class ImageExportChooser extends OverwriteConfirmFileChooser {

	private static final long serialVersionUID = 1L;

	private StringSink updateListener;

	private JPanel optionsPanel;

	public ImageExportChooser(final boolean ENH_ENABLED, final ExportOptions2 cb) {
		super();
		init(ENH_ENABLED, cb);
	}

	/**
	 * Order matters: the filter listener is attached only after setupFilters, so filter-change
	 * events fired while the list is filled do not reach it, and refresh needs the filters present
	 * before it can relabel them.
	 */
	void init(final boolean ENH_ENABLED, final ExportOptions2 cb) {
		setDialogType(SAVE_DIALOG);
		setFileSelectionMode(FILES_ONLY);
		setMultiSelectionEnabled(false);
		setAccessoryEnabled(true);
		createUpdateListener();
		setupFilters(ENH_ENABLED, cb);
		addPropertyChangeListener(new FilterChangeListener(this));
		createOptionsPanel();
		refresh();

	}

	@Override
	public void finalize() throws Throwable {
		try {
			clearFilters();
			clearUpdateListener();
		} finally {
			super.finalize();
		}
	}

	/**
	 * The sink ignores the text it receives and only calls refresh, which always passes mode 0 and
	 * so falls to the default image title.
	 */
	void createUpdateListener() {
		updateListener = new StringSink() {
			@Override
			public void accept(String text) {
				refresh();
			}
		};
	}

	void clearUpdateListener() {
		if (updateListener != null) {
			updateListener = null;
		}
	}

	public void refresh() {
		updateForMode(0);
	}

	/**
	 * Setup the strings used for labels and dialog titles
	 * 
	 * @param mode The desired mode: 1 matrix, 2 series, 3 study, anything else image
	 */
	public void updateForMode(int mode) {
		IconResourceManager imageIoStrings = ResourceCache.getBundle(ResourcePath.IMAGE_IO);

		// Mode selects only the title and the DICOM panel's visibility: for example 2 gives the
		// series title, while 0, 4 or -1 all give the image title.
		switch (mode) {
		case 1:
			this.setDialogTitle(imageIoStrings.lookup("EXPORT_MATRIX_AS"));
			break;
		case 2:
			this.setDialogTitle(imageIoStrings.lookup("EXPORT_SERIES_AS"));
			break;
		case 3:
			this.setDialogTitle(imageIoStrings.lookup("EXPORT_STUDY_AS"));
			break;
		default:
			this.setDialogTitle(imageIoStrings.lookup("EXPORT_IMAGE_AS"));
			break;
		}

		// Relies on the chooser's first child; only when it is a JToolBar whose first child is a
		// JLabel is that label's text replaced with the look-and-feel directory description.
		JComponent toolbar = (JComponent) this.getComponent(0);
		if (toolbar instanceof JToolBar) {
			Component lbl1 = ((JToolBar) toolbar).getComponent(0);
			if (lbl1 instanceof JLabel) {
				String directoryStr = UIManager.getDefaults().getString(
						"FileChooser.directoryDescriptionText");
				((JLabel) lbl1).setText(directoryStr);
			}

		}

		// Loop through available filters and update their labels with
		// the filter descriptions calculated from the format name and
		// the set of extensions
		FileFilter[] filters = this.getChoosableFileFilters();
		for (int i = 0; i < filters.length; i++) {
			FileFilter filter = filters[i];

			if (filter instanceof ImageFormatFilter) {
				ImageFormatFilter imageFilter = (ImageFormatFilter) filter;

				// The format name doubles as the resource key; for a PNG filter whose primary
				// extension is png, the label becomes the looked-up PNG text followed by (*.png),
				// and with a null or empty primary extension the text is used alone.
				String filterWithExtension = imageIoStrings.lookup(imageFilter
						.getFormatName());
				String primary = imageFilter.getPrimaryExtension();

				// Append the primary extension to the end of the label
				if ((primary != null) && (primary.length() > 0)) {
					filterWithExtension = filterWithExtension + " (*."
							+ primary + ")";
				}

				imageFilter.setDescription(filterWithExtension);
				
				// let the DICOM options panel adapt to the current mode
				if ("DICOM".equalsIgnoreCase(imageFilter.getFormatName())) {
					// The cast holds for the DICOM filter built in setupFilters, whose accessory
					// is an AnonymizationOptionsPanel.
					AnonymizationOptionsPanel savedPanel = (AnonymizationOptionsPanel) imageFilter.getAccessory();
					savedPanel.updateDicomDirVisibility(mode);
				}
			}
		}

	}

	/**
	 * Create the file filters that can be used for
	 * selecting which file type should be exported to
	 */
	public void setupFilters(final boolean ENH_ENABLED, final ExportOptions2 cb) {

		boolean metadataExport = false;
		this.resetChoosableFileFilters();

		if (cb != null) {

			metadataExport = true;
		}

		// Do not show the "All files" type
		FileFilter f = this.getAcceptAllFileFilter();
		if (f != null) {
			this.removeChoosableFileFilter(f);
		}

		// Add in a custom filter if present
		if (cb != null) {
			// A caller-supplied filter, when present, comes first in the list, ahead of the
			// built-in formats.
			CustomExportDialogConfiguration custom = cb.getFileChooser();
			if (custom != null) {
				this.addChoosableFileFilter(custom.getFileFilter());
			}
		}

		// The same encode parameter object goes to the JPEG filter and to its quality panel, so
		// both share one quality setting, starting at 0.75.
		JPEGEncodeParam jEnc = new JPEGEncodeParam();
		jEnc.setQuality(0.75F);

		addChoosableFileFilter(new ImageFormatFilter("jpg",
				"JPEG Image (*.jpg)", "JPEG", jEnc, new JpegQualityPanel(jEnc)));

		// DICOM is offered only when export options were passed in, and WebM below also needs
		// ENH_ENABLED; PNG, PNM, TIFF and BMP carry no accessory.
		if (metadataExport) {
			addChoosableFileFilter(new ImageFormatFilter("dcm dicom",
					"DICOM Image (*.dcm)", "DICOM", null,
					new AnonymizationOptionsPanel(false, true)));
		}

		addChoosableFileFilter(new ImageFormatFilter("png",
				"Portable Network Graphics (*.png)", "PNG", null, null));

		addChoosableFileFilter(new ImageFormatFilter("pnm",
				"Portable aNy Map file format (*.pnm)", "PNM", null, null));

		addChoosableFileFilter(new ImageFormatFilter("tif",
				"Tag Image File Format 6.0 (*.tif)", "TIFF", null, null));

		addChoosableFileFilter(new ImageFormatFilter("bmp",
				"Windows Bitmap (*.bmp)", "BMP", null, null));

		//Add the WebM Filter only for enhanced export
		if (ENH_ENABLED && metadataExport) {
			addChoosableFileFilter(new ImageFormatFilter("webm",
					"WebM Video (*.webm)", "WEBM", null, new FrameRatePanel()));
		}

	}

	/**
	 * Clear the file filters and remove the reference to them from this object
	 */
	void clearFilters() {
		FileFilter[] filters = this.getChoosableFileFilters();
		this.resetChoosableFileFilters();
		for (int i = 0; i < filters.length; i++) {
			filters[i] = null;
		}
	}

	void createOptionsPanel() {
		this.optionsPanel = new JPanel(new CezanneMigLayout());
	}

	/**
	 * Does nothing when no file is selected; otherwise the selection is replaced by the file that
	 * FileUtils.getSiblingFile derives from it and the extension.
	 */
	void applyExtension(String extension) {
		File f = getSelectedFile();
		if (f != null) {
			f = FileUtils.getSiblingFile(f, extension);
			setSelectedFile(f);
		}
	}

	/**
	 * Returns true when no file is selected. With a file, the current filter's primary extension
	 * is prefixed with a dot and applied. A filter that is not an ImageFormatFilter, such as a
	 * custom one, makes the cast fail, and the method returns false without changing the file.
	 */
	public boolean validateSelection() {
		File f = getSelectedFile();
		if (f != null) {
			try {
				ImageFormatFilter filter = (ImageFormatFilter) getFileFilter();
				String extension = filter.getPrimaryExtension();
				extension = "." + extension;
				applyExtension(extension);
			} catch (ClassCastException ce) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Remembers the accessory of the last handled filter, so only one filter's options sit in
	 * optionsPanel at a time.
	 */
	class FilterChangeListener implements PropertyChangeListener {

		ImageExportChooser dialog;

		FilterChangeListener(ImageExportChooser dialog) {
			this.dialog = dialog;
		}

		JComponent currentAccessory = null;

		@Override
		public void propertyChange(PropertyChangeEvent e) {
			// Reacts only to the chooser's own filter-change events whose new filter is an
			// ImageFormatFilter; any other selection leaves the options and the accessory as they
			// are.
			if (e.getSource() != dialog) {
				return;
			}
			if (e.getPropertyName().equals("fileFilterChanged")) {
				if (e.getNewValue() instanceof ImageFormatFilter) {

					IconResourceManager inputImageStrings = ResourceCache.getBundle(ResourcePath.IMAGE_IO);
					ImageFormatFilter filter = (ImageFormatFilter) e
							.getNewValue();

					// The old accessory is removed before the new one is added with a newline
					// constraint, so switching from JPEG to WEBM swaps the quality panel for the
					// frame-rate panel rather than stacking them.
					if (currentAccessory != null) {
						dialog.optionsPanel.remove(currentAccessory);
						dialog.optionsPanel.revalidate();
						currentAccessory = null;
					}

					currentAccessory = filter.getAccessory();

					if (currentAccessory != null) {
						dialog.optionsPanel.add(currentAccessory, "newline");
					}

					// four cases: DICOM export, JPEG, WEBM and the
					// remaining formats

					// dicom export
					if (filter.getFormatName().equals("DICOM")) {

						// For DICOM the options box is titled from the options key, the
						// accessory's second child is shown, and its first and third children are
						// disabled. JPEG and WEBM show and enable all three. Other formats hide
						// the second child and enable the rest.
						String options = inputImageStrings
								.getResourceString("options");
						dialog.optionsPanel.setBorder(CezanneBorderFactory
								.createTitledBorder(null, options,
										TitledBorder.LEADING,
										TitledBorder.TOP));
						dialog.getAccessory().getComponent(1)
								.setVisible(true);
						SwingTool.setComponentEnabled(dialog.getAccessory()
								.getComponent(0), false);
						SwingTool.setComponentEnabled(dialog.getAccessory()
								.getComponent(2), false);

					}
					// JPEG
					else if (filter.getFormatName().equals("JPEG")) {

						String quality = inputImageStrings
								.getResourceString("quality");
						dialog.optionsPanel.setBorder(CezanneBorderFactory
								.createTitledBorder(null, quality,
										TitledBorder.LEADING,
										TitledBorder.TOP));
						dialog.getAccessory().getComponent(1)
								.setVisible(true);
						SwingTool.setComponentEnabled(dialog.getAccessory()
								.getComponent(0), true);
						SwingTool.setComponentEnabled(dialog.getAccessory()
								.getComponent(2), true);
						
					// WEBM
					} else if (filter.getFormatName().equals("WEBM")) {

						String quality = inputImageStrings
								.getResourceString("aviFrameRate");
						dialog.optionsPanel.setBorder(CezanneBorderFactory
								.createTitledBorder(null, quality,
										TitledBorder.LEADING,
										TitledBorder.TOP));
						dialog.getAccessory().getComponent(1)
								.setVisible(true);
						SwingTool.setComponentEnabled(dialog.getAccessory()
								.getComponent(0), true);
						SwingTool.setComponentEnabled(dialog.getAccessory()
								.getComponent(2), true);
						
					// other formats
					} else {
						 
						dialog.getAccessory().getComponent(1)
								.setVisible(false);
						SwingTool.setComponentEnabled(dialog.getAccessory()
								.getComponent(0), true);
						SwingTool.setComponentEnabled(dialog.getAccessory()
								.getComponent(2), true);
						
					}

					// Revalidates from the innermost component outward: options panel, accessory,
					// then the whole chooser.
					revalidateComponent(dialog.optionsPanel);
					revalidateComponent(dialog.getAccessory());
					revalidateComponent(dialog);

				}

			}
		}
	}

	private void revalidateComponent(JComponent jComponent) {
		jComponent.revalidate();
		jComponent.doLayout();
		jComponent.repaint();

	}

	public JPanel getOptionsPanel() {
		return this.optionsPanel;
	}
}
