/*
 * Performs one-time JVM setup for the installer wizard, triggered by whichever panel first calls
 * initializeSetup. Under a lock it applies JVM workarounds and hands the panel to the output
 * redirector. It installs a security manager whose exit check finishes uninstall entries and
 * copies log files, fixes the locale, merges system properties into the panel's property list, and
 * sets the frame title. The title and a debug hotkey are applied at once if the panel is
 * displayable, otherwise when it first becomes so. The static wizardPanel serves both as the done
 * flag and as the source of the application directory for the exit-time log copy.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.FileSystem;
import com.valbeza.io.TempFiles;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.uninstall.VisusUninstaller;
import com.fenvonor.jiveX.installer.util.JexSystemOutRedirector;
import com.fenvonor.tools.control.redirector.SystemOutRedirector;
import com.fenvonor.tools.io.directories.TempDirJiveX;
import com.fenvonor.tools.control.log.util.Java15ProxySelectorFix;
import com.fenvonor.tools.security.SecurityManagerAdapter;
import com.fenvonor.tools.swing.SwingTool;
import com.fenvonor.tools.swing.VisusApplicationIcon;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;
import com.fenvonor.tools.util.locale.DefaultLocaleFix;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Initializes environment of this JVM.
 * This class gets initialized only by the first VisusWizardPanel in a thread-safe context.
 *
 */
public class VisusWizardPanelInitializer {

	/**
	 * Null until initializeSetup has run; exit_copyInstallLogs() reads it for the application
	 * directory.
	 */
	private static VisusWizardPanel wizardPanel = null;
	private static Object syncObject = new Object();
	
	/**
	 * Initializes the current JVM.
	 * @param firstWizardPanel the parent
	 * panel this initializer is used by.
	 */
	public static void initializeSetup(final VisusWizardPanel firstWizardPanel) {

		// The lock makes concurrent first calls run the setup once; later callers return at the
		// null check.
		synchronized (syncObject) {
			
			if (wizardPanel != null) {
				// wizard gets already initialized
				return;
			}
			
			// The finally block marks setup done even if a step throws, so a failed setup is not
			// retried and the steps after the failing one are skipped for good.
			try {
				startCheckWorkarounds();
			
				JexSystemOutRedirector.setVisusWizardPanel(firstWizardPanel);
	
				setSecurityManager(firstWizardPanel);
				
				initLocale();
				
				initAddSystemProperties(firstWizardPanel.getPropertyList());
				
				updateFrameTitle(firstWizardPanel);
			} finally {
				// mark initialized, even if an exception occured.
				wizardPanel = firstWizardPanel;	
			}
		}
	}
	
	private static void startCheckWorkarounds() {
		Java15ProxySelectorFix.fixJava15ProxySelector();
		SwingTool.checkFileChooserJava14Workarounds();
	}
	
