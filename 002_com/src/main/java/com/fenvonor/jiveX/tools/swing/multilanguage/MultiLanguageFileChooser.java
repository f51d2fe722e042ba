/*
 * Extends the file chooser so that the recursive-open label reads its text from the file-chooser
 * resource group and, when enabled, asks before a save overwrites an existing file. Each
 * constructor forwards to the matching superclass constructor and then runs init, which fetches
 * the resource access object that every later text lookup uses. When a save dialog is approved
 * with the warning flag set, approveSelection rebuilds the target file from the chooser's name
 * field and current directory. If that file exists, it calls showApproveOverwriteDailog, which
 * runs a confirm dialog through OptionPaneUIHelper on the event dispatch thread. A NO answer
 * clears the name field and keeps the chooser open.
 */
package com.fenvonor.jiveX.tools.swing.multilanguage;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.JComponentUtil;
import com.fenvonor.jiveX.tools.swing.VisusJOptionPane;
import com.fenvonor.jiveX.tools.swing.filechooser.VisusFileChooser;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;

import java.awt.Component;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

/**
 * Filechooser with multi-language support
 */
public class MultiLanguageFileChooser extends VisusFileChooser
{

    /**
     * Name field found by the label search during the last save approval; it is cleared when the
     * user declines to overwrite.
     */
    private JTextField fileNameField;
   /**
    * Resource lookup for the file-chooser group, set in init; showApproveOverwriteDailog reads all
    * its texts from it, so init must have run before any dialog is shown.
    */
   protected ModelViewAccess modelViewAccess;

   /**
     * shows the "are you sure..."-dialog
     */
    private boolean warning = false;

    public MultiLanguageFileChooser()
    {
        super();
        init();
    }

    /**
     * @param currentDirectory the default dir
     */
    public MultiLanguageFileChooser(File currentDirectory)
    {
        super(currentDirectory);
        init();
    }

    public MultiLanguageFileChooser(FileSystemView fsv)
    {
        super(fsv);
        init();
    }

    /**
     * @param currentDirectoryPath the default dir path
     */
    public MultiLanguageFileChooser(String currentDirectoryPath)
    {
        super(currentDirectoryPath);
        init();
    }

    public MultiLanguageFileChooser(File currentDirectory, FileSystemView fsv)
    {
        super(currentDirectory, fsv);
        init();
    }

    public MultiLanguageFileChooser(String currentDirectoryPath, FileSystemView fsv)
    {
        super(currentDirectoryPath, fsv);
        init();
    }

    /**
     * finish initialization
     */
    private void init()
    {
        modelViewAccess = ResourceManager.getModelViewAccess(ModelViewAccessGroups.FILECHOOSER);

        // Replaces the recursive-open label text with the localized OpenRecursive string.
        recCheckBoxLabel.setText(modelViewAccess.getResourceString("OpenRecursive"));
    }

    public void approveSelection()
    {
        // Only save dialogs with setWarning(true) check for an existing file; all other approvals
        // go straight to the superclass.
        if (getDialogType() == SAVE_DIALOG && warning)
        {
            String textfieldName = UIManager.getString("FileChooser.fileNameLabelText");
            String fileName = null;

            // Searches for components matching the look-and-feel's file-name label text; if
            // several JTextFields match, the last one wins, and if none matches, fileName stays
            // null.
            Object[] jcomp = JComponentUtil.searchJComponents(this, textfieldName);
            for(int i = 0; i < jcomp.length; i++){
	            if (jcomp[i] instanceof JTextField)
	            {
	                fileNameField = (JTextField) jcomp[i];
	                fileName = fileNameField.getText();
	            }
            }
	        String fileSep = System.getProperty("file.separator");
	        String path = getCurrentDirectory().getPath();
	        // Ensures one separator between directory and name, e.g. "/home/u" and "a.txt" give
	        // "/home/u/a.txt".
	        if (!path.endsWith(fileSep)) {path = path + fileSep; }
	        File file = new File(path + fileName);
	        // An absolute typed name such as "/tmp/a.txt" replaces the directory-based path
	        // entirely.
	        if (fileName != null && new File(fileName).isAbsolute()) {file = new File(fileName); }

            if (file.exists())
            {
                int result = showApproveOverwriteDailog(this, false);

                // Only an explicit NO stops approval; YES, or the -1 left after a failed dialog,
                // falls through to super.approveSelection.
                if (result == JOptionPane.NO_OPTION)
                {
                    fileNameField.setText("");
                    return;
                }
            }
        }
        super.approveSelection();
    }
    
    
    /**
     * shows the 'are you sure you want to overwrite' dialog
     * 
     * @param parent the parent
     * @param isMultiFiles are we saving more than one file
     * @return int the result. One of JOptionPane.[YES_NO]_OPTION
     */
    public int showApproveOverwriteDailog(Component parent, boolean isMultiFiles)
    {
        //
        // use a Runnable to handle the modal JOptionPane dialog in case
        // this method is called from outside the EventDispatchThread.
        //
        String[] warning = new String[2];

        // Element 0 is the single-file or multi-file warning and element 1 is the confirm
        // question; both are passed together as the dialog message.
        if (!isMultiFiles)
        {
            warning[0] = modelViewAccess.getResourceString("SaveWarning");
        }
        else
        {
            warning[0] = modelViewAccess.getResourceString("SaveWarningMulti");
        }
        warning[1] = modelViewAccess.getResourceString("ConfirmText");
        OptionPaneUIHelper optionDialogThread = new OptionPaneUIHelper(parent, warning,
                modelViewAccess.getResourceString("WarningTitle"));

        try
        {
            // On the dispatch thread the dialog runs directly, because invokeAndWait would throw
            // there; elsewhere invokeAndWait blocks until run finishes, so result is set before it
            // is read below.
            if (SwingUtilities.isEventDispatchThread())
            {
                optionDialogThread.run();
            }
            else
            {
                SwingUtilities.invokeAndWait(optionDialogThread);
            }
        }
        catch (Throwable e)
        {
            // ThreadDeath is rethrown so that stopping the thread still works; any other failure
            // is logged and the method returns whatever result holds, -1 if the dialog never
            // returned.
            if (e instanceof ThreadDeath)
            {
                throw ((ThreadDeath) e);
            }

            logger.error("showApproveOverwriteDailog() failed:" + e, e);
        }
        return optionDialogThread.result;
    }

    /**
     * Show an option pane dialog in the dispatch thread
     */
    class OptionPaneUIHelper implements Runnable
    {

        /**
         * Stays -1 unless showConfirmDialog returns; the caller reads it only after run has
         * completed.
         */
        public int result = -1;
        private Component parent = null;
        private String[] warning = null;
        private String title = "";

        public OptionPaneUIHelper(Component parent, String[] warning, String title)
        {
            this.parent = parent;
            this.warning = warning;
            this.title = title;
        }

        public void run()
        {
            try
            {
                result = VisusJOptionPane.showConfirmDialog(parent, warning, title, JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE);
            }
            catch (Throwable e)
            {
                // Same rule as the caller: ThreadDeath propagates, while anything else is logged
                // and result is left at -1.
                if (e instanceof ThreadDeath)
                {
                    throw ((ThreadDeath) e);
                }

                logger.error("showConfig failed:" + e, e);
            }
        }
    }

   

    /**
     * activates/deactivates the 'are you sure?' dialog (prior to overwriting existing files)
     * @param b true to show the dialog, false otherwise
     */
    public void setWarning(boolean b)
    {
        warning = b;
    }
}
