/*
 * Drives image export from the active viewport. export sets up sizes and the zip decision, then
 * shows a save chooser again and again until a file with a known type is picked or the user
 * cancels. It can redirect output into a fresh temporary directory, and it hands the work to an
 * ImageExportThread. createFileChooser builds the chooser, its size preview panel and its export
 * mode panel once and reuses them on every later call, rebuilding filters and refreshing texts
 * each time. zipOutput is set by export before the chooser opens, and it decides whether the DICOM
 * JPEG 2000 filter is added and selected or a default filter is picked.
 */
package com.fenvonor.jiveX.viewer.dialogs.export;

import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.imageio.Jp2kEncodeParam;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.filechooser.OverwriteConfirmFileChooser;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.dialogs.export.filechooser.FileExportChooser;
import com.fenvonor.jiveX.viewer.dialogs.export.filechooser.ExportModePanel;
import com.fenvonor.jiveX.viewer.dialogs.export.filechooser.ImageEncodingFileFilter;
import com.fenvonor.jiveX.viewer.dialogs.export.filechooser.ImageSizePanel;
import com.fenvonor.jiveX.viewer.dialogs.export.filechooser.Jp2kParametersPanel;
import com.fenvonor.jiveX.viewer.dialogs.export.filechooser.ReadOnlyDescriptionFileFilter;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.files.TempFiles;
import com.fenvonor.tools.util.UniqueIdGenerator;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

/**
 * Bean for Dicom Export.
 */
public class DicomExportDialog {
  static Logger log = LoggerFactory.getInstance("jx.client.imageexport.dicom");

  /**
   * Package-visible so ExportHierarchyListener can reach the chooser and its window. It stays null
   * until createFileChooser first runs.
   */
  FileExportChooser fileChooser;

  private ImageSizePanel previewPanel;

  private ExportModePanel optionsPanel;

  /**
   * Set by each export call before the chooser is shown; createFileChooser reads it to choose the
   * filter setup.
   */
  private boolean zipOutput = false;

  /**
   * Kept from the last export call so addJpeg2000Filter can reach the active viewport.
   */
  ExtendedViewerBean viewer = null;

  IconResourceManager resources = ResourceRegistry.getBundle(ResourceKey.IMAGE_IO);


