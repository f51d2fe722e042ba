/*
 * A wizard panel that checks, on Windows or macOS only, whether an earlier version of the package
 * is installed, and either skips itself or shows a warning with a button that starts the old
 * version's uninstaller. The constructor reads package properties, picks localized texts and
 * builds a message area that stays hidden. When the panel becomes active, setActiveThreadBody asks
 * InstalledVersionInfo for the installed version, stores flags in the shared property list, cleans
 * the old install's registry log, and then shows the warning. The uninstaller runs on a worker
 * thread while the wizard window is hidden. On the first Next, isOk calls updateConfig, which sets
 * the default install directory.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.uninstall.ExecUninstaller;
import com.fenvonor.jiveX.installer.util.prefs.Prefs;
import com.fenvonor.jiveX.installer.util.prefs.PrefsChangeException;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Locale;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 *  This Panel looks if an old installation of JiveX has been installed on
 *  the system. If yes, a warning is shown together with a button that starts
 *  the uninstaller of the old version. If no old installation is found, the
 *  panel is skipped.
 *
 */
public class CheckForOldVersions extends VisusWizardPanel {
   /**
    * Returned by getName, which also forms the name of the uninstall worker thread.
    */
   public static final String PANEL_NAME = "CheckForOldVersions";

   /**
    * Set only by the constructor on Windows or macOS; on other platforms it stays null and the
    * panel is disabled.
    */
   protected InstalledVersionInfo installed_version_info;

   // variables for the appearance
   protected String jExpressLabelText;
   /**
    * Built by initializeTexts; setActiveThreadBody puts one of the two into the message area,
    * depending on uninstallRecommended.
    */
   protected String uninstallMsg, reinstallMsg;
   private String uninstallButtonText;
   JTextArea uninstallPanelMsg = null;
   /**
    * Filled once by initGlobalVariables. A non-null applicationDirectory marks that this has
    * already happened.
    */
   String installDirectory = null, nativeJVMHomeDir = null, classPathSwitch = null, packageName = null, version = null, applicationDirectory = null;
   JPanel msgPanel = null;
   protected JButton uninstallButton = null;
   /**
    * Snapshot of installDirectory taken at init; updateConfig writes it back when no versioned
    * directory is wanted.
    */
   protected String oldInstallDir = null;
   /**
    * Folder prefix, ending in a separator, taken from the old version's registry uninstall
    * command; it stays null when no usable command is found.
    */
   protected String oldInstallationFileRegister = null;

   /**
    * Starts true and is set to false when no version is found or the found version is not older.
    * updateConfig also checks that a version exists, so the initial true never causes a versioned
    * directory by itself.
    */
   protected boolean uninstallRecommended = true;

   /**
    * Makes sure updateConfig runs only once per panel instance, even if the user goes back and
    * presses Next again.
    */
   private boolean nextButtonPressedOnce = false;

   /**
    * Panels on unsupported platforms, and panels whose setup throws, end up disabled instead of
    * stopping the wizard.
    */
   public CheckForOldVersions(PropertyList properties, Log errorLog) {
      super(properties, errorLog);
      if (!isWindows() && !isMacOsX()) {
         setEnabled(false);
         return;
      }
      // Order matters: initGUI reads the label and button texts, so initializeTexts must run
      // before it.
      try {
         installed_version_info = new InstalledVersionInfo(this);
         initGlobalVariables();
         initializeTexts();
         initGUI();
      } catch (Exception e) {
         error(e);
         setEnabled(false);
      }
   }

   /**
    * This panel will scan for a previous installation.
    * If found, this will return some information about the found
    * previous installation.
    */
   public InstalledVersionInfo getInstalledVersionInfo() {
      return installed_version_info;
   }

   public String getOldInstallationFileRegister() {
      return oldInstallationFileRegister;
   }

   /** Return the name of this class. */
   public String getName() {
      return PANEL_NAME;
   }

