package com.fenvonor.tools.swing.filechooser;

import com.fenvonor.tools.awt.FontUtil;
import com.fenvonor.tools.swing.views.label.MultiLineLabel;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.fileiterator.FileIterator;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.swing.VisusJDialog;
import com.fenvonor.tools.swing.filechooser.fileview.IconResizableFileView;
import com.fenvonor.tools.swing.filechooser.util.FileChooserGUIAccess;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.swing.plaf.metal.VisusMetalIconFactory;
import com.fenvonor.tools.swing.plaf.skinlf.VisusSkinlfIconFactory;
import com.fenvonor.tools.system.FilesystemProperties;
import com.fenvonor.tools.system.JavaVersion;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.plaf.metal.MetalIconFactory;

/**
 * File chooser with some special features:
 * <ul>
 * <li>driveCombo box - reconfigured renderer and restored drive selection
 * <li>remember oldFolder
 * <li>if new setCurrentDirectory="." we ignore it
 * <li>optional recursive open check box
 * <li>more error tolerant
 * </ul>
 */
public class VisusFileChooser extends JFileChooser
{
   // static initializations done to get better L&F support
   static {
      // set default fileviewer l&f text - fixed a missing property
      if (UIManager.get("FileChooser.newFolderAccessibleName") == null) {
         // Only filled when the look and feel gives no value, so an existing text is kept.
         UIManager.put("FileChooser.newFolderAccessibleName", "New Folder");
      }
   }

   /** for logging */
   protected static Logger logger = LoggerFactory.getInstance("jx.client.filechooser");
   /** flag to adjust the selection mode of the directory list */
   private static boolean useExtensions = true;
   /** show large icons */
   private static boolean useLargeIcons;

   static {
      // dynamic icon sizing to produce bigger or smaller icons in browser
      useLargeIcons = true;
      boolean is5MegaPixelOrHigher = ScreenProperties.getBiggestMonitor().is5MegaPixelOrHigher();
      boolean is3MegaPixelOrHigher = ScreenProperties.getBiggestMonitor().is3MegaPixelOrHigher();
      // The largest monitor decides: with ignore3MPMonitor only 5 megapixels or more gives large
      // icons, otherwise 3 megapixels is enough.
      useLargeIcons = ScreenProperties.ignore3MPMonitor() ? is5MegaPixelOrHigher : is3MegaPixelOrHigher;
      // largeicons.enabled set to a false value switches large icons off whatever the screen.
      if(StringTool.isFalse(System.getProperty("largeicons.enabled", "true")))
         useLargeIcons = false;
   }

   /** store the oldPath */
   private String oldPath;

   /** the dialog for the filechooser */
   private VisusJDialog visusDialog = null;
   /** getter for internally gui components */
   private FileChooserGUIAccess fileChooserGUIAccess = null;
   /** flag to indicate that we have to initial GUI actions */
   private boolean driveCBNotPerformed = true;
   /** stores the current valid selected drive letter */
   private int correctDriveLetterComboBoxItem;
   //------------------------------------------------------------------------------------------------------------------
   // for recursive checkbox
   /** Loadoption panel for recursiveOpen support */
   private JPanel loadOptionPanel;
   /** checkbox for recursiveOpen */
   private JCheckBox recCheckBox;
   /** Label for the recursiveOpen checkbox (for multi language support) */
   protected MultiLineLabel recCheckBoxLabel;
   /** do not correct if user has cleared - flag for the fix (dir comboBox) */
   private boolean correctdirectoryComboBoxSelection = true;
   /** the expected return value of the visusDialog invocation  */
   private int showVisusDialogReturnValue = JFileChooser.ERROR_OPTION;

   /** keep the bugfixclass here - if needed */
   private BugFix4227SkinLfJava15 bugFix4227SkinLfJava15 = null;

   /** construcor call */
   public VisusFileChooser()
   {
      super();
      initialize();
   }

   /**
    * @param currentDirectory -
    */
   public VisusFileChooser(File currentDirectory)
   {
      super(currentDirectory);
      initialize();
      // initialize resets oldPath, so the given directory is stored after it; only an existing
      // File is kept, while the String constructors keep any non-null path.
      if(currentDirectory != null && currentDirectory.exists())
         oldPath = currentDirectory.getAbsolutePath();
   }

