package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import com.sun.media.jai.codec.JPEGEncodeParam;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.tools.swing.filechooser.OverwriteConfirmFileChooser;
import com.fenvonor.jiveX.viewer.dialogs.export.ExportSettings;
import com.fenvonor.tools.io.FileUtils;
import com.fenvonor.tools.listener.MessageListener;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

/**
 * A JFileChooser configured for the image export
 * supports an accessory panel for different file types and
 * ensures that the resource strings always display the correct human language.
 */
public class FileExportChooser extends OverwriteConfirmFileChooser {

  private static final long serialVersionUID = 1L;
  
  private MessageListener refreshListener;

  private JPanel optionsPanel;
  
  /**
   * @param allowDicom  flag for enabling the video export
   */
  public FileExportChooser(final boolean allowDicom, final ExportSettings exportSettings) {

    super();

    initialize(allowDicom, exportSettings);
  }


  /**
   * Order matters here. The filters exist before the updater is registered, and optionsPanel is
   * created before any later filter change reaches the updater. refresh() then applies the titles
   * and the translated filter descriptions.
   */
  void initialize(final boolean allowDicom,
                  final ExportSettings exportSettings) {
    
    setDialogType(JFileChooser.SAVE_DIALOG);
    setFileSelectionMode(JFileChooser.FILES_ONLY);
    setMultiSelectionEnabled(false);
    setOverwriteConfirmation(true);

    createRefreshListener();
    addFileFilters(allowDicom, exportSettings);
    addPropertyChangeListener(new AccessoryUpdater(this));
    createOptionsPanel();
    refresh();
  }


  /**
   * The filters and the listener reference are released first. The finally block makes sure the
   * superclass finalizer runs even if that clearing throws.
   */
  @Override
  public void finalize() throws Throwable {

    try {
      clearFileFilters();
      clearRefreshListener();
    } finally {
      super.finalize();
    }
  }


  void createRefreshListener() {
    
    refreshListener = new RefreshListener(this);
  }


  void clearRefreshListener() {
    
    if (refreshListener != null) {
      refreshListener = null;
    }
  }


  /**
   * Always uses mode 0, which falls to the default branch, so this shows the image title and
   * passes mode 0 to the DICOM panel.
   */
  public void refresh() {

    applyExportMode(0);
  }


  /**
   * updates the export dialog and the file filters according to the selected
   * export mode
   * 
   * @param exportMode  an integer code indicating the export mode
   */
  public void applyExportMode(int exportMode) {

    // Mode 1 is matrix, 2 is series and 3 is study. Any other value, 0 included, is treated as a
    // single image.
    IconResourceManager strings = ResourceRegistry.getBundle(ResourceKey.IMAGE_IO);

    // adjust the title according to the export mode
    switch (exportMode) {

      // The default label's position does not matter; cases 1 to 3 still match their own branches.
      default: {

        setDialogTitle(strings.lookup("EXPORT_IMAGE_AS"));
      }
        break;

      case 2: {

        setDialogTitle(strings.lookup("EXPORT_SERIES_AS"));
      }
        break;

      case 3: {

        setDialogTitle(strings.lookup("EXPORT_STUDY_AS"));
      }
        break;

      case 1: {

        setDialogTitle(strings.lookup("EXPORT_MATRIX_AS"));
      }
        break;
    }

    // adjust the directory description label
    JComponent topComponent = (JComponent) getComponent(0);
    // The label is only changed when the look and feel places a toolbar with a label first;
    // otherwise the chooser's top area is left as it is.
    if (topComponent instanceof JToolBar) {

      Component topLabel = topComponent.getComponent(0);
      if (topLabel instanceof JLabel) {

        // Read from UIManager on each call so the text follows a change of language.
        String dirDescription = UIManager.getDefaults().getString("FileChooser.directoryDescriptionText");
        ((JLabel) topLabel).setText(dirDescription);
      }
    }

    // adjust the translated descriptions of the file filters
    FileFilter[] filters = getChoosableFileFilters();
    for (int index = 0; index < filters.length; ++index) {

      FileFilter filter = filters[index];

      if (filter instanceof ImageEncodingFileFilter) {

        ImageEncodingFileFilter encodingFilter = (ImageEncodingFileFilter) filter;
        // The format name is used as a resource key, so the description given to the filter's
        // constructor is replaced here.
        String formatNameKey = encodingFilter.getFormatName();
        String desc = strings.lookup(formatNameKey);
        String ext = encodingFilter.getExtension();

        // show the file suffix
        if ((ext != null) && (ext.length() > 0)) {

          // For example, extension "png" appends " (*.png)" to the translated description.
          String suffix = "." + ext;

          desc += " (*" + suffix + ")";
        }

        // apply the finished description to the file filter
        encodingFilter.setDescription(desc);

        // for DICOM: update the options according to the export mode
        if ("DICOM".equalsIgnoreCase(encodingFilter.getFormatName())) {
          // addFileFilters creates the DICOM filter with an AnonymizePanel accessory, and this
          // cast relies on that.
          AnonymizePanel anonPanel = (AnonymizePanel)encodingFilter.getAccessory();
          anonPanel.updateDicomdirVisibility(exportMode);
        }
      }
    }
  }


