/*
 * Embeds the inner parts of a VisusFileChooser (its file pane, directory combo box and navigation
 * buttons) in a plain component instead of showing the chooser as a dialog. The constructor hands
 * all building to the Swing event thread, so every field stays null or false until that task runs.
 * The selection getters need that task to have run first. Inside the task, FileChooserGUIAccess
 * finds the chooser's child components, and initFileChooser places them. It sets initialized only
 * when a directory combo box was found.
 */
package com.fenvonor.jiveX.tools.swing.filechooser.fileview;

import com.fenvonor.jiveX.tools.swing.filechooser.VisusFileChooser;
import com.fenvonor.jiveX.tools.swing.filechooser.util.FileChooserGUIAccess;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Attention: FileSystemViewGUI depends on FileChooserGUIAccess
 * 
 */
public class FileSystemViewGUI extends JComponent {
	private JFileChooser fileChooser;
	private FileChooserGUIAccess fcga;
	private boolean initialized;

	public FileSystemViewGUI(File selection, boolean enableMultiselection)  {
		this(selection, enableMultiselection, null);
	}

	public FileSystemViewGUI(final File selection,
			final boolean enableMultiselection, final FileFilter fileFilter) {
		// Building is queued on the event dispatch thread, so the constructor returns before any
		// child exists. The filter is applied inside the same task, after initFileChooser, because
		// it needs the chooser that method creates.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				initFileChooser(selection, enableMultiselection);
				if (fileFilter != null) {
					fileChooser.setFileFilter(fileFilter);
				}
			}

		});

	}

	/**
	 * Lays out in one horizontal row whichever of the parent-directory, home, list-view and
	 * details-view buttons fcga found, skipping any the current look and feel does not provide. It
	 * must run after fcga is assigned.
	 */
	protected JPanel grabButtonPanel() {
		JPanel buttonPanel = new JPanel();

		buttonPanel.setLayout(new CezanneBoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		JComponent comp;
		comp = fcga.getChangeToParentDirectoryButton();
		if (comp != null) {
			buttonPanel.add(comp);
		}
		comp = fcga.getGoHomeButton();
		if (comp != null) {
			buttonPanel.add(comp);
		}
		comp = fcga.getListViewButton();
		if (comp != null) {
			buttonPanel.add(comp);
		}
		comp = fcga.getDetailsViewButton();
		if (comp != null) {
			buttonPanel.add(comp);
		}

		return buttonPanel;
	}

	public File[] getSelectedFiles() {
		return fileChooser.getSelectedFiles();
	}

	public File getSelectedFile() {
		return fileChooser.getSelectedFile();
	}

	/**
	 * True only once the directory combo box and the button row were added. It stays false when no
	 * directory combo box was recognized, even though the file pane was already added by then.
	 */
	public boolean isInitialized() {
		return initialized;
	}

	private void initFileChooser(File selection, boolean enableMultiselection) {

		JPanel northPanel = new JPanel(new CezanneBorderLayout(0, 0));
		setLayout(new CezanneBorderLayout());
		add(northPanel, BorderLayout.NORTH);

		fileChooser = new VisusFileChooser();
		// Both files and directories can be selected. The given filter decides what is listed.
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fileChooser.setMultiSelectionEnabled(enableMultiselection);
		if (selection != null) {
			fileChooser.setSelectedFile(selection);
		}

		fcga = new FileChooserGUIAccess(fileChooser);

		add(fcga.getFilePane(), BorderLayout.CENTER);
		JComboBox directoryComboBox = fcga.getDirectoryComboBox();
		// With no directory combo box, the north panel stays empty and initialized stays false.
		if (directoryComboBox == null) {
			return;
		}
		
		northPanel.add(directoryComboBox, BorderLayout.CENTER);
		northPanel.add(grabButtonPanel(), BorderLayout.EAST);
		initialized = true;

	}

}