   /**
    * constructor.
    * 
    * @param fsv
    *           -
    */
   public VisusFileChooser(FileSystemView fsv)
   {
      super(fsv);
      initialize();
   }

   /**
    * @param currentDirectoryPath
    *           -
    */
   public VisusFileChooser(String currentDirectoryPath)
   {
      super(currentDirectoryPath);
      initialize();
      if(currentDirectoryPath != null)
         oldPath = currentDirectoryPath;
   }

   /**
    * @param currentDirectory -
    * @param fsv -
    */
   public VisusFileChooser(File currentDirectory, FileSystemView fsv)
   {
      super(currentDirectory, fsv);
      initialize();
      if(currentDirectory != null && currentDirectory.exists())
         oldPath = currentDirectory.getAbsolutePath();
   }

   /**
    * @param currentDirectoryPath
    *           -
    * @param fsv
    *           -
    */
   public VisusFileChooser(String currentDirectoryPath, FileSystemView fsv)
   {
      super(currentDirectoryPath, fsv);
      initialize();
      if(currentDirectoryPath != null)
         oldPath = currentDirectoryPath;
   }

   /**
    * sets up the gui access, the recursive option panel and the renderers.
    */
   private void initialize()
   {
      // set some internal flags
      // for nested usage in JFileChooser DirectoryComboBoxRenderer
      fileChooserGUIAccess = new FileChooserGUIAccess(this);
      // Only created below Java 1.6; the selection getters use JFileChooser when it is null.
      if(!JavaVersion.isJava16orLater())
         bugFix4227SkinLfJava15 = new BugFix4227SkinLfJava15(this);

      // for recursive checkbox
      loadOptionPanel = new JPanel();
      loadOptionPanel.setLayout(new FlowLayout());
      recCheckBox = new JCheckBox("", true);
      loadOptionPanel.add(recCheckBox);
      recCheckBoxLabel = new MultiLineLabel();
      // make label clickable
      recCheckBoxLabel.addMouseListener(new MouseAdapter()
      {
         @Override
         public void mouseClicked(MouseEvent e)
         {
            recCheckBox.setSelected(!recCheckBox.isSelected());
         }
      });
      loadOptionPanel.add(recCheckBoxLabel);
      loadOptionPanel.setBorder(BorderFactory.createEmptyBorder(0, 11, 0, 7));
      recCheckBox.setHorizontalAlignment(SwingConstants.RIGHT);
      // set the check box listener
      recCheckBox.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            boolean isSelected = recCheckBox.isSelected();
            // The choice lives in a JVM-wide system property that showOpenDialog reads back, so
            // every chooser in the process starts with the last choice.
            System.setProperty("recursive.open.enabled", String.valueOf(isSelected));
         }
      });

      // set flag to perform the GUI modifications
      driveCBNotPerformed = true;
      correctDriveLetterComboBoxItem = 0;

      // set the standard Dir for the oldPath
      oldPath = "." + java.io.File.separatorChar;

      // ----------------------------------------------------------------------
      // remember the selected entry of the directory combo box
      javax.swing.JComboBox directoryComboBox = fileChooserGUIAccess.getDirectoryComboBox();
      if(directoryComboBox != null) {
         Object o = directoryComboBox.getSelectedItem();
         if(o != null) {
            String currentDir = o.toString();
            storedirectoryComboBoxElement(currentDir);
         }
      }

      // Runs the combo box and list adjustments once at construction; the flag guards later calls.
      bugfixSkinLFRenderer();

      // Install custom file icon
      if(useLargeIcons) {
         setFileView(new IconResizableFileView(this));
      }

   }

   @Override
   public javax.swing.JPopupMenu getComponentPopupMenu()
   {
      // A new zero-size popup is returned on each call, so the file pane shows no usable context
      // menu; the id lets GUI tests find it.
      javax.swing.JPopupMenu jp = new javax.swing.JPopupMenu();
      GuiTestID.setJPopupMenuID(jp, "FilePane");
      // switch off popup-menu by giving it a zero size
      java.awt.Dimension eloPopSize = new java.awt.Dimension(0, 0);
      jp.setMinimumSize(eloPopSize);
      jp.setMaximumSize(eloPopSize);
      jp.setPreferredSize(eloPopSize);
      jp.setSize(eloPopSize);
      return jp;
   }

   /**
    * search the currentDir in the list
    * 
    * @param currentDir -
    */
   private void storedirectoryComboBoxElement(String currentDir)
   {
      try {
         javax.swing.JComboBox directoryComboBox = fileChooserGUIAccess.getDirectoryComboBox();
         if(directoryComboBox != null) {
            // No break: with several case-insensitive matches the last index wins.
            for(int j = 0; j < directoryComboBox.getItemCount(); j++) {
               String tempItem = directoryComboBox.getItemAt(j).toString();
               if(tempItem.equalsIgnoreCase(currentDir)) {
                  correctDriveLetterComboBoxItem = j;
               }
            }
         }
      }
      catch(Exception e) {
         // got no combobox on the gui - don't care
         logger.error("storedirectoryComboBoxElement()" + "- don't care:" + e, e);
      }
   }

   /**
    * addFileFilter only if it is not already added. Avoid double entries.
    * 
    * @param ff -
    */
   @Override
   public void addChoosableFileFilter(javax.swing.filechooser.FileFilter ff)
   {
      javax.swing.filechooser.FileFilter[] filters = getChoosableFileFilters();
      // A null filter is passed straight to JFileChooser.
      if((filters == null) || (ff == null)) {
         // list may be null -
         // parameter may be null -
         // either case: add it
         super.addChoosableFileFilter(ff);
      }
      else {
         for(int i = 0; i < filters.length; i++) {
            // Filters count as equal by description, ignoring case; the first one added stays and
            // a later one with the same description is dropped silently.
            if(filters[i].getDescription().equalsIgnoreCase(ff.getDescription()))
               return; // same Filter already exists - thus return as if added
         }
         // filter not yet in list: add it
         super.addChoosableFileFilter(ff);
      }

   }

   /**
    * get all selected files - in case if multiselec is activated.
    * 
    * @return - (never null)
    */
   @Override
   public File[] getSelectedFiles() {
      // just checking for conceptual errors wrong method call:
      File[] result;
      // Single selection: returns an array of zero or one element and logs a warning whose stack
      // trace points at the caller.
      if(isMultiSelectionEnabled() == false) {
         Exception e = new Exception("wrong method - use getSelectedFile() for MultiSelectionEnabled=false");
         e.fillInStackTrace();
         File file = getSelectedFile();
         if(file == null) {
            result = new File[0];
         }
         else {
            result = new File[1];
            result[0] = file;
         }
         logger.warn("getSelectedFile:" + e,e);
      }
      else {
         result = super.getSelectedFiles();
         // In DIRECTORIES_ONLY mode an empty multi selection falls back to the single selected
         // file, or to the fix object below Java 1.6.
         if(getFileSelectionMode() == DIRECTORIES_ONLY && result.length == 0) {
            if (bugFix4227SkinLfJava15 != null) {
               result = bugFix4227SkinLfJava15.getSelectedFiles();
            }
            else {
               File selectedFile = super.getSelectedFile();
               if(selectedFile == null) {
                  result = new File[0];
               }
               else {
                  result = new File[1];
                  result[0] = selectedFile;
               }
            }
         }
      }
      return normalizeFiles(result);
   }

   /**
    * get the selected file - in case if multiselect is not activated.
    * 
    * @return - the selected folder
    */
   @Override
   public File getSelectedFile()
   {
      // just checking for conceptual errors wrong method call:
      File result = null;
      if(isMultiSelectionEnabled() == true) {
         Exception e = new Exception("wrong method used - Please use getSelectedFiles() for multiSelectionEnabled=true.");
         e.fillInStackTrace();
         // return the last element for multiple selections; calls from sun.swing.FilePane are not logged
         StackTraceElement[] st = e.getStackTrace();
         // Index 0 is this method, so index 1 is the direct caller; calls coming from
         // sun.swing.FilePane are expected and not logged.
         if(st == null || st.length < 2 || st[1].getClassName().startsWith("sun.swing.FilePane") == false) {
            logger.warn("getSelectedFile failed:" + e, e);
         }
         File[] files = getSelectedFiles();
         if(files.length == 0) {
            result = null;
         }
         else {
            // With several files selected the last one is returned; an empty selection gives null.
            result = files[files.length - 1];
         }
      }
      else {
         result = super.getSelectedFile();
         if(getFileSelectionMode() == DIRECTORIES_ONLY) {
            // The fix object exists only below Java 1.6; on later versions the JFileChooser result
            // is used.
            if(bugFix4227SkinLfJava15 != null) {
               result = bugFix4227SkinLfJava15.getSelectedFile();
            }
         }
      }
      return normalizeFile(result);
   }

   /**
    * Call the original JFileChooser method 
    * 
    * @return - the selected file of the super class
    */
   public File getSelectedFileSuper()
   {
      return normalizeFile(super.getSelectedFile());
   }


   /**
    * perform a flag based gui rebuild - called from showDialog().
    */
   public void bugfixSkinLFRenderer()
   {
      // replace the combo box rederer to get the correct rendering
      // make a lazy logic here
      if(driveCBNotPerformed) {
         // The flag is cleared before the restoring setCurrentDirectory below, so that call does
         // not switch off correctdirectoryComboBoxSelection. It also makes the whole block run
         // only once until the flag is set true again.
         driveCBNotPerformed = false;

         // make sure the go home button is shown
         adjustButtonVisibility();

         // step 1 : replace the combobox renderer
         try {
            javax.swing.JComboBox directoryComboBox = fileChooserGUIAccess.getDirectoryComboBox();
            if(directoryComboBox != null) {
               String lnfName = UIManager.getLookAndFeel().getClass().getName();
               // The look and feel is matched by class name suffix; others keep their own
               // renderer.
               if(lnfName.endsWith(".MetalLookAndFeel")) {
                  // react different to lnf
                  directoryComboBox.setRenderer(new DirectoryComboBoxRenderer("metal"));
               }
               if(lnfName.endsWith(".SkinLookAndFeel")) {
                  // react different to lnf
                  directoryComboBox.setRenderer(new DirectoryComboBoxRenderer("modern"));
               }
               // The stored index is only applied when it lies inside the model; index 3 with a
               // model of 3 entries selects nothing.
               if(correctdirectoryComboBoxSelection && directoryComboBox.getModel().getSize() > correctDriveLetterComboBoxItem) {
                  // restore the correct choosed drive letter
                  File oldCurrentDirectory = getCurrentDirectory();
                  directoryComboBox.setSelectedIndex(correctDriveLetterComboBoxItem);
                  // restore the oldCurrentDirectory - after all setIndex command stuff!!
                  setCurrentDirectory(oldCurrentDirectory);
               }
               directoryComboBox.invalidate();
            }
            // replace the combo box renderer
            javax.swing.JComboBox fileFilterComboBox = fileChooserGUIAccess.getFileFilterComboBox();
            if(fileFilterComboBox != null) {
               fileFilterComboBox.setRenderer(new FilterComboBoxRenderer());
               fileFilterComboBox.invalidate();
            }
            // configure selection mode of the directory list
            javax.swing.JList directoryList = fileChooserGUIAccess.getDirectoryList();
            // The directory list follows the chooser's multi selection setting.
            if(directoryList != null && useExtensions) {
               if(isMultiSelectionEnabled() == false) {
                  directoryList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
               }
               else {
                  directoryList.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
               }
            }
         }
         catch(Exception e) {
            // got no combobox on the gui - ignore it
            logger.warn("failed:" + e, e);
         }
      }
   }

   /**
    * result with recursive search.
    * 
    * @param recurseIfEnabled -
    * @return - all selected files
    */
   public File[] getSelectedFiles(boolean recurseIfEnabled)
   {
      // get files from getSelectedFiles()
      File[] result = null;
      // Reads the JFileChooser selection directly, without this class's warnings and mode
      // fallbacks; the list selection is used only when that is null or empty.
      File[] files = super.getSelectedFiles();
      if((files != null) && (files.length > 0)) {
         result = files;
      }
      // try to find out more result from list
      javax.swing.JList directoryList = fileChooserGUIAccess.getDirectoryList();
      if((result == null) && (directoryList != null)) {
         Object[] entries = directoryList.getSelectedValues();
         files = new File[entries.length];
         for(int k = 0; k < entries.length; k++) {
            if(entries[k] instanceof File) {
               // Entries that are not File objects stay null in the array.
               files[k] = (File)entries[k];
            }
         }
         result = files;
      }

      // follow step to recursive search if activated
      if(result != null && recCheckBox.isEnabled() && recCheckBox.isSelected()) {
         Vector<File> newResult = new Vector<File>();
         for(int i = 0; i < result.length; i++) {
            if(result[i].isFile()) {
               newResult.add(result[i]);
            }
            else {
               try {
                  // iterate through the sub-folders - but all has to be catched
                  // to avoid failures
                  FileIterator it = new FileIterator(result[i], true);
                  while(it.hasNext()) {
                     newResult.add(it.nextFile());
                  }
               }
               catch(Exception e) {
                  // simply return the directory
                  newResult.add(result[i]);
               }
            }
         }
         // fill result again!
         files = new File[newResult.size()];
         for(int i = 0; i < newResult.size(); i++) {
            files[i] = newResult.get(i);
         }
         result = files;
      }
      return normalizeFiles(result);
   }

   /**
    * shows the open dialog without the recursive selector.
    * 
    * @param parent
    *           -
    * @return - return code
    */
   @Override
   public int showOpenDialog(java.awt.Component parent)
   {
      // The plain variant always removes the recursive accessory.
      return showOpenDialog(parent, false);
   }

   /**
    * Show the open dialog with option recursive check box for folder.
    * 
    * @param parent
    *           -
    * @param showRecusiveSelector
    *           - if true show recursive selector
    * @return - ...
    */
   public int showOpenDialog(java.awt.Component parent, boolean showRecusiveSelector)
   {
      if(showRecusiveSelector) {
         setAccessory(loadOptionPanel);
      }
      else {
         setAccessory(null);
      }
      // set recCheckBox, first item
      boolean FilesAndDirectorySelectionAllowed = getFileSelectionMode() != FILES_ONLY;
      // Recursion is offered only when directories can be selected; with FILES_ONLY the box is
      // disabled and getSelectedFiles(boolean) does not expand folders.
      recCheckBox.setEnabled(FilesAndDirectorySelectionAllowed);
      //set recCheckBox, last item, remember value
      try {
         // Boolean.getBoolean is true only when the property equals "true" ignoring case; a
         // missing property unticks the box despite its initial true.
         recCheckBox.setSelected(Boolean.getBoolean("recursive.open.enabled"));
      }
      catch(Exception e) {
         logger.warn(":" + e, e);
         recCheckBox.setSelected(false);
      }

      // JFileChooser.showOpenDialog sets OPEN_DIALOG and calls showDialog(parent, null), which
      // runs this class's showDialog.
      return super.showOpenDialog(parent);
   }

   /**
    * shows the file chooser in a modal VisusJDialog.
    * 
    * @param parent
    *           - the parent component
    * @param approveButtonText
    *           - the approve button label
    * @return the option
    */
   @Override
   public int showDialog(Component parent, String approveButtonText)
   {
      // var
      Frame frame = null;
      String title;
      int returnV;
      java.awt.Dimension dlgSize;

      // setup the componentListener
      ComponentListener componentListener = new ComponentAdapter()
      {
         /** Flag keeping track. */
         private boolean     firstTime = true;
         @Override
         public void componentShown(ComponentEvent componentEvent)
         {
            // Centering happens only on the first show; each showDialog builds a new listener.
            if(firstTime) {
               firstTime = false;
               // reposition in case of 2 monitor display
               ScreenUtilities.moveToMouseMonitorCenter(visusDialog);
            }
         } // end - componentShown(ComponentEvent)
      }; // end - new ComponentAdapter
      // finished setup

      String defaultCurrentDirectory = oldPath;
      setCurrentDirectory(new File(defaultCurrentDirectory));
      // Only once the renderer fix has run is the combo searched for the start directory; before
      // that the index stored in initialize applies.
      if(driveCBNotPerformed == false) {
         // update flag to prepare an update of the oldcurrentdir in the renderer (see bugfixSKinLFRenderer)
         storedirectoryComboBoxElement(defaultCurrentDirectory);
      }
      // The flag is set after the start directory was applied above, so that call does not cancel
      // the correction, but any later setCurrentDirectory before the fix runs does.
      driveCBNotPerformed = true;
      adjustButtonVisibility();

      // A null text, as passed on by showOpenDialog, keeps the dialog type already set.
      if(approveButtonText != null) {
         setApproveButtonText(approveButtonText);
         setDialogType(CUSTOM_DIALOG);
      }

      // find parent frame
      if(parent instanceof Frame) {
         frame = (Frame)parent;
      }
      else {
         // Null when the parent is null or not inside a Frame; the dialog then gets a null frame.
         frame = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, parent);
      }

      // make it a Dialog instead of having a separate frame entry
      title = getUI().getDialogTitle(this);
      // make a visus-dialog: use the VisusJDialog
      visusDialog = new VisusJDialog(frame, title, true) ;
      // set the window id for gui testing tools
      GuiTestID.setWindowID( visusDialog, "VisusFC");
      visusDialog.addComponentListener(componentListener);
      Container contentPane = visusDialog.getContentPane();
      contentPane.setLayout(new BorderLayout());
      contentPane.add(this, BorderLayout.CENTER);
      visusDialog.pack();
      dlgSize = visusDialog.getSize();
      // Only the height follows the UI font scale: a packed height of 400 with a factor of 1.25
      // becomes 500; the width stays as packed.
      dlgSize.height = (int)(dlgSize.height * FontUtil.getRelativeUIFontSizeChange());
      visusDialog.setLocationRelativeTo(parent);
      rescanCurrentDirectory();
      // approveSelection and cancelSelection overwrite this while the dialog is open; closing it
      // any other way returns ERROR_OPTION.
      showVisusDialogReturnValue = ERROR_OPTION;
      visusDialog.showDialog(dlgSize);

      // The dialog is disposed and the field cleared, so approve or cancel calls after closing do
      // not touch a hidden window.
      visusDialog.removeComponentListener(componentListener);
      visusDialog.dispose();
      visusDialog = null;
      returnV = showVisusDialogReturnValue;

      return returnV;
   }

   /**
    * is called by many swing controls on CM(look/feel)-changes.
    */
   @Override
   public void updateUI()
   {
      try {
         super.updateUI();
         // redo the gui modifications for the new ui
         if(fileChooserGUIAccess != null && driveCBNotPerformed == false) {
            driveCBNotPerformed = true;
            fileChooserGUIAccess = new FileChooserGUIAccess(this);
            bugfixSkinLFRenderer();
         }
      }
      catch(Exception e) {
         String msg = "updateUI failed:" + e;
         // The exception is recognized by its toString text; every other failure is rethrown
         // unchecked.
         if(e.toString().indexOf("RejectedExecutionException") == -1) {
            throw new RuntimeException(msg, e);
         }
         else {
            // a RejectedExecutionException is only logged
            if(logger.debugIsEnabled()) {
               logger.debug(msg, e);
            }
            else {
               logger.warn(msg);
            }
         }
      }
   }

   /**
    * overloaded Method to! be able to get into this class. Call the super class as always ...
    */
   @Override
   public void cancelSelection()
   {
      // Sets the result showDialog returns before hiding the dialog.
      showVisusDialogReturnValue = CANCEL_OPTION;
      if(visusDialog != null) {
         visusDialog.setVisible(false);
      }
      super.cancelSelection();
   }

   /**
    * overloaded Method to be able to get "into" this class (callback). Call the super class as always ...
    */
   @Override
   public void approveSelection()
   {
      // Remembered so the next showDialog starts in the approved directory.
      oldPath = getCurrentDirectory().getAbsolutePath();
      showVisusDialogReturnValue = APPROVE_OPTION;
      if(visusDialog != null) {
         visusDialog.setVisible(false);
      }
      super.approveSelection();
   }

   /**
    * makes the go home button visible.
    */
   private void adjustButtonVisibility()
   {
      javax.swing.JButton button = fileChooserGUIAccess.getGoHomeButton();
      if(button != null) {
         button.setVisible(true);
      }
   }

   /**
    * set enable on approveButton @ GUI.
    * 
    * @param enabled
    *           ...
    */
   public void setApproveButtonEnabled(boolean enabled)
   {
      // for approveButton only
      javax.swing.JButton button = fileChooserGUIAccess.getApproveButton();
      if(button != null) {
         button.setEnabled(enabled);
      }
   }

   /**
    * overloaded to remember old path, and to replace invalid paths by the default import dir.
    * 
    * @param dir
    *           new currentdir
    */
   @Override
   public void setCurrentDirectory(File dir)
   {
      // an invalid dir is replaced by the default import dir
      if(dir == null || FileSystemView.getFileSystemView().isTraversable(dir) == false) {
         // A null or non-traversable directory is replaced by the default import dir.
         dir = FilesystemProperties.detectDefaultImportDir();
      }

      File strCurrentDir = getCurrentDirectory();
      // A directory named exactly "." keeps the current directory and leaves oldPath unchanged.
      if(dir != null && dir.toString().equals(".")) {
         super.setCurrentDirectory(strCurrentDir);
         return;
      }
      if(dir != null) {
         // oldPath follows every real directory change, so the next showDialog starts here.
         oldPath = dir.getAbsolutePath();
      }

      super.setCurrentDirectory(dir);

      // While the renderer fix is pending, any directory change other than the fix's own restore
      // turns off the later combo correction, so a directory set here is not overwritten by the
      // stored drive index.
      if(driveCBNotPerformed == true) {
         // do not correct if user has cleared (dir comboBox)
         correctdirectoryComboBoxSelection = false;
      }
   }

   /**
    * normaliceFiles - converts each entry to a plain File.
    * 
    * @param result -
    * @return - the normalized files or null
    */
   private static File[] normalizeFiles(File[] result) {
      if (result != null) {
         final int length = result.length;
         // Always a new array with each entry normalized; null input is returned as null.
         File[] files = new File[length]; 
         for(int i = 0; i  < length; i++) {
            files[i] = normalizeFile(result[i]);
         }
         return files ;

      } else {
         return result;
      }
   }

   /**
    * normaliceFile - converts subclasses of File to a plain File.
    * @param result -
    * @return - the normalized file or null
    */
   private static File normalizeFile(File result) {
      if (result != null) {
         if (File.class.equals(result.getClass()) == false) {
            // Subclasses of File, such as those a FileSystemView may return, are rebuilt as plain
            // File from their URI; a plain File is returned as is.
            return new File(result.toURI()) ;
         }
      }
      return result;
   }

   /**
    * shows combobox info with file icons and indentation.
    */
   class DirectoryComboBoxRenderer extends DefaultListCellRenderer {
      /** the indent icon for the component */
      IndentIcon ii = new IndentIcon();

      private static final long serialVersionUID = 7804959649387042405L;
      private final String lnf ;

      /**
       * Constructor.
       * @param lnf - ...
       */
      public DirectoryComboBoxRenderer(String lnf) {
         super() ;
         this.lnf = lnf ;
      }

      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
         super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

         setOpaque(true);
         // value may be null
         File directory = (File) value;
         if (directory == null) {
            setText("");
            return this;
         }
         String fileName = VisusFileChooser.this.getName(directory);
         setText(fileName);
         String driveLetter = "";
         // Names like "Data (D:)" give the drive letter from the third-last character: length 9,
         // substring(6, 7) is "D", lowered to "d".
         if (fileName.endsWith(":)")) {
            driveLetter = fileName.substring(fileName.length() - 3, fileName.length() - 2).toLowerCase();
         }

         // indentation by folder depth
         int depth = 0;
         // Index -1 is the closed combo display, drawn without indentation; list rows are indented
         // by the number of parents, e.g. C:\a\b has depth 2.
         if (index != -1) {
            File f = directory;
            while (f.getParent() != null) {
               depth++;
               f = getFileSystemView().createFileObject(f.getParent());
            }
         }

         Icon icon = VisusFileChooser.this.getIcon(directory);
         String driveName = "";
         if(fileName.endsWith(":\\") || fileName.endsWith(":)")) {
            // A system property com.fenvonor.system.drives.<letter>.name overrides the name; an
            // empty value falls back to the OS lookup.
            driveName = System.getProperty("com.fenvonor.system.drives." + driveLetter + ".name", "");
            if(driveName.length() == 0) {
               // property for drive is NOT set
               driveName = FilesystemProperties.winOS_getDriveName(fileName.charAt(0));
            }
            // else own defined name
            if(driveLetter.equals("a")) {
               if(lnf.equalsIgnoreCase("metal")) {
                  icon = MetalIconFactory.getTreeFloppyDriveIcon();
               }
               if(lnf.equalsIgnoreCase("modern")) {
                  icon = VisusSkinlfIconFactory.getModernTreeFloppyDriveIcon();
               }
            }
            else if(driveLetter.equals("b")) {
               if(lnf.equalsIgnoreCase("metal")) {
                  icon = MetalIconFactory.getTreeFloppyDriveIcon();
               }
               if(lnf.equalsIgnoreCase("modern")) {
                  icon = VisusSkinlfIconFactory.getModernTreeFloppyDriveIcon();
               }
            }
            else if(driveLetter.length() > 0) {
               // e.g. com.fenvonor.system.drives.c.type=network
               String driveType = System.getProperty("com.fenvonor.system.drives." + driveLetter + ".type", "notDefined");
               // The type property or the drive type from FilesystemProperties picks the icon; the
               // first matching branch wins, and other look and feels keep the file view icon.
               if(driveType.equalsIgnoreCase("network") || FilesystemProperties.winOS_getDriveType(driveLetter.charAt(0)) == 3) {
                  if(lnf.equalsIgnoreCase("metal")) {
                     icon = VisusMetalIconFactory.getTreeNetworkDriveIcon();
                  }
                  if(lnf.equalsIgnoreCase("modern")) {
                     icon = VisusSkinlfIconFactory.getModernTreeNetworkDriveIcon();
                  }
               }
               else if(driveType.equalsIgnoreCase("cdrom") || FilesystemProperties.winOS_getDriveType(driveLetter.charAt(0)) == 4) {
                  if(lnf.equalsIgnoreCase("metal")) {
                     icon = VisusMetalIconFactory.getTreeCDROMIcon();
                  }
                  if(lnf.equalsIgnoreCase("modern")) {
                     icon = VisusSkinlfIconFactory.getModernTreeCDROMIcon();
                  }
               }
               else if(driveType.equalsIgnoreCase("removeable") || FilesystemProperties.winOS_getDriveType(driveLetter.charAt(0)) == 2) {
                  if(lnf.equalsIgnoreCase("metal")) {
                     icon = VisusMetalIconFactory.getTreeCDROMIcon();
                  }
                  if(lnf.equalsIgnoreCase("modern")) {
                     icon = VisusSkinlfIconFactory.getModernTreeRemovableDriveIcon();
                  }
               }
               else {
                  if(lnf.equalsIgnoreCase("metal")) {
                     icon = VisusMetalIconFactory.getTreeHardDriveIcon();
                  }
                  if(lnf.equalsIgnoreCase("modern")) {
                     icon = VisusSkinlfIconFactory.getModernTreeHardDriveIcon();
                  }
               }
            }
         }

         // One IndentIcon is shared and reset on each call, as the renderer paints each cell right
         // after configuring it.
         ii.icon = icon;
         ii.depth = depth;
         setIcon(ii);
         return this;
      }

      /**
       * Icon for an indented icon - e.g. to traverse/move into a folder.
       */
      class IndentIcon implements Icon {
         /** needed free space when iterating sub folders */
         private static final int identIconExtraSpace = 10;
         /** the icon i want to paint differently */
         Icon icon = null;
         /** the folder-depth */
         int depth = 0;

         /**
          * implements Icon and paintIcon method.
          * 
          * @param c
          *           - the parentComponent (JComboBoxt) on which we paint
          * @param g
          *           - the Graphics to be used for painting
          * @param x
          *           - x position
          * @param y
          *           - y position
          */
         @Override
         public void paintIcon(Component c, Graphics g, int x, int y)
         {
            // Without an icon nothing is painted and the size is 0 by 0.
            if(icon == null)
               return;
            // Drawn depth times 10 pixels to the right; getIconWidth adds the same, so a 16 pixel
            // icon at depth 2 reports 36 and the text starts after it.
            icon.paintIcon(c, g, x + (depth * identIconExtraSpace), y);
         }

         /* implements the getIconWidth() method
          */
         @Override
         public int getIconWidth()
         {
            if(icon == null)
               return 0;
            return icon.getIconWidth() + (depth * identIconExtraSpace);
         }

         /* implements the getIconHeight() method
          */
         @Override
         public int getIconHeight()
         {
            if(icon == null)
               return 0;
            return icon.getIconHeight();
         }
      }
   }

   /**
    * shows filter info.
    */
   class FilterComboBoxRenderer extends DefaultListCellRenderer {
      /** serial version UID */
      private static final long serialVersionUID = 4606182549367458297L;

      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
         super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

         FileFilter filter = (FileFilter) value;
         setOpaque(true);
         // A null entry keeps the text the default renderer set.
         if (filter != null) {
            setText(filter.getDescription());
         }
         return this;
      }
   }

}
