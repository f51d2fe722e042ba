package com.fenvonor.jiveX.installer.osx.jcs;

import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.runtime.MacOS;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.UndefinedPropertyException;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.util.Chmod;
import com.fenvonor.tools.io.DirectoryRemover;
import com.fenvonor.tools.core.io.fileiterator.FileIterator;
import com.fenvonor.tools.lang.ChainedException;
import com.fenvonor.tools.util.resource.ResourceBundleResourceImpl;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/*
 * Apple Application Launcher
 *
 */
/** erzeugt die Mac OS-X-AppBundles und kopiert die Dokumentation in die Benutzerverzeichnisse.
 *
 */
@SuppressWarnings("serial")
public class GUIStarter extends VisusWizardPanel {
    private transient MacOS macOS = null;
    private boolean createLinksForAllUsers;
    private boolean createLinksForCurrentUser;
    
    //the install script places all links and links to application scripts in
    //this directory name
    public final String GROUP_NAME = "jivex_cs";
    
    /**
     * Creates the panel; it is disabled on systems other than Mac OS X
     */
    public GUIStarter(PropertyList properties, Log errorLog)
    throws Exception {
        super(properties, errorLog);
        
        // On other systems the panel is only disabled and no GUI is built, so initGUI runs only on
        // Mac OS X.
        if (isMacOsX()) {
            initGUI();
        } else {
            setEnabled(false);
        }
    }
    
    private void initGUI() {
        ResourceBundleResourceImpl ri = new ResourceBundleResourceImpl(getClass(), "../resources/installer_osx");
        JLabel notice = new JLabel(ri.getResourceString("osx.guistarter.title"), SwingConstants.CENTER);
        notice.setFont( new Font("BigFont", Font.BOLD, 14));
        JPanel headline = new JPanel(new BorderLayout(11,11));  //contains headline and big spacing for alignmen
        headline.add( new JPanel(), BorderLayout.NORTH);
        headline.add(notice, BorderLayout.CENTER);
        add(headline, BorderLayout.NORTH);
    }
    public String getName() {
        return "GUIStarter";
    }
    public void setActiveThreadBody() throws Exception {
        if (movedBackwards()) {
            showPreviousPanel();
            return;
        }
        
        // Defaults: links for all users are off and links for the current user are on, unless the
        // properties say otherwise.
        createLinksForAllUsers = getPropertyList().getBooleanProperty("createLinksForAllUsers", false);
        createLinksForCurrentUser = getPropertyList().getBooleanProperty("createLinksForCurrentUser", true);
        
        try {
            File appBundleTargetDir = new File(getApplicationDirectory());
            //create Console AppBundle
            File executablePath = new File(getApplicationDirectory() + "bin/csconsole.sh");
            installAppBundles(appBundleTargetDir, executablePath, "CSConsole", "JiveX [cs] Administration Console");
            //create Restoreclient AppBundle
            executablePath = new File(getApplicationDirectory() + "bin/restoreclient.sh");
            installAppBundles(appBundleTargetDir, executablePath, "CSRestoreClient", "JiveX [cs] Restore Client");
            //copy Docu
            copyDirContent(new File(getApplicationDirectory() + "docs"),  GROUP_NAME + "/docs", "a+rx");
            // install cocoamysql, if required
            installCocoaMySQL();
        } finally {
            // Runs even when an install step throws, so the link directories that exist by then
            // are still registered for removal. The exception still propagates, and showNextPanel
            // is then skipped.
            uninstallerCleanup();
        }
        showNextPanel();
    }
    
    /**
     * Registers removal of the GROUP_NAME folders on each home's Desktop and in its Applications
     * folder, and in /Applications. Only folders that exist at this moment are registered.
     */
    private void uninstallerCleanup() throws UndefinedPropertyException {
        File instDir;
        //cleanup unused links
        Iterator it = getUserHomeIterator(createLinksForAllUsers, createLinksForCurrentUser);
        File homeDir;
        while (it.hasNext()) {
            homeDir = (File) it.next();
            //Desktop
            instDir = new File(homeDir, "Desktop" + File.separator + GROUP_NAME);
            if (instDir.exists()) getCustomUninstaller().deleteDirTree(instDir.getPath());
            //Applications
            instDir = new File(homeDir, "Applications" + File.separator + GROUP_NAME);
            if (instDir.exists()) getCustomUninstaller().deleteDirTree(instDir.getPath());
        }
        //System
        instDir = new File(File.separator + "Applications" + File.separator + GROUP_NAME);
        if (instDir.exists()) getCustomUninstaller().deleteDirTree(instDir.getPath());
        
        getCustomUninstaller().append(getApplicationDirectory());
    }
    