  /**
   * sets the available file filters according to the selected configuration
   * the first selectable filter is the one of the export settings, if any
   * @param allowVideo  flag to allow exporting to video format
   */
  public void addFileFilters(final boolean allowVideo,
                             ExportSettings exportSettings) {
    // Resetting first keeps repeated calls from adding the same filters twice. The reset brings
    // back the accept-all filter, which is removed just below.
    resetChoosableFileFilters();

    // This only records whether export settings were passed in.
    boolean loadedFromDisc = exportSettings != null;
    
    // remove 'accept all' filter
    FileFilter acceptAll = getAcceptAllFileFilter();
    if (acceptAll != null) {
      removeChoosableFileFilter(acceptAll);
    }
    
    //add export settings filter
    
    if (exportSettings != null) {
      // Added before the built-in filters so it is the first selectable entry.
      ExportDialogConfiguration exportDialogConfiguration = exportSettings.getFileConfiguration();
    
    if (exportDialogConfiguration != null) {
      addChoosableFileFilter(exportDialogConfiguration.getFileFilter());
    }
    }

    // add export for jpeg images
    final JPEGEncodeParam jpegEncodeParam = new JPEGEncodeParam();
    // The quality is on a 0 to 1 scale. The same param instance goes to both the filter and the
    // quality panel, so the panel edits the values used for encoding.
    jpegEncodeParam.setQuality(0.75f);
    addChoosableFileFilter(
        new ImageEncodingFileFilter(
            "jpg",  "JPEG Image (*.jpg)",  "JPEG",
            jpegEncodeParam,  new JpegQualityPanel(jpegEncodeParam)));
    
    
    // DICOM is offered only when export settings were given.
    if (loadedFromDisc){
      // add export option for dicom images, format description shows the suffix
      addChoosableFileFilter(
          new ImageEncodingFileFilter(
              "dcm dicom",  "DICOM Image (*.dcm)",  "DICOM",  null,  new AnonymizePanel(false,true)));
    }
    // add export for other images
    
    addChoosableFileFilter(
        new ImageEncodingFileFilter(
            "png",  "Portable Network Graphics (*.png)",  "PNG",  null,  null));
    addChoosableFileFilter(
        new ImageEncodingFileFilter(
            "pnm",  "Portable aNy Map file format (*.pnm)",  "PNM",  null,  null));
    addChoosableFileFilter(
        new ImageEncodingFileFilter(
            "tif",  "Tag Image File Format 6.0 (*.tif)",  "TIFF",  null,  null));
    addChoosableFileFilter(
        new ImageEncodingFileFilter(
            "bmp",  "Windows Bitmap (*.bmp)",  "BMP",  null,  null));

    // add export for MP4 video
    IconResourceManager strings = ResourceRegistry.getBundle(ResourceKey.IMAGE_IO);
    // MP4 needs all three conditions: the video flag, export settings, and the system property
    // allowAVIExport equal to "true" in any case. The property defaults to "false", so MP4 stays
    // off unless that property is set.
    if (allowVideo && loadedFromDisc && "true".equalsIgnoreCase(System.getProperty("allowAVIExport", "false"))) {
      addChoosableFileFilter(
          new ImageEncodingFileFilter(
              "mp4",  "MPEG4 Video (*.mp4)",  "MP4",  null,
              new JLabel("<html>" + strings.lookup("aviNote"))));
    }
  }


  /**
   * removes all file filters and nullifies the references
   */
  void clearFileFilters() {

    // The array is a copy; the reset is what removes the filters from the chooser.
    FileFilter[] filters = getChoosableFileFilters();
    resetChoosableFileFilters();
    for (int index = 0; index < filters.length; ++index) {

      filters[index] = null;
    }
  }


