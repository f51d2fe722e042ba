/*
 * Runs the installer's one-time global setup for the first wizard panel and arranges what happens
 * when the JVM exits. initializeSetup runs its steps once, under a lock, in this order: platform
 * workarounds, output redirection to the panel, a shutdown hook, locale setup, copying system
 * properties, then the frame title and a debug shortcut. At shutdown, the hook finishes the
 * uninstaller entries, copies the non-empty log files, and then cleanUp deletes a temporary
 * archive and the temp directory. The static wizardPanel field records the first panel, and the
 * no-argument exit_copyInstallLogs reads its application directory.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.FileSystem;
import com.valbeza.io.TempFiles;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.uninstall.VisusUninstaller;
import com.fenvonor.jiveX.installer.util.JexSystemOutRedirector;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.tools.control.log.redirector.SystemOutRedirector;
import com.fenvonor.tools.control.log.util.Java15ProxySelectorFix;
import com.fenvonor.tools.core.io.DirectoryRemover;
import com.fenvonor.tools.io.directories.TempDirJiveX;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class VisusWizardPanelInitializer {

	/**
	 * Holds the first panel passed to initializeSetup; it stays null until setup has been
	 * attempted, and it is never reset afterwards.
	 */
	private static VisusWizardPanel wizardPanel = null;
	private static Object syncObject = new Object();
	
	private VisusWizardPanelInitializer() {};

	public static void initializeSetup(final VisusWizardPanel firstWizardPanel) {
		synchronized (syncObject) {
			// Once a panel has been recorded, later calls return at once, so a second panel never
			// repeats the setup.
			if (wizardPanel != null) 
				return;
			
			try {
				startCheckWorkarounds();
				JexSystemOutRedirector.setVisusWizardPanel(firstWizardPanel);
				addShutDownHook(firstWizardPanel);
				initLocale();
				initAddSystemProperties(firstWizardPanel.getPropertyList());
				updateFrameTitle(firstWizardPanel);
			}
			finally {
				// This is assigned in finally, so setup is attempted at most once even if a step
				// throws; the exception still reaches the caller.
				wizardPanel = firstWizardPanel;
			}
		}
	}

	private static void startCheckWorkarounds() {
		Java15ProxySelectorFix.fixJava15ProxySelector();
		SwingTool.checkFileChooserJava14Workarounds();
	}
	
	/**
	 * Tells the uninstaller to delete the application directory if it is empty and then appends
	 * that directory; any failure is only printed, so the shutdown sequence goes on.
	 */
	private static void exit_finishUninstallCMDs(final VisusWizardPanel firstWizardPanel) {
		try {
			String appDir = firstWizardPanel.getApplicationDirectory();
			VisusUninstaller uninstaller = firstWizardPanel.getCustomUninstaller();
			uninstaller.deleteDirIfEmpty(appDir);
			uninstaller.append(appDir);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void initLocale() {
		final LocaleSelector globalLocaleSelector = LocaleSelector.getLocaleSelector();
		globalLocaleSelector.addSupportedLocale(Locale.GERMAN);
		// German is registered as supported and the JVM default locale is requested; WaitMessage
		// later reads the selected locale to choose its texts.
		globalLocaleSelector.setPreferedLocale(Locale.getDefault());
	}
	
	private static void initAddSystemProperties(final PropertyList pl) {
		// The presence of java.version serves as the marker that system properties were already
		// copied, so they are not added a second time.
		final boolean already_added = pl.getProperty("java.version") != null;
		if (!already_added)
			pl.addProperties(System.getProperties());
	}

	private static void updateFrameTitle(final VisusWizardPanel firstWizardPanel) {
		// If the panel is not yet in a displayable hierarchy, the title and the shortcut wait for
		// the first DISPLAYABILITY_CHANGED event.
		if (firstWizardPanel.isDisplayable()) {
			setFrameTitle(firstWizardPanel);
			registerDebugConsole(firstWizardPanel);
		} else {
			firstWizardPanel.addHierarchyListener(new HierarchyListener() {
				public void hierarchyChanged(HierarchyEvent event) {
					if ((event.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
						if (firstWizardPanel.isDisplayable()) {
							setFrameTitle(firstWizardPanel);
							registerDebugConsole(firstWizardPanel);
						}
						// The listener removes itself after the first displayability change, even
						// if the panel did not become displayable, so only one attempt is made.
						firstWizardPanel.removeHierarchyListener(this);
					}
				}
			});
		}

	}
	
	private static void setFrameTitle(final VisusWizardPanel firstWizardPanel) {
		try {
			Frame f = firstWizardPanel.getFrame();
			// The title always ends in " Installer", for example "Pkg 2 Installer"; the debug
			// action finds the installer frame by looking for "installer" in the lowercased title.
			f.setTitle(firstWizardPanel.getPackageName() + " "  + firstWizardPanel.getPackageVersion() + " Installer");
		}
		catch (Exception e) {
			firstWizardPanel.error("setFrameTitle failed:" + e, e);
		}
	}

	private static void registerDebugConsole(final VisusWizardPanel firstWizardPanel) {
		try {
			// The toggle beeps once; when it turns debug off it beeps a second time, and when it
			// turns debug on it also creates empty log files and arranges the frames on screen.
			Action action = new AbstractAction() {
				public void actionPerformed(ActionEvent evt) {
					try {
						boolean isDebugEnabled = firstWizardPanel.isDebugEnabled();
						Toolkit.getDefaultToolkit().beep();
						if (isDebugEnabled)	{
							firstWizardPanel.debug("debug output disabled");
							firstWizardPanel.setDebugEnabled(false);
							Toolkit.getDefaultToolkit().beep();
						}
						else	{
							firstWizardPanel.setDebugEnabled(true);
							createValbezaLogFiles();
							firstWizardPanel.debug("debug output enabled");
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									Frame installerFrame = null;
									Frame loggerFrame = null;
									
									// Frames whose title contains "eclipse" are skipped; a title
									// containing "installer" marks the installer frame and an
									// empty title marks the logger frame, with the last match
									// winning.
									Frame[] frames = JFrame.getFrames();
									for (int n=0; n != frames.length; n++) {
										String title = frames[n].getTitle().toLowerCase();
										if (title.indexOf("eclipse") == -1) {
											if (title.indexOf("installer") != -1) {
												installerFrame = frames[n]; 												
											} else if (title.equals("")) {
												loggerFrame = frames[n]; 												
											}
										}
									}
									
									// If either frame is missing, nothing is moved.
									if ((installerFrame == null)  ||  (loggerFrame == null)) {
										return;
									} 
									installerFrame.setLocation(100, 0);
									// The logger is placed directly below the installer; an
									// installer at y 0 with height 500 puts the logger at (100,
									// 500).
									loggerFrame.setLocation(100, installerFrame.getY() + installerFrame.getHeight()); 											
								}
							});
						}
					}
					catch (Throwable t) {
						firstWizardPanel.error("toggle debugmode failed:" + t, t);
					}
				}

				private void createValbezaLogFiles() {
					boolean dbgPlus = Boolean.getBoolean("dbgPlus");
					// Without the dbgPlus system property, four entries fall back to wizard.log;
					// repeated names do no harm because createNewFile leaves an existing file
					// untouched.
					String[] logFileNames = new String[] {
							"download.log",
							"installer.log",
							dbgPlus ? "gzipper.log" : "wizard.log",
							dbgPlus ? "jarFile.log" : "wizard.log",   // doppelt
							"jarinstaller.log",
							"jinstall.log",
							"menus.log",
							"textpanel.log",
							dbgPlus ? "uninstall.log" : "wizard.log",
							"webfile.log",
							"webtraverse.log",
							"wizard.log",
							"JUninstall.log",
							dbgPlus ? "jarFile.log" : "wizard.log",   // doppelt s.o.
							"jarinstaller.log"   // doppelt
					};

					// Uses the working directory when TempFiles reports no default directory.
					File defaultDir = TempFiles.getDefaultDirectory();
					if (defaultDir == null) {
						defaultDir = new File(System.getProperty("user.dir", "."));
					}

					for (int n=0; n<logFileNames.length; n++) {
						File logFile = new File(defaultDir, logFileNames[n]);
						try {
							logFile.createNewFile();
						}
						catch (IOException e) {
							firstWizardPanel.error("create " + logFile + " failed:" + e, e);
						}
					}
				}
			};
			// A frame that is not a JFrame throws ClassCastException here, which the outer catch
			// logs, so the shortcut is not registered.
			JComponent jc = (JComponent) ((JFrame)firstWizardPanel.getFrame()).getContentPane();
			ActionMap actionMap = jc.getActionMap();
			// WHEN_IN_FOCUSED_WINDOW lets the shortcut fire whichever component in the window has
			// focus.
			InputMap inputMap = jc.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
			actionMap.put("toggleDebug", action);
			// Both Ctrl+Shift+D and Alt+Shift+D are bound to the same toggle action.
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK), "toggleDebug");
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.ALT_MASK | InputEvent.SHIFT_MASK), "toggleDebug");
		}
		catch (Exception e) {
			firstWizardPanel.error("registerDebugConsole failed:" + e, e);
		}
	}

	/**
	 * Copies logs in two hops: first from the TempFiles default directory into the working
	 * directory, then from the working directory into the chosen copy folder.
	 */
	public static void exit_copyInstallLogs() throws Exception {
		File userDirFile = new File(System.getProperty("user.dir", "."));
		VisusWizardPanelInitializer.exit_copyInstallLogs(TempFiles.getDefaultDirectory(), userDirFile);
		
		String copyFolder = "";
		try {
			copyFolder = wizardPanel.getApplicationDirectory();
			// "JExpress" is appended without a separator, so "/opt/app/" gives
			// "/opt/app/JExpress".
			copyFolder += "JExpress";
		} 
		catch (UndefinedPropertyException e) {
		}

		// When there is no usable application folder, the logs go to java.io.tmpdir plus
		// "logfiles_setup".
		if (copyFolder.length() == 0 || !new File(copyFolder).exists()) {
			// The temp file exists only to learn its parent directory, which is used if
			// java.io.tmpdir is unset.
			File dummyFile = TempDirJiveX.createTempFile("dummytemp", ".tmp");
			dummyFile.delete();
			copyFolder = System.getProperty("java.io.tmpdir", dummyFile.getParent());
			copyFolder += File.separator + "logfiles_setup";
		}
		VisusWizardPanelInitializer.exit_copyInstallLogs(userDirFile, new File(copyFolder));
	}
	
	/**
	 * A null or non-directory source does nothing. Files whose lowercased name ends in "log" are
	 * handled: non-empty ones are copied and empty ones are deleted from the source. A failure on
	 * one file is printed and the loop goes on.
	 */
	public static void exit_copyInstallLogs(File fromDir, File toDir) throws Exception {
		if (fromDir == null || !fromDir.isDirectory())
			return;
		
		if (!toDir.exists())
			toDir.mkdirs();
		
		final String from = fromDir.getPath();
		final String to = toDir.getPath();
		final String[] files = fromDir.list();
		
		for (int i=0; files != null && i<files.length; i++) {
			String logFilePath = files[i];
			File logFile = new File(fromDir, logFilePath);
			if (logFilePath.toLowerCase().endsWith("log") && logFile.isFile()) {
				try {
					if (logFile.length() > 0) {
						// Writes to the original stdout stream, before redirection, so the message
						// reaches the real console during shutdown.
						SystemOutRedirector.getSystemOutRedirector().getOriginalPrintStream().println("copy logfile " + from + File.separator + files[i] + " to " + to);
						FileSystem.copyFile(from + File.separator + files[i], to + File.separator + files[i]);
					} else {
						logFile.delete();
					}
				}
				catch (Exception f) {
					f.printStackTrace(SystemOutRedirector.getSystemErrRedirector().getOriginalPrintStream());
				}
			}
		}
	}
	
	private static void addShutDownHook(final VisusWizardPanel firstWizardPanel) {
		Runnable shutdownHook = () -> prepareShutdownLogic(firstWizardPanel);
		Runtime.getRuntime().addShutdownHook(new Thread(shutdownHook));
	}
	
	/**
	 * cleanUp sits outside the try, so the temp files are removed even if finishing the
	 * uninstaller or copying logs throws; it runs last because it ends the logs that were just
	 * copied.
	 */
	private static void prepareShutdownLogic(final VisusWizardPanel firstWizardPanel) {
		try {
			exit_finishUninstallCMDs(firstWizardPanel);
			VisusWizardPanelInitializer.exit_copyInstallLogs();
		} 
		catch (Exception e) {
			e.printStackTrace(SystemOutRedirector.getSystemErrRedirector().getOriginalPrintStream());
		}
		cleanUp(firstWizardPanel);	
	}
	
	/**
	 * Clean up setup resources.
	 */
	protected static void cleanUp(final VisusWizardPanel firstWizardPanel) {
		try {
			String appDir = firstWizardPanel.getApplicationDirectory();
			File tempFile = new File(appDir, "tempJex.tar.gz");
			// new File accepts a null parent, so this check is what skips deletion when no
			// application directory is set.
			if (appDir != null && !appDir.isEmpty() && tempFile.exists()) {
				if (!tempFile.delete()) {
					System.err.println("ERROR: failed to delete " + tempFile);
				}
			}
		}
		catch (Exception f) {
			System.out.println("caught exception:"+f);
			f.printStackTrace();
		}

		try {
			// The debug and error logs are ended before the temp directory is removed.
			firstWizardPanel.endDebugLog();
			firstWizardPanel.endErrorLog();
			String tempProp = firstWizardPanel.getPropertyList().getProperty("tempDirectory", "dummy");

			File tempDir = new File(VisusWizardPanel.niceNativePath(tempProp));
			// Makes up to three removal attempts, waiting one second after each attempt that
			// leaves the directory in place, and stops early once it is gone.
			for (int n = 0; n != 3; n++) {
				if (!tempDir.exists())
					break;
				DirectoryRemover.removeDirectory(tempDir, true, true);
				if (tempDir.exists())
					Thread.sleep(1000);
			}
		}
		catch (Exception f) {
			System.out.println("failed to remove tempdir:" + f);
			f.printStackTrace();
		}
	}
}