   protected void initGUI() throws Exception {
      // Gaps of 11 pixels between the border regions.
      setLayout(new BorderLayout(11, 11));
      JLabel jExpressLabel = new JLabel(jExpressLabelText, JLabel.CENTER);
      jExpressLabel.setFont(new Font("BigFont", Font.BOLD, 14));

      JPanel jExpressLabelPanel = new JPanel();
      jExpressLabelPanel.setLayout(new BorderLayout(11, 11));
      // The empty panel in the north slot only adds vertical space above the centered heading.
      jExpressLabelPanel.add("North", new JPanel()); // dummy
      jExpressLabelPanel.add("Center", jExpressLabel);
      jExpressLabelPanel.setAlignmentX(Component.CENTER_ALIGNMENT);

      msgPanel = new JPanel();
      BoxLayout layout = new BoxLayout(msgPanel, BoxLayout.Y_AXIS);
      msgPanel.setLayout(layout);

      // Starts with a single space; setActiveThreadBody sets the real message once a version has
      // been found.
      uninstallPanelMsg = new JTextArea(" ");
      uninstallPanelMsg.setEditable(false);
      // Uses the panel's background, foreground and font so the read-only text area looks like a
      // wrapped label.
      uninstallPanelMsg.setBackground(getBackground());
      uninstallPanelMsg.setForeground(getForeground());
      uninstallPanelMsg.setFont(getFont());
      uninstallPanelMsg.setLineWrap(true);
      uninstallPanelMsg.setWrapStyleWord(true);
      uninstallPanelMsg.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));

      uninstallPanelMsg.setSize(uninstallPanelMsg.getPreferredSize());
      uninstallPanelMsg.revalidate();

      uninstallButton = new JButton(uninstallButtonText);

      // Failures while starting the uninstall (not failures inside the worker thread) show the
      // window again, are logged, and put the error text into the message area. ThreadDeath is
      // rethrown so that a stopped thread is not swallowed.
      ActionListener actionListener = new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            try {
               execUninstall(installed_version_info.getInstalledVersionNumber());
            } catch (Throwable t) {
               if (t instanceof ThreadDeath) {
                  throw (ThreadDeath) t;
               }
               // execUninstall hides the window before it can fail, so the window is shown again
               // here.
               Window window = getWindow();
               if (null != window) {
                  window.setVisible(true);
               }
               error(t);
               uninstallPanelMsg.setText("failed to start uninstall:" + t);
            }
         }
      };

      uninstallButton.addActionListener(actionListener);
      uninstallButton.setAlignmentX(Component.CENTER_ALIGNMENT);
      // Enabled only by setActiveThreadBody after an installed version has been found.
      uninstallButton.setEnabled(false);

      msgPanel.add(jExpressLabelPanel);
      JScrollPane scrollPane = new JScrollPane(uninstallPanelMsg,
                                               JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                               JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      scrollPane.setBorder(BorderFactory.createEmptyBorder());
      msgPanel.add(scrollPane);
      // Empty panel used as a spacer between the text and the button.
      msgPanel.add(new JPanel()); //add dummy
      msgPanel.add(uninstallButton);

      // The whole message block stays hidden until setGUIVisible runs for a detected installation.
      msgPanel.setVisible(false);

      //Put message part on top.
      add("North", msgPanel);
   }

   /**
    * Enables or disables the wizard buttons together with the uninstall button.
    */
   protected void setButtonsEnabled(final boolean enabled) {
      // Called both from the event thread and from the uninstall worker's finally block, so the
      // Swing change is posted with invokeLater. In a silent install it runs at once on the
      // calling thread.
      super.setButtonsEnabled(enabled);

      Runnable runnable = new Runnable() {
         public void run() {
            uninstallButton.setEnabled(enabled);
         }
      };

      if(isSilentInstall()) {
         runnable.run();
      } else {
         SwingUtilities.invokeLater(runnable);
      }
   }

   /** Set the label text in this locale's language. */
   protected void initializeTexts() {
      // English texts are set first and then replaced when the selected locale's language matches
      // a known language. Only the language code is compared, so a German locale with any country
      // still gets German texts, and any other language keeps the English ones.
      Properties props = getPropertyList();
      String package_name = props.getProperty("packageName", "JiveX");
      jExpressLabelText = "Warning";
      uninstallMsg = "Setup has detected an older Version of " + package_name + " on this computer. It is strongly recommended to remove the old version before installing the current one.";
      reinstallMsg = "Setup has detected an identical version of " + package_name + " on this computer. We suggest removing the old version before installing the current one.";
      uninstallButtonText = "Uninstall";
      Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
      //******* Start GERMAN localizations
      if (locale.getLanguage().equals(new Locale("de", "", "").getLanguage())) {
         jExpressLabelText = "Warnung";
         uninstallMsg = "Auf diesem System wurde eine frühere Version von " + package_name + " gefunden! " +
            "Es wird dringend geraten, diese zunächst zu entfernen, bevor Sie " +
            "die Installation der aktuellen Version durchführen. ";
         reinstallMsg = "Auf diesem System wurde eine identische Version von " + package_name + " gefunden! " +
            "Es wird empfohlen, diese zunächst zu entfernen, bevor Sie die " +
            "Installation der aktuellen Version durchführen. ";
         uninstallButtonText = "Deinstallieren";
         //** Start SPANISH localizations
      } else if (locale.getLanguage().equals(new Locale("es", "", "").getLanguage())) {
         jExpressLabelText = "Aviso";
         uninstallMsg = "El sistema ha detectado una versión antigua de " + package_name + " en este " +
            "ordenador. Le recomendamos desinstalar la versión antigua antes " +
            "de instalar esta nueva.";
         reinstallMsg = "El sistema ha detectado una versión identica de " + package_name + " en este " +
            "ordenador. Le aconsejamos desinstalar esta versión antes de " +
            "instalar la nueva.";
         uninstallButtonText = "Desinstalar";
         //** Start FRENCH localizations
      } else if (locale.getLanguage().equals(new Locale("fr", "", "").getLanguage())) {
         jExpressLabelText = "Attention";
         uninstallMsg = "Setup a détecté une version antérieure de " + package_name + ". Nous vous " +
            "recommandons fortement de supprimer cette dernière avant " +
            "d'installer la version actuelle.";
         reinstallMsg = "Setup a détecté une version identique de " + package_name + ". Nous vous " +
            "recommandons de supprimer la version antérieure avant " +
            "d'installer la version actuelle.";
         uninstallButtonText = "Désinstaller";
         //** Start ITALIAN localizations
      } else if (locale.getLanguage().equals(new Locale("it", "", "").getLanguage())) {
         jExpressLabelText = "Avvertimento";
         uninstallMsg = "Setup ha rilevato una più vecchia versione di " + package_name + " su questo " +
            "computadore. Vivamente è suggerita rimuovere la vecchia versione " +
            "prime dell' installazione dello nueve versione.";
         reinstallMsg = "Setup ha rilevato una identica versione di " + package_name + " su questo " +
            "computadore. Suggeriamo la rimozione della versione vecchia " +
            "prima dell' installazione dello nueve versione.";
         uninstallButtonText = "Disinstallare";
         //** Start DUTCH localizations
      } else if (locale.getLanguage().equals(new Locale("nl", "", "").getLanguage())) {
         jExpressLabelText = "Waarschuwing";
         uninstallMsg = "Setup heeft op deze computer een oudere versie van " + package_name + " ontdekt. " +
            "Verwijder eerst de oudere versie voordat u de nieuwe versie " +
            "installeert.";
         reinstallMsg = "Setup heeft een identieke versie van " + package_name + " op deze computer " +
            "ontdekt. We adviseren u om eerst de oudere versie te verwijderen " +
            "voordat u de nieuwe versie installeert.";
         uninstallButtonText = "Deinstalleren";
      } else if (locale.getLanguage().equals(new Locale("pt", "", "").getLanguage())) {
         jExpressLabelText = "Advertência";
         uninstallMsg = "A instalação detectou uma versão mais velha de " + package_name + " neste computador. " +
            "É obrigatóriamente recomendada remover a versão velha antes de instalar " +
            "a actual.";
         reinstallMsg = "A instalação detectou uma versão identica de " + package_name + " neste computador. " +
            "Nos sugerimos remover a versão velha antes de instalar a actual. ";
         uninstallButtonText = "Disativar";
      }
   }     // End initializeTexts

   /**
    * A missing package name, version or application directory becomes an empty string. That keeps
    * applicationDirectory non-null, so a second call returns right away.
    */
   void initGlobalVariables() {
      if (null != applicationDirectory) {
         return;
      }

      try {
         packageName = getPackageName();
      } catch (UndefinedPropertyException upe) {
         packageName = "";
      }

      try {
         version = getPackageVersion();
      } catch (UndefinedPropertyException upe) {
         version = "";
      }

      try {
         applicationDirectory = getApplicationDirectory();
      } catch (UndefinedPropertyException upe) {
         applicationDirectory = "";
      }

      // When a property is absent, the current field value is kept, and that value is null on the
      // first call.
      installDirectory = getNiceNativePathFromProperty("defaultApplicationDirectory", installDirectory);
      nativeJVMHomeDir = getNiceNativePathFromProperty("nativeJvmHomeDir",            nativeJVMHomeDir);

      classPathSwitch = getProperty("jvmClassPathSwitch", classPathSwitch);

      oldInstallDir = installDirectory;
   }     // End initGlobalVariables

   /**
    * Returns defaultValue only when the property is missing; otherwise returns the value converted
    * by niceNativePath.
    */
   private String getNiceNativePathFromProperty(String key, String defaultValue) {
      String value = getProperty(key, null);
      if (null == value) {
         return defaultValue;
      }
      return niceNativePath(value);
   }

   /**
    * Body of the thread to run for this panel.
    * If no older installation was found, the panel is skipped. Otherwise a
    * message is shown that recommends uninstalling the old version.
    */
   protected void setActiveThreadBody() throws Exception {
      // Runs each time the panel is activated; it sets the shared flags again on every visit.
      String foundVersionString = installed_version_info.getInstalledVersionNumber();
      debug("foundVersionString=" + foundVersionString);

      // No installed version: the flags are cleared and the panel skips itself in the direction of
      // travel. Going back steps back again, so Back does not bounce the user forward.
      if (!isDefined(foundVersionString)) {
         uninstallRecommended = false;
         getPropertyList().setBooleanProperty("com.fenvonor.install.previousinstallationsameversion", false);

         if (movedBackwards()) {
            showPreviousPanel();
         } else {
            showNextPanel();
         }

         return;
      }

      debug("foundVersionString: " + foundVersionString);
      debug("version: " + version);
      debug("getPackageName(): " + getPackageName());

      // Stores the found version in the property list.
      getPropertyList().setProperty("PREVIOUS_INSTALLATION_VERSION", foundVersionString);

      // Sets the table-update flags before the same-version flag and the registry log handling.
      setActiveThreadBodyCSTableUpdate(foundVersionString);

      // The versions are compared part by part, numerically where possible: a found "3.9.0"
      // against version "3.10.0" is negative, so uninstall is recommended. An equal or greater
      // found version shows reinstallMsg instead.
      uninstallRecommended = (0 > compareVersions(foundVersionString, version));
      // This flag needs exact string equality, while compareVersions pads missing parts. Found
      // "3.6" with version "3.6.0" compares as 0, so uninstall is not recommended, yet this flag
      // is false.
      getPropertyList().setBooleanProperty("com.fenvonor.install.previousinstallationsameversion", (0 == foundVersionString.compareTo(version)));
      setActiveThreadBodyDVpatchRegFile(foundVersionString);

      if (uninstallRecommended) {
         uninstallPanelMsg.setText(uninstallMsg);
      } else {
         uninstallPanelMsg.setText(reinstallMsg);
      }

      // Shows the message, enables the uninstall button, focuses it and makes it the root pane's
      // default button, so Enter starts the uninstall.
      Runnable runnable = new Runnable() {
                             public void run() {
                                setGUIVisible();
                                uninstallButton.setEnabled(true);
                                uninstallButton.grabFocus();
                                getRootPane().setDefaultButton(uninstallButton);
                             }
                          };

      if(isSilentInstall()) {
         runnable.run();
      } else {
         SwingUtilities.invokeLater(runnable);
      }
   }

   /**
    * Looks up the old version's uninstall command under the Windows Uninstall key named
    * "<packageName> <version>", then under a vendor key. It cuts the install folder out of that
    * command, records it, and cleans the registry log inside it.
    */
   private void setActiveThreadBodyDVpatchRegFile(String foundVersionString) throws PrefsChangeException {
      String uninstallString = "";
      int pos1 = -1;
      int pos2 = -1;
      Prefs systemPrefs = getSystemPrefs();

      uninstallString = systemPrefs.get("Software/Microsoft/Windows/CurrentVersion/Uninstall/" + packageName + " " + foundVersionString + "/UninstallString", null);

      // Fall back to the Visus-TT registry key.
      if (!isDefined(uninstallString)) {
         uninstallString = systemPrefs.get("SOFTWARE/Visus-TT/" + packageName + "/" + foundVersionString + "/UninstallString", null);
      }

      if (isDefined(uninstallString)) {
         // The folder is the text between the last space before the separator-plus-folder-name
         // marker and that separator. For "run C:\App\<marker>\lib x", pos2 points at the
         // backslash after App, pos1 at the space after run, and the result is "C:\App\". Without
         // a space before the marker, nothing is done.
         pos2 = uninstallString.lastIndexOf(File.separator + "JExpress");
         if (pos2 >= 0) {
            pos1 = uninstallString.lastIndexOf(" ", pos2);
         }
         if (pos1 >= 0) {
            String oldProgramPath = uninstallString.substring(pos1 + 1, pos2 + 1);
            // Rejects an empty result and also the literal text "null".
            if (isDefined(oldProgramPath) && !oldProgramPath.equals("null")) {
               oldInstallationFileRegister = oldProgramPath + "";
               patchOldUninstallLog(oldProgramPath + "JExpress");

            }
         }
      }
   }

   /**
    * All three table-update flags are reset to false first, so a later visit with other versions
    * does not keep stale true values. They are only computed further for package names that
    * contain "[cs]", in any case, after their first character.
    */
   private void setActiveThreadBodyCSTableUpdate(String foundVersionString) throws UndefinedPropertyException {
      PropertyList propertyList = getPropertyList();
      propertyList.setBooleanProperty("com.fenvonor.jivex.server.tableupdaterequired35", false);
      propertyList.setBooleanProperty("com.fenvonor.jivex.server.tableupdaterequired36", false);
      propertyList.setBooleanProperty("com.fenvonor.jivex.server.tableupdateimpossible", false);

      // Only check further if the package name contains "[cs]" after its first character
      if (getPackageName().toLowerCase().indexOf("[cs]")<1)
         return;

      // Strings shorter than five characters get ".0" appended, so "3.4" becomes "3.4.0" and
      // "3.10" becomes "3.10.0"; "3.4.0" stays as it is.
      String currentThreeDigitVer = version;
      if(currentThreeDigitVer.length()<5)
         currentThreeDigitVer += ".0";
      String threeDigitFoundVer = foundVersionString;
      if(threeDigitFoundVer.length()<5)
         threeDigitFoundVer += ".0";

      // Only an installed 3.4.0 takes this branch. With current version "3.5.2", compareVersions
      // against "3.5.1" gives 1 and against "3.6.0" gives a negative value, so neither flag is
      // set.
      if(threeDigitFoundVer.equalsIgnoreCase("3.4.0")) {

         if(compareVersions(currentThreeDigitVer, "3.5.1")<=0) {
            debug("Setting property TABLE UPDATE REQUIRED_35");
            propertyList.setBooleanProperty("com.fenvonor.jivex.server.tableupdaterequired35", true);
         }

         if(compareVersions(currentThreeDigitVer, "3.6.0")>=0) {
            debug("Setting property TABLE UPDATE IMPOSSIBLE");
            propertyList.setBooleanProperty("com.fenvonor.jivex.server.tableupdateimpossible", true);
         }
      }

      // Both versions must be at or below "3.6.1", compared part by part. For example, found "3.5.0"
      // with current "3.6.1" sets the flag, while current "3.6.2" does not.
      if(  compareVersions(threeDigitFoundVer, "3.6.1")<=0
        && compareVersions(currentThreeDigitVer, "3.6.1")<=0) {
         debug("Setting property TABLE UPDATE REQUIRED_36");
         propertyList.setBooleanProperty("com.fenvonor.jivex.server.tableupdaterequired36", true);
      }
   }

   /**
    * Runs on the event thread, or directly in a silent install. Each component is laid out and
    * then revalidated so the area, hidden until now, gets its size.
    */
   protected void setGUIVisible() {
      msgPanel.setVisible(true);
      msgPanel.doLayout();
      uninstallPanelMsg.setVisible(true);
      uninstallPanelMsg.doLayout();

      msgPanel.revalidate();
      uninstallPanelMsg.revalidate();
   }

   /**
    * When an older version was found, the version is appended to the default directory so the two
    * installations do not share a folder. For example, "C:\Program Files\App\" with version "4.1"
    * becomes "C:\Program Files\App_4.1"; only one trailing separator is removed.
    */
   protected void updateConfig() throws Exception {
      // if an older version is installed and uninstalling is recommended
      if (uninstallRecommended &&  isDefined(installed_version_info.getInstalledVersionNumber())) {
         String newInstallDir = installDirectory;

         if (newInstallDir.endsWith(File.separator)) {
            newInstallDir = newInstallDir.substring(0, newInstallDir.length() - 1);
         }
         newInstallDir += "_" + version;
         // Append the version number to the default installation directory
         getPropertyList().setProperty("defaultApplicationDirectory", newInstallDir);
      } else {
         // Without a recommended uninstall, the default directory is reset to the value read at
         // init, which undoes a suffix from an earlier run.
         getPropertyList().setProperty("defaultApplicationDirectory", oldInstallDir);
      }
   }     // End updateConfig

   /** Start the uninstaller for the older version in a separate thread. */
   protected void execUninstall(final String foundVersionString) throws Exception {
      // The window is hidden and the wizard buttons are disabled while the uninstaller runs. The
      // finally block always enables the buttons again and shows the window on the event thread;
      // only a successful run also hides the message and moves to the next panel.
      Window window = getWindow();
      if (null != window) {
         window.setVisible(false);
      }
      setButtonsEnabled(false);

      Thread uninstallThread = new Thread(getName() + "-execUninstall") {
                                  public void run() {
                                     boolean uninstallOK = false;
                                     try {
                                        execUninstallBody( foundVersionString );
                                        uninstallOK = true;
                                     } catch (Throwable t) {
                                        if (t instanceof ThreadDeath) {
                                           throw (ThreadDeath) t;
                                        }
                                        error("uninstall failed: " + t);
                                        error(t);
                                        displayError("Failed to uninstall old version.", t, null);
                                        // The finally block still runs after this return, but
                                        // uninstallOK stays false, so the panel does not advance.
                                        return;
                                     } finally {
                                        setButtonsEnabled(true);
                                        if (null != window) {
                                           SwingUtilities.invokeLater(new Runnable() {
                                                                         public void run() {
                                                                            window.setVisible(true);
                                                                         }
                                                                      });
                                        }
                                        debug("  finished uninstallThread");

                                        // Set only when execUninstallBody returned without
                                        // throwing.
                                        if(uninstallOK){
                                           SwingUtilities.invokeLater(new Runnable() {
                                                                         public void run() {
                                                                            msgPanel.setVisible(false);
                                                                            showNextPanel();
                                                                         }
                                                                      });
                                        }
                                     }
                                  }
                               };
      debug("Start uninstallThread");
      uninstallThread.start();
   }     // End execUninstall

   /**
    * This method is the real body of the execUninstall method.
    * The execUninstall-method is called by the action listener on the uninstall button
    * and has the responsibility to a) open the thread
    * and b) handle the errors that can be acquired during the execution of this method.
    */
   protected void execUninstallBody(String foundVersionString) throws Exception {
      // Runs on the worker thread; subclasses can override it to change how the uninstaller is
      // started while keeping the threading and error handling.
      ExecUninstaller execUninstaller = new ExecUninstaller(this, foundVersionString);
      execUninstaller.execUninstall();
   }

   // Updates the configuration once, the first time the panel is left; always allows moving on.
   public boolean isOk() {
      // A failure in updateConfig is logged and ends the error log, but isOk still returns true.
      if (!nextButtonPressedOnce) {
         nextButtonPressedOnce = true;
         try {
            updateConfig();    // Updates the install location based on previous installation.
         } catch (Exception e) {
            error(e);
            endErrorLog();
         }
      }
      return true;
   }

   /**
    * This method removes all illegal key paths from an old installation log file
    */
   private void patchOldUninstallLog(String logFileName) {
      // Filters "<dir>/specreg" into "specreg.tmp" with CRLF line endings, then replaces the
      // original with the filtered copy. When the file does not exist, nothing happens.
      logFileName += File.separator + "specreg";
      File readFile = new File(logFileName);
      if (!readFile.exists()) {
         return;
      }
      File saveFile = new File(logFileName + ".tmp");

      Reader r = null;
      Writer w = null;
      try {
         r = new FileReader(readFile);
         w = new FileWriter(saveFile.getPath(), false);

         String data = "";
         char[] buffer = new char[1024];
         // Reads chunks of up to 1024 characters and adds them to data. Each complete line is cut
         // off and handled, and an unfinished tail waits for the next chunk. The loop ends when
         // read returns -1.
         for (int eof = r.read(buffer,0,1024); eof > 0; eof = r.read(buffer,0,1024)) {
            data = data + new String(buffer,0,eof);

            for (int eol = data.indexOf("\n"); eol >= 0; eol = data.indexOf("\n")) {
               String aLine = data.substring(0, eol);
               if (eol < data.length()) {
                  data = data.substring(eol+1);
               } else {
                  data = "";
               }
               // Removes a trailing CR, even one that arrived in an earlier chunk. Leading CR or
               // LF characters are dropped from the rest, so empty lines are removed as well.
               while (aLine.endsWith("\n") || aLine.endsWith("\r")) {
                  aLine = aLine.substring(0, aLine.length() - 1);
               }
               while (data.startsWith("\n") || data.startsWith("\r")) {
                  data = data.substring(1);
               }
               // The match is a case-insensitive suffix test: a line ending in "HKLM\Software" is
               // dropped, but one ending in "Software\App" is kept.
               if (!(compareLineEnding(aLine,"MIME\\Database\\Content Type")) &&
                   !(compareLineEnding(aLine,"Software\\Visus-TT")) &&
                   !(compareLineEnding(aLine,"Software")) &&
                   !(compareLineEnding(aLine,"MIME\\Database")) &&
                   !(compareLineEnding(aLine,"MIME"))) {

                  w.write(aLine + "\r\n");
               }
            }
         }
         // Text left after the last newline is written as a final line with CRLF.
         if (isDefined(data)) {
            w.write(data + "\r\n");
         }

         // Both streams are closed before the original file is removed, then the filtered copy is
         // copied into its place and the temporary file is deleted.
         w.close();
         r.close();
         FileSystem.removeFile(logFileName);
         FileSystem.copyFile(logFileName + ".tmp", logFileName);
         FileSystem.removeFile(logFileName + ".tmp");

      } catch (Exception ioe) {
         // Errors are only logged; the version check goes on without the cleaned log.
         error("Error while pathing JiveXDV 2.2 installation log file");
         error(ioe.toString());
      }
   }

   /**
    * Splits both strings on dots and pads the shorter one with "0" parts. Parts that both parse as
    * long are compared as numbers, otherwise as strings, and the first difference wins. "3.10"
    * against "3.9" is positive, "3.6" against "3.6.0" is 0, and "3.6b" against "3.6" compares "6b"
    * with "6" as text and is positive.
    */
   private static int compareVersions(String a, String b) {
      String[] pa = a.split("\\.");
      String[] pb = b.split("\\.");
      for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
         String sa = i < pa.length ? pa[i].trim() : "0";
         String sb = i < pb.length ? pb[i].trim() : "0";
         int c;
         try {
            c = Long.compare(Long.parseLong(sa), Long.parseLong(sb));
         } catch (NumberFormatException e) {
            c = sa.compareTo(sb);
         }
         if (c != 0) {
            return c;
         }
      }
      return 0;
   }

   /**
    * Lowercases both strings with the default locale before the suffix test, so the registry paths
    * match whatever their case.
    */
   private boolean compareLineEnding(String line, String ending) {
      line   = line.toLowerCase();
      ending = ending.toLowerCase();
      return line.endsWith(ending);
   }


}  // End class CheckForOldVersions
