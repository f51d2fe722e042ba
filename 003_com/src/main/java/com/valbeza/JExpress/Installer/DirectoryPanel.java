/*
 * A wizard step where the user picks or confirms the install directory. Activating the panel with
 * setActive decides whether browsing is allowed and fills the text field through resetDir, which
 * works through a chain of saved properties and computed defaults using getDirPath. When the
 * wizard calls isOk, the typed path is checked for drive syntax on Windows, created if missing,
 * probed for write access and saved as applicationDirectory. In servlet mode the panel title
 * doubles as a key suffix, so several instances keep separate directories. The silentInstall flag,
 * read on activation, turns dialogs into log output and makes failure exit the installer.
 */
package com.valbeza.JExpress.Installer;

import com.valbeza.JExpress.JExpressConstants;
import com.valbeza.io.FileGroup;
import com.valbeza.io.Log;
import com.valbeza.runtime.JRE;
import com.valbeza.runtime.OS;
import com.valbeza.runtime.WindowsOS;
import com.valbeza.ui.DirectorySelectionDialog;
import com.valbeza.ui.FileGroupsListEditor;
import com.valbeza.ui.FileSelectionDialog;
import com.valbeza.ui.GridBagControl;
import com.valbeza.ui.ListEditor;
import com.valbeza.ui.UiUtilities;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.VisusWizardPanel;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * One instance may exist per file group in servlet mode, each told apart by its title stored in
 * name.
 */