    private void installCocoaMySQL() throws Exception {
        File srcDir = new File (getApplicationDirectory() + "CocoaMySQL");
        if (!srcDir.isDirectory()) return;
        //set execution rights to CocoaMySQL (err=ignore)
        try {
            // All users get read and execute rights; otherwise only the owner does. A chmod
            // failure is logged and the copy still goes ahead.
            String chmodAttr = (createLinksForAllUsers ? "a" : "u") + "+rx ";
            Chmod.chmodRecursive(srcDir, chmodAttr, this);
        } catch (Exception exc) {
            error("chmod failed:" + exc , exc);
        }
        
        File launchdirUserDesktop;
        Iterator iterator = getUserHomeIterator(createLinksForAllUsers, createLinksForCurrentUser); //User Dir
        File homeDir;
        while (iterator.hasNext()) {
            homeDir = (File)iterator.next();
            //copy CocoaMySQL to the user's Desktop and set execution right
            //create launchdir Desktop in user home if needed
            launchdirUserDesktop = new File(homeDir, "Desktop/" + GROUP_NAME + "/mysql/CocoaMySQL");
            try {
                // mkdirs creates the whole chain Desktop/jivex_cs/mysql/CocoaMySQL. The mysql
                // folder is registered as a whole tree. The jivex_cs folder is registered only for
                // removal if empty, because the app bundles and docs are also copied into it.
                if (!launchdirUserDesktop.exists() && ! launchdirUserDesktop.mkdirs())
                    throw new IOException("failed to create launchdir " + launchdirUserDesktop);
                getCustomUninstaller().deleteDirTree(
                        launchdirUserDesktop.getParentFile().getPath());
                getCustomUninstaller().deleteDirIfEmpty(
                        launchdirUserDesktop.getParentFile().getParentFile().getPath());
                FileSystem.copyDirectory(srcDir, launchdirUserDesktop);
                
                Chmod.chmodRecursive(launchdirUserDesktop, "a+rx", this);
            } catch (Exception exc) {
                //errors are logged and ignored
                error("failed:" + exc , exc);
            }
            // This runs for every home even when the copy above failed. An exception here is not
            // caught and ends the loop for the remaining homes.
            JiveXCSDBInstallCocoaMySQL cocoaPanel = (JiveXCSDBInstallCocoaMySQL) getPanel("JiveXCSDBInstallCocoaMySQL");
            cocoaPanel.installCocoaPrefs(homeDir);
        }
    }
    /** copy all files from fromDir to targetDir ins specified subdir.
     * If subdir does not exists, it will be created first.
     * This will also be done in all user folders if link for allUsers is to be created.
     * @param fromDir Directory where the real files lay
     * @param toDir subdir in targetDir to copy the files to
     * @param chmod file permissions
     * @throws Exception
     */
    protected void copyDirContent(File fromDir, String toDir, String chmod) throws Exception {
        FileIterator fit = new FileIterator(fromDir, true, false);
        File launchdirNameApplications;
        File launchdirUser;
        File launchdirUserDesktop;
        File docFile;
        debug("installSymLinksDir " + fromDir + " toDir " + toDir);
        while (fit.hasNext()) {
            docFile = fit.nextFile();
            
            // Directories and unreadable entries are skipped, so only plain files are copied.
            if (!docFile.isFile() || ! docFile.canRead()) {
                debug("nolink4 " + docFile);
                continue;
            }
            // Each file lands directly in the target folder under its own name. Files with the
            // same name from different subfolders therefore overwrite one another.
            if ( createLinksForAllUsers ) {
                //create launchdir Applications if needed
                launchdirNameApplications = new File("/Applications/" + toDir);
                
                copyDirContentCopy(docFile, launchdirNameApplications, chmod);
            }
            if ( createLinksForCurrentUser ) {
                //create launchdir user home if needed
                launchdirUser = new File(System.getProperty("user.home") + "/" +  toDir);
                
                copyDirContentCopy(docFile, launchdirUser, chmod);
            }
            //create launchdir Desktop in user home if needed
            Iterator it = getUserHomeIterator(createLinksForAllUsers, createLinksForCurrentUser);
            File homeDir;
            while (it.hasNext()) {
                homeDir = (File) it.next();
                launchdirUserDesktop = new File(homeDir, "Desktop/" + toDir);
                
                copyDirContentCopy(docFile, launchdirUserDesktop, chmod);
            }
        }
    }
    /** create a copy of original in targetDir with mode s chmod.
     * @param original Files to copy to targetDir
     * @param targetDir will be crerated, if not exists. An existing file with the same name will be replaced
     * @param chmod mode to set to the file
     * @throws Exception
     */
    private void copyDirContentCopy(File original, File targetDir, String chmod) throws Exception {
        if (!original.exists()) throw new IOException("srcFile " + original + " not found.");
        // Only a folder created by this call is registered for removal. A folder that already
        // existed is left out of the uninstaller.
        if (! targetDir.exists() && targetDir.mkdirs()) {
            getCustomUninstaller().deleteDirTree(targetDir.getAbsolutePath());
        }
        File newFile = new File(targetDir, original.getName());
        
        // An existing file of the same name is replaced. If it cannot be deleted, the copy stops
        // with an IOException.
        if (newFile.exists() && !newFile.delete()) {
            throw new IOException("Failed to delete file '" + newFile + "' - Can not create new symlink");
        }
        FileSystem.copyFile(original, newFile);
        Chmod.chmod(newFile, chmod, this);
        
    }
    