  public void export(ExtendedViewerBean viewer, Component parent, int mode,
      ExportSettings exportSettings) throws IOException {
    this.viewer = viewer;
    ImageViewportModel viewport = (viewer.getModelAccessor())
        .getWorkspaceModel().getActiveElement();
    // Without an active viewport that holds an image state there is nothing to export, so the
    // method returns silently.
    if (viewport == null || !viewport.hasImageState())
      return;
    // If either flag is true, the chooser may offer MP4; showChooser receives the two flags
    // combined.
    boolean actionEnabled = ImageExportUtil.isActionEnabled(viewport
        .getViewingSection(), viewport, mode);
    boolean actionPerformed = ImageExportUtil.performAction(viewport
        .getViewingSection(), viewport, mode);
    ImageState imageState = viewport.getImageState();
    Dimension originalSize = new Dimension(imageState.getPixelDataState().getWidth(),
        imageState.getPixelDataState().getHeight());
    Dimension displaySize = new Dimension(imageState.getDisplayArea().getScreenSize());
    // Both panels are still null on the first call because createFileChooser builds them later, so
    // sizes are only handed over from the second export on. DICOM export previews the pixel data
    // size; other modes preview the on-screen size.
    if (optionsPanel != null) {
      if (optionsPanel.isExportDicom()){
        previewPanel.setOriginalSize(originalSize);
      } else {
        previewPanel.setOriginalSize(displaySize);
      }
      optionsPanel.setSizes(originalSize, displaySize);
    } else if (previewPanel != null) {
      previewPanel.setOriginalSize(displaySize);
    }
    zipOutput = false;
    // Zip output applies only to mode 0, and only when the configuration enables it or the
    // jemSpecial system property is true.
    if (0 == mode) {
      if (viewer.getMainAccessor().getViewerContext().getConfiguration()
          .isZipExportEnabled()) {
        zipOutput = true;
      } else if (Boolean.getBoolean("jemSpecial")) {
        zipOutput = true;
      }
    }
    FileExportChooser chooser = null;
    File f = null;
    // Loops until the chooser has appended a filter extension; a null chooser means the user
    // cancelled. When no file type fits, a warning is shown and the chooser reopens with the
    // previous selection.
    do {
      if (f != null && chooser != null)
        chooser.setSelectedFile(f);
      chooser = (FileExportChooser) showChooser(f, mode, actionEnabled || actionPerformed,
          exportSettings);
      if (chooser == null)
        return;
      if (!chooser.appendFilterExtension())
        VisusOptionPane.showMessageDialog(parent, resources
            .lookup("noFileTypeSelectedMsg"), resources.lookup("error"),
            JOptionPane.WARNING_MESSAGE);
      else {
        f = chooser != null ? chooser.getSelectedFile() : null;
        break;
      }
      f = chooser.getSelectedFile();
    } while (true);
    if (f == null || chooser == null)
      return;
    // The export is written into a temporary directory; the selected
    // folder is passed on separately.

    File zipFileDir = null;
    // With zip creation on, zipFileDir keeps the chosen folder and the file name moves into a new,
    // uniquely named temporary directory. The export is abandoned if that directory cannot be
    // created.
    if (exportSettings != null
        && exportSettings.getFileConfiguration() != null
        && exportSettings.getFileConfiguration().isCreateZipFile()) {
      zipFileDir = f.getParentFile().getAbsoluteFile();

      File baseDir = TempFiles.getTempDir();
      File directory = new File(baseDir, "jivex_export" + UniqueIdGenerator.getInstance().nextId());
      // check if directory was really created
      if (!directory.mkdir()) {
        log.error("Failed creating temporary directory for zip contents: "
            + directory);
        return;
      }
      // Marked for deletion when the JVM exits, which only succeeds if the directory is empty by
      // then.
      directory.deleteOnExit();
      f = new File(directory, f.getName());
    }
    ImageEncodingFileFilter fileFilter = (ImageEncodingFileFilter) chooser
        .getFileFilter();
    // optionsPanel is non-null here because showChooser built it through createFileChooser. The
    // export runs on its own thread, so this method returns before the files are written.
    ImageExportThread imageExportThread = new ImageExportThread(f,
        fileFilter, viewer, mode, optionsPanel.isExportDicom(), parent,
        exportSettings, zipFileDir, fileChooser, previewPanel);
    imageExportThread.start();
  }

  public OverwriteConfirmFileChooser getFileChooser() {
    // MP4 is not offered and no export settings are passed.
    return createFileChooser(false, null);
  }

  public OverwriteConfirmFileChooser createFileChooser(boolean allowMP4,
      ExportSettings exportSettings) {
    // The chooser and its accessory panels are built only once, so allowMP4 and exportSettings
    // reach the constructor only on that first call.
    if (fileChooser == null) {
      fileChooser = new FileExportChooser(allowMP4, exportSettings);
      fileChooser.addHierarchyListener(new ExportHierarchyListener(this));

      previewPanel = new ImageSizePanel();

      optionsPanel = new ExportModePanel(previewPanel);
      JPanel accessoryPanel = new JPanel(new CezanneMigLayout("wrap, fillx"));

      // The accessory panel stacks the size preview, the chooser's own options and the export mode
      // panel in one column.
      accessoryPanel.add(previewPanel, "growx, top", 0);
      accessoryPanel.add(fileChooser.getOptionsPanel(), "growx", 1);
      accessoryPanel.add(optionsPanel, "growx, bottom", 2);

      fileChooser.setAccessory(accessoryPanel);

      optionsPanel.revalidate();
      accessoryPanel.revalidate();
      previewPanel.revalidate();
      fileChooser.revalidate();
      fileChooser.doLayout();
    }
    javax.swing.SwingUtilities.updateComponentTreeUI(fileChooser);
    fileChooser.addFileFilters(allowMP4, exportSettings);
    // Snapshot taken before any removal; it is also passed to selectDefaultFilter.
    FileFilter[] filters = fileChooser.getChoosableFileFilters();
    // any Exception is caught here, as getChoosableFileFilters() may
    // misbehave on Apple Macintosh systems
    try {
      for (int i = 0; i < filters.length; i++) {
        // Keeps every image encoding filter, except MP4 when MP4 is not allowed, and removes every
        // other filter. For example, with allowMP4 false an MP4 filter fails both tests and is
        // removed, while a filter with any other format name hits continue and stays.
        if (filters[i] instanceof ImageEncodingFileFilter) {
          if (! ((ImageEncodingFileFilter)filters[i]).getFormatName().equals("MP4")
               || allowMP4)
            continue;
        }
        fileChooser.removeChoosableFileFilter(filters[i]);
      }
    }
    catch (Exception e) {
      log.error("DICOMImageExport.getJFileChooser (this exception might occur on Apple Macintosh systems due to a bug in the getChoosableFileFilters() method): "+e, e);
    }
    // With zip output the DICOM JPEG 2000 filter is added and selected; otherwise a default filter
    // is chosen.
    if (zipOutput) {
      addJpeg2000Filter();
    } else
      selectDefaultFilter(filters);
    resetComponents();
    // A configured export path preselects that file in the chooser.
    if (exportSettings != null
      && exportSettings.getFileConfiguration() != null) {
      if (exportSettings.getFileConfiguration().getExportPath() != null) {
        log.debug("Setting custom export path: "
            + exportSettings.getFileConfiguration()
            .getExportPath());
        fileChooser.setSelectedFile(exportSettings
            .getFileConfiguration().getExportPath());
      }
    }
    return fileChooser;
  }

