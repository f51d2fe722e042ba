/*
 * Detects an already installed version of the package on Windows and Mac OS X. When one is found,
 * it shows a localized warning with an uninstall button before the wizard moves on. The
 * constructor gathers properties, texts and a hidden message panel. setActiveThreadBody reads the
 * installed version through InstalledVersionInfo, stores it and some table-update flags in the
 * shared property list, and reveals the panel. The button runs ExecUninstaller on its own thread
 * while the window is hidden, then restores the wizard and advances after success. The first isOk
 * call chooses the default application directory from whether an uninstall was recommended.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.uninstall.ExecUninstaller;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class CheckForOldVersions extends VisusWizardPanel
{
    
    /**
     * Returned by getName and also used as the prefix of the uninstall thread's name, giving
     * "CheckForOldVersions-execUninstall".
     */
    public static final String PANEL_NAME = "CheckForOldVersions";
   
    
    /** The Text on the uninstall button. **/
    private String uninstallButtonText;
   /** 
    * true if the found installation is older than the current version.
    * **/
    protected boolean uninstallRecommended = true;
    
    /** information about the installed version */
    protected InstalledVersionInfo  installed_version_info;
    /**
     * Set by initializeTexts: uninstallMsg is shown when the found version is older than the one
     * being installed, reinstallMsg otherwise, and jExpressLabelText is the headline.
     */
    protected String uninstallMsg;
    protected String reinstallMsg;
    protected String jExpressLabelText;
    
    /** shows the uninstall or reinstall message **/
    JTextArea uninstallPanelMsg=null;
    
    /** remembers installation directory*/
    String installDirectory=null;
    /** remembers nativeJVMHomeDIr*/
    String nativeJVMHomeDir=null;
    /** remembers classpath switch */
    String classPathSwitch=null;
	/** remembers packageName */
	String packageName=null;
	/** remembers version */
	String version=null;
	/** remembers ApplicationDirectory */
	String applicationDirectory=null;

   /** panel where buttons, labels and texts can be added */
    JPanel msgPanel=null;
    
    /** starts the uninstallation **/
    protected JButton uninstallButton=null;

    /** installation directory where new and identical version shall be installed
     * or where old version was found*/
    protected String oldInstallDir  =null;
    
	protected String oldInstallationFileRegister=null;

    /**
     * On platforms other than Windows and Mac OS X, and whenever setup throws, the panel is only
     * disabled, so construction itself never fails from these steps.
     */
    public CheckForOldVersions(PropertyList properties, Log errorLog)
    { 
        super(properties, errorLog);
        
        if( !(isWindows() ||isMacOsX()))
        {
            setEnabled(false);
        }
        else
        {
            try {
		    // Created first because setActiveThreadBody, updateConfig and the button listener all
		    // read the installed version through this object.
		    installed_version_info=new InstalledVersionInfo(this);
		    initGlobalVariables();
		    // Must run before initGUI, which builds the headline label and the button from the
		    // texts chosen here.
		    initializeTexts();
	            initGUI();
	        } catch (Exception e) {
	           // Any failure is logged and leaves the panel disabled instead of propagating out of
	           // the constructor.
	           error(e);
	           setEnabled(false);
	        }
	        
        }
    }

    public InstalledVersionInfo getInstalledVersionInfo()
    {
        // Null on platforms other than Windows and Mac OS X, or when the InstalledVersionInfo
        // constructor threw, because the field is then never assigned.
        return installed_version_info;
    }
    
    public String getOldInstallationFileRegister() 
    {
		return oldInstallationFileRegister;
	}

	/**
     * @return The symbolic name of this panel.
     */
    @Override
    public String getName()
    {
        return PANEL_NAME;
    }

    /**
     * Initialize the graphical user interface.
     */
    protected void initGUI() throws Exception
    {
        //------------------------------------
        // Layout Description
        //------------------------------------
        //   Label (headline)
        //   Text (message)
        //   Button: Uninstall
        // ------------------------------------
  
        //---- The layout: ------------
        setLayout(new CezanneBorderLayout(11, 11));

        //---- The label: ------------
        JLabel notice = new JLabel(jExpressLabelText, SwingConstants.CENTER);
        notice.setFont(new Font("BigFont", Font.BOLD, 14));

        //---- panel for the headline ------------
        JPanel headline = new JPanel();
        headline.setLayout(new CezanneBorderLayout(11, 11));
        // The empty panel in NORTH acts as a spacer above the centred headline.
        headline.add(BorderLayout.NORTH, new JPanel());
        headline.add(BorderLayout.CENTER, notice);
        headline.setAlignmentX(0.5f);

        //---- Panel where the Buttons, Labels and Lists can be added ------------
        msgPanel = new JPanel();
        CezanneBoxLayout layout = new CezanneBoxLayout(msgPanel, BoxLayout.Y_AXIS);
        msgPanel.setLayout(layout);

        //---- Component to show the uninstall or reinstall message ------------
        uninstallPanelMsg = new JTextArea(" ");
        uninstallPanelMsg.setEditable(false);
        // Background, foreground and font are copied from this panel so the read-only text area
        // looks like a plain label rather than an input field.
        uninstallPanelMsg.setBackground(getBackground());
        uninstallPanelMsg.setForeground(getForeground());
        uninstallPanelMsg.setFont(getFont());
        uninstallPanelMsg.setLineWrap(true);
        uninstallPanelMsg.setWrapStyleWord(true);
        uninstallPanelMsg.setBorder(CezanneBorderFactory.createEmptyBorder(12,12,0,12));
        // Sizing to the preferred size gives the text area a usable initial size before the scroll
        // pane lays it out.
        uninstallPanelMsg.setSize( uninstallPanelMsg.getPreferredSize() );
        uninstallPanelMsg.revalidate();


        //---- The Button ------------
        uninstallButton = new JButton(uninstallButtonText);
        ActionListener actionListener = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                try
                {
                    // Runs on the event dispatch thread; execUninstall only hides the window and
                    // starts a worker thread, so this call returns quickly.
                    execUninstall(installed_version_info.getInstalledVersionNumber());
                }
                catch (ThreadDeath t)
                {
                    throw t; // ThreadDeath must not be caught
                }
                catch (Throwable t)
                {
                    // execUninstall hides the window before it starts the worker, so a throw after
                    // that point would leave the wizard invisible; it is shown again here.
                    Window window = getWindow();
                    if (window != null)
                    {
                        window.setVisible(true);
                    }
                    
                    error(t);
                    // The failure is also written into the message area so the user sees it on
                    // this panel.
                    uninstallPanelMsg.setText("failed to start uninstall:" + t);
                }
            }
        };
          
        uninstallButton.addActionListener(actionListener);
        uninstallButton.setAlignmentX(0.5f);
        // Stays disabled until setActiveThreadBodyEnableUninstallGUI runs after an installed
        // version was found.
        uninstallButton.setEnabled(false);
        
        //---- Add the label and the scrollPane into scrollable area  ------------
        msgPanel.add(headline);   //the title
        
        // With horizontal scrolling turned off, the text area's word wrap takes effect at the
        // visible width, and long messages scroll vertically.
        JComponent scrollPane = new JScrollPane(uninstallPanelMsg,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER); //the description
        scrollPane.setBorder(CezanneBorderFactory.createEmptyBorder());
        msgPanel.add(scrollPane);
        
        msgPanel.add(new JPanel()); //add spacer
        msgPanel.add(uninstallButton);

        //---- hidden until an installed version is found ------------
        msgPanel.setVisible(false);
        // The message panel starts hidden and only setGUIVisible shows it.
        add(BorderLayout.NORTH, msgPanel);
    }


    // Enable/Disable the uninstall button together with the wizard buttons
    @Override
    protected void setButtonsEnabled( final boolean enabled )
    {
        super.setButtonsEnabled(enabled);

        // A silent install sets the button state directly on the calling thread; otherwise the
        // change is posted to the event dispatch thread, since Swing components are touched.
        if(isSilentInstall() == true)
        {
            uninstallButton.setEnabled(enabled);
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    uninstallButton.setEnabled(enabled);
                }
            });
        }
    }


    protected void initializeTexts()
    {
        Properties props = getPropertyList();
        // Falls back to "JiveX" when the property is absent, so the messages always name a
        // package.
        String package_name = props.getProperty("packageName", "JiveX");
        jExpressLabelText = "Warning";
        uninstallMsg = "Setup has detected an older Version of " + package_name + " on this computer. "
          + "It is strongly recommended to remove the old version before installing the current one.";
        reinstallMsg = "Setup has detected an identical version of " + package_name + " on this computer. "
          + "We suggest removing the old version before installing the current one.";
        uninstallButtonText ="Uninstall";
        
        
        // Only the language of the selected locale is compared, so de_AT and de_CH both get
        // German; any language without a branch below keeps the English defaults.
        Locale  locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
        
        
        if(locale.getLanguage().equals(new Locale("de", "", "").getLanguage()))
        {
            jExpressLabelText = "Warnung";        
            uninstallMsg = "Auf diesem System wurde eine frühere Version von "
                + package_name + " gefunden! Es wird dringend geraten, diese zunächst zu entfernen, "
                + "bevor Sie die Installation der aktuellen Version durchführen. ";
            reinstallMsg = "Auf diesem System wurde eine identische Version von "
                + package_name + " gefunden! Es wird empfohlen, diese zunächst zu entfernen, "
                + "bevor Sie die Installation der aktuellen Version durchführen. ";
            uninstallButtonText = "Deinstallieren";
        }
        else if(locale.getLanguage().equals(new Locale("es", "", "").getLanguage()))
        {
            jExpressLabelText = "Aviso";
            uninstallMsg = "El sistema ha detectado una versión antigua de "
                + package_name + " en este ordenador. Le recomendamos desinstalar la versión antigua antes "
                + "de instalar esta nueva.";
            reinstallMsg = "El sistema ha detectado una versión identica de "
                + package_name + " en este ordenador. Le aconsejamos desinstalar esta versión antes "
                + "de instalar la nueva.";
            uninstallButtonText = "Desinstalar";
        }
        else if(locale.getLanguage().equals(new Locale("fr", "", "").getLanguage()))
        {
            jExpressLabelText = "Attention";        
            uninstallMsg = "Setup a détecté une version antérieure de "
               + package_name + ". Nous vous recommandons fortement de supprimer cette dernière "
               + "avant d'installer la version actuelle.";
            reinstallMsg = "Setup a détecté une version identique de "
               + package_name + ". Nous vous recommandons de supprimer la version antérieure "
               + "avant d'installer la version actuelle.";
            uninstallButtonText = "Désinstaller";
             
        }
        else if(locale.getLanguage().equals(new Locale("it", "", "").getLanguage()))
        {
            jExpressLabelText = "Avvertimento";        
            uninstallMsg = "Setup ha rilevato una più vecchia versione di "
               + package_name + " su questo computadore. Vivamente è suggerita rimuovere la "
               + "vecchia versione prime dell' installazione dello nueve versione.";
            reinstallMsg = "Setup ha rilevato una identica versione di "
               + package_name + " su questo computadore. Suggeriamo la rimozione della "
               + "versione vecchia prima dell' installazione dello nueve versione.";
            uninstallButtonText = "Disinstallare";
        
        }
        else if(locale.getLanguage().equals(new Locale("nl", "", "").getLanguage()))
        {
            jExpressLabelText = "Waarschuwing";        
            uninstallMsg = "Setup heeft op deze computer een oudere versie van "
               + package_name + " ontdekt. Verwijder eerst de oudere versie voordat u de "
               + "nieuwe versie installeert.";
            reinstallMsg = "Setup heeft een identieke versie van "
               + package_name + " op deze computer ontdekt. We adviseren u om eerst de oudere "
               + "versie te verwijderen voordat u de nieuwe versie installeert.";
            uninstallButtonText = "Deinstalleren";
        }
        else if(locale.getLanguage().equals(new Locale("pt", "", "").getLanguage()))
        {
            jExpressLabelText = "Advertência";      
            uninstallMsg = "A instalação detectou uma versão mais velha de "
               + package_name + " neste computador. É obrigatóriamente recomendada remover "
               + "a versão velha antes de instalar a actual.";
            reinstallMsg = "A instalação detectou uma versão identica de "
               + package_name + " neste computador. Nos sugerimos remover a versão velha "
               + "antes de instalar a actual. ";
            uninstallButtonText = "Disativar";
        }

    }


    /**
     * Fills the cached package, version and directory fields from the property list; a missing
     * property becomes "" for the first three.
     */
    void initGlobalVariables()
    {
        // After the first run applicationDirectory holds at least "", so later calls return here
        // and keep the cached values.
        if(applicationDirectory != null)
            return;
		
        try
        {
                packageName = getPackageName();
        } catch(UndefinedPropertyException upe)
        {
                packageName = "";
        }

        try
        {
                version = getPackageVersion();
        } catch(UndefinedPropertyException upe)
        {
                version = "";
        }

        try
        {
                applicationDirectory = getApplicationDirectory();
        } catch(UndefinedPropertyException upe)
        {
                applicationDirectory = "";
        }

        {
                // The fields passed as defaults are still null on the first call, so a missing
                // property leaves them null.
                installDirectory = getNiceNativePathFromProperty(
                        "defaultApplicationDirectory",
                                installDirectory);
                nativeJVMHomeDir = getNiceNativePathFromProperty(
                        "nativeJvmHomeDir",
                                nativeJVMHomeDir);
                classPathSwitch = getProperty(
                        "jvmClassPathSwitch",
                                classPathSwitch);
        }

        oldInstallDir = installDirectory; // oldInstallDir is used in updateConfig()
    }

    /**
     * Returns defaultValue when the key is absent; otherwise the stored value is run through
     * niceNativePath.
     */
    private String getNiceNativePathFromProperty(String key, String defaultValue)
    {
        String value = getProperty(key, null);
        if(value == null)
                return defaultValue;
        else
                return niceNativePath(value);
    }


    @Override
    protected void setActiveThreadBody() throws Exception
    {
        // An undefined version string means no previous installation was found.
        String foundVersionString = installed_version_info.getInstalledVersionNumber();

        if(! isDefined(foundVersionString))
        {
            // With nothing installed, no uninstall is recommended and the same-version flag is
            // cleared; the panel then passes straight through in the direction the user was
            // moving.
            uninstallRecommended = false;
            getPropertyList().setBooleanProperty(
                 "com.fenvonor.install.previousinstallationsameversion",
                 false);
            if(movedBackwards() == true)
            {
                showPreviousPanel();
            }
            else
            {
                 showNextPanel();
            }
        }
        else // found some installation
        {
            debug("my    PackageName / Version: " + getPackageName() + " / " + version);
            debug("found PackageName / Version: " + installed_version_info.getLastUsedPackageName()
                 + " / " + foundVersionString);

            // Stored so later wizard panels can read the version that was found.
            getPropertyList().setProperty(
                  "PREVIOUS_INSTALLATION_VERSION",
                  foundVersionString);

            // Runs before the comparison below and resets or sets the table-update flags for the
            // found version.
            setActiveThreadBodyCSTableUpdate(foundVersionString);

            // The versions are compared part by part, numerically where possible, so "3.9.0" sorts
            // before "3.10.0". With version "" any non-empty found version counts as newer.
            uninstallRecommended = (compareVersions(foundVersionString, version) < 0);

            // Uses exact string equality, unlike compareVersions: with found "3.6" and current
            // "3.6.0" no uninstall is recommended, yet this flag is false because the strings
            // differ.
            getPropertyList().setBooleanProperty(
                    "com.fenvonor.install.previousinstallationsameversion",
                    (foundVersionString.compareTo(version) == 0));

            if(uninstallRecommended == true)
            {
                uninstallPanelMsg.setText(uninstallMsg);
            }
            else
            {
                uninstallPanelMsg.setText(reinstallMsg);
            }

            // A silent install updates the GUI on the current thread; otherwise the update is
            // queued on the event dispatch thread.
            if(isSilentInstall() == true)
            {
                setActiveThreadBodyEnableUninstallGUI();
            }
            else
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setActiveThreadBodyEnableUninstallGUI();
                    }
                });
            }

        }
    }

    /**
     * Makes the uninstall button the root pane's default button and gives it focus, so pressing
     * Enter starts the uninstall.
     */
    private void setActiveThreadBodyEnableUninstallGUI()
    {
        setGUIVisible();

        uninstallButton.setEnabled(true);
        uninstallButton.grabFocus ();
        getRootPane().setDefaultButton(uninstallButton);
    }

    private void setActiveThreadBodyCSTableUpdate(String foundVersionString) throws UndefinedPropertyException
    {
        PropertyList propertyList = getPropertyList();
        // All three flags are cleared first, so non-CS packages and versions that match no rule
        // below leave them false instead of keeping earlier values.
        propertyList.setBooleanProperty("com.fenvonor.jivex.server.tableupdaterequired35",false);
        propertyList.setBooleanProperty("com.fenvonor.jivex.server.tableupdaterequired36",false);
        propertyList.setBooleanProperty("com.fenvonor.jivex.server.tableupdateimpossible",false);
        
        //---- Nur bei JiveX CS speziell prüfen: ------------
        String packageName = getPackageName();
        // The table-update rules apply only when the package name is recognised as a JiveX CS
        // name.
        if(!PackageNameHistory.isJiveXCSPackageName(packageName))
            return;

        // Versions shorter than five characters get ".0" appended: "3.4" becomes "3.4.0", "3.10"
        // becomes "3.10.0", and "3.4.0" stays as it is.
        String currentThreeDigitVer = version;
        if(currentThreeDigitVer.length() < 5)
            currentThreeDigitVer  += ".0";

        String threeDigitFoundVer = foundVersionString;
        if(threeDigitFoundVer.length() < 5)
            threeDigitFoundVer += ".0";

        // Only an installed 3.4.0 (compared ignoring case) reaches the two rules below.
        if(threeDigitFoundVer.equalsIgnoreCase("3.4.0"))
        {
            // With found 3.4.0: current 3.5.0 sets only tableupdaterequired35, current 3.6.0 sets
            // only tableupdateimpossible, and current 3.5.2 sets neither.
            if(compareVersions(currentThreeDigitVer, "3.5.1") <= 0)
            {
                debug("Setting property TABLE UPDATE REQUIRED_35");
                propertyList.setBooleanProperty("com.fenvonor.jivex.server.tableupdaterequired35",true);
            }

            if(compareVersions(currentThreeDigitVer, "3.6.0") >= 0)
            {
                debug("Setting property TABLE UPDATE IMPOSSIBLE");
                propertyList.setBooleanProperty("com.fenvonor.jivex.server.tableupdateimpossible",true);
            }
        }

        // Independent of the branch above. It applies when both the found and the current version
        // are at most "3.6.1".
        if((compareVersions(threeDigitFoundVer, "3.6.1") <= 0) && (compareVersions(currentThreeDigitVer, "3.6.1") <= 0))
        {
           debug("Setting property TABLE UPDATE REQUIRED_36");
           // Example: found 3.5.0 with current 3.6.1 sets this flag, while current 3.6.2 does not.
           propertyList.setBooleanProperty("com.fenvonor.jivex.server.tableupdaterequired36",true);
        }


    }

    /**
     * Shows the message panel and text area, then lays them out again so the revealed components
     * appear.
     */
    protected void setGUIVisible()
    {
        msgPanel.setVisible(true);
        msgPanel.doLayout();
        uninstallPanelMsg.setVisible(true);
        uninstallPanelMsg.doLayout();
        
        msgPanel.revalidate();
        uninstallPanelMsg.revalidate();
    }


    /**
     * Stores the directory the installer will default to, based on the decision made in
     * setActiveThreadBody.
     */
    protected void updateConfig() throws Exception
    {
        // Only an older found installation gets a new, version-suffixed directory, keeping the new
        // version out of the old one's folder.
        if(uninstallRecommended == true
            && isDefined(installed_version_info.getInstalledVersionNumber()) == true)     // found an old version, do NOT want the old directory
        {           
            String newInstallDir = installDirectory;

            // At most one trailing separator is removed: with installDirectory
            // "C:\Programs\JiveX\" and version "4.2" the result is "C:\Programs\JiveX_4.2".
            if(newInstallDir.endsWith(File.separator)) // remove trailing File.seperator
            {
                newInstallDir = newInstallDir.substring(0, newInstallDir.length() - 1 );
            }

            newInstallDir += "_" + version;  
            getPropertyList().setProperty(
                 "defaultApplicationDirectory",
                 newInstallDir);
        }
        else   //No old version found (or uninstall recommended == false)
        {
              // With no installation found, or one that is identical or newer, the original
              // default directory is put back.
              getPropertyList().setProperty(
                  "defaultApplicationDirectory",
                  oldInstallDir);
        }
    }

    /**
     * Hides the window and disables all buttons, then runs the uninstaller on a new thread and
     * returns at once; the GUI is restored from that thread when it finishes.
     */
    protected void execUninstall(final String foundVersionString) throws Exception
    {
        Window window = getWindow();
        if (window != null)
        {
            // hide window while the old version is uninstalled
            window.setVisible(false);
        }
        setButtonsEnabled(false);

        // A named thread keeps the long-running uninstall off the event dispatch thread and makes
        // it recognisable in thread dumps.
        Thread uninstallThread = new Thread(getName() + "-execUninstall")
        {
            @Override
            public void run()
            {
                 // Becomes true only if execUninstallBody returns without throwing.
                 boolean uninstallOK = false;
                try
                {
                    // Starte external uninstall process:
                    execUninstallBody(foundVersionString);
                    uninstallOK = true;
                }
                catch (ThreadDeath t)
                {
                    throw t; // ThreadDeath must not be caught
                }
                catch (Throwable t)
                {
                    // A failed uninstall is logged and reported through displayError, and the user
                    // stays on this panel.
                    error("uninstall failed: " + t);
                    error(t);
                    displayError("Failed to uninstall old version.", t, null);
                }
                finally
                {
                    //---- reset GUI: ------------
                    setButtonsEnabled(true);
                    // The window is made visible again on the event dispatch thread whether or not
                    // the uninstall succeeded.
                    if (window != null)
                    {
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                //  show window again
                                window.setVisible(true);
                            }
                        });
                    }
                    debug("  finished uninstallThread");
                    // go to next panel directly
                    if (uninstallOK)
                    {
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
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
    }

    /**
     * Runs the uninstaller for the found version.
     */
    protected void execUninstallBody(String foundVersionString) throws Exception
    {
        // The uninstaller receives this panel and the version string that was found.
        ExecUninstaller execUninstaller = new ExecUninstaller(this, foundVersionString);

        execUninstaller.execUninstall();
    }
    
    /**
     * Records whether isOk has already run, so updateConfig is applied only once.
     */
    private  boolean nextButtonPressedOnce=false;
   /**
    * Updates the configuration the first time it is called.
    * Always returns true.
    */
    @Override
    public boolean isOk()
    {
        // updateConfig is only called the first time next is pressed
        if (!nextButtonPressedOnce){
        // The flag is set before updateConfig, so a failing first call is not retried when the
        // user presses Next again.
        nextButtonPressedOnce=true;
        try
        {
            updateConfig(); // decide which installation directory to use
        }
        catch(Exception e)
        {
            // Errors are logged and the error log is closed, but isOk still returns true, so the
            // wizard continues.
            error(e);
            endErrorLog();
        
        }
        }
        return true;
    }

    /**
     * Returns a negative, zero or positive int when a is older than, equal to or newer than b,
     * compared part by part on the dot-separated parts.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // Missing parts count as "0", so "3.6" and "3.6.0" compare as equal.
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                // Numeric parts compare as numbers, so 9 comes before 10; a part that parseLong
                // rejects, such as "6b" or "", falls back to plain string comparison for that
                // pair.
                c = Long.compare(Long.parseLong(sa), Long.parseLong(sb));
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            // The first pair of parts that differs decides the result.
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

} // end class CheckForOldVersions
