package com.fenvonor.jiveX.tools.swing.filechooser;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.ComponentFinder;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.filechooser.VisusFileChooser;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

/**
 * A custom JFileChooser which shows a confirmation dialog before
 * overwriting existing files. The popup confirmation dialog can be enable
 * or disable.<br>
 * <p>
 * The following key/value pairs are allowed for the resource property:<br>
 *   OpenRecursive=...
 * 
 */
public class OverwriteConfirmFileChooser extends VisusFileChooser {
    // If true, pops up a dialog to confirm a file save.
    private boolean overwriteConfirmation = false;
    /**
     * Set only in approveSelection, and only when a JTextField is found next to the file name
     * label.
     */
    private JTextField fileNameField;

    /** resources */
    protected ResourceActionRegistry resources;

    /**
     * Create a VisusFileChooser with no arguments
     */
    public OverwriteConfirmFileChooser() {
	super();
	// Every constructor ends with loadResources, so resources is non-null before any dialog can be
	// approved.
	loadResources();
    }

    /**
     * Create a VisusFileChooser with the value of given
     * File as the starting directory.
     * @param file optional starting directory
     */
    public OverwriteConfirmFileChooser(File file) {
	super(file);
	loadResources();
    }

    /**
     * Create a VisusFileChooser with the given
     * file system view.
     * @param fsv the file system view
     */
    public OverwriteConfirmFileChooser(FileSystemView fsv) {
	super(fsv);
	loadResources();
    }

    /**
     * Create a VisusFileChooser with the value of given
     * String as the starting directory.
     * @param filename optional starting directory
     */
    public OverwriteConfirmFileChooser(String filename) {
	super(filename);
	loadResources();
    }

    /**
     * Create a VisusFileChooser with the given file as the
     * starting directory and the given file system view.
     * @param file optional starting directory
     * @param fileSystemView the file system view
     */
    public OverwriteConfirmFileChooser(File file, FileSystemView fileSystemView) {
	super(file, fileSystemView);
	loadResources();
    }

    /**
     * Create a VisusFileChooser with the given path as the
     * starting directory and the given file system view.
     * @param filename optional starting directory
     * @param fileSystemView the file system view
     */
    public OverwriteConfirmFileChooser(String filename, FileSystemView fileSystemView) {
	super(filename, fileSystemView);
	loadResources();
    }

    /**
     * Loads the resources.
     */
    private void loadResources() {
	// Load the i18n resources.
	resources = ResourceManager.getActionRegistry(ResourceKey.FILECHOOSER);
	// recCheckBoxLabel is inherited, so super() must already have created it before this runs.
	recCheckBoxLabel.setText(resources.getString("OpenRecursive"));
    }

    /**
     * Called when the user approves the selection.
     * Checks, if there is already an existing file in current directory
     * with same filename. If enabled ask the user with a confirmation dialog.
     */
    @Override
    public void approveSelection() {
	// Only save dialogs with confirmation enabled are checked. All others fall through directly to
	// super.approveSelection.
	if (getDialogType() == JFileChooser.SAVE_DIALOG && overwriteConfirmation) {
	    // The look and feel's label text for the file name is the key handed to ComponentFinder to
	    // locate the name field.
	    String fileNameString = UIManager.getString("FileChooser.fileNameLabelText");
	    String pathToBeSaved = null;
	    String fileName = null;

	    // Get the text field for file name in the FileChooser dialog
	    // and its current contents. Quick and dirty. But it works.
	    Object[] obj = ComponentFinder.findComponents(this, fileNameString);

	    // If several JTextFields match, the last one wins. If none matches, fileName stays null
	    // and fileNameField keeps its previous value.
	    for (int i = 0; i < obj.length; i++) {
		if (obj[i] instanceof JTextField) {
		    this.fileNameField = (JTextField) obj[i];
		    fileName = this.fileNameField.getText();
		}
	    }

	    // Get the file separator and make sure the path ends with such.
	    String fileSeparator = System.getProperty("file.separator");
	    // A separator is appended only when missing, e.g. "/tmp" becomes "/tmp/" while a root "/"
	    // stays as is.
	    pathToBeSaved = this.getCurrentDirectory().getPath();
	    if (!pathToBeSaved.endsWith(fileSeparator)) {
		pathToBeSaved += fileSeparator;
	    }

	    // Now check if the file exists
	    File checkfile = new File(pathToBeSaved + fileName);
	    if (fileName != null && new File(fileName).isAbsolute()) {
		checkfile = new File(fileName);
	    }
	    if (checkfile.exists()) {
		// Only a result of 1 cancels. Any other value, including -1 from a failed dialog, lets the
		// save go ahead.
		if (confirmOverwrite(this, false) == 1) {
		    // If not, clear the text and return!
		    this.fileNameField.setText("");
		    return;
		}
	    }
	}
	// Reached for non-save dialogs, disabled confirmation, a file that does not exist, or any
	// answer other than 1.
	super.approveSelection();
    }

    /**
     * Show a confirmation dialog box to see if user wants to overwrite a
     * file.
     * @param parentObj parent object to this dialog
     * @param multiple true if there are more than one file to be saved
     * @return the option chosen by the user, or -1 if the dialog failed
     */
    public int confirmOverwrite(Component parentObj, boolean multiple) {
	// Set up the option pane with the messages.
	int result;
	// Line one is the single or multi-file warning, line two the confirmation question.
	String[] message = new String[2];
	if (!multiple)
	    message[0] = resources.getString("SaveWarning");
	else
	    message[0] = resources.getString("SaveWarningMulti");
	message[1] = resources.getString("ConfirmText");
	// We need the result from the dlg. so block!
	OverwriteDialogTask showOverwrite =
	    new OverwriteDialogTask(parentObj, message, resources.getString("WarningTitle"));
	// Display the popup confirmation dialog
	try {
	    // invokeAndWait throws an Error when called on the event dispatch thread, so the task runs
	    // directly there.
	    if (SwingUtilities.isEventDispatchThread()) {
		showOverwrite.run();
	    } else {
		SwingUtilities.invokeAndWait(showOverwrite);
	    }
	} catch (Throwable e) {
	    // ThreadDeath is rethrown so a stopping thread is not swallowed. Anything else is logged
	    // and the result keeps its default.
	    if (e instanceof ThreadDeath)
		throw (ThreadDeath) e;
	    logger.error("showApproveOverwriteDailog() failed:" + e, e);
	}
	// On both paths the task has finished by now, so result is either the user's choice or -1.
	result = showOverwrite.result;
	return result;
    }

    /**
     * Use this to manually set the overwrite confirmation
     * @param enable true to confirm overwriting existing files
     */
    public void setOverwriteConfirmation(boolean enable) {
	overwriteConfirmation = enable;
    }

    /**
     * Wrapper class to execute a modal dialog it in the
     * swing event thread.
     */
    class OverwriteDialogTask implements Runnable {
	/**
	 * Stays -1 when the dialog throws or never runs.
	 */
	public int result = -1;
	private Component parent = null;
	private String[] messages = null;
	private String title = "";

	public OverwriteDialogTask(Component parent, String[] messages, String title) {
	    this.parent = parent;
	    this.messages = messages;
	    this.title = title;
	}
	
	/**
	 * run the dlg.
	 */
	public void run() {
	    try {
		result =
		    VisusOptionPane.showOptionDialog(
			parent, messages, title, 0, 2);
	    } catch (Throwable e) {
		if (e instanceof ThreadDeath)
		    throw (ThreadDeath) e;
		logger.error("showConfig failed:" + e, e);
	    }
	}
    }
}