  protected void resetComponents() {
    optionsPanel.refreshTexts();
    previewPanel.refreshTexts();
    fileChooser.refresh();
  }

  protected void selectDefaultFilter(FileFilter[] filters) {

    // Starts with the snapshot's first filter, then switches to the first
    // ReadOnlyDescriptionFileFilter the chooser still holds, if there is one.
    fileChooser.setFileFilter(filters[0]);
    FileFilter[] allFilters = fileChooser.getChoosableFileFilters();
    for (int i = 0; i < allFilters.length; i++) {
      if (allFilters[i] instanceof ReadOnlyDescriptionFileFilter) {
        fileChooser.setFileFilter(allFilters[i]);
        break;
      }
    }
  }

  /**
   * Builds a lossy JPEG 2000 filter for DICOM output from the active viewport's image. When the
   * viewport has an image state, the encode parameters get bit information from its image module,
   * a rate of 1/12 and the image itself. If the bit information cannot be read, the error is
   * logged and the other settings are still applied. The chooser is then limited to single files,
   * and this filter is selected.
   */
  private void addJpeg2000Filter() {

    ImageViewportModel viewport = (viewer.getModelAccessor())
        .getWorkspaceModel().getActiveElement();

    Jp2kEncodeParam param = new Jp2kEncodeParam();

    if (viewport.hasImageState()) {
      DicomImage dicomImage = viewport.getDicomInformation();
      ImageModule imageModule = dicomImage.dataset
          .getImageModule();
      try {
        param.tileWidth = imageModule.getBitsRequiredForPixelData();
        param.tileHeight = imageModule.getBitsStoredAsInt();
        param.numLevels = imageModule.getBitsAllocatedAsInt();
      } catch (InvalidDataException ex) {
        log.error("error getting bits info", ex);
      }
      param.lossy = true;
      param.rate = 1d / 12d;
      param.dicomObject = dicomImage;
    }
    ImageEncodingFileFilter fileFilter = new ImageEncodingFileFilter(
        "dcmjp2k", "DICOM JPEG 2000 Image (*.dcmjp2k)", "DCMJP2K",
        param, new Jp2kParametersPanel(param));
    fileChooser.addChoosableFileFilter(fileFilter);

    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fileChooser.setMultiSelectionEnabled(false);
    fileChooser.setFileFilter(fileFilter);
  }

  /**
   * Returns the chooser after the user approves, or null on cancel or close, which export treats
   * as an abort. A failure in applyExportMode is only logged, and the dialog is still shown.
   */
  private OverwriteConfirmFileChooser showChooser(File f, int mode,
      boolean b, ExportSettings exportSettings) {
    OverwriteConfirmFileChooser fc = createFileChooser(b, exportSettings);

    try {

      ((FileExportChooser) fc).applyExportMode(mode);
    } catch (Exception ex) {
      log.error("multiLanguageUpdate failed:" + ex, ex);
    }
    if (f != null)
      fc.setSelectedFile(f);
    if (fc.showSaveDialog(null) != JFileChooser.APPROVE_OPTION)
      return null;
    else
      return fc;
  }

  /**
   * Returns the size preview panel, which is null until the chooser has been built.
   */
  public ImageSizePanel getAccessoryPanel() {
    return previewPanel;
  }
}
