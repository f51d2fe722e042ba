/*
 * Base class for the installer's wizard pages, giving each concrete page shared services for
 * logging, status and error display, platform checks, paths, properties, registry access and
 * running external commands. Installer-wide state lives in static fields (the property list, debug
 * log, cached OS and privilege answers, uninstaller, install date), so every page instance sees
 * the same values. When the wizard activates a page, setActive disables the buttons, clears any
 * error line and runs setActiveThreadBody on a worker thread. The buttons come back on afterwards,
 * and failures are routed to displayError. The status line and the error line take turns in the
 * SOUTH region of the current page, and messages also go to log files, the original console
 * streams and, outside silent installs, a debug console.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.JExpress.Installer.InstallPropertyNames;
import com.valbeza.JExpress.Installer.JExpressInstaller;
import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.runtime.WindowsOS;
import com.valbeza.ui.UiUtilities;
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
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.control.redirector.SystemOutRedirector;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.process.VProcess;
import com.fenvonor.tools.lang.process.CommandLine;
import com.fenvonor.tools.lang.process.VisusProcess;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.swing.models.all.ModelViewAccess;
import com.fenvonor.tools.swing.models.all.ModelViewAccessInterface;
import com.fenvonor.tools.system.SystemProperties;
import com.fenvonor.tools.system.unix.Rights;
import com.fenvonor.tools.util.locale.DefaultLocaleFix;

import java.awt.BorderLayout;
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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Concrete pages override setActiveThreadBody for their work. Everything else here is called from
 * those subclasses or by the wizard.
 */
public abstract class VisusWizardPanel extends WizardPanel implements InstallerPropertyNames, InstallPropertyNames {

	/**
	 * In this class it is only used to report failures while building the wait window's title and
	 * text.
	 */
	protected static final Logger logger = LoggerFactory.getInstance("jx.setup.wizardpanel");

    /**
     * Shared by all pages and filled lazily by getPropertyList. Whichever page calls it first
     * supplies the list.
     */
    private static PropertyList propertyList = null;
    /**
     * Only stored and returned here; callers decide which thread to register.
     */
    private static Thread currentAction = null;
	/**
	 * Receives debug output unless the install is silent.
	 */
	private static DebugConsole debugConsole = new DebugConsole();
    /**
     * Built once by getCustomUninstaller. Its overrides refer to the page instance that first
     * requested it.
     */
    private static VisusUninstaller customUninstaller = null;

    static {
        // Runs once when the class loads, before any page exists. Failures are swallowed so that
        // loading the class cannot fail here.
        try {
            DefaultLocaleFix.correctDefaultLocale();
        } catch (Exception e) {
            // ignored
        }
    }
    
	/**
	 * Created on first use by getWinOS and used for registry reads and writes.
	 */
	private static WindowsOS winOS;

	/**
	 * Null means not yet determined. After the first check the cached Boolean is returned.
	 */
	private static Boolean hasAdministratorPrivilegs = null;
	private static Boolean isWindowsNT = null;
	private static String windowsSystemDir = null;
	
	/**
	 * syncDebug guards the debug flag and the shared debug log; syncError guards error logging.
	 */
	private static Object syncDebug = new Object();
	private static Object syncError = new Object();
	
	/**
	 * The debug log is one static file for all pages, while error_log belongs to each page and
	 * starts as the log passed to the constructor.
	 */
	private static Log debug_log;
	private Log error_log;

	/**
	 * Set on the first getInstallDate call, then shared by all pages.
	 */
	private static Date installDate = null;
	
	/**
	 * At most one wait dialog per page; showWaitWindow closes an existing one first.
	 */
	private JDialog waitWindow = null;
	private ErrorLine errorLine = null;
	private StatusLine statusLine = null;
    
	protected Wizard wizard    = null;
	
	private JLabel titleLabel = null;
    
    private static ModelViewAccessInterface modelViewAccess = null;
	
	/**
	 * The layout is set before the initializer runs so the components it adds land in the
	 * BorderLayout. The status line is created but not added; getStatusLine attaches it when it is
	 * first needed.
	 */
	public VisusWizardPanel(PropertyList properties, Log errorLog) {
        
        super(properties, errorLog);
        error_log = errorLog;
        
		setLayout(new BorderLayout(11, 11));
        
        // initialize setup - initialize custom components here...
        VisusWizardPanelInitializer.initializeSetup(this);
		
		// status line
		statusLine = new StatusLine(this);
		
        // done creating panel
        debug("* panel '" + getName() + "' created.");
	}
    
	/**
	 * The first call creates and places a label; later calls only change its text, so the page
	 * gets a single title label.
	 */
	protected void setPanelTitle(String text) {
		if(titleLabel == null) {
			setPanelTitle(new JLabel(text));
		} else {
			titleLabel.setText(text);
		}
    }

	/**
	 * Centers the label, makes it bold 14 point, pads its top and sides by 11 pixels and places it
	 * in the NORTH region.
	 */
	protected void setPanelTitle(JLabel newTitleLabel) {
		newTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		newTitleLabel.setFont(new java.awt.Font("BigFont", java.awt.Font.BOLD, 14));
		newTitleLabel.setBorder(BorderFactory.createEmptyBorder(11, 11, 0, 11));
		
		add(newTitleLabel, BorderLayout.NORTH);
		titleLabel = newTitleLabel;
	}
	    
    public synchronized boolean isSilentInstall() {
        // A missing key reads as false, so pages run interactively unless silentInstall is set.
        return getPropertyList().getBooleanProperty("silentInstall");
    }
    
