/*
 * Finds the inner components that the look and feel builds inside a JFileChooser so other code can
 * reuse them: the filter and directory combo boxes, the file list, the approve, cancel,
 * new-folder, home and parent buttons, the list and details toggles, and the file pane. The
 * constructor walks the whole component tree once with VisusComponentIterator. Each getter returns
 * what that walk found, or null when nothing matched. Matching relies on component names and on
 * class names of models and listeners. It also uses accessible names from UIManager, so another
 * look and feel or runtime may leave any field null. When several components meet the same rule,
 * the last one visited wins.
 */
package com.fenvonor.jiveX.tools.swing.filechooser.util;

import com.fenvonor.jiveX.tools.swing.VisusComponentIterator;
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

public class FileChooserGUIAccess {
	protected static Logger logger = LoggerFactory.getInstance("jx.client.filechooser");
	
	private JFileChooser filechooser;
	private JComboBox fileFilterComboBox=null;
	private JComboBox directoryComboBox=null;
	private JList directoryList=null;
	private	JButton approveButton = null;
	private	JButton cancelButton = null;
	private	JButton newFolderButton = null;
	private	JButton	goHomeButton = null;
	private	JButton	changeToParentDirectoryButton = null;
	private JToggleButton listViewButton = null;
	private JToggleButton detailsViewButton = null;
	private JComponent filePane=null;
	
	public FileChooserGUIAccess(JFileChooser filechooser) {
		this.filechooser=filechooser;
		searchGUIComponents();
	}

	public JComboBox getFileFilterComboBox() {
		return fileFilterComboBox;
	}

	public JComboBox getDirectoryComboBox() {
		return directoryComboBox;
	}

	@Deprecated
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

	@Deprecated
	public JToggleButton getDetailsViewButton() {
		return detailsViewButton;
	}

	@Deprecated
	public JToggleButton getListViewButton() {
		return listViewButton;
	}

	private void searchGUIComponents() {
		VisusComponentIterator visusComponentIterator=new VisusComponentIterator(filechooser);
		// Read once before the walk. If the look and feel lacks these keys, the values are null,
		// accName.equals(null) is false, and no toggle button is recognized.
		String listViewButtonAccessibleName=UIManager.getString("FileChooser.listViewButtonAccessibleName");
		String detailsViewButtonAccessibleName=UIManager.getString("FileChooser.detailsViewButtonAccessibleName");
        // Under Java Web Start, a list whose model is FilePane's SortableListModel is also
        // accepted as the directory list.
        boolean isWebStart = JavaVersion.isJavaWebStart();
		while(visusComponentIterator.hasNext()) {
			Object o=visusComponentIterator.next();
			
			if (o instanceof JComboBox) {
				
				JComboBox jcomboBox = (JComboBox)o;
				String name=jcomboBox.getName();
				String className=jcomboBox.getModel().getClass().getName();
			// A combo box counts when either its name or its model class name matches. The
			// constant is on the left of equals, so a null name simply fails the name test.
			if ("FileChooser.FilterComboBox".equals(name)||(className.indexOf("FilterComboBoxModel")>-1)) {
					fileFilterComboBox = jcomboBox;
				} else if ("FileChooser.DirectoryComboBox".equals(name)||(className.indexOf("DirectoryComboBoxModel")>-1)) {
					directoryComboBox=jcomboBox;
				} else {
					logger.debug(name+":"+className);
				}
			} else if (o instanceof JList) { 
				
				JList jList = (JList) o;
				String className=jList.getModel().getClass().getName();
				// The directory list is recognized only by its model class name, not by its
				// component name.
				if (className.indexOf("BasicDirectoryModel")>-1 ||
					(isWebStart && className.indexOf("FilePane$SortableListModel")>-1)) {
					
					directoryList=jList;
				} else {
					logger.info("JList=" + jList + "\n model="+className);
				}
			}
			else if(o instanceof JButton) {
				
				JButton button = (JButton)o;
				// A button may carry several listeners, and each one is tested by the suffix of
				// its class name. One button can therefore fill more than one field, and later
				// buttons overwrite earlier ones.
				ActionListener[] actionListener = button.getActionListeners();
				for (int i=0; i < actionListener.length; i++) {
					String className=actionListener[i].getClass().getName();
					if (className.endsWith("ApproveSelectionAction")) {
						approveButton = button;
					} else if (className.endsWith("CancelSelectionAction")) {
						cancelButton = button;
					} else if (className.endsWith("NewFolderAction")) {
						newFolderButton = button;
					} else if (className.endsWith("GoHomeAction")) {
						goHomeButton = button;
					} else if	(className.endsWith("ChangeToParentDirectoryAction")) {
						changeToParentDirectoryButton = button;
					}
				}
			}
			else if(o instanceof JToggleButton) {
				
				JToggleButton toggleButton=(JToggleButton)o;
				// Toggle buttons are told apart only by comparing their accessible name with the
				// UIManager strings read before the loop.
				AccessibleContext ac = toggleButton.getAccessibleContext();
				if(ac != null && ac.getAccessibleName()!=null) {
					String accName=ac.getAccessibleName();
					if(accName.equals(listViewButtonAccessibleName)) {
						listViewButton=toggleButton;
					} else if(accName.equals(detailsViewButtonAccessibleName)) {
						detailsViewButton=toggleButton;
					} else {
						logger.debug("unknown togglebutton "+toggleButton+" accName="+accName);
					}
				} else {
					logger.debug("unknown toggleButton "+toggleButton);
				}
			} else {
				// This branch sees only components that are not combo boxes, lists, buttons or
				// toggle buttons. Among them, the one whose class name ends with FilePane becomes
				// the file pane.
				String className=o.getClass().getName();
				if(className.endsWith("FilePane")) {
					filePane=(JComponent)o;
				}
			}
		}
	}
    public JComponent getFilePane() {
    	return filePane;
    }
    
	/**
	 * Manual check: shows a Motif chooser for directories only, blocks until it is closed, then
	 * prints its component tree and runs the search on it.
	 */
	public static void main(String[] args) throws ClassNotFoundException,
			InstantiationException, IllegalAccessException,
			UnsupportedLookAndFeelException {
		UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
		System.out.println("java.version:"+System.getProperty("java.version"));
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setMultiSelectionEnabled(false);
		fc.setSelectedFile(new File(".").getAbsoluteFile());
		fc.showOpenDialog(null);
		VisusComponentIterator.dumpTree(fc,null,null);
		
		new FileChooserGUIAccess(fc);
	}
}
