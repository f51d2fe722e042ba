/*
 * Finds, by walking a file chooser's component tree once in the constructor, the combo boxes, file
 * list, buttons, view toggles and file pane that the chooser builds but does not expose, and
 * caches them in fields read by the getters. Each kind is recognised by a different clue: combo
 * boxes by component name or model class name, lists by model class name, push buttons by the
 * class names of their action listeners, toggle buttons by accessible name, and the file pane by
 * its class name. A component that is not found leaves its field null, and when several match, the
 * last one visited wins.
 */
package com.fenvonor.jiveX.tools.swing.filechooser.components;

import com.fenvonor.jiveX.tools.swing.ComponentWalker;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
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

/**
 * helper class for retrieving filechooser show and hidden components.
 * As there is no API for getting reference to components the sub component
 * hierarchy of the filechooser has to be scanned and relevant components
 * sought.
 *
  */
public class FileChooserComponents
{
  protected static Logger LOG = LoggerFactory.getInstance("jx.client.filechooser");

  /**
   * Set only in the constructor, and the lookup runs only there, so components the chooser creates
   * later are not picked up.
   */
  private JFileChooser fileChooser;
  /**
   * Every component field starts null and keeps that value if the walk finds no match, so callers
   * must check each getter result for null.
   */
  private JComboBox filterComboBox = null;
  private JComboBox directoryComboBox = null;
  private JList fileList = null;
  private JButton approveButton = null;
  private JButton cancelButton = null;
  private JButton newFolderButton = null;
  private JButton homeButton = null;
  private JButton parentDirectoryButton = null;
  private JToggleButton listViewButton = null;
  private JToggleButton detailsViewButton = null;
  private JComponent filePane = null;

  /**
   * create a FileChooserComponents instance for retrieving special components
   * from the given filechooser.
   *
   * @param fileChooser The filechooser to work on.
   */
  public FileChooserComponents(JFileChooser fileChooser)
  {
    this.fileChooser = fileChooser;

    locateComponents();
  }

  /**
   * return the filterComboBox.
   *
   * @return filterComboBox
   */
  public JComboBox getFilterComboBox()
  {
    return filterComboBox;
  }

  /**
   * return the directoryComboBox
   *
   * @return directoryComboBox
   */
  public JComboBox getDirectoryComboBox()
  {
    return directoryComboBox;
  }

  /**
   * return the fileList
   *
   * @return fileList
   */
  @Deprecated
  public JList getFileList()
  {
    return fileList;
  }

  /**
   * return the Pane for the fileView
   *
   * @return filePane
   */
  public JComponent getFilePane()
  {
    return filePane;
  }


  /**
   * return the approveButton.
   *
   * @return approveButton
   */
  public JButton getApproveButton()
  {
    return approveButton;
  }


  /**
   * return the cancelButton.
   *
   * @return cancelButton
   */
  public JButton getCancelButton()
  {
    return cancelButton;
  }

  /**
   * return the homeButton.
   *
   * @return homeButton
   */
  public JButton getHomeButton()
  {
    return homeButton;
  }

  /**
   * return the parentDirectoryButton.
   *
   * @return parentDirectoryButton
   */
  public JButton getParentDirectoryButton()
  {
    return parentDirectoryButton;
  }

  /**
   * return the detailsViewButton.
   *
   * @return detailsViewButton
   */
  @Deprecated
  public JToggleButton getDetailsViewButton()
  {
    return detailsViewButton;
  }

  /**
   * return the listViewButton.
   *
   * @return listViewButton
   */
  @Deprecated
  public JToggleButton getListViewButton()
  {
    return listViewButton;
  }

  /**
   * return the newFolderButton.
   *
   * @return newFolderButton
   */
  public JButton getNewFolderButton()
  {
    return newFolderButton;
  }