    /**
     * Lazily builds one uninstaller whose operations first check that they run after the
     * old-version check page. append writes a new uninstall file when none exists yet.
     */
    public VisusUninstaller getCustomUninstaller() {
        if (customUninstaller == null) {
            customUninstaller = new VisusUninstaller() {
                // When the uninstall file already exists under the application directory, the
                // application is appended to it. Otherwise the parent directory is created and a
                // fresh file is saved under the package name.
                public boolean append(String applicationDirectory) {
                    File applicationDir  = new File(applicationDirectory);
                    File uninstallFile   = new File(applicationDir.getPath() + File.separator + "JExpress" + File
                            .separator + "uninstall");

                    checkPanelIndex();

                    if (uninstallFile.exists())
                        return super.append(applicationDirectory); // uninstall-file is available: append selected application
                    else {
                        // uninstall file is not available: create standard java.express installer
                        try {
                            // ensure, that the 'save'-destination-directory exists
                            File saveDir = uninstallFile.getParentFile();
                            // mkdirs also creates missing ancestors, so save can write into a
                            // directory that did not exist yet.
                            if (!saveDir.exists()) saveDir.mkdirs();

                            return super.save(applicationDirectory, VisusWizardPanel.this.getPackageName()); // write file
                        } catch (Exception e) {
                            VisusWizardPanel.this.error("prepare uninstaller failed:" + e, e);
                        }
                    }
                    // Reached only when saving under the package name threw; retries with the
                    // fixed name "Application".
                    return super.save(applicationDirectory, "Application"); // failback: write with default file name
                }

                public boolean prepend(String applicationDirectory) {
                    checkPanelIndex();
                    return super.prepend(applicationDirectory);
                }

                public boolean save(String applicationDirectory, String productName) {
                    checkPanelIndex();
                    return super.save(applicationDirectory, productName);
                }

                // Logs an error, without throwing, unless the CheckForOldVersions page is missing
                // or sits before this page. Example: with that page at index 2 and the current
                // index 4 it returns silently, but at current index 1 an error with stack trace is
                // logged and the operation still proceeds.
                private void checkPanelIndex() {
                    WizardPanel checkForOldVersionPanel = VisusWizardPanel.this.getPanel(CheckForOldVersions.class);
                    if ((checkForOldVersionPanel == null) ||
                            (VisusWizardPanel.this.getPanelIndex(checkForOldVersionPanel.getName())
                                    < VisusWizardPanel.this.getPanelIndex())) return;
                    Exception regEx = new Exception(
                            "failed to update uninstaller script - (reason: method called before CheckForOldVersionPanel.)");
                    regEx.fillInStackTrace();
                    VisusWizardPanel.this.error("" + regEx, regEx);
                }
            };
        }

        return customUninstaller;
    }
    
	/**
	 * A copy of the wizard is kept because every panel lookup in this class goes through it.
	 */
	public void setWizard(Wizard wizard) {
		super.setWizard(wizard);
		this.wizard = wizard;
	}

	/**
	 * Returns null and logs an error when called before setWizard.
	 */
	public WizardPanel getPanel(String wizardPanelName) {
		if(wizard==null) {
			error("failed to retrieve panel '"+wizardPanelName+"'. wizard not initialized.");
			return null;
		}
		return wizard.getPanel(wizardPanelName);
	}
    
    /**
     * Walks the panels from index 0 and returns the first whose class is superClass or a subclass
     * of it. The search stops when the lookup throws ArrayIndexOutOfBoundsException, which yields
     * null.
     */
    public WizardPanel getPanel(Class superClass) {
        WizardPanel panel = null;
        int         index = 0;

        try {
            while (!superClass.isAssignableFrom((panel = getPanel(index++)).getClass())) {}
        } catch (ArrayIndexOutOfBoundsException aioobex) { panel = null; }

        return panel;
    }

    public WizardPanel getPanel(int panelIndex) {
        if (wizard == null) {
            error("failed to retrieve panel #" + panelIndex + ". Panels not initialized.");
            return null;
        }
        return wizard.getPanel(panelIndex);
    }

    /**
     * Without a wizard it returns 0, the same value as the first panel's index, after logging an
     * error.
     */
    public int getPanelIndex(String panelName) {
        if(wizard==null) {
            error("failed to retrieve panel "+panelName+". Panels not initialized.");
            return 0;
        }
        return wizard.getPanelIndex(panelName);
    }
	
	private WindowsOS getWinOS() {
		if (winOS == null) {
			winOS = new WindowsOS();
	    }
			
		return winOS;
	}
	
	/**
	 * The enabled state is only touched when the next button exists.
	 */
	protected void setNextButtonEnabled(boolean enabled) {
		if(getNextButtonExists())
            getNextButton().setEnabled(enabled);
	}	
	