	/**
	 * installs a security manager.
	 * @param firstWizardPanel
	 */
	private static void setSecurityManager(final VisusWizardPanel firstWizardPanel) {
		SecurityManager securityManager;
        // Wraps whatever security manager was already installed, so its checks still apply through
        // the super calls.
        securityManager = new SecurityManagerAdapter(System.getSecurityManager()){
        	public void checkExit(int status) {
        		try {
	        		// Both exit tasks run before super.checkExit, so they run on every exit check,
	        		// even when the wrapped manager then refuses the exit.
	        		exit_finishUninstallCMDs(firstWizardPanel);
	        		exit_copyInstallLogs();
        		} catch(Throwable t) {
        			// ThreadDeath is rethrown so thread stopping keeps working. Any other failure
        			// is printed to the original error stream, bypassing the redirected output,
        			// and the exit check continues.
        			if (t instanceof ThreadDeath) {
        				throw (ThreadDeath)t;
        			} else {
        				t.printStackTrace(SystemOutRedirector.getSystemErrRedirector().getOriginalPrintStream());
        			}
        		}
        		super.checkExit(status);
        	}
        };
        
        System.setSecurityManager(securityManager);
        
	}
	
	
	/**
	 * Finishes the uninstall commands for the application directory.
	 */
	private static void exit_finishUninstallCMDs(VisusWizardPanel firstWizardPanel) {
		try {
			String appDir = firstWizardPanel.getApplicationDirectory();
			{
				VisusUninstaller uninstaller = firstWizardPanel.getCustomUninstaller();
				// Removes the application directory if it is empty, then passes the path to the
				// uninstaller's append. Any failure, including an undefined directory property, is
				// printed and ignored.
				uninstaller.deleteDirIfEmpty(appDir);
				uninstaller.append(appDir);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Corrects the default locale and adds German as supported locale.
	 */
	private static void initLocale() {
		DefaultLocaleFix.correctDefaultLocale();
		
		LocaleSelector globalLocaleSelector = LocaleSelector.getLocaleSelector();
		// German is registered as supported, matching the German text branches of the panels. The
		// preference is set after DefaultLocaleFix has run, so it uses the corrected default.
		globalLocaleSelector.addSupportedLocale(Locale.GERMAN);
		globalLocaleSelector.setPreferedLocale(Locale.getDefault());
	}
	 
	/**
	 * Adds system properties.
	 * 
	 */
	private static void initAddSystemProperties(PropertyList pl) {
		// A present java.version marks that the JVM properties were merged already, so they are
		// not added a second time.
		boolean already_added = pl.getProperty("java.version") != null;
		if (!already_added) {
			pl.addProperties(System.getProperties());
		}
	}
	
	
	/**
	 * Updates the title of this instance's frame.
	 */	
	private static void updateFrameTitle(final VisusWizardPanel firstWizardPanel) {

		if (firstWizardPanel.isDisplayable()) {
			setFrameTitle(firstWizardPanel);
			registerDebugConsole(firstWizardPanel);
		} else {
			// Must be set later, when panel becomes displayable
			firstWizardPanel.addHierarchyListener(new HierarchyListener() {
                public void hierarchyChanged(HierarchyEvent event) {
                    // Reacts only to displayability changes. The listener is removed after the
                    // first such change, whichever way it went, so this path sets the title at
                    // most once.
                    if ((event.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
                    	// displayability has changed
                        if (firstWizardPanel.isDisplayable()) {
                        	setFrameTitle(firstWizardPanel);
                        	registerDebugConsole(firstWizardPanel);
                        }

                        // Only do it once, so remove the listener:
                        firstWizardPanel.removeHierarchyListener(this);
                    }
                }
            });		
		}
		
	}


	private static void setFrameTitle(VisusWizardPanel firstWizardPanel) {
		try {
			Frame frame = firstWizardPanel.getFrame();
			// The word "Installer" in this title is what the debug console's frame search looks
			// for after lowercasing.
			frame.setTitle("" + firstWizardPanel.getPackageName() + " " + firstWizardPanel.getPackageVersion() + " Installer");
			ImageIcon icon = VisusApplicationIcon.getIcon();
			frame.setIconImage(icon.getImage());
		} catch (Exception e) {
			firstWizardPanel.error("setFrameTitle failed:" + e, e );
		}
	}


	private static void registerDebugConsole(final VisusWizardPanel vwp) {

		try {
			Action action = new AbstractAction()
			{
				public void actionPerformed(ActionEvent ae)
				{
					try {

						// Turning debug off logs the notice before disabling, so the notice is
						// still written, and it beeps twice; turning debug on beeps once.
						boolean isDebugEnabled = vwp.isDebugEnabled();
						Toolkit.getDefaultToolkit().beep();
						if (isDebugEnabled) {
							vwp.debug("debug output disabled");
				            vwp.setDebugEnabled(false);
				            Toolkit.getDefaultToolkit().beep();
						} else {
							vwp.setDebugEnabled(true);
				            
							createValbezaLogFiles();

				            vwp.debug("debug output enabled");

				            SwingUtilities.invokeLater(new Runnable() { public void run() {
				            	Frame installerFrame = null;
				            	Frame loggerFrame = null;
				            	Frame[] frames = JFrame.getFrames();
				            	for (int n=0; n!=frames.length; n++) {
				            		String title = frames[n].getTitle().toLowerCase();
				            		if (title.indexOf("eclipse") != -1) { // ignore eclipse main frame 
				            			continue;
				            		}
				            		if (title.indexOf("installer") != -1) {
				            			installerFrame = frames[n];
				            		} else if(title.equals("")) {
				            			loggerFrame = frames[n];
				            		}
				            	}
				            	if (installerFrame == null || loggerFrame == null) {
				            		return;
				            	}
				            	installerFrame.setLocation(100, 0);
				            	// The search skips titles containing "eclipse", takes a title
				            	// containing "installer" as the installer frame and an empty title
				            	// as the logger frame, and moves nothing if either is missing.
				            	// With a 500-pixel-tall installer frame at (100, 0), the logger
				            	// lands at (100, 500).
				            	loggerFrame.setLocation(100, installerFrame.getY() + installerFrame.getHeight());
			                }});	
						}

					} catch(Throwable t) {
						if (t instanceof ThreadDeath) {
							throw (ThreadDeath)t;
						} else {
							vwp.error("toggle debugmode failed:" + t, t);
						}
					}
				}
				
				/** Let Valbeza Logger use wizard.log */
				private void createValbezaLogFiles() {
					// With dbgPlus unset, four entries collapse to wizard.log. createNewFile
					// leaves existing files untouched, so the duplicates in the list are harmless.
					boolean dbgPlus = Boolean.getBoolean("dbgPlus");
					String[] logFileNames = new String[] {
							"download.log",
							"installer.log",
							(dbgPlus ? "gzipper.log" : "wizard.log"),
							(dbgPlus ? "jarFile.log" : "wizard.log"),
							"jarinstaller.log",
							"jinstall.log",
							"menus.log",
							"textpanel.log",
							(dbgPlus ? "uninstall.log" : "wizard.log"),
							"webfile.log",
							"webtraverse.log",
							"wizard.log",
							"JUninstall.log",
							(dbgPlus ? "jarFile.log" : "wizard.log"),
							"jarinstaller.log"
					};
					File logDir = TempFiles.getDefaultDirectory();
					if (logDir == null) {
						logDir = new File(System.getProperty("user.dir", "."));
					}
					for (int n=0; n<logFileNames.length; n++) {
						File file = new File(logDir, logFileNames[n]);
				        try {
							file.createNewFile();
						} catch (IOException e) {
							vwp.error("create " + file + " failed:" + e, e );
						}
					}
					
				}
			};			
			// The Keystroke that will invoke the action:
			KeyStroke ks1 = KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.SHIFT_MASK + KeyEvent.CTRL_MASK);
			// Either Ctrl+Shift+D or Alt+Shift+D triggers the toggle; adding the distinct mask
			// bits equals OR-ing them.
			KeyStroke ks2 = KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.SHIFT_MASK + KeyEvent.ALT_MASK);
			// Obtain the frame's components to add the action and keystroke.
			JComponent jc = (JComponent)((JFrame)vwp.getFrame()).getContentPane();
			// The ActionMap for the content pane:
			ActionMap actionMap = jc.getActionMap();
			// The InputMap for the content pane:
			InputMap inputMap = jc.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
			// Add an object (the action) to the action map:
			actionMap.put("toggleDebug", action);
			// Associate the action name with the keystroke:
			inputMap.put(ks1, "toggleDebug");
			// Bound with WHEN_IN_FOCUSED_WINDOW, so the keys work whichever component of the frame
			// has focus. A frame that is not a JFrame throws ClassCastException, which is logged
			// below.
			inputMap.put(ks2, "toggleDebug");
			
		} catch (Exception e) {
			vwp.error("registerDebugConsole failed:" + e, e);
		}
	}

	
	/**
	 * Copies the installation log files before the JVM exits.
	 */
	public static void exit_copyInstallLogs() throws Exception
	{
		// copy the log files from the temporary folder into the working directory
		File userDirFile = new File(System.getProperty("user.dir", "."));
		// First copies the temp-directory logs into the working directory, then copies the working
		// directory's logs to the target folder.
		exit_copyInstallLogs(TempFiles.getDefaultDirectory(), userDirFile);
		
		String copyFolder = "";
		try {
			copyFolder = wizardPanel.getApplicationDirectory();
			// "JExpress" is appended to the directory string as is, with no separator added here.
			copyFolder += "JExpress";
		} catch (UndefinedPropertyException e) {
		}
		// An undefined application directory leaves the empty string, which, like a missing
		// folder, triggers the fallback to a "logfiles_setup" folder under the temp directory.
		if (copyFolder.length() == 0 || !(new File(copyFolder)).exists()) {
			File dummyFile = TempDirJiveX.createTempFile("dummytemp", ".tmp");
			dummyFile.delete();
			// The temp file is created only so that its parent can serve as the default when
			// java.io.tmpdir is unset; it is deleted right away.
			copyFolder = System.getProperty("java.io.tmpdir", dummyFile.getParent());
			copyFolder += File.separator + "logfiles_setup";
		}
		exit_copyInstallLogs(userDirFile, new File(copyFolder));
	}
	
	public static void exit_copyInstallLogs(File fromDir, File toDir) throws Exception {
		// A null or non-directory source is ignored without notice;
		// TempFiles.getDefaultDirectory() may return null, as the check in createValbezaLogFiles
		// shows.
		if (fromDir == null || !fromDir.isDirectory() ) return;
		
		if (!toDir.exists())
			toDir.mkdirs();
		
		String from = fromDir.getPath();
		String to = toDir.getPath();
		
		String friend[];
		friend=fromDir.list();
		for (int n = 0; friend != null && n < friend.length ; n++) {
			String logFilePath = friend[n];
			File logFile = new File(fromDir, logFilePath);
			// Matches names ending in "log" in any case, with no dot required, so both
			// "install.LOG" and "changelog" qualify. Non-empty files are copied and empty ones
			// deleted, and a failure on one file is printed while the loop goes on.
			if (logFilePath.toLowerCase().endsWith("log")  && logFile.isFile() ) {
				try {
					if (logFile.length() > 0) {
						SystemOutRedirector.getSystemOutRedirector().getOriginalPrintStream().println("copy logfile " + from + File.separator + friend[n] + " to " + to);
						FileSystem.copyFile(from + File.separator + friend[n], to + File.separator + friend[n]);
					} else {
						logFile.delete();
					}
				} catch(Exception e) {
					e.printStackTrace(SystemOutRedirector.getSystemErrRedirector().getOriginalPrintStream());
				}
			}
		}
	}
	
}