    /**
     * Builds the bundle once, then copies it into /Applications/jivex_cs (all users), into
     * jivex_cs directly under the current user's home (current user), and onto the Desktop of
     * every home from getUserHomeIterator.
     */
    protected void installAppBundles(File appBundleTargetDir, File executablePath, String shortName, String longName) throws Exception {
        String appBundleSrc = makeAppBundle2(appBundleTargetDir, executablePath,  shortName,  longName);
        File appBundle = new File(appBundleSrc);
        File launchdirNameApplications;
        File launchdirUser;
        File launchdirUserDesktop;
        String dirname = '/' + GROUP_NAME;
        if ( createLinksForAllUsers ) {
            //create launchdir Applications if needed
            launchdirNameApplications = new File("/Applications" + dirname);
            copyAppBundle(appBundle, launchdirNameApplications);
        }
        if ( createLinksForCurrentUser ) {
            //create launchdir user home if needed
            launchdirUser = new File(System.getProperty("user.home") + dirname);
            copyAppBundle(appBundle, launchdirUser);
        }
        //create launchdir Desktop in user home if needed
        Iterator it = getUserHomeIterator(createLinksForAllUsers, createLinksForCurrentUser);
        File homeDir;
        while (it.hasNext()) {
            homeDir = (File) it.next();
            launchdirUserDesktop = new File(homeDir, "Desktop" + dirname);
            copyAppBundle(appBundle, launchdirUserDesktop);
        }
        
    }
    
    
    private String makeAppBundle2(File appBundleTargetDir, File executablePath, String shortName, String longName) throws Exception {
        MacOS os = getMacOS();
        // Clears the error first, so getLastError below reports only this createAppLauncher call.
        MacOS.clearError();
        debug("create launcher " + (longName != null ? longName : shortName) + " in "+ appBundleTargetDir);
        String executableDir = executablePath.getParent();
        String executableFile = executablePath.getName();
        String appBundleName = os.createAppLauncher(shortName, executableDir, longName, shortName,
                executableFile,  "", ""+getPackageVersion(), getPackageName()+ ' ' + getPackageCopyright(), false );
        if (appBundleName == null) throw new ChainedException("failed to create AppBundle:" + MacOS.getLastError(), MacOS.getLastException());
        debug("created appBundle " + appBundleName);
        // The launcher is created next to the executable, e.g. in <app>/bin. If the target folder
        // differs, it is copied there and removed from bin. Otherwise the target folder itself is
        // registered for removal.
        if (! appBundleTargetDir.getAbsolutePath().equals(executableDir)) {
            File srcDir = new File(executableDir+File.separator+appBundleName);
            copyAppBundle(srcDir, appBundleTargetDir);
            DirectoryRemover.removeDirectory(srcDir);
        } else {
            getCustomUninstaller().deleteDirTree(appBundleTargetDir.getAbsolutePath());
        }
        // The result is e.g. <appBundleTargetDir>/<appBundleName>. This is the path
        // installAppBundles copies from.
        return appBundleTargetDir.getAbsolutePath()+File.separator+appBundleName;
    }
    