	/**
	 * Disabling turns off next and previous but leaves cancel on while isCancelButtonEnabled is
	 * true. Enabling turns next and previous on only if the page's own isNextButtonEnabled and
	 * isPreviousButtonEnabled allow it.
	 */
	protected void setButtonsEnabled(final boolean enabled) {
	
        Runnable runnable = new Runnable() {
            public void run() {

                // Skips the update when this page is no longer the wizard's current one, so a late
                // call from a worker thread cannot change another page's buttons.
                if (wizard == null ||
                    getPanelIndex() != wizard.getPanelIndex(getName()))
                        return;
                
                if(getNextButtonExists())
                    setNextButtonEnabled(enabled && isNextButtonEnabled());
                
                if(getPreviousButtonExists()) 
                    getPreviousButton().setEnabled(enabled && isPreviousButtonEnabled());
                
                if( getCancelButton()!=null ) 
                    getCancelButton().setEnabled(enabled || isCancelButtonEnabled());
            }
        };

        // Silent installs run the update directly; otherwise Swing components are touched only on
        // the event dispatch thread.
        if(isSilentInstall()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }
	
    
	/**
	 * Opens a modeless dialog, so this returns at once and the caller must end it with
	 * hideWaitWindow.
	 */
	public void showWaitWindow() {
		if (waitWindow != null) {
            hideWaitWindow();
		}
		
		waitWindow = new JDialog(getFrame());
		
        GuiTestID.setWindowID(waitWindow, "SetupStepWait");

		// If the package name or version is undefined, the failure is logged as a warning and the
		// dialog keeps no custom title.
		try {
			waitWindow.setTitle("" + getPackageName() + " " + getPackageVersion() + " Installer");
		} catch (Exception e) {
			logger.warn(e, e);
		}
		
		// Used when the localized "UpdatingVersion" text cannot be fetched or is empty.
		String waitText = "Please wait..."; //default
		try {
			String tempText = JExpressInstaller.getInstaller().getLocalizedString("UpdatingVersion");
			if (tempText != null && tempText.length() > 0) {
				waitText = tempText;
			}
		} catch (Exception e) {
			logger.info(e, e);
		}	
		
		JLabel textLabel = new JLabel(waitText);
		textLabel.setAlignmentX(0.5f);
		textLabel.setAlignmentY(0.5f);
		textLabel.setBorder(new EmptyBorder(23, 45, 25, 45));
		
		waitWindow.getContentPane().setLayout(new BorderLayout(10, 30));
		waitWindow.getContentPane().add(textLabel, BorderLayout.CENTER);
		waitWindow.pack();
		UiUtilities.centerOnScreen(waitWindow);

		waitWindow.setVisible(true);
	}	
	
	/**
	 * Disposing frees the dialog's native resources, and clearing the field lets the next
	 * showWaitWindow build a new one.
	 */
	public void hideWaitWindow() {
		if (waitWindow != null) {
			waitWindow.setVisible(false);
			waitWindow.dispose();
			waitWindow = null;
		}	
	}	
	
	public static Thread getCurrentAction() {
		return currentAction;
	}
	
	public static void setCurrentAction(Thread thread) {	
		currentAction = thread;
	}
	

	/**
	 * Return true if the user has write access to the specified folder.
	 */
	protected boolean hasWriteAccess(String folder) {
		if (!folderExists(folder)) {
			return false;
		}

		// niceNativePath adds a trailing separator, so the probe is created inside the folder
		// rather than beside it.
		String tmpFolder = niceNativePath(folder)
	        + "~~visus_temp_";

		// find a unique folder name
		int i = 0;
		while (folderExists(tmpFolder + Integer.toString(i))) {
			i++;
		}
		
		File testFolder = new File(tmpFolder + Integer.toString(i));

		// try to create the folder to make sure we have write access to that folder
		boolean createSuccess = false;
		
		try {
			createSuccess = testFolder.mkdirs();
        } catch (Exception e) {
            error("No write access to folder " + folder);
            error(e);
        } finally {
            // Only a folder this call created is removed.
            if (createSuccess) {
                FileSystem.removeDirectory(testFolder);
            }
        }

		return createSuccess;
	}

	/**
	 * Returns the system directory or null
	 * (Windows-specific)
	 */
	public String getWindowsSystemDir() throws PrefsChangeException {
		if (windowsSystemDir == null) {
			String regPath = isWindowsNT() ? "Software/Microsoft/Windows NT/CurrentVersion"
			                               : "Software/Microsoft/Windows/CurrentVersion";
			windowsSystemDir = getSystemPrefs().get(regPath + "/SystemRoot", null);
		}
		return windowsSystemDir;
	}
	
	/**
	 * Closes this page's error log and the shared debug log when the page is collected.
	 */
	protected void finalize() throws Throwable {
		try {
			endDebugLog();
			endErrorLog();
		} finally {
			super.finalize();
		}
	}
	
	/**
	 * Returns whether current user is privileged on this computer.
     * Root-access on UNIX-based systems, administrator-privilgs on MS Windows.
	 */
	public boolean hasAdministratorPrivilegs() {
		if (hasAdministratorPrivilegs == null) {
			
			// Starts as FALSE, so a check that does not finish within the wait leaves the answer
			// false.
			hasAdministratorPrivilegs = Boolean.FALSE;
            
			if (isUnix() || isMacOsX() || isLinux()) {

                // checked in a separate thread, waiting at most 5 seconds
                Thread t = new Thread("Rights.hasSuRights") {
                    public void run() {
                        hasAdministratorPrivilegs = Rights.hasSuRights();
                    }
                };

                t.start();
                try {
                    t.join(5000);
                } catch (InterruptedException e) {
                    error("checkRights failed:" + e, e);
                }

			} else {
                if (getPropertyList().containsKey("com.fenvonor.system.administratorprivilegs")) {
                    hasAdministratorPrivilegs = getPropertyList().getBooleanProperty("com.fenvonor.system.administratorprivilegs", false);
                } else {
                    hasAdministratorPrivilegs = SystemProperties.winOS_isUserAdmin();
                }
            }
		}

		return hasAdministratorPrivilegs;
	}	

	/**
	 * Return true if the os property names Windows XP.
	 */
	public boolean isWindowsXP() {
        // The check ignores case and needs both words. "Windows XP Professional" gives true, while
        // a value containing only "XP" gives false.
        String OS = getPropertyList().getProperty("com.fenvonor.system.os", "").toLowerCase();
        if (isDefined(OS) && OS.indexOf("xp") >= 0 && OS.indexOf("windows") >= 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Return true if this is a Windows NT based system (result is cached).
	 */
	public boolean isWindowsNT() {
		if (isWindowsNT == null) {
            
            String OS = getPropertyList().getProperty("com.fenvonor.system.os", "");
            
            if (isDefined(OS) && OS.indexOf("2003") >= 0) {
                isWindowsNT = Boolean.TRUE;
            } else if (isDefined(OS) && OS.indexOf("2000") >= 0) {
				isWindowsNT = Boolean.TRUE;
			} else if (isDefined(OS) && OS.indexOf("XP") >= 0) {
				isWindowsNT = Boolean.TRUE;
			} else {
				try {
					OS = getSystemPrefs().get("Software/Microsoft/Windows NT/CurrentVersion/CurrentVersion", null);
		            if (isDefined(OS)) {
						isWindowsNT = Boolean.TRUE;
		            }
				} catch (PrefsChangeException e) {
					// A registry failure is logged and leaves the cache null, so the superclass
					// answer is used.
					error("failed to access registry:" + e, e);
				}
			}
			if (isWindowsNT == null) {
				isWindowsNT = super.isWindowsNT() ? Boolean.TRUE : Boolean.FALSE;
			}

			
		}
		return isWindowsNT;
	}
	
	/**
	 * Return true if this is a Windows system.
	 * (Windows 95, 95, NT, 2000, Me, XP ...)
	 */
	public boolean isWindows() {
		boolean valbezaAnswer = super.isWindows();
		boolean myAnswer     = isWindowsNT() || isWindows95();
		return valbezaAnswer || myAnswer;
	}
	
	/**
	 * Return true if this is a Windows 95, 98, or Me.
	 */
	public boolean isWindows95() {
        // An os property containing uppercase "ME" counts as the 95 family; otherwise the
        // superclass decides.
        String OS = getPropertyList().getProperty("com.fenvonor.system.os", "");
        
		if (OS.length() > 0 && OS.indexOf("ME") >= 0) {
			return true;
		}

		return super.isWindows95();
	}
	
	/**
	 * Enabled by the debuglog property or by a JVM system property "debug" set to true, read with
	 * Boolean.getBoolean.
	 */
	public boolean isDebugEnabled() {
        synchronized(syncDebug) {
            return getPropertyList().getBooleanProperty(
                    "com.fenvonor.jivex.installer.debuglog", false) || Boolean.getBoolean("debug");
        }
    }

	public void setDebugEnabled(boolean debug) {
        synchronized (syncDebug) {
            getPropertyList().setBooleanProperty("com.fenvonor.jivex.installer.debuglog", debug);
        }
    }

	/**
	 * Blank messages are dropped. Others are prefixed with the page name and written to the debug
	 * log file, to the original standard output that the redirector wraps and, outside silent
	 * installs, to the debug console.
	 */
	public void debug(String s) {
        synchronized(syncDebug) {

            if (isDebugEnabled()) {

                // Reopens logging that endDebugLog may have stopped at the end of the last
                // activation.
                startDebugLog();

                if(isDefined(s)) {
                    String msg = "debug [" + getName() + "] " + s;
                    debug_log.write(msg);
                    debug_log.flush();

                     SystemOutRedirector.getSystemOutRedirector().getOriginalPrintStream().println(msg);

                    if (! isSilentInstall())
                        debugConsole.log(msg);
                    
                }
            }
        }
	}
	
	/**
	 * Writes the message and stack trace to the debug log, repeats the message through
	 * debug(String) and prints the trace to the original standard output.
	 */
	public void debug(Throwable t) {
        synchronized(syncDebug) {

            if (isDebugEnabled()) {

                startDebugLog();

                if(t!=null) {
                    String msg = "debug ["+getName()+"] "+t;
                    debug_log.write(msg);
                    debug_log.write(t);
                    debug_log.flush();

                    debug(msg);
                    t.printStackTrace(SystemOutRedirector.getSystemOutRedirector().getOriginalPrintStream());

                    if (! isSilentInstall()) 
                        debugConsole.log(msg, t);
                }
            }
        }
	}

    /**
     * The debug log is created once, named "setupdebug", with always-flush and temp-directory
     * settings applied to the Log class as a whole.
     */
    protected Log getDebugLog() {

        synchronized(syncDebug) {
            
            if (debug_log == null) {
                debug_log = new Log("setupdebug");
				Log.setAlwaysFlush(true);
                Log.setUseTempDirectory(true);
				
                debug_log.setLogging(true);
                debug_log.startLogging();
			}
            
			return debug_log;
		}
    }

	/**
	 * Needed before each write because setActive stops the debug log after every activation.
	 */
	private void startDebugLog() {
        synchronized(syncDebug) {
            debug_log = getDebugLog();
			debug_log.setLogging(true);
			debug_log.startLogging();
		}
	}

	public void endDebugLog() {
        synchronized(syncDebug) {

            // Stops the log only when it is running, so repeated calls do nothing.
            if (debug_log != null && debug_log.getLogging()) {
			debug_log.stopLogging();
		}
	}
	}

	public boolean isErrorEnabled() {
        synchronized(syncError) {
        // Error logging is on unless the errorlog property is explicitly false.
        return getPropertyList().getBooleanProperty("com.fenvonor.jivex.installer.errorlog",true);
	}
	}
	
	public void error(String s) {
        synchronized(syncError) {
		error(s, null);
	}
	}	
	
	public void error(Throwable t) {
        synchronized(syncError) {
		error(null, t);
	}
	}
	
	/**
	 * Does nothing when the text is blank and there is no throwable. Otherwise the line, for
	 * example "ERROR [Welcome] copy failed", always goes to the original standard error. It also
	 * goes to this page's error log when logging is enabled, and is mirrored to the debug log when
	 * debugging is on.
	 */
	public void error(String s, Throwable t) {
        synchronized(syncError) {

            boolean doLog = isErrorEnabled();

            if (!isDefined(s) && t == null) return;

            // A null text gives just "ERROR [name]", which is used when only a throwable is
            // reported.
            String msg = "ERROR [" + getName() + "]" + (s == null ? "" : " " + s);
            if (doLog) {
                startErrorLog();
                error_log.write(msg);
            }
            SystemOutRedirector.getSystemErrRedirector().getOriginalPrintStream().println(msg);

            if (t != null) {
                if (doLog) error_log.write(t);
                t.printStackTrace(SystemOutRedirector.getSystemErrRedirector().getOriginalPrintStream());
            }
            if (doLog) {
                error_log.flush();
                if(isDebugEnabled()) {
                    debug(s);
                    debug(t);
                }
            }
        }
	}	
	
	/**
	 * error_log normally comes from the constructor; getErrorLog is used only when it is null.
	 */
	private void startErrorLog() {
        synchronized(syncError) {
            if (error_log == null) {
                error_log = getErrorLog();
				Log.setAlwaysFlush(true);
			}
			error_log.setLogging(true);
			error_log.startLogging();
		}
	}
    
	public void endErrorLog() {
        synchronized(syncError) {
            // Ends the log; startErrorLog starts it again on the next error.
            if (error_log != null) {
                error_log.end();
    }
	}
	}

	/**
	 * The error is always logged. Silent installs show nothing, and otherwise the error line is
	 * updated on the event dispatch thread.
	 */
	public void displayError(final String msg, final Throwable t, final File browseDir) {
		error(msg, t);
		
        if(isSilentInstall()) {
            // no error display if silent install
        } else if (SwingUtilities.isEventDispatchThread()) {
			displayErrorShowErrorLine(msg, t, browseDir);
		} else {
			Runnable doRun = new Runnable() {
				public void run() {
					displayErrorShowErrorLine(msg, t, browseDir);
				}
			};
			
			SwingUtilities.invokeLater(doRun);
		}
	}
	
	/**
	 * The status line is removed so the error line can take the SOUTH region. One ErrorLine is
	 * reused and attached to the current page, which may be a different page than this one.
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
            getCurrentPanel().add(errorLine, BorderLayout.SOUTH);
            errorLine.revalidate();
        }
    }
    
	/**
	 * Removes the error line and drops it, so the next error builds a new one. getStatusLine then
	 * re-attaches the status line because errorLine is null.
	 */
	void resetErrorLine() {
		Runnable runnable = new Runnable() {
			public void run() {
				if (errorLine != null) {
					Container parent = errorLine.getParent();
					if (parent != null) {
						parent.remove(errorLine);
                }
					errorLine = null;
            }
		}
		};
		
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			SwingUtilities.invokeLater(runnable);
		}
	}
	
	/**
	 * The page at the index returned by getPanelIndex, looked up through the wizard.
	 */
	private WizardPanel getCurrentPanel() {
		return getPanel(getPanelIndex());
	}

	/**
	 * Re-attaches the status line only when no error line exists and it is detached. The line is
	 * returned immediately, even if the attach is still queued on the event dispatch thread.
	 */
	public StatusLine getStatusLine() {
        // the parent is null while the ErrorLine is displayed
        if (errorLine == null && statusLine.getParent() == null) {
            if (SwingUtilities.isEventDispatchThread()) {
                getCurrentPanel().add(statusLine, BorderLayout.SOUTH);
                getCurrentPanel().revalidate();
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        getCurrentPanel().add(statusLine, BorderLayout.SOUTH);
                        getCurrentPanel().revalidate();
                    }
                });
            }
        }
        return statusLine;
	}

	/**
	 * Writes to the status line of the page at getPanelIndex when that page is one of these
	 * panels, otherwise to this page's own line. The busy indicator follows the text: "Copying
	 * files..." turns it on, while "Done", null or blank text turn it off.
	 */
	public void setStatusText(String text) {
		StatusLine statusLine;

		WizardPanel panel = getPanel(getPanelIndex());

		if (panel instanceof VisusWizardPanel) {
			statusLine = ((VisusWizardPanel) panel).getStatusLine();
		} else {
			statusLine = getStatusLine();
			debug("warning: can not display statusText:" + text);
		}

		statusLine.setStatusText(text);

		if (!isDefined(text)) {
			statusLine.setProcessing(false);
		} else {
			statusLine.setProcessing(text.endsWith("..."));
		}
	}
    
	/**
	 * Start time of the current activation, used for the elapsed-time debug line.
	 */
	private long activeStart = 0;

	/**
	 * Sets the activation-state. If the panel is the active panel then true, 
     * otherwise false.
     * 
     * Catches all Throwables (!) to prevent broken setup panels.
     * Flushes error and debug log to disk.
	 * 
	 * @param active Set to true if the panel is now the active panel, or 
     *               false if it is no longer the active panel.
	 */
	public void setActive(boolean active) {
        if (active) {
            try {
                activeStart = System.currentTimeMillis();
                debug("* Panel activated.");
                setActive();
                long t = System.currentTimeMillis() - activeStart;
                debug("  (took " + t / 1000 + " seconds.");
            } catch (Throwable t) {
                if (t instanceof ThreadDeath)
                    throw (ThreadDeath)t;
                setActiveThreadBodyFailed(t);
            } finally {
                endErrorLog();
                endDebugLog();
            }
		}
	}

	/**
	 * Calls setActiveThreadBody() in a thread
	 */
    protected void setActive() throws Exception {
        setButtonsEnabled(false);
        resetErrorLine();

        Thread thread = new Thread(this.getName()) {
            public void run() {
                try {
                    debug("* setActiveThreadBody() started");
                    // The busy indicator is switched off in a finally block, so it also ends when
                    // the body throws.
                    getStatusLine().setProcessing(true);
                    try {
                        setActiveThreadBody();
                    } finally {
                        getStatusLine().setProcessing(false);
                    }
                    debug("* setActiveThreadBody() finished");
                    // Reached only on success; the failure path re-enables the buttons through
                    // setActiveThreadBodyFailed.
                    setButtonsEnabled(true);
                } catch (Throwable t) {
                    if (t instanceof ThreadDeath)
                        throw (ThreadDeath)t;
                    debug("ERROR setActiveThreadBody() failed:" + t);
                    setActiveThreadBodyFailed(t);
                }
            }
        };
        thread.start();
    }
    
	/**
	 * Runs on the worker thread started by setActive(), not on the event dispatch thread; the
	 * default does nothing.
	 */
	protected void setActiveThreadBody() throws Exception {
		// Override this method
	}
    
	/**
	 * Shows only the throwable, since the text is null, and re-enables the buttons so the user can
	 * go back or retry.
	 */
	protected void setActiveThreadBodyFailed(Throwable t) {
		displayError(null, t, null);
		setButtonsEnabled(true);
	}

    /**
     * Registry access is serialized on the shared prefs sync object, the same lock setRegistry
     * uses. Non-breaking spaces in the value become plain spaces, and a failure is logged and
     * returns null.
     */
    private String getRegistry(String path, String key) {
        String value;
        try {
            synchronized (PrefsFactory.getSyncObject()) {
                value = getWinOS().queryWindowsRegistry(path, key);
                if (value != null) {
                    // replace non-breaking spaces
                    value = value.replace('\u00A0', ' ');
                    value = value.replace('\u00A0', ' ');
                }
            }
        } catch (Exception e) {
            error("getRegistry(" + path + ", " + key + ") failed:" + e, e);
            value = null;
        }
        return value;
    }
    
    /**
	 * Returns the windows environment variable, or null
	 * (Windows-specific)
     *
     * e.g.:
     *
     * HKEY_LOCAL_MACHINE/SYSTEM/CurrentControlSet/Control/Session Manager/Environment/PATH
     * HKEY_CURRENT_USER/Environment/PATH
	 */
	protected String getWinEnvVar(String variable, boolean user) {
		String keyName;
		if (user) {
			keyName = "HKEY_CURRENT_USER\\Environment";
		} else {
			keyName = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
        }
        debug("query '" + keyName + "' ,'" + variable + "'");
        return getRegistry(keyName, variable);
    }
    
	/**
	 * Each call returns a new wrapper: false for user preferences, true for system preferences.
	 */
	public InstallerPrefs getUserPrefs() {
		return new InstallerPrefs(this, false);
    }

	public InstallerPrefs getSystemPrefs() {
		return new InstallerPrefs(this, true);
    }

    /**
     * Trimmed; throws UndefinedPropertyException when packageName is missing.
     */
    public String getPackageName() throws UndefinedPropertyException {
        return getProperty("packageName").trim();
    }

    public String getInstallType() {
        return getProperty("installType", "");
    }

    public String getPackageVersion() throws UndefinedPropertyException {
        return getProperty("packageVersion");
    }

    public String getPackageCopyright() throws UndefinedPropertyException {
        return getProperty("packageCopyright");
    }

    /**
     * The returned directory always ends with the platform separator.
     */
    public String getApplicationDirectory() throws UndefinedPropertyException {
        return niceNativePath(getProperty("applicationDirectory"));
    }

    /**
     * Throws when the property is missing. Non-breaking spaces become plain spaces, but unlike the
     * two-argument form the value is not trimmed.
     */
    public String getProperty(String name) throws UndefinedPropertyException {
        String result = getPropertyList().getProperty(name);
        if (result == null)
            throw new UndefinedPropertyException(name);

        // replace non-breaking spaces
        result = result.replace('\u00A0', ' ');
        result = result.replace('\u00A0', ' ');

        return result;
    }

    public boolean isTestPanel() {
        return getPropertyList().getProperty("isTestPanel") != null;
    }

    /**
     * A missing property returns the default untouched; a present value has non-breaking spaces
     * replaced and is trimmed.
     */
    public String getProperty(String name, String dflt_value) {
        String result = getPropertyList().getProperty(name);

        if (result == null) {
            result = dflt_value;
        } else {
            // replace non-breaking spaces
            result = result.replace('\u00A0', ' ');
            result = result.replace('\u00A0', ' ');
            result = result.trim();
        }
        
        return result;
    }
    
    /**
     * A missing property gives the default. A present value is trimmed and parsed, and non-numeric
     * text throws NumberFormatException.
     */
    public int getPropertyInt(String name, int dflt_value) throws NumberFormatException {
        String result = getPropertyList().getProperty(name);
        if (result == null) return dflt_value;
        return Integer.parseInt(result.trim());
    }


    public void setProperty(String name, String value) {
        getPropertyList().setProperty(name, value);
    }
    

    /**
     * The first call takes the superclass list and merges InstallerProperties into it. Because the
     * field is static, all pages share that list afterwards. A null list is not cached, so later
     * calls ask again.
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
	 * Replaces each os specific backslash according to the folder conventions and returns the result.
	 * A separator is appended at the end of the path if missing.
	 *
	 * Does not guarantee the filename to be valid
	 */ 
	public static String niceNativePath(String path) {
        return niceNativePath(path, true);
    }

	/** 
	 * Replaces each os specific backslash according to the folder conventions and returns the result
	 *
	 * Does not guarantee the filename to be valid
	 * @param appendSeparator add separator at end of path if missing, otherwise remove a trailing one
	 */ 
    public static String niceNativePath(String path, boolean appendSeparator) {

        if (path == null) {
            throw new IllegalArgumentException("niceNativePath: path-argument is null");
        }

        // change PathSeparatorChar

        String nativeSeparator = File.separator;

        // On systems using '/' backslashes are converted; elsewhere forward slashes are converted.
        if (File.separatorChar == '/') {
            path = path.replace('\\', File.separatorChar);
		} else {
            path = path.replace('/', File.separatorChar);
        }
        
        // check path end
        if (appendSeparator) {
            if (!path.endsWith(nativeSeparator) && path.length() > 0) {
                path += File.separatorChar;
            }

        } else if (path.endsWith(File.separator)) {
            path = path.substring(0, path.length() - 1);
        }

        return path;
    }
    
	/**
	 * Appends two strings to a path
     *
	 * @param path1 the first path (folder)
	 * @param path2 the second path (content folder or file) that will appended on path1
     *
	 * @return a String with two appended paths. If path1 does not end with a separator,
     *         one is added. Leading separators of path2 are removed.
	 */
	public static String appendPath(String path1, String path2) {
		// ensure correct format
		path1 = niceNativePath(path1);
		path2 = niceNativePath(path2);

		String nativeSeparator = File.separator;
		while (path2.startsWith(nativeSeparator)) {
			path2 = path2.substring(1);
        }
		
        return path1.concat(path2);       // append both paths
    }  	
    
    /**
     * True when this page's index is below the most recent one, meaning the user came here with
     * the back button.
     */
    public boolean movedBackwards() {
        return getPanelIndex() < getMostRecentPanelIndex();
    }
    
    /**
     * Null, empty and whitespace-only strings all count as undefined.
     */
    public static boolean isDefined(String s) {
        return (s != null && s.trim().length() != 0);
    }

    /**
     * Climbs the parent chain until it reaches a Window or the root and casts that component. The
     * page must therefore sit inside a window, or the cast throws ClassCastException.
     */
    public Window getWindow() {
        Component c = this;

        while (c.getParent() != null) {
            if (c instanceof Window)
            	break;
           	c = c.getParent();
        }

        return (Window)c;
    }

    /**
     * Same climb as getWindow but stops at a Frame; showWaitWindow uses it as the dialog owner.
     */
    public Frame getFrame() {
        Component c = this;

        while (c.getParent() != null) {
            if (c instanceof Frame)
            	break;
           	c = c.getParent();
        }

        return (Frame)c;
    }

	public static boolean fileExists(String fileName) {
        return FileAccess.fileExists(fileName);
    }

	public static boolean folderExists(String folderName) {
		return FileAccess.folderExists(folderName);
    }
    
	/**
	 * A timeout of 0 means exec sets none and waits until the process ends.
	 */
	public int executeCommandAndWait(String prg, String argsLine, String workdir) throws Exception {
        return exec(prg, argsLine, workdir, 0L);
    }

	public int executeCommandAndWait(String prg, String argsLine) throws Exception {
        return exec(prg, argsLine, "", 0L);
    }

    /**
     * The given timeout is only applied when it is positive.
     */
    public int executeCommandAndWaitDontUseStartMin(String prg, String argsLine, long timeout_ms) throws Exception {
        return exec(prg, argsLine, "", timeout_ms);
    }

	/**
	 * Runs prg through the Windows shell, nested twice with /q/c, and waits for its exit code. The
	 * cancel, previous and next buttons are disabled for the run and restored in a finally block,
	 * so they come back even when the process fails to start.
	 */
	private int exec(String prg, String argsLine, String workdir, long timeout_ms) throws Exception {

        int exitCode = -1;

        // A blank program name and a given but missing working directory are rejected with
        // IOException before anything runs.
        if (!isDefined(prg)) throw new IOException("No filename defined.");
        prg = prg.trim();

        if (isDefined(workdir) && !folderExists(workdir))
            throw new IOException("Workdir " + workdir + " is not a valid directory.");

        String filename = prg;
        if (!isDefined(argsLine)) argsLine = "";
        argsLine = argsLine.trim();

        // Strips quotation marks and collapses doubled separators without adding new quotes.
        filename = makeWindowsPath(filename, false);
        debug("executing: >> '" + filename + "' " + argsLine + " << in dir: " + workdir);

        // parse params to string array
        List<String> argsArray = CommandLine.split(argsLine);

        int arrayPos  = 0;
        // Five fixed entries come first: shell, /q/c, shell, /q/c, program. With two parsed
        // arguments the array has 7 entries.
        int baseArraySize = 5; // base-offset + argsArray.size()
        String commandArray[] = new String[baseArraySize + argsArray.size()];

        String shell = VisusProcess.getWindowsShellCmd();

        commandArray[arrayPos++] = shell;
        commandArray[arrayPos++] = "/q/c";
        commandArray[arrayPos++] = shell;
        commandArray[arrayPos++] = "/q/c";
        commandArray[arrayPos++] = filename;

        for (int f=0; f < argsArray.size(); f++) {
            commandArray[baseArraySize + f] = argsArray.get(f);
        }

        // debug
        if (isDebugEnabled()) {
            // print command array
            StringBuffer sb = new StringBuffer("commandArray[" + commandArray.length + "]={");
            for (int z=0; z < commandArray.length; z++) {
                sb.append("[" + commandArray[z] + "]");
            }
            sb.append("}");
            debug(sb.toString());
        }

        // Defaults of true mean a missing button has no saved state to restore.
        boolean stopButtonState = true;
        boolean backButtonState = true;
        boolean nextButtonState = true;

        JButton button;
        
        button = getCancelButton();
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

        // An empty working directory is passed as null.
        String workdirPath = isDefined(workdir) ? workdir : null;
        VProcess vp = new VProcess(commandArray, workdirPath, System.out);
        // The suppressAWTEDTCheck JVM property controls whether the process helper skips its event
        // dispatch thread check.
        vp.setSuppressAWTEDTCheck(Boolean.getBoolean("suppressAWTEDTCheck"));
        if (timeout_ms > 0) {
            vp.setTimeout(timeout_ms);
        }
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
	 * Splits the key at its last backslash into key path and value name, so
	 * "HKEY_CURRENT_USER\Software\App\Mode" writes value "Mode" under
	 * "HKEY_CURRENT_USER\Software\App". The key must contain a backslash, or substring throws.
	 * Integers go through the int overload, other values as their toString.
	 */
	public boolean setRegistry(String key, Object value) {
		int n           = key.lastIndexOf('\\');
        
        if (isDefined(key)) {
            // replace non-breaking spaces
            key = key.replace('\u00A0', ' ');
            key = key.replace('\u00A0', ' ');
        }
        
        String subKeyName = key.substring(n + 1);
        String keyName  = key.substring(0, n);
        boolean ok;
        
        synchronized (PrefsFactory.getSyncObject()) {
            if (value instanceof Integer) {
                ok = getWinOS().replaceWindowsRegistry(keyName, subKeyName, ((Integer)value).intValue());
            } else {
                ok = getWinOS().replaceWindowsRegistry(keyName, subKeyName, value.toString());
	}
        }
		return ok;
	}

	/**
	 * Same as the two-argument form with every entry quoted.
	 */
	public static String makeWindowsPath(String path) {
		return makeWindowsPath(path, true);
	}
	
	/**
	 * Removes all quotes, splits on the platform path separator, collapses doubled separators in
	 * each entry and optionally quotes each one before rejoining. On Windows, the input
	 * "C:\a\\b";D:\c gives "C:\a\b";"D:\c" when quoting is on. Null and blank input are returned
	 * after trimming, without other changes.
	 */
	public static String makeWindowsPath(String path, boolean setQuotationMarks) {
        if (path == null) return path;

        path = path.trim();

        if (path.length() == 0) return path;


        // remove all quotation marks
        StringBuffer sb = new StringBuffer(path.length());

        for (int i=0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (c != '"') sb.append(c);
        }

        StringBuffer result = new StringBuffer();

        StringTokenizer stringTokenizer = new StringTokenizer(sb.toString(), File.pathSeparator, false);

        while (stringTokenizer.hasMoreTokens()) {
            String pathEntry = stringTokenizer.nextToken().trim();

            // replace all double separators with single separator
            String separatorseparator = File.separator + File.separator;

            // The UNC prefix is noted before collapsing and restored afterwards, so \\srv\share
            // keeps its two leading backslashes.
            boolean isWindowsUNC = pathEntry.startsWith("\\\\");
            // Repeated until no double remains, since one pass over three separators in a row
            // still leaves two.
            while (pathEntry.indexOf(separatorseparator) > -1) {
                pathEntry = StringTool.replaceString(pathEntry, separatorseparator, File.separator);
            }

            pathEntry = (isWindowsUNC ? "\\" + pathEntry : pathEntry);

            // If a Windows path contains spaces, it must be enclosed in quotation marks
            if (setQuotationMarks) pathEntry = "\"" + pathEntry + "\"";

            if (result.length() > 0) result.append(File.pathSeparatorChar);

            result.append(pathEntry);
        }

        String strResult = result.toString();
		return strResult;
	}
	
	/**
	 * Returns an object containing the current date. Always returns the same
	 * object.
	 */
	public Date getInstallDate() {
		if (installDate == null){
		    installDate = new Date();
	}
	
		return installDate;
	}

    /**
     * Created once from the installer's language resources and shared by all pages.
     */
    public ModelViewAccessInterface getModelViewAccess() {
        if (modelViewAccess == null) {
            modelViewAccess = new ModelViewAccess(null, "/com/fenvonor/jiveX/installer/resources/LanguageResources", true);
        }
        return modelViewAccess;
    }
    
    
}
