/*
 * Outside Windows, copies a MySQL data directory saved by an earlier installation back into the
 * newly installed database, then deletes the saved copy. setActive decides whether to run, based
 * on the saved path, the copy flag, the database choice made in the JiveXCSDBSelectionForm panel
 * and the install type; otherwise it skips ahead. setActiveThreadBody stops the MySQL service and
 * copies the files back. It restarts the service in a finally block and only then sets isOk. isOk
 * calls setActive(true) again when the restore has not completed.
 */
package com.fenvonor.jiveX.installer.server.db;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.server.ServiceSupport;
import com.fenvonor.jiveX.installer.util.Exec;
import com.fenvonor.tools.io.DirectoryRemover;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.core.io.fileiterator.FileIterator;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;
import com.fenvonor.tools.system.OSVersion;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

public class JiveXCSRestorePreviousDB extends VisusWizardPanel {

    public static final String PANEL_NAME = "JiveXCSRestorePreviousDB";

    String panelTitleText = "";

    /**
     * Starts true so a skipped panel reports success; setActiveThreadBody clears it on entry and
     * sets it again only if copying and restarting finish without an exception escaping.
     */
    private boolean isOk = true;


    public JiveXCSRestorePreviousDB(PropertyList pl, Log log) {
        super(pl, log);
        // On Windows the panel is disabled and its title is never set.
        if (OSVersion.isWindows()) {
            setEnabled(false);
        } else {
            initTexts();
            initGUI();
        }
    }

    public String getName() {
        return PANEL_NAME;
    }


    void initGUI() {
        setPanelTitle(panelTitleText);
    }

    private void initTexts() {
        // initialise a default text version
        panelTitleText = "Restore previous Database";


        // overwrite some texts by localized ones
                Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
                // Any locale whose language is German gets the German title.
                if (locale.getLanguage().equals(new Locale( "de", "", "").getLanguage() )) {
                    // we use the german version
                    panelTitleText = "Datenbank zurückspielen";
                }
    }


    protected void setActive() throws Exception {
        // Moving backwards never runs the restore.
        if (movedBackwards()) {
            showPreviousPanel();
        } else {
            // The run check uses previousdatabasedir, while copyBackOldDatabase prefers
            // previousmysqldir when that is set.
            String oldDBPath = getPropertyList().getProperty("com.fenvonor.install.previousdatabasedir");
            boolean previousDBCopy = getPropertyList().getBooleanProperty("com.fenvonor.install.copypreviousdatabase", false);
            boolean isInternalDB = ((JiveXCSDBSelectionForm) getPanel("JiveXCSDBSelectionForm")).isInternalDatabase();
            // All four conditions must hold: for example, a defined old path, the copy flag true,
            // the internal database and any install type other than "Archiving" runs the restore;
            // an "Archiving" install skips it.
            if (isDefined(oldDBPath) && previousDBCopy && isInternalDB
                && !("Archiving".equalsIgnoreCase(getInstallType()))
                ) {
                super.setActive();
            } else {
                showNextPanel();
            }
        }
    }


    protected void setActiveThreadBody() throws Exception {
        // Cleared first so that a restore which throws leaves isOk false.
        isOk = false;

        // make sure mysql is not running
        getStatusLine().setStatusText("restore db: stop db...");
        ServiceSupport serviceSupport = new ServiceSupport(this);
        try {
            // A failure to stop the service is only logged, and the copy goes ahead anyway.
            serviceSupport.stopMySqlService();
        } catch (Exception e) {
            error( "stopMySqlService failed:"+e, e);
        }

        // copy back the old database
        try {
            getStatusLine().setStatusText("restore db: restore backup...");
            copyBackOldDatabase();
        } finally {
            // The restart is in finally so the service comes back even when copying throws; that
            // exception still propagates, and showNextPanel is then not reached.
            try {
                getStatusLine().setStatusText("restore db: restart db...");
                serviceSupport.startMySqlService();
            } catch (Exception e) {
                error( "startMySqlService failed:"+e, e);
            }
        }

        isOk = true;

        showNextPanel();
    }

    // re-runs the restore if it has not finished yet
    public boolean isOk() {
        // In a silent install it only logs an error; otherwise it re-enters the panel with
        // setActive(true). In both cases it returns the flag as it stands after that.
        if ( !isOk ) {
            if ( isSilentInstall()) {
                error("isOK() called while not restore DB has been finished.");
            } else {
                setActive(true);
            }
        }
        return isOk;
    }