    /**
     * Returns an Iterator over the user home directories to install into, plus /var/root if it exists
     */
    Iterator getUserHomeIterator(boolean  createLinksForAllUsers, boolean createLinksForCurrentUser) {
        // A set, so a home found by both scans is kept only once. The iteration order is
        // unspecified.
        Collection homeDirs = new HashSet(16);
        File usersDir = null;
        
        // Get user's dir
        String homePath = System.getProperty("user.home");
        if (homePath != null) {
            File userHome = new File(homePath);
            if (!userHome.exists()) {
                error("user.home " + userHome + " not found.");
            } else {
                usersDir = userHome.getParentFile();
                // Sibling homes are scanned only when the home's parent is named "Users". "Shared"
                // is skipped regardless of letter case.
                if (createLinksForAllUsers && "Users".equals(usersDir.getName())) {
                    File[] list = usersDir.listFiles();
                    if (list != null) {
                        for (int n = 0; n < list.length; ++n) {
                            File file = list[n];
                            if (file.isDirectory() && !file.getName().equalsIgnoreCase("Shared"))
                                homeDirs.add(file);
                        }
                    }
                    // Otherwise, just process the user's home directory
                } else if (createLinksForCurrentUser )
                    homeDirs.add(userHome);
            }
        }
        
        File systemUsersDir = new File("/Users");
        // The second scan covers /Users when the current home lies elsewhere. It is skipped when
        // /Users was already listed above.
        if (createLinksForAllUsers && systemUsersDir.exists() && !systemUsersDir.equals(usersDir)) {
            
            File[] list = systemUsersDir.listFiles();
            if (list != null) {
                for (int n = 0; n < list.length; ++n) {
                    File file = list[n];
                    if (file.isDirectory() && !file.getName().equalsIgnoreCase("Shared")) {
                        homeDirs.add(file);
                    }
                }
            }
        }
        
        File rootDir = new File("/var/root");
        // /var/root is added whenever it exists, even when both flags are false.
        if (rootDir.exists())
            homeDirs.add(rootDir);
        
        return homeDirs.iterator();
    }
    
    /**makes a copy of existing appBundleDir to destDir.
     * the new AppBundle will delete, if it already exists.
     * @param appBundleDir source dir to copy
     * @param destDir kopy to destDir
     */
    public void copyAppBundle(File appBundleDir, File destDir) throws Exception {
        if (!appBundleDir.exists())
            throw new IOException("appBundleDir " + appBundleDir + " not found.");
        File appBundleDest = new File(destDir, appBundleDir.getName());
        // Any existing copy is removed first, so no files from an earlier bundle remain.
        if (appBundleDest.exists())
            DirectoryRemover.removeDirectory(appBundleDest);
        appBundleDest.mkdirs();
        FileSystem.copyDirectory(appBundleDir, appBundleDest);
        String dir = appBundleDest.getPath()+"/Contents/MacOS";
        FileIterator fit = new FileIterator(new File(dir), true, false);
        File file;
        while (fit.hasNext()) {
            file = fit.nextFile();
            // Each file under Contents/MacOS gets mode 755 so the launcher can run. A chmod
            // failure is logged and the next file is still processed.
            if (!file.isFile()) continue;
            try {
                Chmod.chmod(file, "755", this);
            } catch (IOException exc) {
                error("chmod "+ file + " failed:" + exc, exc);
            }
        }
        getCustomUninstaller().deleteDirTree(appBundleDest.getAbsolutePath());
    }
    
    public MacOS getMacOS() {
        // Created lazily on first use. The field is transient, so after deserialization it is null
        // and is rebuilt here.
        if (macOS == null) macOS = new MacOS(getDebugLog());
        return macOS;
    }
    public boolean isPreviousButtonEnabled() {
        return false;
    }
}
