/*
 * Base class for installer wizard panels. It adds logging to a debug log shared by all panels and
 * to a per-panel error log, and shows error and status bars at the bottom of the panel. It runs
 * panel work in the background with the buttons disabled, caches answers about the OS and user
 * privileges, and offers helpers for properties and paths and for running external commands
 * through the Windows shell. On activation, setActive(boolean) calls setActive(), which disables
 * the buttons, clears the error line and runs setActiveThreadBody on a new thread. The buttons
 * come back when that thread finishes, and a failure goes to displayError. Much of the state is
 * static and so shared by every panel: the property list, the debug log, the console, the
 * uninstaller and the cached OS answers, while the debug and error paths lock on separate static
 * monitors.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.JExpress.Installer.InstallPropertyNames;
import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.runtime.WindowsOS;
import com.valbeza.ui.Wizard;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.components.debugconsole.DebugConsole;
import com.fenvonor.jiveX.installer.components.status.ErrorLine;
import com.fenvonor.jiveX.installer.components.status.StatusLine;
import com.fenvonor.jiveX.installer.uninstall.VisusUninstaller;
import com.fenvonor.jiveX.installer.util.prefs.InstallerPrefs;
import com.fenvonor.jiveX.installer.util.prefs.PrefsChangeException;
import com.fenvonor.jiveX.installer.util.prefs.PrefsFactory;
import com.fenvonor.tools.swing.models.all.ModelViewAccess;
import com.fenvonor.tools.swing.models.all.ModelViewAccessInterface;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.control.log.redirector.SystemOutRedirector;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.lang.process.VProcess;
import com.fenvonor.tools.lang.process.CommandLine;
import com.fenvonor.tools.lang.process.VisusProcess;
import com.fenvonor.tools.system.SystemProperties;
import com.fenvonor.tools.system.unix.Rights;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * VisusWizardPanel is a derivation of the JExpress WizardPanel. It provides
 * additional logging, error and debug functions.
 */
public abstract class VisusWizardPanel extends WizardPanel implements InstallerPropertyNames, InstallPropertyNames {

    protected static Logger logger = LoggerFactory.getInstance("jx.setup.wizardpanel");

    /**
     * Property list shared by all panels; getPropertyList fills it once, from the first non-null
     * list the superclass returns, and adds InstallerProperties to it.
     */
    private static PropertyList propertyList = null;

    /**
     * Thread registered through setCurrentAction; this class only stores it and hands it out.
     */
    private static Thread currentAction = null;

    /**
     * One console for all panels; it gets debug messages only when the install is not silent.
     */
    private static DebugConsole debugConsole = new DebugConsole();

    /**
     * Created lazily by getCustomUninstaller and then reused by every panel.
     */
    private static VisusUninstaller customUninstaller = null;

    private static WindowsOS winOS;

    /**
     * Tri-state cache: null means not yet determined; once set, the stored answer is returned
     * without checking again.
     */
    private static Boolean hasAdministratorPrivilegs = null;

    /**
     * Tri-state cache like the one above, filled by isWindowsNT and shared across panels.
     */
    private static Boolean isWindowsNT = null;

    /**
     * Cached SystemRoot value; it stays null when the registry lookup gives null, so the next call
     * tries again.
     */
    private static String windowsSystemDir = null;

    /**
     * Monitor for all debug-log work; it is separate from the error monitor below.
     */
    private static Object syncDebug = new Object();

    private static Object syncError = new Object();

    /**
     * Shared debug log, built on first use by getDebugLog and restarted before each write.
     */
    private static Log debug_log;

    /**
     * Fixed on the first call to getInstallDate, so every panel reports the same moment.
     */
    private static Date installDate = null;

    private static ModelViewAccessInterface modelViewAccess = null;

    /**
     * Per-panel error log taken from the constructor; if that was null, startErrorLog gets one
     * from getErrorLog on the first write.
     */
    private Log error_log;

    /**
     * Created on the first displayed error and set back to null by resetErrorLine; while it is
     * non-null, getStatusLine does not attach the status line.
     */
    private ErrorLine errorLine = null;

    private StatusLine statusLine = null;

    /**
     * Set by setWizard. Until then the panel lookups log an error and return null or 0.
     */
    protected Wizard wizardInstance = null;

    /**
     * Null until the first setPanelTitle call; later calls reuse this label.
     */
    private JLabel titleLabel = null;

    /**
     * The layout is set before the initializer runs and before the status line is built; the debug
     * line uses the simple class name from getName().
     */
    public VisusWizardPanel(PropertyList properties, Log errorLog) {
        super(properties, errorLog);
        this.error_log = errorLog;
        this.setLayout(new CezanneBorderLayout(11, 11));
        VisusWizardPanelInitializer.initializeSetup(this);
        statusLine = new StatusLine(this);
        debug("* panel '" + getName() + "' created.");
    }

    /**
     * The first call creates a label and places it at the top through the JLabel overload; later
     * calls only change that label's text.
     */
    protected void setPanelTitle(String text) {
        if (titleLabel == null) {
            setPanelTitle(new JLabel(text));
        }
        else {
            titleLabel.setText(text);
        }
    }

    /**
     * Centres the label, sets a bold 14-point font and padding on the top and sides, and adds it
     * to the North area of the border layout.
     */
    protected void setPanelTitle(JLabel newTitleLabel) {
        newTitleLabel.setHorizontalAlignment(JLabel.CENTER);
        newTitleLabel.setFont(new Font("BigFont", Font.BOLD, 14));
        newTitleLabel.setBorder(CezanneBorderFactory.createEmptyBorder(11, 11, 0, 11));
        add(newTitleLabel, "North");
        titleLabel = newTitleLabel;
    }

    /**
     * Many UI paths check this flag: in silent mode they skip Swing work or run it directly on the
     * calling thread instead of queueing it.
     */
    public synchronized boolean isSilentInstall() {
        return getPropertyList().getBooleanProperty("silentInstall");
    }

