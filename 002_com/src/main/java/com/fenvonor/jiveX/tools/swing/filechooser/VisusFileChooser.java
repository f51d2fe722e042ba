package com.fenvonor.jiveX.tools.swing.filechooser;

import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.VisusJDialog;
import com.fenvonor.jiveX.tools.swing.cezannelf.CezanneLookAndFeelManager;
import com.fenvonor.jiveX.tools.swing.filechooser.util.FileChooserGUIAccess;
import com.fenvonor.tools.swing.views.label.MultiLineLabel;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.fileiterator.FileIterator;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.system.FilesystemProperties;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * A enhanced JFileChooser.<br>
 * <br>
 * Added a "Load all subfolders" check box to open folder selections.<br>
 * The selected files based on this recursive check box are returned inside getSelectedFiles(recursive).
 */
@SuppressWarnings("serial")
public class VisusFileChooser extends JFileChooser {

	/**
	 * The logger, used for exception or information logging.
	 */
	protected static Logger logger = LoggerFactory.getInstance("jx.client.filechooser");

	/**
	 * Is default button enabled. (set to true for "Currently the class default-behaviour.")
	 */
	private boolean defaultButtonEnabled = true;

	/**
	 * Check box label.
	 */
	protected MultiLineLabel recCheckBoxLabel;

	/**
	 * Drive combo box not performed.
	 */
	private boolean driveCBNotPerformed = true;

	/**
	 * Old file path.
	 */
	private String oldPath;

	/**
	 * Visus dialog.
	 */
	private VisusJDialog visusDialog = null;

	/**
	 * File chooser gui access.
	 */
	private transient FileChooserGUIAccess fileChooserGUIAccess = null;

	/**
	 * Load option panel.
	 */
	private JPanel loadOptionPanel;

	/**
	 * Recursive check box.
	 */
	private JCheckBox recCheckBox;

	/**
	 * Show Visus Dialog return value.
	 */
	private int showVisusDialogReturnValue = ERROR_OPTION;

	/**
	 * 'VisusFileChooser' public constructor.
	 */
	public VisusFileChooser() {
		super();
		initialize();
	}

	/**
	 * 'VisusFileChooser' public constructor.
	 *
	 * @param currentDirectory
	 *          a {@code File} object specifying the path to a file or directory
	 */
	public VisusFileChooser(File currentDirectory) {
		super(currentDirectory);
		initialize();

		// Runs after initialize(), which set a default oldPath; a directory that does not exist
		// keeps that default.
		if (currentDirectory != null) {
			if (currentDirectory.exists()) {
				oldPath = currentDirectory.getAbsolutePath();
			}
		}
	}

	/**
	 * 'VisusFileChooser' public constructor.
	 *
	 * @param fsv
	 *          a {@code FileSystemView}
	 */
	public VisusFileChooser(FileSystemView fsv) {
		super(fsv);
		initialize();
	}

	/**
	 * 'VisusFileChooser' public constructor.
	 *
	 * @param currentDirectoryPath
	 *          a {@code String} containing the absolute path to the current files
	 */
	public VisusFileChooser(String currentDirectoryPath) {
		super(currentDirectoryPath);
		initialize();

		// Unlike the File constructors, the path string is stored without checking that it exists.
		if (currentDirectoryPath != null) {
			oldPath = currentDirectoryPath;
		}
	}

	/**
	 * 'VisusFileChooser' public constructor.
	 *
	 * @param currentDirectory
	 *          a {@code File} object specifying the path to a file or directory
	 * @param fsv
	 *          a {@code FileSystemView}
	 */
	public VisusFileChooser(File currentDirectory, FileSystemView fsv) {

		super(currentDirectory, fsv);
		initialize();

		if (currentDirectory != null) {
			if (currentDirectory.exists()) {
				oldPath = currentDirectory.getAbsolutePath();
			}
		}
	}

	/**
	 * 'VisusFileChooser' public constructor.
	 *
	 * @param currentDirectoryPath
	 *          a {@code String} containing the absolute path to the current files
	 * @param fsv
	 *          a {@code FileSystemView}
	 */
	public VisusFileChooser(String currentDirectoryPath, FileSystemView fsv) {
		super(currentDirectoryPath, fsv);
		initialize();

		if (currentDirectoryPath != null) {
			oldPath = currentDirectoryPath;
		}
	}