  /**
   * locate the components in the filechooser.
   */
  private void locateComponents()
  {
    // The view toggle names are read from the current UI defaults; if a default is missing,
    // getString returns null and no toggle button matches it.
    ComponentWalker cw = new ComponentWalker(fileChooser);
    String listViewName = UIManager.getString("FileChooser.listViewButtonAccessibleName");
    String detailsViewName = UIManager.getString("FileChooser.detailsViewButtonAccessibleName");
    boolean webStart = JavaVersion.isJavaWebStart();


    while (cw.hasNext())
    {
      Object comp = cw.nextNode();

      if (comp instanceof JComboBox)
      {
        JComboBox box = (JComboBox)comp;
        String name = box.getName();
        String modelName = box.getModel().getClass().getName();

        // A combo box counts as the filter box when its name is FileChooser.FilterComboBox or its
        // model class name contains FilterComboBoxModel. Otherwise the same two tests with
        // Directory pick the directory box, and any other combo box is only logged.
        if(!"FileChooser.FilterComboBox".equals(name)
           && modelName.indexOf("FilterComboBoxModel") <= -1)
        {
           if ("FileChooser.DirectoryComboBox".equals(name) ||
               modelName.indexOf("DirectoryComboBoxModel") > -1)
           {
             directoryComboBox = box;
           }
           else
           {
             LOG.debug(name + ":" + modelName);
           }
        }
        else
        {
          filterComboBox = box;
        }
      }
      else if (comp instanceof JList)
      {
        JList list = (JList)comp;
        String modelName = list.getModel().getClass().getName();

        // The file list is a list whose model class name contains BasicDirectoryModel, or, only
        // when running under Java Web Start, one whose model class name contains
        // FilePane$SortableListModel.
        if ( modelName.indexOf("BasicDirectoryModel") > -1 || (webStart && modelName.indexOf("FilePane$SortableListModel") > -1))
        {
          fileList = list;
        }
        else
        {
          LOG.info("JList=" + list + "\n model=" + modelName);
        }
      }
      else if (comp instanceof JButton)
      {
        JButton button = (JButton)comp;

        // get the actionListeners for identification
        ActionListener[] listener = button.getActionListeners();
        // A button may carry several listeners; each one whose class name ends with a known action
        // name assigns the button to that field, so one button could fill more than one field.
        for (int i = 0; i < listener.length; i++)
        {
          String listenername = listener[i].getClass().getName();

          if (listenername.endsWith("ApproveSelectionAction"))
          {
            approveButton = button;
          }
          else if (listenername.endsWith("CancelSelectionAction"))
          {
            cancelButton = button;
          }
          else if (listenername.endsWith("NewFolderAction"))
          {
            newFolderButton = button;
          }
          else if (listenername.endsWith("GoHomeAction"))
          {
            homeButton = button;
          }
          else if (listenername.endsWith("ChangeToParentDirectoryAction"))
          {
            parentDirectoryButton = button;
          }
        }
      }
      else if (comp instanceof JToggleButton)
      {
        JToggleButton button = (JToggleButton)comp;
        AccessibleContext ac = button.getAccessibleContext();
        // Toggle buttons without an accessible name cannot be told apart and are only logged.
        if (ac != null && ac.getAccessibleName() != null)
        {
          String accName = ac.getAccessibleName();
          if (accName.equals(listViewName))
          {
            listViewButton = button;
          }
          else if (accName.equals(detailsViewName))
          {
            detailsViewButton = button;
          }
          else
          {
            LOG.debug("unknown togglebutton " + button + " accName=" + accName);
          }
        }
        else
        {
          LOG.debug("unknown toggleButton " + button);
        }
      }

      else
      {
        // Any other component whose class name ends with FilePane becomes the file pane.
        if (comp.getClass().getName().endsWith("FilePane"))
        {
          filePane = (JComponent)comp;
        }
      }
    }
  }



  /**
   * Shows a directories-only open dialog in the Motif look-and-feel; because showOpenDialog blocks
   * until the user closes it, the tree dump and the component lookup run afterwards on the closed
   * chooser.
   */
  public static void main(String[] args) throws ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException
  {
    UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
    System.out.println("java.version:" + System.getProperty("java.version"));

    JFileChooser filechooser = new JFileChooser();
    filechooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    filechooser.setMultiSelectionEnabled(false);
    filechooser.setSelectedFile(new File(".").getAbsoluteFile());

    filechooser.showOpenDialog(null);
    ComponentWalker.dump(filechooser, null, null);
    new FileChooserComponents(filechooser);

  }
}