    /**
     * Builds one uninstaller lazily and shares it across panels. The anonymous class binds the
     * panel that created it, so error logging and getPackageName in its methods always use that
     * first panel.
     */
    public VisusUninstaller getCustomUninstaller() {
        if (customUninstaller == null) {
            customUninstaller = new VisusUninstaller() {

                public boolean append(String applicationDirectory) {
                    File applicationDir = new File(applicationDirectory);
                    File uninstallFile = new File(applicationDir.getPath() + File.separator + "JExpress" + File.separator + "uninstall");
                    checkPanelIndex();
                    if (uninstallFile.exists()) {
                        return super.append(applicationDirectory);
                    }
                    else {
                        try {
                            File saveDir = uninstallFile.getParentFile();
                            if (!saveDir.exists()) {
                                saveDir.mkdirs();
                            }
                            return super.save(applicationDirectory, VisusWizardPanel.this.getPackageName());
                        }
                        catch (Exception e) {
                            VisusWizardPanel.this.error("prepare uninstaller failed:" + e, e);
                            return super.save(applicationDirectory, "Application");
                        }
                    }
                }

                public boolean prepend(String applicationDirectory) {
                    checkPanelIndex();
                    return super.prepend(applicationDirectory);
                }

                public boolean save(String applicationDirectory, String productName) {
                    checkPanelIndex();
                    return super.save(applicationDirectory, productName);
                }

                // Logs an error with a stack trace when a CheckForOldVersions panel sits at this
                // panel's index or later; it only reports and does not stop the append, prepend or
                // save that follows.
                private void checkPanelIndex() {
                    WizardPanel checkForOldVersionPanel = VisusWizardPanel.this.getPanel(CheckForOldVersions.class);
                    if (checkForOldVersionPanel != null && VisusWizardPanel.this.getPanelIndex(checkForOldVersionPanel.getName()) >= VisusWizardPanel.this.getPanelIndex()) {
                        Exception e = new Exception("failed to update uninstaller script - (reason: method called before CheckForOldVersionPanel.)");
                        e.fillInStackTrace();
                        VisusWizardPanel.this.error("" + e, e);
                    }
                }
            };
        }
        return customUninstaller;
    }

    /**
     * Keeps a local reference so that the panel lookups below can reach the wizard.
     */
    public void setWizard(Wizard wizard) {
        super.setWizard(wizard);
        wizardInstance = wizard;
    }

    /**
     * Simple class name: "a.b.MyPanel" gives "MyPanel", and a name without a dot gives the whole
     * name because -1 + 1 = 0. It is used in log prefixes, thread names and the current-panel test
     * in setButtonsEnabledBody.
     */
    public String getName() {
        String className = getClass().getName();
        return className.substring(className.lastIndexOf('.') + 1);
    }

    public WizardPanel getPanel(String wizardPanelName) {
        if (wizardInstance == null) {
            error("failed to retrieve panel '" + wizardPanelName + "'. wizard not initialized.");
            return null;
        }
        return wizardInstance.getPanel(wizardPanelName);
    }