	/**
	 * Initializes the VisusFileChooser.
	 */
	private void initialize() {

		fileChooserGUIAccess = new FileChooserGUIAccess(this);

		loadOptionPanel = new JPanel();
		loadOptionPanel.setLayout(new CezanneFlowLayout());
		recCheckBox = new JCheckBox("", true);
		loadOptionPanel.add(recCheckBox);
		recCheckBoxLabel = new MultiLineLabel();

		recCheckBoxLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				recCheckBox.setSelected(!recCheckBox.isSelected());
			}
		});

		loadOptionPanel.add(recCheckBoxLabel);
		loadOptionPanel.setBorder(CezanneBorderFactory.createEmptyBorder(0, 11, 0, 7));
		recCheckBox.setHorizontalAlignment(JCheckBox.RIGHT);
		recCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean isSelected = recCheckBox.isSelected();
				// Kept in a JVM-wide system property, so the choice is shared by all choosers and
				// read back by the next showOpenDialog.
				System.setProperty("recursive.open.enabled", String.valueOf(isSelected));
			}
		});

		driveCBNotPerformed = true;
		// Default start path, e.g. "./" where the file separator is '/'; showDialog turns it into
		// the current directory.
		oldPath = "." + File.separatorChar;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addChoosableFileFilter(FileFilter ff) {
		// Don't add a duplicate FileFilter
		FileFilter[] filter = getChoosableFileFilters();

		// Duplicates are detected by description, ignoring case: after "Foo files", a filter
		// described as "FOO FILES" is dropped.
		if (!(filter == null || ff == null)) {
			for (int i = 0; i < filter.length; i++) {
				if (filter[i].getDescription().equalsIgnoreCase(ff.getDescription())) {
					return;
				}
			}
		}

		FileFilter actualFilter = ff;

		if (ff != null) {
			// A toString containing "@" (the Object.toString form Class@hash) gets wrapped, so the
			// filter's toString yields its description.
			if (ff.toString().contains("@")) {
				MyFileFilter internalFilter = new MyFileFilter(ff);

				actualFilter = internalFilter;
			}
			// A null filter is never added.
			super.addChoosableFileFilter(actualFilter);
		}
	}

    /**
     * Class to store the file filter objects internally.
     */
    public final class MyFileFilter extends FileFilter {

        /**
         * Actual filter.
         */
        private FileFilter actualFilter;

        /**
         * Creates a new MyFileFilter instance.
         *
         * @param filter
         *          the actual filter to use
         */
        public MyFileFilter(final FileFilter filter) {
            actualFilter = filter;
        }

        @Override
        public boolean accept(final File f) {

            return actualFilter.accept(f);
        }

        @Override
        public String getDescription() {
            return actualFilter.getDescription();
        }

        @Override
        public String toString() {
            return getDescription();
        }
    }

	/**
	 * Returns the selected files. If the recursive check box is enabled and selected, selected folders are
	 * replaced by the files they contain.
	 *
	 * @param recurseIfEnabled
	 *          currently not evaluated
	 * @return the normalized selected files, or null if nothing is selected
	 */
	public File[] getSelectedFiles(boolean recurseIfEnabled) {
		File[] files = super.getSelectedFiles();
		File[] result = null;

		// only use the selected files for resetting and overwriting the
		// result variable, if files != null and at least one file is selected:
		if (files != null && files.length > 0) {
			result = files;
		}

		// If the recursive check box is active, extract all files of the selected folders:
		if (result != null) {
			// The box is disabled in FILES_ONLY mode (see showOpenDialog), so folders are only
			// expanded when directories can be selected.
			if (recCheckBox.isEnabled() && recCheckBox.isSelected()) {
				ArrayList<File> newResult = new ArrayList<File>();

				for (int i = 0; i < result.length; i++) {
					if (result[i].isFile()) {
						newResult.add(result[i]);
					} else {
						try {
							@SuppressWarnings("rawtypes")
							FileIterator it = new FileIterator(result[i], true);

							while (it.hasNext()) {
								newResult.add(it.nextFile());
							}
						} catch (Exception e) {
							// Files the iterator added before the failure stay in the result,
							// followed by the folder itself.
							logger.debug(e);

							// add the selected folder by default
							newResult.add(result[i]);
						}
					}
				}

				// create the File[] array from the given List<File>:
				files = new File[newResult.size()];

				for (int i = 0; i < newResult.size(); i++) {
					files[i] = newResult.get(i);
				}
				result = files;
			}
		}

		// Returns null, not an empty array, when nothing is selected.
		return normalizeFiles(result);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int showOpenDialog(Component parent) {
		return showOpenDialog(parent, false);
	}

	/**
	 * Show an "Open File" dialog to chose a file(s). The parent component is used to determine the Frame in which the dialog is displayed. The dialog's type is
	 * <code>JFileChooser.OPEN_DIALOG</code>.
	 *
	 * @param parent
	 *          a parent component for the dialog
	 * @param showRecusiveSelector
	 *          the show recursive selector
	 * @return a <code>JFileChooser.CANCEL_OPTION</code> or a <code>JFileChooser.APPROVE_OPTION</code>
	 * @see JFileChooser#showOpenDialog(Component)
	 * @see #showDialog
	 */
	public int showOpenDialog(Component parent, boolean showRecusiveSelector) {
		if (showRecusiveSelector) {
			setAccessory(loadOptionPanel);
		} else {
			setAccessory(null);
		}

		// Recursion makes no sense when only files can be chosen, so the box is disabled in that
		// mode.
		recCheckBox.setEnabled(getFileSelectionMode() != JFileChooser.FILES_ONLY);

		boolean recursiveSelection = false;
		try {
			String stringValue = System.getProperty("recursive.open.enabled", "false");
			// Anything other than "true", ignoring case, yields false.
			recursiveSelection = Boolean.valueOf(stringValue);
			recCheckBox.setSelected(recursiveSelection);
		} catch (Exception e) {
			logger.warn(":" + e, e);
			recCheckBox.setSelected(false);
		}

		try {
			JComboBox fileTypeCombobox = fileChooserGUIAccess.getFileFilterComboBox();
			if (fileTypeCombobox != null) {
				if (fileTypeCombobox.getItemCount() > 0) {
					// Every open selects the first filter again, discarding the previous choice.
					fileTypeCombobox.setSelectedIndex(0);
					fileTypeCombobox.repaint();
				}
			}

			SwingTool.updateComponentTreeUI(this);
		} catch (Exception e) {
			// Failures here are only logged; the dialog is still shown.
			logger.debug("Could not update VisusFileChooser file filter combo box:", e);
		}

		return super.showOpenDialog(parent);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int showDialog(Component parent, String approveButtonText) {
		final ComponentListener clistener = new ComponentAdapter() {
			private boolean firstTime = true;

			@Override
			public void componentShown(ComponentEvent componentEvent) {
				// Centres only on the first show event; later shows keep the position.
				if (firstTime) {
					firstTime = false;
					ScreenUtilities.moveToMouseMonitorCenter(visusDialog);
				}
			}
		};
		// Restores the directory remembered by approveSelection or setCurrentDirectory.
		setCurrentDirectory(new File(oldPath));
		driveCBNotPerformed = true;
		adjustButtonVisibility();
		if (approveButtonText != null) {
			setApproveButtonText(approveButtonText);
			// A custom approve text also switches the dialog type to CUSTOM_DIALOG.
			setDialogType(JFileChooser.CUSTOM_DIALOG);
		}

		// frame is null when parent is null or has no Frame ancestor.
		Frame frame = parent instanceof Frame
		                                     ? (Frame) parent
		                                     : (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent);

		String title = getUI().getDialogTitle(this);

		visusDialog = new VisusJDialog(frame, title, true);
		GuiTestID.setWindowID(visusDialog, "VisusFC");

		visusDialog.setHasUIScalingAdapter(true);
		visusDialog.setAlreadyScaledByParent(true);
		visusDialog.addComponentListener(clistener);

		Container contentPane = visusDialog.getContentPane();
		contentPane.setLayout(new CezanneBorderLayout());
		contentPane.add(this, "Center");

		if (!defaultButtonEnabled) {
			JRootPane rootPane = visusDialog.getRootPane();
			rootPane.setDefaultButton(null);
		}

		visusDialog.pack();
		// Size taken after pack() and handed to showDialog below.
		Dimension dlgSize = visusDialog.getSize();

		visusDialog.setLocationRelativeTo(parent);

		// rescan the current directory
		rescanCurrentDirectory();

		// Reset before showing, so closing the window without approve or cancel returns
		// ERROR_OPTION.
		showVisusDialogReturnValue = ERROR_OPTION;

		// approveSelection and cancelSelection set the return value and hide the dialog, which
		// lets this call return.
		visusDialog.showDialog(dlgSize);
		visusDialog.removeComponentListener(clistener);
		visusDialog.dispose();
		// Once cleared, approve or cancel calls outside showDialog only set the return value.
		visusDialog = null;

		return showVisusDialogReturnValue;
	}

	@Override
	public void updateUI() {
		try {
			// The JFileChooser constructor calls updateUI before this class's fields are set, so
			// fileChooserGUIAccess can still be null here.
			super.updateUI();
			if (fileChooserGUIAccess != null) {
				if (!driveCBNotPerformed) {
					driveCBNotPerformed = true;
					fileChooserGUIAccess = new FileChooserGUIAccess(this);
				}
			}
		} catch (Exception e) {
			String msg = "updateUI failed:" + e;
			// Matched by the text of e.toString(), so this also applies when the name only appears
			// in the message; any other exception is rethrown unchecked.
			if (e.toString().indexOf("RejectedExecutionException") != -1) {
				// ignore this kind of exception : RejectedExecutionException
				if (logger.debugIsEnabled()) {
					logger.debug(msg, e);
				} else {
					logger.warn(msg);
				}
			} else {
				throw new RuntimeException(msg, e);
			}
		}
	}

	/**
	 * Cancels the selection.
	 */
	@Override
	public void cancelSelection() {
		// Set before hiding, so showDialog reads the right value once it returns.
		showVisusDialogReturnValue = CANCEL_OPTION;

		if (visusDialog != null) {
			visusDialog.setVisible(false);
		}
		super.cancelSelection();
	}

	/**
	 * Approves the selection.
	 */
	@Override
	public void approveSelection() {
		// Remembered so the next showDialog opens in this directory.
		oldPath = getCurrentDirectory().getAbsolutePath();
		showVisusDialogReturnValue = APPROVE_OPTION;

		if (visusDialog != null) {
			visusDialog.setVisible(false);
		}
		super.approveSelection();
	}

	private void adjustButtonVisibility() {
		JButton goHomeButton = fileChooserGUIAccess.getGoHomeButton();

		if (goHomeButton != null) {
			goHomeButton.setVisible(true);
		}
	}

	public void setApproveButtonEnabled(boolean enabled) {
		JButton approveButton = fileChooserGUIAccess.getApproveButton();

		// The default button is cleared only when default buttons are turned off and the approve
		// button is being disabled.
		if (!defaultButtonEnabled && !enabled) {
			if (approveButton != null && approveButton.isDefaultButton()) {
				JRootPane rootPane = approveButton.getRootPane();

				rootPane.setDefaultButton(null);
			}
		}

		if (approveButton != null) {
			approveButton.setEnabled(enabled);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCurrentDirectory(File dir) {
		File currentDirectory = dir;

		// A null or non-traversable directory falls back to the default import directory, which
		// may itself be null.
		if (currentDirectory == null || !FileSystemView.getFileSystemView().isTraversable(currentDirectory)) {
			currentDirectory = FilesystemProperties.detectDefaultImportDir();
		}

		File previousDirectory = getCurrentDirectory();

		if (currentDirectory != null) {
			// "." keeps the previous directory and leaves oldPath unchanged.
			if (".".equals(currentDirectory.toString())) {
				super.setCurrentDirectory(previousDirectory);
				return;
			}
		}

		if (currentDirectory != null) {
			oldPath = currentDirectory.getAbsolutePath();
		}
		// A null directory is passed on; JFileChooser then uses its default directory.
		super.setCurrentDirectory(currentDirectory);
	}

	/**
	 * Method for normalizing array of selected <code>File</code> objects.
	 *
	 * @param result
	 *          The <code>File</code> objects to be normalized.
	 * @return The normalized <code>File</code> objects.
	 */
	private static File[] normalizeFiles(File[] result) {
		if (result != null) {
			int len = result.length;
			File[] files = new File[len];

			for (int i = 0; i < len; i++) {
				files[i] = normalizeFile(result[i]);
			}

			result = files;
		}

		return result;
	}

	/**
	 * Method for normalizing a <code>File</code> object. Subclasses of <code>File</code> are converted to plain
	 * <code>File</code> objects via their URI.
	 *
	 * @param result
	 *          The <code>File</code> objects to be normalized.
	 * @return The normalized <code>File</code> objects.
	 */
	private static File normalizeFile(File result) {
		// Exact File instances pass through unchanged; only subclasses are rebuilt.
		if (result != null && !File.class.equals(result.getClass())) {
			// toURI yields an absolute path, so the rebuilt File is absolute.
			result = new File(result.toURI());
		}

		return result;
	}

	/**
	 * Main method to test the VisusFileChooser.
	 *
	 * @param argv
	 *          no arguments
	 */
	public static void main(String[] argv) {
		// Demo setup: German as supported and default locale before the look and feel is set.
		LocaleSelector.getLocaleSelector().addSupportedLocale(Locale.GERMAN);
		LocaleSelector.getLocaleSelector().setDefaultLocale(Locale.GERMAN);

		CezanneLookAndFeelManager.initLookAndFeel();

		JFrame fooFrame = new JFrame("Foo");

		fooFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		fooFrame.setLocationRelativeTo(null);

		FileFilter filter = new FileNameExtensionFilter("Foo files", "foo");

		VisusFileChooser fileChooser = new VisusFileChooser();

		fileChooser.addChoosableFileFilter(filter);
		fileChooser.showOpenDialog(fooFrame);

		fooFrame.setVisible(false);
	}

    /**
     * Returns if the default button of the file chooser is enabled.
     *
     * @return true if the default button of the file chooser is enabled, false otherwise
     */
    public boolean isDefaultButtonEnabled() {
        return defaultButtonEnabled;
    }

    /**
     * Sets if the default button of the file chooser is enabled.
     *
     * @param defaultButtonEnabled
     *          true if the default button of the file chooser should be enabled, false otherwise
     */
    public void setDefaultButtonEnabled(final boolean defaultButtonEnabled) {
        this.defaultButtonEnabled = defaultButtonEnabled;
    }
}
