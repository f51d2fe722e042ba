/*
 * A wizard panel that decides on Next (isOk) whether the install directory can be updated. A
 * missing directory passes. Otherwise the directory must be writable, and every entry in it and in
 * its "db" subdirectory, except those named db, mysql or mysql_engine, must be renameable and
 * renamed back. Results are shown as labels by ID on the Swing event thread. The check can be
 * overridden by an environment variable named "IgnoreFileLockCheck" followed by today's date.
 * Activation itself only builds the GUI once and calls showNextPanel. main opens the panel in a
 * test frame on a temp directory.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.Log;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.demo.WizardPanelTestFrame;
import com.fenvonor.jiveX.installer.runmode.RunModeUpdateTag;
import com.fenvonor.tools.io.directories.TempDirUser;
import com.fenvonor.tools.swing.models.all.ModelViewAccessInterface;
import com.fenvonor.tools.swing.models.label.LabelModel;
import com.fenvonor.tools.swing.models.label.labelbag.LabelBagGUIFactory;
import com.fenvonor.tools.swing.views.label.MultiLineLabel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class CheckFilelockInstallDir extends VisusWizardPanel implements RunModeUpdateTag {

    /**
     * The GUI is not built here. initGUI runs on the first setActive.
     */
    public CheckFilelockInstallDir(PropertyList properties, Log errorLog) {
        super(properties, errorLog);
    }


    public String getName() {
        return "CheckFilelockInstallDir";
    }

    /**
     * Guards initGUI so repeated activations do not add the labels twice.
     */
    private boolean initialized = false;
    private MultiLineLabel msgLabel;


    /**
     * Creates msgLabel, which displayMessage relies on, so setActive must have run before isOk
     * displays anything.
     */
    private void initGUI () {
        if (initialized ) return;

        ModelViewAccessInterface mva = getModelViewAccess();
        LabelBagGUIFactory labelBagGF = mva.getLabelBagGUIFactory();

        JLabel titleLabel = labelBagGF.createLabel("CheckFilelockInstallDir.Title");
        titleLabel.setHorizontalAlignment ( SwingConstants.CENTER);
        titleLabel.setFont(new Font ("BigFont", Font.BOLD, 14 ));
        titleLabel.setBorder(BorderFactory.createEmptyBorder(11, 11, 0, 11));
        add(titleLabel, BorderLayout.NORTH);

        msgLabel = new MultiLineLabel();
        msgLabel.setBorder(BorderFactory.createEmptyBorder(11, 11, 11, 11));
        add(msgLabel, BorderLayout.CENTER);

        initialized = true;

    }


    public void setActive() throws Exception{
        initGUI();
        if (movedBackwards()){
            showPreviousPanel();
        } else {
            super.setActive();
        }
    }

    /**
     * Does no checking. The check happens in isOk when Next is clicked.
     */
    public void setActiveThreadBody () {
        showNextPanel();
    }

    /** This method is called when a <b>Next</b> button is clicked. 
     * 
     *  @return true if the install directory is writable and has no file lock,
     *  or if the check is overridden by the environment variable
     **/
    public  boolean isOk(){
        // Any exception, including a failed rename back, is reported and leaves the result false
        // unless the override applies.
        boolean result = false;
        try {
            result = checkInstallDirOK();
        } catch (Exception e) {
            displayError("failed to check install dir.", e, null);
        }
        // The override wins even after a failure message has been shown.
        if(doIgnoreFileLockCheck()){
            result = true;
        }
        return result;
    }


    /** read environment variable <code>IgnoreFileLockCheck&lt;date&gt;</code> to allow for skipping
     *  of checking for file lock  */ 
    private boolean doIgnoreFileLockCheck(){
        boolean doIgnoreFileLockCheck = false;
        try {
            String envName  = getEnvName();
            doIgnoreFileLockCheck = System.getenv(envName) != null;
            if (doIgnoreFileLockCheck){
                logger.error("ENVIRONMENT VARIABLE "+envName+" is set.");
                logger.warn("The result of the file lock check is ignored.");
                logger.warn ("!!! THIS MIGHT CAUSE A NON WORKING SOFTWARE INSTALLATION !!!");
            }
        }
        catch (Exception e) {
            logger.warn("Can not access environment variable - FileLock check can not be skipped",e);
        }
        return doIgnoreFileLockCheck;
    }

    /** name of environment variable that causes skipping of file lock check */
    private static String getEnvName(){
        // Produces eight date digits (year, month, day), so a set variable only takes effect on
        // the day it names.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return "IgnoreFileLockCheck"+sdf.format(new Date());
    }

    /**
     * Checks run in order: a missing directory passes, since nothing in it can be locked; then
     * write access; then locks. The first failure decides the message.
     */
    private boolean checkInstallDirOK() throws UndefinedPropertyException{
        displayMessage("CheckFilelockInstallDir.Msg.checking");
        File installDir;
        installDir = new File (getApplicationDirectory()) ;
        if (! installDir.exists()){
            debug("installdir does not exist:"+installDir);
            return true;
        }
        if (!checkInstallDirOK_hasWriteAcces(installDir)){
            displayMessage("CheckFilelockInstallDir.Msg.nowrite");
            return false;
        }
        if (checkInstallDirOK_hasFileLock(installDir)){
            displayMessage("CheckFilelockInstallDir.Msg.filelock");
            return false;
        }
        return true;

    }

    /** shows the label with the given id in the message area */
    private void displayMessage(String labelID) {
        ModelViewAccessInterface mva = getModelViewAccess();
        LabelBagGUIFactory labelBagGF = mva.getLabelBagGUIFactory();
        final LabelModel labelModel = labelBagGF.createMultiLineLabel(labelID).getLabelModel();
        // The label model is built here and only the view update is posted to the event thread.
        Runnable doRun = new Runnable(){
                public void run() {
                    msgLabel.setLabelModel(labelModel);
                }
            };
        SwingUtilities.invokeLater(doRun );
    }

    

    /**
     * "db" is left out of the top-level listing, but its own entries are checked here. mysql and
     * mysql_engine are skipped at both levels.
     */
    private boolean checkInstallDirOK_hasFileLock(File installDir) {
        if (checkDirHasFileLock(installDir)){
            return true;
        }
        File dbDir = new File (installDir,"db");
        if (dbDir.isDirectory() && checkDirHasFileLock(dbDir)){
            return true;
        }

        return false;

    }

    /**
     * The filter ignores case. A null listing (not a directory, or an I/O error) counts as no
     * lock. The first entry that cannot be renamed ends the loop.
     */
    private boolean checkDirHasFileLock(File installDir) {
        File [] dirs;
        FileFilter dirFilter = new FileFilter(){
                public boolean accept(File file) {
                    String name = file.getName().toLowerCase();
                    return (file.isDirectory()||file.isFile()) && !"db".equals(name) && !"mysql".equals(name) && !"mysql_engine".equals(name);
                }
            };

        dirs = installDir.listFiles(dirFilter);
        for (int n=0; dirs!=null && n!=dirs.length; n++){
            if (!canRenameFile(dirs[n])){
                System.gc();
                return true;
            }
        }
        return false;
    }

    /** tries to rename file - then rename back to restore the old state */
    private boolean canRenameFile(File file) {
        // Tries the suffixes "renamed1" to "renamed19" and uses the first name that does not
        // exist. For example, "bin" becomes "binrenamed1" and is renamed back. If all 19 names
        // exist, it returns false, which counts as a lock.
        for (int n=1; n!=20; n++){
            File renamedFile = new File (file.getPath()+"renamed"+n);
            if (!renamedFile.exists()){
                if (!file.renameTo(renamedFile)){
                    error("Filelock on "+file+" can not be renamed. You might use Systeminternals utility handle.exe or Process Explorer to list the blocking process.");
                    return false;
                }
                if (!renamedFile.renameTo(file)){
                    throw new RuntimeException("Fatal Error: failed to rename "+renamedFile+" back to "+file);
                }
                debug(" no filelock on "+file.getName());
                return true;
            }
        } 
        error("To many renamed files for "+file+"!");
                        
        return false;
    }

    /**
     * Only the directory's own write permission is checked, not that of its contents.
     */
    private boolean checkInstallDirOK_hasWriteAcces(File installDir) {
        return installDir.canWrite();
    }


    /**
     * A manual test: creates a "CheckFileLock" directory under the user temp directory and opens
     * the panel on it. Locking files there then exercises the check.
     */
    public static void main(String [] args) {

        try {
            System.setProperty("debug", "true");
            String appDir = TempDirUser.getTempDirUser().getAbsolutePath()+"/CheckFileLock";
            new File(appDir).mkdirs();
            System.err.println( "test applicationDir="+ appDir+"\n   dieses Verzeichnis verwenden um Filelock auf Unterverzeichnisse zu testen.."   );
            PropertyList propertylist = WizardPanelTestFrame.createPropertyList("JiveX [cs]", "UACUpdateWarning");

            propertylist.setProperty("PREVIOUS_INSTALLATION_VERSION", 
                                     "1.0");
            propertylist.setProperty("applicationDirectory", appDir);
            Log log = WizardPanelTestFrame.createLog();

            WizardPanel runsAsAppWarning = new CheckFilelockInstallDir(propertylist, log);

            new WizardPanelTestFrame(new WizardPanel[] {  runsAsAppWarning });
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

}