  /**
   * creates the options panel for the controls which are specific for the export
   */
  void createOptionsPanel() {
    // options panel
    optionsPanel = new JPanel(new CezanneMigLayout());
  }
  
  
  /**
   * Does nothing when no file is selected.
   */
  void applyFileExtension(String extension) {
    File selectedFile = getSelectedFile();
    
    if(selectedFile == null){
      return;
    }
    
    setSelectedFile(FileUtils.getSiblingFile(selectedFile, extension));
  }
  

  /**
   * ensures that the correct file extension is appended if no one has been entered
   * @return false if the selected filter is not an image encoding filter
   */
  public boolean appendFilterExtension() {

    File selectedFile = getSelectedFile();
    if (selectedFile == null) {

      return true;
    }

    try {

      ImageEncodingFileFilter filter = (ImageEncodingFileFilter) getFileFilter();

      // For example, extension "tif" gives ".tif".
      String ext = "." + filter.getExtension();

      applyFileExtension(ext);

    } catch (ClassCastException ex) {

      return false;
    }
    
    return true;
  }


  /**
   * On each filter change, puts the new filter's accessory into the options panel and shows, hides
   * or enables the chooser accessory's children to match the format.
   */
  class AccessoryUpdater implements PropertyChangeListener {

    FileExportChooser owner;
    
    JComponent accessory = null;


    AccessoryUpdater(FileExportChooser owner) {

      this.owner = owner;
    }



    @Override
    public void propertyChange(PropertyChangeEvent evt) {

      // Ignores events that come from any other chooser.
      if (evt.getSource() != owner) {return;}

      if (evt.getPropertyName().equals(JFileChooser.FILE_FILTER_CHANGED_PROPERTY)) {

        if (evt.getNewValue() instanceof ImageEncodingFileFilter) {

          IconResourceManager strings = ResourceRegistry.getBundle(ResourceKey.IMAGE_IO);

          ImageEncodingFileFilter newFilter = (ImageEncodingFileFilter) evt.getNewValue();
          // The previous accessory is removed first so the panel holds at most one filter
          // accessory.
          if (this.accessory != null) {

            owner.optionsPanel.remove(this.accessory);
            owner.optionsPanel.revalidate();
            this.accessory = null;
          }

          this.accessory = newFilter.getAccessory();
          if (this.accessory != null) {

            // "newline" is a MigLayout constraint that puts the accessory on its own row.
            owner.optionsPanel.add(this.accessory,  "newline");
          };
          
          // This and the branches below assume the chooser's accessory has at least three
          // children. Child 1 is shown for DICOM and JPEG and hidden for other formats; children 0
          // and 2 are disabled only for DICOM.
          if (newFilter.getFormatName().equals("DICOM")) {
            String options = strings.getResourceString("options");
            TitledBorder border = CezanneBorderFactory.createTitledBorder(null, options, 
                TitledBorder.LEADING, 
                TitledBorder.TOP);
            
            owner.optionsPanel.setBorder(border);
            
            
            //show the options
            owner.getAccessory().getComponent(1).setVisible(true);
            SwingComponentUtils.setEnabledRecursively( owner.getAccessory().getComponent(0), false);
            SwingComponentUtils.setEnabledRecursively( owner.getAccessory().getComponent(2), false);
          } else
          if(newFilter.getFormatName().equals("JPEG")){
            String quality = strings.getResourceString("quality");
            TitledBorder border = CezanneBorderFactory.createTitledBorder(null, quality, 
                TitledBorder.LEADING, 
                TitledBorder.TOP);
            
            owner.optionsPanel.setBorder(border);
            
            owner.getAccessory().getComponent(1).setVisible(true);
            SwingComponentUtils.setEnabledRecursively( owner.getAccessory().getComponent(0), true);
            SwingComponentUtils.setEnabledRecursively( owner.getAccessory().getComponent(2), true);
          }else{
            //hide the options for all other formats
            
            owner.getAccessory().getComponent(1).setVisible(false);
            SwingComponentUtils.setEnabledRecursively( owner.getAccessory().getComponent(0), true);
            SwingComponentUtils.setEnabledRecursively( owner.getAccessory().getComponent(2), true);
          }
          
          // The refresh runs from the innermost container to the chooser itself.
          refreshComponent(owner.optionsPanel);
          refreshComponent(owner.getAccessory());
          refreshComponent(owner);
        }
      }
    }

}

  /**
   * revalidate only schedules a layout, so doLayout is called to lay out at once before the
   * repaint.
   */
  private void refreshComponent(JComponent comp) {
    comp.revalidate();
    comp.doLayout();
    comp.repaint();
  }

  
  

  public JPanel getOptionsPanel() {
    return optionsPanel;
  }

}