    private void copyBackOldDatabase() throws Exception {
        // Source order: previousmysqldir plus "data", e.g. "/old/mysql" becomes "/old/mysql/data";
        // otherwise the normalised previousdatabasedir plus "mysql" and "data", e.g. "/old"
        // becomes "/old/mysql/data".
        String oldDBPath = getPropertyList().getProperty("com.fenvonor.install.previousmysqldir");
        if (oldDBPath != null) {
            oldDBPath = oldDBPath+File.separator+"data";

        } else {
            oldDBPath = getPropertyList().getProperty("com.fenvonor.install.previousdatabasedir");
            oldDBPath = niceNativePath( oldDBPath, false );
            if (isWindows()) {
                oldDBPath = makeWindowsPath( oldDBPath, false );
            }
            oldDBPath = oldDBPath + File.separatorChar + "mysql" + File.separatorChar + "data";
        }

        // A missing source shows an error and returns normally, so the restore still counts as
        // finished and isOk becomes true.
        if (!folderExists(oldDBPath)) {
            displayError("Folder " + oldDBPath + " does not exist. " +
                         "Setup was unable to copy back your old database.", null, new File(getApplicationDirectory()));
            return;
        }

        // getApplicationDirectory is concatenated directly, so it must end with a separator;
        // bin/mysql/data is tried first, then db/mysql/data.
        String newDBDataPath = getApplicationDirectory() + "bin" + File.separatorChar + "mysql" + File.separatorChar + "data";
        if (!folderExists(newDBDataPath)) {
            newDBDataPath = getApplicationDirectory() + "db" + File.separatorChar + "mysql" + File.separatorChar + "data";
        }

        // Unlike a missing source, a missing target throws, which leaves isOk false.
        if (!folderExists(newDBDataPath)) {
            throw new FileNotFoundException("Folder " + newDBDataPath + " does not exist. " +
                 "Setup was unable to copy back your old database from "+oldDBPath+".");
        }

        debug("oldDBPath: " + oldDBPath);
        debug("newDBPath: " + newDBDataPath);

        getStatusLine().setStatusText("restore db: copy data from "+oldDBPath+"...");
        FileIterator it = new FileIterator(new File(oldDBPath));
        debug("Now copying back old database files...");
        boolean failed = false;

        while ( it.hasNext() ) {
            File file = it.nextFile();
            if (file.isFile()) {
                String copyFromFileName = file.getAbsolutePath();
                debug( "db.copyFromFileName: "+copyFromFileName );
                // Moves the path from the source root to the target root, e.g.
                // "/old/mysql/data/db1/t.frm" becomes newDBDataPath + "/db1/t.frm".
                String copyToFileName = StringTool.replaceString( copyFromFileName, oldDBPath, newDBDataPath );
                String nameMatch = copyFromFileName.toLowerCase();
                // Jar, exe, com and bat files are never copied back; neither are zip files whose
                // lower-cased path contains "class" after its first character.
                if (nameMatch.endsWith(".jar") || nameMatch.endsWith(".exe")
                    || nameMatch.endsWith(".com") || nameMatch.endsWith(".bat")
                    || (nameMatch.endsWith(".zip") && nameMatch.indexOf("class") > 0)) continue;

                // make sure the target directory exists
                try {
                    // A failure to create the parent directory only sets failed; copying
                    // continues, but the saved directory is then kept.
                    String baseFolder = copyToFileName.substring( 0, copyToFileName.lastIndexOf( File.separatorChar ));
                    File bf = new File( baseFolder );
                    if (!bf.isDirectory()) bf.mkdirs();
                } catch(Exception e) {
                    failed = true;
                    error( "failed to create directory:"+e, e );
                }
                debug( "db file copy: "+copyFromFileName+" to "+copyToFileName );
                // An exception from this copy ends the loop and leaves the method, so the saved
                // directory is not removed.
                FileCopy.copy(copyFromFileName, copyToFileName, true);
            }
        }
        // Only directory-creation failures set failed; every file copy has already returned
        // normally by this point.
        if (!failed) {
            // copying was successful so we may delete the old directory now
            DirectoryRemover.removeDirectory(new File(oldDBPath));
        }

        try {
            // Permission errors are logged, not thrown, so they do not stop the restore from
            // counting as done.
            fixAccessRights( newDBDataPath );
        } catch(Exception e) {
            error( "Failed to fix db access rights:"+e, e);
        }

        // clear the pointer
        getPropertyList().removeProperty("com.fenvonor.install.previousdatabasedir");
    }

    private void fixAccessRights( String newDBDataPath ) throws Exception {
        // Does nothing on systems other than Apple.
        if (!OSVersion.isApple()) return;

        File dataFile = new File( newDBDataPath );
        File dataParentDir = dataFile.getParentFile();
        String dataDirName = dataFile.getName();
        logger.info("fixing db/data file access-rights in "+dataParentDir);
        // Both commands run in the parent of the data directory: chown applies recursively to the
        // data directory, and chgrp to everything under that parent.
        String [] chownCmd = new String[]{"chown", "-R", "mysql", dataDirName};
        Exec.exec(chownCmd, dataParentDir, 10000L, true, this);
        String [] chgrpCmd = new String[]{"chgrp","-R","mysql", "."};
        Exec.exec(chgrpCmd, dataParentDir, 10000L, true, this);
    }
}