public class DirectoryPanel
    extends VisusWizardPanel
    implements JExpressConstants, InstallPropertyNames, InstallerConstants {

    /**
     * Holds the candidate directory; isOk reads its text, and resetDir and browse overwrite it.
     */
    JTextField dirname;
    JButton browseButton;

    /**
     * Created in initialize and used by getDirPath to look up the program manager directory on
     * Windows.
     */
    WindowsOS winOS;
    /**
     * The panel title, used as a suffix on property keys and on getName in servlet mode, and
     * compared with file group names.
     */
    String name;
    /**
     * Starting folder for the browse dialog, set by resetDir and replaced by each browse
     * selection.
     */
    File defaultDirectory;
    /**
     * Read only in setActive, so isOk relies on the panel having been activated first.
     */
    boolean silentInstall;

    /**
     * Uses localized default texts for the title and tooltip.
     */
    public DirectoryPanel(PropertyList props, Log log) {
        super(props, log);
        String title = getLocalizedString("InstallDir");
        String toolTip = getLocalizedString("DirToolTip");
        initialize(title, toolTip);
    }

    /**
     * A null title or tooltip is replaced with the localized default inside initialize.
     */
    public DirectoryPanel(PropertyList props, Log log, String title, String toolTip) {
        super(props, log);
        initialize(title, toolTip);
    }

    /**
     * Outside servlet mode every instance reports the same name; in servlet mode the title is
     * appended so instances differ.
     */
    public String getName() {
        String n = "DirectoryPanel";
        if (name != null && JExpressInstaller.getInstaller().isServlet()) {
            n += name;
        }
        return n;
    }

    void initialize(String title, String toolTip) {
        if (title == null) {
            title = getLocalizedString("InstallDir");
        }
        if (toolTip == null) {
            toolTip = getLocalizedString("DirToolTip");
        }
        // name must be set before resetDir and isOk run, because both build property keys from it.
        name = title;
        EmptyBorder border = new EmptyBorder(12,12,12,12);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(border);

        GridBagConstraints gbcRightRegular = GridBagControl.getDefaultConstraints();
        gbcRightRegular.anchor = GridBagConstraints.EAST;
        GridBagConstraints gbcLeftRegular = GridBagControl.getDefaultConstraints();
        gbcLeftRegular.anchor = GridBagConstraints.CENTER;
        GridBagConstraints gbcLeftWide = GridBagControl.getDefaultConstraints();
        gbcLeftWide.weightx = 1.0;
        gbcLeftWide.fill = GridBagConstraints.HORIZONTAL;
        GridBagConstraints gbcRightWide = GridBagControl.getDefaultConstraints();
        gbcRightWide.fill = GridBagConstraints.HORIZONTAL;

        JPanel fields = new JPanel();
        GridBagControl control = new GridBagControl(fields);
        control.addVerticalSpace();

        // In servlet mode the tooltip becomes the heading; it falls back to the title when missing
        // or empty, and the title is always used otherwise.
        String msg = null;
        if (JExpressInstaller.getInstaller().isServlet()) {
            msg = toolTip;
        }
        if(msg == null || msg.length() <= 0) {
            msg = title;
        }
        JLabel dirLabel = new JLabel(msg);
        dirLabel.setFont(new Font("Bold", Font.BOLD, 12));
        control.addCentered(dirLabel);
        control.endRow();

        control.addVerticalSpace();
        dirname = new JTextField();
        dirname.setToolTipText(toolTip);
        dirname.setEditable(true);
        control.add(gbcLeftWide, dirname);
        browseButton = new JButton(getLocalizedString("BrowseButton"));
        control.endRow(gbcRightWide, browseButton);
        control.addVerticalSpace();

        add(fields);

        /*
         * Add listeners
         */

        Action action = new Action();
        // The browse button is the only component wired to the Action listener.
        browseButton.addActionListener(action);

        winOS     = new WindowsOS();
        WindowsOS.clearError();
    }

    /**
     * Next is disabled at the start of activation and only re-enabled at the end of resetDir, once
     * the field has a value.
     */
    public void setActive(boolean active) {
        if (active) {
            if (getNextButton() != null) {
                getNextButton().setEnabled(false);
            }
            if (getPreviousButton() != null) {
                getPreviousButton().setEnabled(true);
            }

            revalidate();

            // Cached here for isOk, which switches between dialogs and logging based on it.
            silentInstall = getPropertyList().getBooleanProperty("silentInstall", false);

            boolean fontOk = true;

            // For a Japanese install, the browse button stays enabled only if font.properties.ja
            // exists under the active JRE's lib path.
            String language = CustomInstaller.getLanguage();
            if (language.equals(Locale.JAPANESE.getLanguage())) {
                File fontFile = new File(JRE.getActiveJavaHome() + "lib", "font.properties." + Locale.JAPANESE.getLanguage());
                fontOk = fontFile.exists();
            }

            // Disable the browse button on old JVMs, on Netware, or when
            // a Japanese install runs on a JRE without font.properties.ja

            String jvmver = System.getProperty("java.version");
            // The version is compared as a plain string, so for example "1.1.5" sorts below
            // "1.1.6" and disables browsing.
            if (jvmver.compareTo("1.1.6") < 0 || OS.isNetware() || fontOk == false) {
                browseButton.setEnabled(false);
            }

            // Refills the field on every activation, so returning to this panel shows the saved
            // directory again.
            resetDir();
        }
    }

    /**
     * Returns true only when the path passes the syntax check, exists or can be created, passes
     * the write probe and has been stored. A silent failure exits the installer.
     */
    public boolean isOk() {
        boolean ok = false;
        boolean validName = true;

        File dir = new File(dirname.getText());

        // The drive syntax check runs only for interactive Windows installs, so silent installs
        // skip it.
        boolean windows = OS.isWindows();
        if (windows && !silentInstall) {

            String dirText = dirname.getText();
            // The path needs a colon at index 1 and a separator at index 2: "C:\Apps" passes,
            // while "Apps" fails because index 1 is "p".
            if (dirText != null && dirText.length() >= 3) {
                String need  = ":";
                String sep   = File.separator;
                String colon = dirText.substring(1, 2);
                String slash = dirText.substring(2, 3);
                if (need.equals(colon) && sep.equals(slash)) {
                    validName = true;
                }
                else {
                    validName = false;
                }
            }
            else {
                validName = false;
            }

            if (!validName) {
                if (silentInstall) {
                    String error = getLocalizedString("InvalidWinDirName") + " " + getLocalizedString("NeedValidWinDirName");
                    JExpressInstaller.getInstaller().logError(error);
                } else {
                    Object[] args = {getLocalizedString("InvalidWinDirName"), getLocalizedString("NeedValidWinDirName")};
                    UiUtilities.note(args, getLocalizedString("Ok"));
                }
            }
        }

        // An existing directory is accepted outright when silent; interactively the user must
        // confirm installing into it.
        if (validName) {
            if (dir.exists()) {
                if (silentInstall) {
                    ok = true;
                }
                else {
                    Object[] args = {dir.getPath() + " " + getLocalizedString("DirectoryExists")};
                    ok = UiUtilities.ask(args, getLocalizedString("Question"), getLocalizedString("Yes"), getLocalizedString("No"));
                }
            }
            else {

                // The result of mkdirs is ignored; success is judged by checking existence again
                // on a fresh File.
                dir.mkdirs();
                File dirTest = new File(dir.getPath());
                if(!dirTest.exists()) {
                    ok = false;
                    if (!silentInstall) {
                        Object[] args = {getLocalizedString("UnableToCreate") + " " + dir.getPath()};
                        UiUtilities.note(args, getLocalizedString("Ok"));
                    }
                    else
                        getErrorLog().write(getLocalizedString("UnableToCreate") + " " + dir.getPath());
                }
                else
                    ok = true;
            }
        }

        // Make sure the application directory is not write protected

        if (ok) {
            // The write probe creates and deletes a subdirectory, then writes and deletes a
            // one-byte file with the same name. ok survives only if every step succeeds, and any
            // exception makes it false.
            File zosJexTemp_dir = new File(dir, "zosJexTemp");
            zosJexTemp_dir.mkdirs();
            File dirTest = new File(zosJexTemp_dir.getPath());

            if (dirTest.exists()) {
                dirTest.delete();
                File zosJexTest = new File(dir, "zosJexTemp");
                try {
                    zosJexTest.delete();
                    ok = !zosJexTest.exists();
                    if (ok) {
                        FileOutputStream fos = new FileOutputStream(zosJexTest);
                        fos.write(190);
                        fos.close();
                        ok = zosJexTest.exists();
                        if (ok) {
                            zosJexTest.delete();
                            ok = !zosJexTest.exists();
                        }
                    }
                } catch (Exception e) {
                    ok = false;
                }
            } else {
                ok = false;
            }

            // If still not ok at this point, then we can't write to the dir

            if (!ok) {
                if (!silentInstall)
                    UiUtilities.note(getLocalizedString("WriteProtected"), getLocalizedString("Ok"));
                else
                    JExpressInstaller.getInstaller().logError(getLocalizedString("WriteProtected"));
            }
        }

        // In servlet mode the path is also stored under a per-title key, which resetDir reads back
        // the next time the panel is activated.
        if (ok) {
            getPropertyList().setProperty("applicationDirectory", dir.getPath());

            if(JExpressInstaller.getInstaller().isServlet()) {
                getPropertyList().setProperty("applicationDirectory" + name, dir.getPath());
            }
        }
        else {
            // In silent mode there is no user to correct the path, so any failure ends the
            // installer here.
            if (silentInstall) {
                JExpressInstaller.getInstaller().exit();
            }
        }
        return ok;
    }

    /**
     * Shows Install or Next according to the installer setting. In servlet mode, Install appears
     * only on the panel for the last file group.
     */
    public String getNextButtonLabel() {
        String label;
        if (JExpressInstaller.getInstaller().showInstallButton()) {
            label = getLocalizedString("InstallButton");
        }
        else {
            label = getLocalizedString("NextButton");
        }

        if(JExpressInstaller.getInstaller().isServlet() && name != null) {
            FileGroupsListEditor f = new FileGroupsListEditor(new ListEditor());
            f.fromString(getPropertyList().getProperty("fileGroupsTypes", ""));
            String lastFileGroupName = "";
            // Walks the whole list just to keep the last group's name; an empty list leaves it as
            // "".
            Enumeration types = f.getItems().elements();
            while(types.hasMoreElements()) {
                FileGroup type = (FileGroup)types.nextElement();
                lastFileGroupName = type.getName();
            }
            // Earlier groups get Next even when the installer would show Install, because more
            // directory panels follow.
            if(name.equals(lastFileGroupName) && JExpressInstaller.getInstaller().showInstallButton()) {
                label = getLocalizedString("InstallButton");
            }
            else {
                label = getLocalizedString("NextButton");
            }
        }
        return label;
    }

    void browseButton_Clicked(ActionEvent evt) {
        browse();
    }

    /**
     * Candidates in priority order: the saved (or per-title) applicationDirectory,
     * oldApplicationDirectory, defaultApplicationDirectory, then safePackageName resolved by
     * getDirPath, and finally a lib folder under user.home.
     */
    void resetDir() {
        String dirpath = null;

        if (JExpressInstaller.getInstaller().isServlet()) {
            dirpath = getPropertyList().getProperty("applicationDirectory" + name);
        } else {
            dirpath = getPropertyList().getProperty("applicationDirectory");
        }
        // getDirPath returns null for an existing non-directory, so the search then moves on to
        // the next candidate.
        if (dirpath == null) {
            dirpath = getPropertyList().getProperty("oldApplicationDirectory");
        }
        if (dirpath == null) {
            String defaultApplicationDirectory = getPropertyList().getProperty("defaultApplicationDirectory");
            dirpath = getDirPath( defaultApplicationDirectory );
        }
        if (dirpath == null) {
            String safePackageName = getPropertyList().getProperty("safePackageName");
            dirpath = getDirPath( safePackageName );
        }
        if (dirpath == null) {
            File userhome = new File(System.getProperty("user.home"), "lib");
            dirpath = userhome.getPath();
        }
        if (dirpath == null) {
            File  dir = new File(System.getProperty("user.dir"), "lib");
            dirpath = dir.getPath();
        }
        if (dirpath != null) {
            // With no saved per-group path, the title becomes a subfolder: "/usr/local/App" with
            // name "Docs" becomes "/usr/local/App/Docs".
            if(JExpressInstaller.getInstaller().isServlet() && getPropertyList().getProperty("applicationDirectory" + name) == null) {
                dirpath = dirpath + File.separator + name;
            }
            File dir = new File(dirpath);
            defaultDirectory = dir;
            UiUtilities.update(dirname, dir.getPath());
        }

        // Re-enables the Next button that setActive disabled, and gives it focus so Enter moves
        // on.
        getNextButton().setEnabled(true);
        getNextButton().requestFocus();
    }

    /**
     * Checks if the path is either a valid directory path, or
     * if it looks like something from a default directory
     * we can use to install to. otherwise, return null.
     */
    String getDirPath(String dirPath) {
        String dirpath = null;
        if (dirPath != null && dirPath.length() > 0) {

            boolean dirname = false;
            File dir = null;

            // Both slash styles become the platform separator before any index checks, so "C:/x"
            // and "C:\x" are handled alike.
            dirPath = dirPath.replace('/', File.separatorChar);
            dirPath = dirPath.replace('\\', File.separatorChar);

            // On Windows a drive prefix is accepted as given, with only a separator inserted:
            // "D:foo" becomes "D:\foo" and "D:" becomes "D:\". Elsewhere the prefix is stripped:
            // "C:/opt/app" becomes "/opt/app".
            if (dirPath.length() >= 2 && ":".equals(dirPath.substring(1,2))) {
                if (isWindows()) {
                    if (dirPath.length() >= 3 && !File.separator.equals(dirPath.substring(2, 3))) {
                        dirPath = dirPath.substring(0,2) + File.separator + dirPath.substring(2);
                    }
                    else if (dirPath.length() == 2) {
                        dirPath += File.separator;
                    }
                    dirname = true;
                    dir = new File(dirPath);
                }
                else if (dirPath.length() > 3) {
                    dirPath = dirPath.substring(2);
                }
                else {
                    dirPath = "";
                }
            }
            // Rooted paths are used directly; on Windows the current drive is prepended, so
            // "\Apps" with user.dir "E:\work" becomes "E:\Apps".
            if (!dirname) {
                if( dirPath.startsWith(File.separator) ) {
                    if (OS.isWindows()) {
                        // dirPath="\\foo" /could/ be ok. Use the drive path for current path

                        File cur = new File(System.getProperty("user.dir"));
                        String path;
                        try {
                            path = cur.getCanonicalPath();
                        } catch(Exception e){
                            path = cur.getAbsolutePath();
                        }
                        if (path.length() >= 2 && ":".equals(path.substring(1,2))) {
                            dirPath = path.substring(0,2) + dirPath;
                        }
                        dir = new File(dirPath);
                    }
                    else {
                        // dirPath="/foo" /could/ be ok

                        dir = new File(dirPath);
                    }
                }
                else {
                    File parentDir;
                    // Relative names are placed under a parent directory chosen per platform.
                    if (OS.isWindows() || OS.isWindowsNT()) {
                        String windowsDir = null;
                        try {
                            windowsDir = winOS.programManagerDirectory();
                        } catch (Exception e) {
                        }
                        // Falls back to a fixed Program Files path when the lookup throws or
                        // returns nothing.
                        if (windowsDir == null || windowsDir.length() <= 0) {
                            windowsDir = "C:\\Program Files";
                            JExpressInstaller.getInstaller().logToInstaller("trying standard program files directory " + windowsDir);
                        }
                        // Without write access, the parent drops to the first three characters of
                        // the system directory, the drive root for a path like C:\Windows.
                        if (!hasWriteAccess(windowsDir)) {
                            try {
                              windowsDir = getWindowsSystemDir().substring(0,3);
                            } catch (Exception e) {
                            }
                        }

                        // dirPath is relative. If the Windows dir is ok, then use
                        // that as parent. otherwise fall back to user.home

                        String relativeDir = dirNameOk(windowsDir, dirPath);
                        // dirNameOk returns the parent only if a test folder could be created and
                        // written there; otherwise user.home is used.
                        if( relativeDir == null ) {
                            relativeDir = System.getProperty("user.home", File.separator);
                        }
                        if( relativeDir  == null ) {
                            relativeDir = System.getProperty("user.dir", File.separator);
                        }
                        parentDir = new File(relativeDir);
                    }
                    else if( OS.isUnix() ) {
                        // dirPath is relative. Find a usable Unix parent dir

                        String unixDir = getUnixInstallDir(dirPath);
                        if( unixDir == null ) {
                            unixDir = System.getProperty("user.home", File.separator);
                        }
                        if( unixDir  == null ) {
                            unixDir = System.getProperty("user.dir", File.separator);
                        }
                        parentDir = new File(unixDir);
                    }
                    else {
                        String cwd = System.getProperty("user.dir", File.separator);
                        parentDir = new File(cwd);
                    }

                    // make a relative install directory

                    dir = new File(parentDir, dirPath);
                }
            }
            // An existing directory or a path that does not exist yet is returned; an existing
            // plain file yields null.
            if (dir != null) {
                if (dir.exists()) {
                    if (dir.isDirectory()) {
                        dirpath = dir.getPath();
                    }
                }
                else {
                    dirpath = dir.getPath();
                }
            }
        }
        return dirpath;
    }

    /**
     * Tries the parents in a fixed order and returns the first one where dirNameOk succeeds, or
     * null if none does.
     */
    String getUnixInstallDir(String dirName) {
        String dirpath = null;
        dirpath = dirNameOk("/usr/local", dirName);
        if (dirpath == null) {
            dirpath = dirNameOk("/bin", dirName);
        }
        if (dirpath == null) {
            dirpath = dirNameOk("/sbin", dirName);
        }
        if (dirpath == null) {
            dirpath = dirNameOk("/usr", dirName);
        }
        if (dirpath == null) {
            String homeDir = System.getProperty("user.home");
            if(homeDir != null && homeDir.length() > 0) {
                dirpath = dirNameOk(homeDir, dirName);
            }
        }
        return dirpath;
    }

    /**
     * Check if dirName under startDir is ok to use as an install directory.
     * If startDir and dirName are both ok, then return startDir.
     */
    String dirNameOk(File startDir, String dirName) {
        String startDirPath;
        try {
            startDirPath = startDir.getCanonicalPath();
        } catch(Exception e){
            startDirPath = startDir.getAbsolutePath();
        }
        return dirNameOk(startDirPath, dirName);
    }

    /**
     * Returns parentDirName itself, not the combined path, when dirName can be created under it
     * and an empty file can be written inside.
     */
    String dirNameOk(String parentDirName, String dirName) {
        String path = null;
        File dir = new File(parentDirName, dirName);
        // mkdirs returns true only when it created the folder here, so cleanup removes only
        // folders made for this test.
        boolean preExisted = dir.mkdirs();
        dir = new File(parentDirName, dirName);
        if (dir.exists() && dir.isDirectory()) {
            boolean cleanup = preExisted;
            // A zero-length file is written and deleted; any exception from opening it leaves path
            // null.
            File empty = new File(dir, "zosJexTest");
            try {
                FileOutputStream fos = new FileOutputStream(empty);
                fos.close();
                empty.delete();
                path = parentDirName;
            }
            catch (Exception e) {
                // path stays null
            }
            if (cleanup) {
                // The dir was created only for this test, so remove it again.
                dir.delete();
            }
        }
        return path;
    }

    /**
     * If no selection is made, getSelection gives null and the field and defaultDirectory stay
     * unchanged.
     */
    void browse() {
        DirectorySelectionDialog dialog = new DirectorySelectionDialog(this);
        // The starting folder is set on FileSelectionDialog statically, before the dialog is
        // shown.
        FileSelectionDialog.setDefaultDirectory(defaultDirectory);
        dialog.setPrompt(getLocalizedString("SelectDir"));
        dialog.show();
        File selection = dialog.getSelection();
        if (selection != null) {
            UiUtilities.update(dirname, selection.getPath());
            defaultDirectory = selection;
        }
    }

    /**
     * Every panel string is looked up through the installer singleton by key.
     */
    private String getLocalizedString(String key) {
        String value = JExpressInstaller.getInstaller().getLocalizedString(key);
        return value;
    }

    /**
     * Dispatches by event source; the browse button is the only source it handles.
     */
    class Action
        implements ActionListener {

        public void actionPerformed(ActionEvent evt) {
            Object o = evt.getSource();
            if (o == browseButton) {
                browseButton_Clicked(evt);
            }
        }

    }

}
