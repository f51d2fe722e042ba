package com.fenvonor.tools.swing.filechooser;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.swing.filechooser.util.FileChooserGUIAccess;
import com.fenvonor.tools.system.JavaVersion;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;

/**
 * Workaround for file choosers in FILES_AND_DIRECTORIES mode on Java versions
 * before 1.6: on approve, the selection is approved and the current directory
 * and selection are restored afterwards.
 */
class BugFix4227SkinLfJava15 implements ActionListener {
	
	private static Logger logger=LoggerFactory.getInstance("jx.gui.swing.filechooser");
	
	private final JFileChooser fileChooser;
	private final FileChooserGUIAccess fcga;
	
	public BugFix4227SkinLfJava15(JFileChooser fileChooser) {
		this.fileChooser = fileChooser;
		fcga = new FileChooserGUIAccess(fileChooser);
		// The listener is attached only before Java 1.6; on later versions this object stays
		// inert.
		if (JavaVersion.isJava16orLater()==false) {
			JButton approveButton = fcga.getApproveButton();
			if(approveButton==null) {
				logger.error("approveButton not found - filechooser Bugfix disabled");
			} else {
				approveButton.addActionListener(this);
			}
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		if (fileChooser.getFileSelectionMode() == JFileChooser.FILES_AND_DIRECTORIES) {
			if (fileChooser.isMultiSelectionEnabled()) {
				File[] selectedFiles = getSelectedFiles();
				// Only a single selected directory gets the workaround; several entries or one
				// plain file are left to the default approve handling.
				if (selectedFiles != null && selectedFiles.length == 1) {
					if (selectedFiles[0] != null && selectedFiles[0].isDirectory()) {
						File currentDirectory = fileChooser.getCurrentDirectory();
						// Approval runs first, then the saved directory and selection are
						// restored, so whatever approval leaves in the chooser is overwritten.
						fileChooser.approveSelection();
						// restore the directory and reselect the full selectedFile array
						fileChooser.setCurrentDirectory(currentDirectory);
						fileChooser.setSelectedFiles(selectedFiles);
					}
				}
			} else {
				// single selection enabld
				File selectedFile = getSelectedFile();
				if (selectedFile != null) {
					// first save the current folder
					File currentDirectory = fileChooser.getCurrentDirectory();
					// fire approval
					fileChooser.approveSelection();
					// and finally restore the old dir and reselect the file
					fileChooser.setCurrentDirectory(currentDirectory);
					fileChooser.setSelectedFile(selectedFile);
				}
			}
		}
	}
	
	public File[] getSelectedFiles() {
		File[] result = null;
		JList directoryList = fcga.getDirectoryList();
		if(directoryList==null) {
			String msg="getSelectedFiles might fail directoryList GUI not detected.";
			if (logger.debugIsEnabled()) {
				// issue a stacktrace only if debugging is enabled
				Throwable t=new Throwable(msg);
				t.fillInStackTrace();
				logger.debug("DebugStackTrace for " + msg,t);
			} else {
				logger.error(msg);
			}
			// An empty array makes getSelectedFile return null, so actionPerformed then does
			// nothing.
			result=new File[]{};
		} else {
			try {
				Object[] selectedValues = directoryList.getSelectedValues();
					result = new File[selectedValues.length];
					System.arraycopy(selectedValues, 0, result, 0, selectedValues.length);
			} catch (ArrayIndexOutOfBoundsException aioobe) {
				// Fallback to the single selected value; with nothing selected this yields a
				// one-element array holding null.
				result = new File[]{ (File) directoryList.getSelectedValue() };
			}
		}
		return result;
	}
	
	public File getSelectedFile() {
		File[] files = getSelectedFiles();
		// Zero or several selected entries both give null.
		if(files!=null && files.length==1) {
			return files[0];
		} else {
			return null;
		}
	}
	
}// BugFix4227SkinLfJava15
