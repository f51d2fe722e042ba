/*
 * Finds the internal widgets of a JFileChooser so other code can reach them: the filter and
 * directory combo boxes, the file list, the standard buttons, the view toggle buttons and the file
 * pane. The constructor walks the chooser's component tree once and classifies each component by
 * type. Within a type it matches on the model's class name, the action listeners' class names, the
 * accessible name or the component's own class name. Getters return what that single scan found,
 * or null when nothing matched, and components replaced later are not picked up. main shows a
 * chooser under the Motif look and feel and then runs the scan on it.
 */
package com.fenvonor.tools.swing.filechooser.util;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.jiveX.tools.swing.VisusComponentIterator;
import com.fenvonor.tools.swing.util.uimanager.UIUtil;
import com.fenvonor.tools.system.JavaVersion;

import java.awt.event.ActionListener;
import java.io.File;

import javax.accessibility.AccessibleContext;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class FileChooserGUIAccess
{
   /**
    * Shared by all instances; combo boxes, lists and toggle buttons that match no role are logged
    * here.
    */
   protected static Logger logger = LoggerFactory.getInstance("jx.client.filechooser");
   private JFileChooser filechooser;

   private JComboBox fileFilterComboBox = null;
   private JComboBox directoryComboBox = null;
   private JList directoryList = null; 

   private JButton approveButton = null;
   private JButton cancelButton = null;
   private JButton newFolderButton = null;
   private JButton goHomeButton = null;
   private JButton changeToParentDirectoryButton = null;
   private JToggleButton listViewButton = null;
   private JToggleButton detailsViewButton = null;
   
   private JComponent filePane = null;

   /**
    * The scan runs here, so the chooser's UI must already be installed; a field with no match
    * keeps null.
    */
   public FileChooserGUIAccess( JFileChooser filechooser )
   {
      this.filechooser = filechooser;
      searchGUIComponents();
   }
   
   public JComboBox getFileFilterComboBox()
   {
      return fileFilterComboBox;
   }

   public JComboBox getDirectoryComboBox()
   {
      return directoryComboBox;
   }

   public JList getDirectoryList() {
      return directoryList;
   }

   public JButton getApproveButton() {
      return approveButton;
   }

   public JButton getCancelButton() {
      return cancelButton;
   }

   public JButton getNewFolderButton() {
      return newFolderButton;
   }

   public JButton getGoHomeButton() {
      return goHomeButton;
   }

   public JButton getChangeToParentDirectoryButton() {
      return changeToParentDirectoryButton;
   }

   public JToggleButton getDetailsViewButton() {
      return detailsViewButton;
   }

   public JToggleButton getListViewButton() {
      return listViewButton;
   }
   
   /**
    * When several components match one role, the last one the iterator returns wins.
    */
   private void searchGUIComponents()
   {
      VisusComponentIterator visusComponentIterator = 
         new VisusComponentIterator(filechooser);
      
      // Toggle buttons are matched by accessible name, read from the current look and feel's
      // defaults; if a key is missing the value is null and no name equals it.
      String listViewButtonAccessibleName = UIManager.getString("FileChooser.listViewButtonAccessibleName");
      String detailsViewButtonAccessibleName = UIManager.getString("FileChooser.detailsViewButtonAccessibleName");
      // The SortableListModel list is accepted only under Web Start; otherwise only a list whose
      // model class name contains BasicDirectoryModel counts.
      boolean isWebStart = JavaVersion.isJavaWebStart();
      while (visusComponentIterator.hasNext()) {
         Object component = visusComponentIterator.next();
         if (component instanceof JComboBox) {
            JComboBox jcomboBox = (JComboBox)component;
            // Matching is by substring of the model's class name, so any model class whose name
            // contains FilterComboBoxModel qualifies, including nested ones.
            String className = jcomboBox.getModel().getClass().getName();
            if (className.indexOf("FilterComboBoxModel") > -1)
               fileFilterComboBox = jcomboBox;
            else if (className.indexOf("DirectoryComboBoxModel") > -1)
               directoryComboBox = jcomboBox;
            else 
               logger.debug(jcomboBox+":"+jcomboBox.getModel().getClass().getName());
         } else if (component instanceof JList) {
            JList jList = (JList)component;
            String className = jList.getModel().getClass().getName();
            if ((className.indexOf("BasicDirectoryModel") > -1) || 
                (isWebStart && (className.indexOf("FilePane$SortableListModel") > -1))) {
               directoryList = jList;
            }
            else {
               logger.info("JList="+jList+"\n"+" model="+className);
            }
         } else if (component instanceof JButton) {
            JButton button = (JButton)component;
            // Each listener is checked in turn, so one button with two known actions fills two
            // fields.
            ActionListener[] actionListener = button.getActionListeners();
            for (int index=0; index<actionListener.length; index++) {
               String className = actionListener[index].getClass().getName();
               if (className.endsWith("ApproveSelectionAction"))
                  approveButton = button;
               else if (className.endsWith("CancelSelectionAction"))
                  cancelButton = button;
               else if (className.endsWith("NewFolderAction"))
                  newFolderButton = button;
               else if (className.endsWith("GoHomeAction"))
                  goHomeButton = button;
               else if (className.endsWith("ChangeToParentDirectoryAction"))
                  changeToParentDirectoryButton = button;
            }
            // Every JButton gets its icon scaled, whether or not it matched a role.
            UIUtil.scaleButtonIcon(button);
         } else if (component instanceof JToggleButton) {
            JToggleButton button = (JToggleButton)component;
            AccessibleContext ac = button.getAccessibleContext();
            // Buttons without an accessible name are only logged and keep their original icon
            // size.
            if (ac != null && ac.getAccessibleName() != null) {
               String accName = ac.getAccessibleName();
               if (accName.equals(listViewButtonAccessibleName))
                  listViewButton = button;
               else if (accName.equals(detailsViewButtonAccessibleName))
                  detailsViewButton = button;
               else
                  logger.debug("unknown togglebutton "+button+" accName="+accName);
               UIUtil.scaleButtonIcon(button);
            }
            else {
               logger.debug("unknown toggleButton "+button);
            }
         }
         else {
            // Components of any other type are matched by class-name suffix; only one ending in
            // FilePane is kept, and the cast relies on it being a JComponent.
            String className = component.getClass().getName();
            if (className.endsWith("FilePane")) {
               filePane = (JComponent)component;
            }
         }
      }
   }
   
   public JComponent getFilePane()
   {
      return filePane;
   }   
   
   public static void main(String[] args) throws ClassNotFoundException,InstantiationException,IllegalAccessException,UnsupportedLookAndFeelException {
      // Throws if the Motif look and feel class is not on the classpath.
      UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");

      System.out.println( "java.version:" + System.getProperty( "java.version" ) );

      JFileChooser fc = new JFileChooser();
      fc.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
      fc.setMultiSelectionEnabled( false );
      fc.setSelectedFile(new File(".").getAbsoluteFile());
      // Blocks until the dialog closes, so the scan below runs on a chooser whose UI is already
      // installed.
      fc.showOpenDialog( null );
      VisusComponentIterator.dumpTree(fc, null,null);
      // The result is discarded; the scan's only effects here are its log output and the icon
      // scaling.
      new FileChooserGUIAccess(fc);
     }
}