    /**
     * Walks the panels from index 0 upward and returns the first that is superClass or a subclass
     * of it. The loop ends when the wizard throws ArrayIndexOutOfBoundsException past the last
     * panel; that exception is caught and null is returned.
     */
    public WizardPanel getPanel(Class superClass) {
        int index = 0;
        try {
            WizardPanel panel;
            for (; ;) {
                panel = getPanel(index++);
                if (superClass.isAssignableFrom(panel.getClass())) {
                    return panel;
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException e) {
        }
        return null;
    }

    public WizardPanel getPanel(int panelIndex) {
        if (wizardInstance == null) {
            error("failed to retrieve panel #" + panelIndex + ". Panels not initialized.");
            return null;
        }
        return wizardInstance.getPanel(panelIndex);
    }

    /**
     * Returns 0 instead of failing when no wizard is set, so callers that compare indexes then see
     * index 0.
     */
    public int getPanelIndex(String panelName) {
        if (wizardInstance == null) {
            error("failed to retrieve panel " + panelName + ". Panels not initialized.");
            return 0;
        }
        return wizardInstance.getPanelIndex(panelName);
    }

    /**
     * Lazily created helper used for every registry read and write in this class.
     */
    private static WindowsOS getWinOS() {
        if (winOS == null) {
            winOS = new WindowsOS();
        }
        return winOS;
    }

    /**
     * @deprecated use setButtonsEnabled(boolean) instead!
     */
    @Deprecated
    protected void setNextButtonEnabled(boolean enabled) {
        // Changes the Next button only when the wizard shows one.
        if (getNextButtonExists()) {
            getNextButton().setEnabled(enabled);
        }
    }

    /**
     * In silent mode this runs at once on the calling thread; otherwise it is queued on the Swing
     * event thread, so it takes effect later.
     */
    protected void setButtonsEnabled(final boolean enabled) {
        if (isSilentInstall()) {
            setButtonsEnabledBody(enabled);
        }
        else {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    setButtonsEnabledBody(enabled);
                }
            });
        }
    }

    private void setButtonsEnabledBody(boolean enabled) {
        // Acts only while this panel is the one shown, so a background thread of a panel the user
        // has left does not change the buttons of a later panel. Next and Previous are enabled
        // only when both the request and the panel allow it, but Cancel is enabled when either one
        // does.
        if (wizardInstance != null && getPanelIndex() == wizardInstance.getPanelIndex(getName())) {
            if (getNextButtonExists()) {
                setNextButtonEnabled(enabled && isNextButtonEnabled());
            }
            if (getPreviousButtonExists()) {
                getPreviousButton().setEnabled(enabled && isPreviousButtonEnabled());
            }
            if (getCancelButton() != null) {
                getCancelButton().setEnabled(enabled || isCancelButtonEnabled());
            }
        }
    }

    public static Thread getCurrentAction() {
        return VisusWizardPanel.currentAction;
    }

    public static void setCurrentAction(Thread currentAction) {
        VisusWizardPanel.currentAction = currentAction;
    }

    /**
     * Tests write access by creating a uniquely numbered folder inside the target and removing it
     * again. For "C:\x" it tries "C:\x\~~visus_temp_0", then _1 and so on. It returns false when
     * the folder is missing or mkdirs fails or throws.
     */
    protected boolean hasWriteAccess(String folder) {
        if (!folderExists(folder)) {
            return false;
        }
        String tmpFolder = niceNativePath(folder) + "~~visus_temp_";
        int i;
        // Finds the first suffix that is not yet taken, so an existing folder is never reused or
        // deleted.
        for (i = 0; folderExists(tmpFolder + Integer.toString(i)); i++) {
        }
        File testFolder = new File(tmpFolder + Integer.toString(i));
        boolean createSuccess = false;
        try {
            createSuccess = testFolder.mkdirs();
        }
        catch (Exception e) {
            error("No write access to folder " + folder);
            error(e);
            return (createSuccess);
        }
        finally {
            // Removes the probe folder only when this call created it.
            if (createSuccess) {
                FileSystem.removeDirectory(testFolder);
            }
        }
        return (createSuccess);
    }

    /**
     * Picks the NT or the non-NT CurrentVersion key from isWindowsNT() and reads SystemRoot from
     * the system prefs. A non-null result is cached, and failures of the prefs access are thrown
     * as PrefsChangeException.
     */
    public String getWindowsSystemDir() throws PrefsChangeException {
        if (windowsSystemDir == null) {
            String regPath = isWindowsNT()
                ? "Software/Microsoft/Windows NT/CurrentVersion"
                : "Software/Microsoft/Windows/CurrentVersion";
            windowsSystemDir = getSystemPrefs().get(regPath + "/SystemRoot", null);
        }
        return windowsSystemDir;
    }

    /**
     * Decided on the first call and then cached. On Unix, Mac OS X and Linux, Rights.hasSuRights
     * runs on a helper thread with a 5-second wait; if the check has not finished by then, this
     * call returns the preset false, and the helper thread may still write the cached value later.
     */
    public boolean hasAdministratorPrivilegs() {
        if (hasAdministratorPrivilegs == null) {
            // The default comes first so that a timeout or an interrupt leaves the answer false.
            hasAdministratorPrivilegs = Boolean.FALSE;
            if (isUnix() || isMacOsX() || isLinux()) {
                Thread t = new Thread("Rights.hasSuRights") {

                    public void run() {
                        hasAdministratorPrivilegs = Boolean.valueOf(Rights.hasSuRights());
                    }
                };
                t.start();
                try {
                    t.join(5000);
                }
                catch (InterruptedException e) {
                    error("checkRights failed:" + e, e);
                }
            }
            else {
                // On Windows, the property com.fenvonor.system.administratorprivilegs overrides the
                // detected user rights when it is present.
                if (getPropertyList().containsKey("com.fenvonor.system.administratorprivilegs")) {
                    hasAdministratorPrivilegs = Boolean.valueOf(getPropertyList().getBooleanProperty("com.fenvonor.system.administratorprivilegs", false));
                }
                else {
                    hasAdministratorPrivilegs = SystemProperties.winOS_isUserAdmin() ? Boolean.TRUE : Boolean.FALSE;
                }
            }
        }
        return hasAdministratorPrivilegs.booleanValue();
    }

    /**
     * The test ignores case: it is true only when com.fenvonor.system.os contains both "windows"
     * and "xp" ("Windows XP" gives true, "Windows 2000" gives false). Unlike isWindowsNT, the
     * answer is not cached.
     */
    public boolean isWindowsXP() {
        String OS = getPropertyList().getProperty("com.fenvonor.system.os", "").toLowerCase();
        if (isDefined(OS) && (OS.indexOf("xp") >= 0 && OS.indexOf("windows") >= 0)) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isWindowsNT() {
        // Cached in a static field, so the first answer holds for every panel during the run.
        if (isWindowsNT == null) {
            String OS = getPropertyList().getProperty("com.fenvonor.system.os", "");
            // These substring tests are case-sensitive, unlike isWindowsXP. If none of them match,
            // the presence of the NT CurrentVersion registry value decides. If that gives no
            // answer either, the Valbeza check is used.
            if (isDefined(OS) && OS.indexOf("2003") >= 0) { // Windows Server 2003?
                isWindowsNT = Boolean.TRUE;
            }
            else if (isDefined(OS) && OS.indexOf("2000") >= 0) { // Windows 2000?
                isWindowsNT = Boolean.TRUE;
            }
            else if (isDefined(OS) && OS.indexOf("XP") >= 0) { // Windows XP?
                isWindowsNT = Boolean.TRUE;
            }
            else {
                try {
                    OS = getSystemPrefs().get("Software/Microsoft/Windows NT/CurrentVersion/CurrentVersion", null);
                    if (isDefined(OS)) {
                        isWindowsNT = Boolean.TRUE;
                    }
                }
                catch (PrefsChangeException e) {
                    // A registry failure is logged and leaves the cache null, so the superclass
                    // check below decides.
                    error("failed to access registry:" + e, e);
                }
            }
            if (isWindowsNT == null) {
                isWindowsNT = super.isWindowsNT() ? Boolean.TRUE : Boolean.FALSE;
            }
        }
        return isWindowsNT.booleanValue();
    }

    public boolean isWindows() {
        boolean valbezaAnswer = super.isWindows();
        // isWindowsNT() is always evaluated, and may read the registry, even when the superclass
        // already answered true.
        boolean myAnswer = isWindowsNT();
        // The result is true if either the Valbeza check or this class's NT detection says Windows.
        return valbezaAnswer || myAnswer;
    }

    public boolean isDebugEnabled() {
        synchronized (syncDebug) {
            // True when the debuglog property is true or the JVM system property "debug" equals
            // "true"; it is read again on each call, so setDebugEnabled takes effect at once.
            boolean enabled = getPropertyList()
                .getBooleanProperty("com.fenvonor.jivex.installer.debuglog",
                    false) || Boolean.getBoolean("debug");
            return enabled;
        }
    }

    public void setDebugEnabled(boolean debug_log) {
        synchronized (syncDebug) {
            getPropertyList().setBooleanProperty("com.fenvonor.jivex.installer.debuglog", debug_log);
        }
    }

    /**
     * When debugging is on, it makes sure the log is running and writes "debug [MyPanel] text" to
     * the debug log and to the original stdout stream, which bypasses the redirection. It also
     * sends the line to the console unless the install is silent. Null or blank text is dropped.
     */
    public void debug(String s) {
        synchronized (syncDebug) {
            if (isDebugEnabled()) {
                startDebugLog();
                if (isDefined(s)) {
                    String msg = "debug [" + getName() + "] " + s;
                    debug_log.write(msg);
                    debug_log.flush();
                    SystemOutRedirector.getSystemOutRedirector().getOriginalPrintStream().println(msg);
                    if (!isSilentInstall()) {
                        debugConsole.log(msg);
                    }
                }
            }
        }
    }

    /**
     * Writes the message and the stack trace to the debug log, passes the message through
     * debug(String) as well, prints the trace on the original stdout, and hands both to the
     * console when the install is not silent.
     */
    public void debug(Throwable t) {
        synchronized (syncDebug) {
            if (isDebugEnabled()) {
                startDebugLog();
                if (t != null) {
                    String msg = "debug [" + getName() + "] " + t;
                    debug_log.write(msg);
                    debug_log.write(t);
                    debug_log.flush();
                    debug(msg);
                    t.printStackTrace(SystemOutRedirector.getSystemOutRedirector().getOriginalPrintStream());
                    if (!isSilentInstall()) {
                        debugConsole.log(msg, t);
                    }
                }
            }
        }
    }

    /**
     * Creates the shared "setupdebug" log on first use. The static Log options (always flush, temp
     * directory) are set before it starts, and later calls return the same instance.
     */
    protected Log getDebugLog() {
        synchronized (syncDebug) {
            if (VisusWizardPanel.debug_log == null) {
                VisusWizardPanel.debug_log = new Log("setupdebug");
                Log.setAlwaysFlush(true);
                Log.setUseTempDirectory(true);
                VisusWizardPanel.debug_log.setLogging(true);
                VisusWizardPanel.debug_log.startLogging();
            }
            return VisusWizardPanel.debug_log;
        }
    }

    /**
     * Restarts logging on every write, because endDebugLog stops it at the end of each activation.
     */
    private void startDebugLog() {
        synchronized (syncDebug) {
            debug_log = getDebugLog();
            debug_log.setLogging(true);
            debug_log.startLogging();
        }
    }

    /**
     * Stops logging only while it is active; the log object is kept and reused by later writes.
     */
    public void endDebugLog() {
        synchronized (syncDebug) {
            if (debug_log != null && debug_log.getLogging()) {
                debug_log.stopLogging();
            }
        }
    }

    /**
     * Defaults to true, so errors are logged unless the property is set to false.
     */
    public boolean isErrorEnabled() {
        synchronized (syncError) {
            return getPropertyList().getBooleanProperty("com.fenvonor.jivex.installer.errorlog", true);
        }
    }

    public void error(String s) {
        synchronized (syncError) {
            // Java monitors are reentrant, so the nested lock on syncError in the three-argument
            // overload does not block.
            error(s, null);
        }
    }

    public void error(Throwable t) {
        synchronized (syncError) {
            error(null, t);
        }
    }

    /**
     * Does nothing unless there is non-blank text or a throwable. The message, for example "ERROR
     * [MyPanel] disk full" or just "ERROR [MyPanel]" when s is null, and any stack trace always go
     * to the original stderr. They go to the error log only when it is enabled, and are copied
     * into the debug log when debugging is on too.
     */
    public void error(String s, Throwable t) {
        synchronized (syncError) {
            boolean doLog = isErrorEnabled();
            if (isDefined(s) || t != null) {
                String msg = "ERROR [" + getName() + "]" + (s == null ? "" : (" " + s));
                if (doLog) {
                    startErrorLog();
                    error_log.write(msg);
                }
                SystemOutRedirector.getSystemErrRedirector().getOriginalPrintStream().println(msg);
                if (t != null) {
                    if (doLog) {
                        error_log.write(t);
                    }
                    t.printStackTrace(SystemOutRedirector.getSystemErrRedirector().getOriginalPrintStream());
                }
                if (doLog) {
                    error_log.flush();
                    if (isDebugEnabled()) {
                        // debug(String) ignores blank text and debug(Throwable) ignores null, so
                        // only the parts present are copied; this takes syncDebug while syncError
                        // is held.
                        debug(s);
                        debug(t);
                    }
                }
            }
        }
    }

    /**
     * Gets the log from the superclass only if the constructor passed null. It sets the static
     * always-flush option and restarts logging on every call, because endErrorLog ends it after
     * each activation.
     */
    private void startErrorLog() {
        synchronized (syncError) {
            if (error_log == null) {
                error_log = getErrorLog();
                Log.setAlwaysFlush(true);
            }
            error_log.setLogging(true);
            error_log.startLogging();
        }
    }

    /**
     * Called after every activation, so the next error write has to go through startErrorLog
     * again.
     */
    public void endErrorLog() {
        synchronized (syncError) {
            if (error_log != null) {
                error_log.end();
            }
        }
    }

    /**
     * Always logs the error. In silent mode there is no UI; otherwise the error line is shown
     * directly when already on the event thread, or queued there.
     */
    public void displayError(final String msg, final Throwable t, final File browseDir) {
        error(msg, t);
        if (isSilentInstall()) {
            return;
        }
        if (SwingUtilities.isEventDispatchThread()) {
            displayErrorShowErrorLine(msg, t, browseDir);
        }
        else {
            Runnable doRun = new Runnable() {

                public void run() {
                    displayErrorShowErrorLine(msg, t, browseDir);
                }
            };
            SwingUtilities.invokeLater(doRun);
        }
    }

    /**
     * Swaps the status line for the error line. It detaches the status line, reuses or creates the
     * error line, and attaches it to the South area of the wizard's current panel, which may not
     * be this one. It re-adds and revalidates only when the line is not already there.
     */
    private void displayErrorShowErrorLine(String msg, Throwable t, File browseDir) {
        if (statusLine != null && statusLine.getParent() != null) {
            statusLine.getParent().remove(statusLine);
        }
        if (errorLine == null) {
            errorLine = new ErrorLine();
        }
        errorLine.displayError(msg, t, browseDir);
        if (errorLine.getParent() != getCurrentPanel()) {
            getCurrentPanel().add(errorLine, "South");
            errorLine.revalidate();
        }
    }

    /**
     * Removing the error line lets getStatusLine attach the status line again, since it does that
     * only while errorLine is null.
     */
    void resetErrorLine() {
        if (SwingUtilities.isEventDispatchThread()) {
            resetErrorLineBody();
        }
        else {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    resetErrorLineBody();
                }
            });
        }
    }

    /**
     * Setting the field to null makes the next displayError build a fresh ErrorLine.
     */
    private void resetErrorLineBody() {
        if (errorLine != null) {
            Container parent = errorLine.getParent();
            if (parent != null) {
                parent.remove(errorLine);
            }
            errorLine = null;
        }
    }

    /**
     * Null when the wizard is not set yet.
     */
    private WizardPanel getCurrentPanel() {
        return getPanel(getPanelIndex());
    }

    /**
     * Hands over the current panel's status line when that panel is a different VisusWizardPanel,
     * so that background work of an earlier panel reports on the panel now shown. Otherwise it
     * attaches its own line at South when no error line is showing; off the event thread that
     * attaching happens later, but the line is returned at once.
     */
    public StatusLine getStatusLine() {
        WizardPanel currentPanel = getCurrentPanel();
        if (currentPanel instanceof VisusWizardPanel && currentPanel != this) {
            return ((VisusWizardPanel) currentPanel).getStatusLine();
        }
        if (errorLine == null && statusLine.getParent() == null) {
            if (SwingUtilities.isEventDispatchThread()) {
                getStatusLine_init();
            }
            else {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        getStatusLine_init();
                    }
                });
            }
        }
        return statusLine;
    }

    private void getStatusLine_init() {
        // The parent is checked again because a queued call can run after another call already
        // added the line.
        if (statusLine.getParent() != this) {
            add(statusLine, "South");
            revalidate();
        }
    }

    /**
     * Uses the status line of the current panel. If that panel is not a VisusWizardPanel, it falls
     * back to this panel's line and logs a warning. The processing indicator is on only when the
     * text ends with "...": "Copying files..." turns it on, while "Done", null or blank text turn
     * it off.
     */
    public void setStatusText(String text) {
        StatusLine localStatusLineRef;
        WizardPanel panel = getPanel(getPanelIndex());
        if (panel instanceof VisusWizardPanel) {
            localStatusLineRef = ((VisusWizardPanel) panel).getStatusLine();
        }
        else {
            localStatusLineRef = getStatusLine();
            debug("warning: can not display statusText:" + text);
        }
        localStatusLineRef.setStatusText(text);
        if (!isDefined(text)) {
            localStatusLineRef.setProcessing(false);
        }
        else {
            localStatusLineRef.setProcessing(text.endsWith("..."));
        }
    }

    /**
     * Start time in milliseconds, used only to log how long activation took.
     */
    private long activeStart = 0;

    /**
     * Overrides WizardPanel.setActive(). This will invoke setActive(),
     * pending buttons and resetting errorLine.
     * @param active Sets this panel active, or deactive.
     */
    public void setActive(boolean active) {
        // Only activation does anything; deactivation is ignored. ThreadDeath is rethrown so a
        // thread stop is not swallowed, and other throwables go to setActiveThreadBodyFailed. Both
        // logs are ended every time, even while the body thread may still run, and later writes
        // restart them. The time covers only starting the thread, and the integer division cuts,
        // so 1999 ms is logged as 1.
        if (active) {
            threadtry:
            {
                try {
                    activeStart = System.currentTimeMillis();
                    debug("* Panel activated.");
                    setActive();
                    debug("  (took " + ((System.currentTimeMillis() - activeStart) / 1000) + " seconds.");
                }
                catch (ThreadDeath t) {
                    throw t;
                }
                catch (Throwable t) {
                    setActiveThreadBodyFailed(t);
                    break threadtry;
                }
                finally {
                    endErrorLog();
                    endDebugLog();
                }
            }
        }
    }

    /**
     * Invokes setActiveThreadBody in a new thread.
     * While code is executed in a thread buttons are pending.
     *
     */
    protected void setActive()
        throws Exception {
        // The buttons are disabled and the error line cleared before the thread starts; outside
        // silent mode both steps are queued on the event thread.
        setButtonsEnabled(false);
        resetErrorLine();
        // The thread is named after the panel. The processing indicator is switched off in a
        // finally block even when the body throws. Only the success path enables the buttons here;
        // the failure path does it through setActiveThreadBodyFailed.
        Thread thread = new Thread(getName()) {

            public void run() {
                try {
                    debug("* setActiveThreadBody() started");
                    getStatusLine().setProcessing(true);
                    try {
                        setActiveThreadBody();
                    }
                    finally {
                        getStatusLine().setProcessing(false);
                    }
                    debug("* setActiveThreadBody() finished");
                    setButtonsEnabled(true);
                }
                catch (ThreadDeath t) {
                    throw t;
                }
                catch (Throwable t) {
                    debug("ERROR setActiveThreadBody() failed:" + t);
                    setActiveThreadBodyFailed(t);
                }
            }
        };
        thread.start();
    }

    /**
     * Runs on the background thread started by setActive(), not on the Swing event thread.
     */
    protected void setActiveThreadBody()
        throws Exception {
        // Hook - Override this to enhance your panel.
    }

    /**
     * Shows the throwable with no text, then enables the buttons again so that the panel is not
     * left with everything disabled.
     */
    protected void setActiveThreadBodyFailed(Throwable t) {
        displayError(null, t, null);
        setButtonsEnabled(true);
    }

    /**
     * Reads a value through WindowsOS while holding the shared prefs lock and turns non-breaking
     * spaces into plain spaces. Any exception is logged and gives null.
     */
    @Deprecated
    private String getRegistry(String path, String key) {
        String value;
        try {
            synchronized (PrefsFactory.getSyncObject()) {
                value = getWinOS().queryWindowsRegistry(path, key);
                if (value != null) {
                    value = value.replace('\u00A0', ' ');
                    value = value.replace('\u00A0', ' ');
                }
            }
        }
        catch (Exception e) {
            error("getRegistry(" + path + ", " + key + ") failed:" + e, e);
            value = null;
        }
        return value;
    }

    /**
     * With user true it reads the current user's Environment key, and with false the machine-wide
     * Session Manager Environment key. The result is null when the value is missing or the read
     * fails.
     */
    protected String getWinEnvVar(String variable, boolean user) {
        String keyName;
        if (user) {
            keyName = "HKEY_CURRENT_USER\\Environment";
        }
        else {
            keyName = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
        }
        debug("query '" + keyName + "' ,'" + variable + "'");
        return getRegistry(keyName, variable);
    }

    /**
     * Each call returns a new InstallerPrefs: false selects user scope here, true selects system
     * scope in getSystemPrefs.
     */
    public InstallerPrefs getUserPrefs() {
        return new InstallerPrefs(this, false);
    }

    public InstallerPrefs getSystemPrefs() {
        return new InstallerPrefs(this, true);
    }

    /**
     * Trimmed packageName; a missing property is thrown as UndefinedPropertyException by
     * getProperty.
     */
    public String getPackageName() throws UndefinedPropertyException {
        return getProperty("packageName").trim();
    }

    /**
     * An empty string when installType is not set.
     */
    public String getInstallType() {
        return getProperty("installType", "");
    }

    /**
     * Returned untrimmed, with non-breaking spaces replaced by getProperty.
     */
    public String getPackageVersion() throws UndefinedPropertyException {
        return getProperty("packageVersion");
    }

    public String getPackageCopyright() throws UndefinedPropertyException {
        return getProperty("packageCopyright");
    }

    /**
     * Normalised to native separators with a trailing separator, for example "C:/App" becomes
     * "C:\App\" on Windows.
     */
    public String getApplicationDirectory() throws UndefinedPropertyException {
        return niceNativePath(getProperty("applicationDirectory"));
    }

    /**
     * The strict variant: a missing name throws. Non-breaking spaces become plain spaces, but
     * unlike the two-argument version the result is not trimmed.
     */
    public String getProperty(String name) throws UndefinedPropertyException {
        String result = getPropertyList().getProperty(name);
        if (result == null) {
            throw new UndefinedPropertyException(name);
        }
        result = result.replace('\u00A0', ' ');
        result = result.replace('\u00A0', ' ');
        return result;
    }

    /**
     * True whenever the property exists, even with an empty value.
     */
    public boolean isTestPanel() {
        return getPropertyList().getProperty("isTestPanel") != null;
    }

    /**
     * The default is returned unchanged and untrimmed; values that are present have non-breaking
     * spaces replaced and are trimmed.
     */
    public String getProperty(String name, String dflt_value) {
        String result = getPropertyList().getProperty(name);
        if (result == null) {
            result = dflt_value;
        }
        else {
            result = result.replace('\u00A0', ' ');
            result = result.replace('\u00A0', ' ');
            result = result.trim();
        }
        return result;
    }

    /**
     * The value is trimmed before parsing, so " 42 " gives 42; a malformed value throws
     * NumberFormatException and does not fall back to the default.
     */
    public int getPropertyInt(String name, int dflt_value) throws NumberFormatException {
        String result = getPropertyList().getProperty(name);
        if (result == null) {
            return dflt_value;
        }
        return Integer.parseInt(result.trim());
    }

    /**
     * Writes into the static list, so every panel sees the change.
     */
    public void setProperty(String name, String value) {
        getPropertyList().setProperty(name, value);
    }

    /**
     * Caches the first non-null list from the superclass for all panels; while the superclass
     * returns null nothing is cached and the next call asks again.
     */
    public PropertyList getPropertyList() {
        if (propertyList == null) {
            propertyList = super.getPropertyList();
            if (propertyList != null) {
                propertyList.addProperties(new InstallerProperties());
            }
        }
        return propertyList;
    }

    /**
     * Returns a path string in the native syntax (especially directory separator) and
     * makes sure that the string ends with a separator string as appropriate for the platform.
     * @param path The path to convert
     * @return Path in the native syntax ending with a separator string.
     */
    public static String niceNativePath(String path) {
        return niceNativePath(path, true);
    }

    /**
     * Returns a path string in the native syntax (especially directory separator).
     * @param path The path to convert
     * @param appendSeperator If true, a separator string will be appended to the result.
     * @return Path in the native syntax, with or without an ending separator string.
     */
    public static String niceNativePath(String path, boolean appendSeperator) {
        // Null is rejected. Foreign separators become the platform separator: on systems using
        // '/', backslashes become slashes, and elsewhere slashes become backslashes. On Windows
        // with append, "C:/a/b" gives "C:\a\b\" and "" stays ""; without append, one trailing
        // separator is removed, so "C:\a\" gives "C:\a".
        if (path == null) {
            throw new IllegalArgumentException("niceNativePath: path-argument is null");
        }
        String result;
        if (File.separatorChar == '/') {
            result = path.replace('\\', File.separatorChar);
        }
        else {
            result = path.replace('/', File.separatorChar);
        }
        if (appendSeperator) {
            if (!result.endsWith(File.separator) && result.length() > 0) {
                result = result + File.separator;
            }
        }
        else {
            if (result.endsWith(File.separator)) {
                result = result.substring(0, path.length() - 1);
            }
        }
        return result;
    }

    /**
     * Both parts are normalised with a trailing separator and the leading separators of the second
     * part are removed, so "C:\a" plus "\b" gives "C:\a\" + "b\" = "C:\a\b\". The result always
     * ends with a separator.
     */
    public static String appendPath(String path1, String path2) {
        path1 = niceNativePath(path1);
        path2 = niceNativePath(path2);
        String nativeSeparator = File.separator;
        while (path2.startsWith(nativeSeparator)) {
            path2 = path2.substring(1);
        }
        return path1.concat(path2);
    }

    /**
     * @return true if the current panel index is lower than the most recent panel index.
     */
    public boolean movedBackwards() {
        // Compares against the superclass's most recent index, which is higher when the user went
        // back with Previous.
        return getPanelIndex() < getMostRecentPanelIndex();
    }

    /**
     * Return true if there is a trimed string with length>0.
     * Otherwise return false.
     */
    public static boolean isDefined(String s) {
        // Whitespace-only strings count as undefined.
        return s != null && s.trim().length() != 0;
    }

    /**
     * Walks up the parents until it reaches a Window or a component without a parent.
     */
    public Window getWindow() {
        Component c;
        for (c = this; (c.getParent() != null) && !(c instanceof Window); c = c
            .getParent()) {
        }
        return (Window) c;
    }

    /**
     * Same walk as getWindow, stopping at the first Frame instead.
     */
    public Frame getFrame() {
        Component c;
        for (c = this; (c.getParent() != null) && !(c instanceof Frame); c = c
            .getParent()) {
        }
        return (Frame) c;
    }

    public static boolean fileExists(String fileName) {
        return FileAccess.fileExists(fileName);
    }

    public static boolean folderExists(String folderName) {
        return FileAccess.folderExists(folderName);
    }

    /**
     * Execute the specified command and arguments in a
     * subprocess. The workdir parameter specifies the
     * directory relative to which the command is interpreted.
     * The methods returns the exit code of the subprocess.
     *
     * <p>Example:</p>
     *
     * <pre>
     *   int retval = executeCommandAndWait("make",
     *                                       "-version",
     *                                       "E:/myproject");
     *   if (retval != 0) {
     *       // handle error
     *       // ...
     *   }
     * </pre>
     *
     * <p><code>execute</code> should not be called with UNIX-style
     * directory separator in neither <code>prg</code> nor workdir.</p>
     *
     * @param prg    The file to execute.
     * @param argsLine The arguments as string (command-line).
     * @param workdir The working directory relative to which the prg
     *               is executed.
     *
     * @return the exit code of executed command.
     *
     * @throws Exception
     */
    public int executeCommandAndWait(String prg, String argsLine, String workdir)
        throws Exception {
        return exec(prg, argsLine, workdir, 0);
    }

    /**
     * Same as 'executeCommandAndWait(String prg, String args, String workdir)'
     * except that no working directory is set.
     */
    public int executeCommandAndWait(String prg, String argsLine) throws Exception {
        return exec(prg, argsLine, "", 0);
    }

    /**
     * Same as 'executeCommandAndWait(String prg, String args, String workdir)'
     * except that you can define a timeout.
     */
    public int executeCommandAndWaitDontUseStartMin(String prg, String argsLine, long timeout_ms)
        throws Exception {
        return exec(prg, argsLine, "", timeout_ms);
    }

    /**
     * Checks that prg is not blank and that a given workdir exists, strips quotes and doubled
     * separators from prg, and splits the arguments. The array is built as shell, "/q/c", shell,
     * "/q/c", file, args, so "setup.exe" with "-a b" gives seven entries. Cancel, Previous and
     * Next are disabled during the run and restored to their earlier states in finally, even when
     * the process fails. The call blocks until the process ends or times out.
     */
    private int exec(String prg, String argsLine, String workdir, long timeout_ms)
        throws Exception {
        if (!isDefined(prg)) {
            throw new IOException("No filename defined.");
        }
        prg = prg.trim();
        if (isDefined(workdir) && !folderExists(workdir)) {
            throw new IOException("Workdir " + workdir + " is not a valid directory.");
        }
        String filename = prg;
        if (!isDefined(argsLine)) {
            argsLine = "";
        }
        argsLine = argsLine.trim();
        filename = makeWindowsPath(filename, false);
        debug("executing: >> '" + filename + "' " + argsLine + " << in dir: " + workdir);
        // The command is passed as an array so that paths containing spaces stay intact.
        List<String> argsArray = CommandLine.split(argsLine);
        int arrayPos = 0;
        int baseArraySize = 5;
        String[] commandArray = new String[baseArraySize + argsArray.size()];
        String shell = VisusProcess.getWindowsShellCmd();
        commandArray[arrayPos++] = shell;
        commandArray[arrayPos++] = "/q/c";
        commandArray[arrayPos++] = shell;
        commandArray[arrayPos++] = "/q/c";
        commandArray[arrayPos] = filename;
        for (int f = 0; f < argsArray.size(); f++) {
            commandArray[baseArraySize + f] = argsArray.get(f);
        }
        // Builds the bracketed listing only when debugging is on, so the loop costs nothing
        // otherwise.
        if (isDebugEnabled()) {
            StringBuffer sb = new StringBuffer("commandArray[" + commandArray.length + "]={");
            for (int z = 0; z < commandArray.length; z++) {
                sb.append("[" + commandArray[z] + "]");
            }
            debug(sb.toString() + "}");
        }
        boolean stopButtonState = true;
        boolean backButtonState = true;
        boolean nextButtonState = true;
        JButton button = getCancelButton();
        if (button != null) {
            stopButtonState = button.isEnabled();
            button.setEnabled(false);
        }
        button = getPreviousButton();
        if (button != null) {
            backButtonState = button.isEnabled();
            button.setEnabled(false);
        }
        button = getNextButton();
        if (button != null) {
            nextButtonState = button.isEnabled();
            button.setEnabled(false);
        }
        // A blank workdir becomes null, so no working directory is passed to the process.
        String workdirPath = isDefined(workdir) ? workdir : null;
        VProcess vp = new VProcess(commandArray, workdirPath, System.out);
        // The JVM system property suppressAWTEDTCheck is passed on; it is false when absent.
        vp.setSuppressAWTEDTCheck(Boolean.getBoolean("suppressAWTEDTCheck"));
        // A timeout of 0, as the two executeCommandAndWait variants pass, sets no limit.
        if (timeout_ms > 0) {
            vp.setTimeout(timeout_ms);
        }
        int exitCode;
        try {
            vp.start();
            vp.joinProcess();
            exitCode = vp.getExitCode();
        }
        finally {
            button = getCancelButton();
            if (button != null) {
                button.setEnabled(stopButtonState);
            }
            button = getPreviousButton();
            if (button != null) {
                button.setEnabled(backButtonState);
            }
            button = getNextButton();
            if (button != null) {
                button.setEnabled(nextButtonState);
            }
        }
        return exitCode;
    }

    /**
     * Splits at the last backslash: "HKEY_CURRENT_USER\Software\X\Name" gives the key
     * "HKEY_CURRENT_USER\Software\X" and the value name "Name". The index is taken before
     * non-breaking spaces are replaced, which keeps the length the same. An Integer is written as
     * a number and anything else as its toString, under the shared prefs lock. A key without a
     * backslash makes substring(0, -1) throw.
     */
    public boolean setRegistry(String key, Object value) {
        int lastSeparator = key.lastIndexOf('\\');
        if (isDefined(key)) {
            key = key.replace('\u00A0', ' ');
            key = key.replace('\u00A0', ' ');
        }
        String subKeyName;
        subKeyName = key.substring(lastSeparator + 1);
        String keyName = key.substring(0, lastSeparator);
        boolean ok;
        synchronized (PrefsFactory.getSyncObject()) {
            if (value instanceof Integer) {
                ok = getWinOS().replaceWindowsRegistry(keyName, subKeyName, (Integer) value);
            }
            else {
                ok = getWinOS().replaceWindowsRegistry(keyName, subKeyName, value.toString());
            }
        }
        return ok;
    }

    /**
     * Converts a path to one that is accepted on Windows. This method does the following:
     * <li>Removes all quotation marks from the path.</li>
     * <li>Splits the path at the path separator and trims each entry.</li>
     * <li>Replaces doubled separators by a single one, keeping a leading double back slash of UNC paths.</li>
     * <li>If requested, places each entry between quotation marks so that embedded spaces are kept (e.g. "C:\a dir\").</li>
     *
     * @param   path  The string to process.
     * @param   setQuotationMarks  If true, each entry is put between quotation marks.
     *
     * @return  The path suitable for use with Windows.
     */
    public static String makeWindowsPath(String path, boolean setQuotationMarks) {
        // Null is returned as is and blank input becomes "". On Windows with quotes, "C:\a
        // dir\\b;D:\x" gives "\"C:\a dir\b\"" and "\"D:\x\"" joined by ';'. Empty entries are
        // dropped by the tokenizer, so "a;;b" gives "a;b".
        if (path == null) {
            return path;
        }
        path = path.trim();
        if (path.length() == 0) {
            return path;
        }
        StringBuffer sb = new StringBuffer(path.length());
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (c != '"') {
                sb.append(c);
            }
        }
        StringBuffer result = new StringBuffer();
        StringTokenizer stringTokenizer = new StringTokenizer(sb.toString(), File.pathSeparator, false);
        while (stringTokenizer.hasMoreTokens()) {
            String pathEntry = stringTokenizer.nextToken();
            pathEntry = pathEntry.trim();
            String separatorseparator = File.separator + File.separator;
            // The UNC flag is taken before collapsing: "\\srv\share" collapses to "\srv\share",
            // and the extra backslash then gives "\\srv\share" back.
            boolean isWindowsUNC = pathEntry.startsWith("\\\\");
            // The loop repeats because one pass can leave doubles behind; for example three
            // separators need two passes.
            while (pathEntry.indexOf(separatorseparator) > -1) {
                pathEntry = StringTool.replaceString(pathEntry, separatorseparator, File.separator);
            }
            if (isWindowsUNC) { // adjust \\uri
                pathEntry = "\\" + pathEntry;
            }
            if (setQuotationMarks) {
                pathEntry = "\"" + pathEntry + "\"";
            }
            if (result.length() > 0) {
                result.append(File.pathSeparatorChar);
            }
            result.append(pathEntry);
        }
        String strResult = result.toString();
        return strResult;
    }

    /**
     * The first call fixes the date for the rest of the run.
     */
    public static Date getInstallDate() {
        if (installDate == null) {
            installDate = new Date();
        }
        return installDate;
    }

    /**
     * Created lazily with the installer's language resource path and shared by all panels.
     */
    public static ModelViewAccessInterface getModelViewAccess() {
        if (modelViewAccess == null) {
            modelViewAccess = new ModelViewAccess(null, "/com/fenvonor/jiveX/installer/resources/LanguageResources", true);
        }
        return modelViewAccess;
    }

}
