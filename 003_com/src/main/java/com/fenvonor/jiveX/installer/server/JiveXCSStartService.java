/*
 * Installs or starts the server's Windows service. The panel is active only on the Windows NT
 * family; on other systems it is disabled and ServiceSupport is never created. When entered going
 * forward, it moves on if the user has administrator rights (or it runs as a test panel);
 * otherwise it shows a message asking for a restart with those rights. The service work is done in
 * isOk: installService installs the service or starts it, registers stop and uninstall commands
 * with the custom uninstaller, and fails with a long help message if a requested start did not
 * leave the service running.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.Log;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.InfoTextView;
import com.fenvonor.jiveX.installer.UndefinedPropertyException;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.demo.WizardPanelTestFrame;
import com.fenvonor.jiveX.installer.uninstall.VisusUninstaller;
import com.fenvonor.tools.lang.ChainedRuntimeException;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class JiveXCSStartService extends VisusWizardPanel {
    public static final String PANEL_NAME = "JiveXCSStartService";

    /**
     * Set only when the constructor takes the Windows NT branch; installService relies on it being
     * present.
     */
    ServiceSupport service_support;

    private String panel_title_text;
    InfoTextView info_textarea;
    String not_administrator_text;

    public JiveXCSStartService(PropertyList pl, Log el) {
        super(pl, el);
        try {
            if (isWindowsNT()) {
                service_support = new ServiceSupport(this);
                initTexts();
                initGUI();
            } else {
                setEnabled(false);
            }
        } catch (Exception e) {
            // Any failure while setting up ServiceSupport, texts or layout makes the panel
            // constructor throw an unchecked exception.
            throw new ChainedRuntimeException("Failed to initialize ServiceSupport - no Services will be installed", e);
        }
    }

    public String getName() { return PANEL_NAME; }


    void initGUI() throws UndefinedPropertyException {
        // The texts are built again here, so the label uses the current package name and locale.
        initTexts();
        JLabel notice = new JLabel( panel_title_text, JLabel.CENTER );
        notice.setFont(new Font("BigFont", Font.BOLD, 14));
        notice.setBorder( BorderFactory.createEmptyBorder(11, 11, 11, 11) );
        setLayout( new BorderLayout( 11, 11 ) );
        add( notice, BorderLayout.NORTH );
        info_textarea = new InfoTextView();
        add( info_textarea, BorderLayout.CENTER );
    }

    protected void setActive() throws Exception {
        if (movedBackwards()) {
            showPreviousPanel();
        }
        else {
            super.setActive();
        }
    }

    protected void setActiveThreadBody() throws Exception {
        // Without administrator rights the panel stays put and shows the message;
        // isNextButtonEnabled also keeps Next disabled in that case.
        if (!(hasAdministratorPrivilegs() || isTestPanel())) {
            info_textarea.setText(not_administrator_text);
        }
        else {
            showNextPanel();
        }
    }

    public boolean isOk() {
        // logDir stays null if the application directory cannot be resolved, and displayError then
        // gets null.
        File logDir = null;
        try {
            logDir = new File( getApplicationDirectory(), "log" );
        } catch (Exception e) {
            e.printStackTrace();
        }            

        try {
            // The property is set only while the service work runs; the finally block resets it
            // whether that work succeeds or fails.
            System.setProperty("suppressAWTEDTCheck", "true");
            installService();
            return super.isOk();
        } catch ( Exception e ) {
            displayError( "Install Service failed", e, logDir );
            if ( isSilentInstall() ) {
                error( "failed to start service in silent install mode - setup aborted" );
                // In silent mode there is no user to retry, so the process ends with exit code 11.
                System.exit(11);
            }
            // In interactive mode Next is enabled again and isOk returns false, so the user can
            // fix the cause (for example, copy a license key) and try again.
            setNextButtonEnabled( true );
        } finally {
            System.setProperty("suppressAWTEDTCheck", "false");
        }

        return false;
    }

    void installService() throws Exception {

        // the service should be started if no table update is required
        boolean startService = true;
        try {
            // If reading the property throws, the error is logged and startService stays true.
            startService = ! getPropertyList().getBooleanProperty( "com.fenvonor.jivex.server.tableupdaterequired35" );
        } catch ( Exception e ) {
            error( e  );
        }
        // Boolean.getBoolean reads a JVM system property, so starting with
        // -Djx.setup.cs.nostart=true suppresses the start.
        startService &=  ! Boolean.getBoolean( "jx.setup.cs.nostart" );
        debug ( "startService: " + startService  );
        
        // A missing service is installed with the start flag. An installed service is only started
        // when startService is true, and otherwise left as it is.
        if ( ! service_support.isCSServiceInstalled() ) {
            service_support.installCSService( startService );
        } else if ( startService ) {
            service_support.startCSService();
        }
        // The uninstaller commands are registered before the running check, so they are in place
        // even when the start then fails.
        prepareUninstaller();
        // The running check only applies when a start was requested; a deliberately unstarted
        // service is not an error.
        if ( startService && ! service_support.isCSServiceRunning() ) {
            String licDir = getApplicationDirectory() + File.separator + "license";
            String logDir = getApplicationDirectory() + File.separator + "log";
            String installerErrorFile = getApplicationDirectory() + File.separator + "JExpress" + File.separator + "errors.log";
            String msg = "Failed start the JiveXServer-service. " +
                "\nYou have to check the JiveX server logfile located at\n" + "  '" + logDir + "'" +
                "\nto detect the reason of this malfunction." +
                "\n\nThe JiveX server might not start because" +
                "\n  -a license key is missing" +
                "\n  -of missing access rights (database or files)" +
                "\n  -the database service MySQL is not running" +
                "\n  -a network problem (IP address resolution not correct)" +
                "\n  another reason.";
            msg += "\n\nEnsure that database (MySQL) and JiveX server (JiveXServer) services " +
                 "are installed. Try to start them via the service control manager. " +
                 "If a service is in the state \"stop pending\" you might have to restart the " +
                 "operating system to start this service.";
            msg += "\n\nIf you have UAC (User Account Control) enabled, please disable it " +
                 "before you start this installation.";
            msg += "\n\nIf you updated an existing JiveX server that requires a special license key " +                
                 "please copy the licence key to the server's license directory\n" +
                 "  '" + licDir + "'" +
                 "\nand continue the setup.";
            msg += "\n\nAfter this installer-application has been finished and closed " +
                 " you can check it's logfile located at\n" + "  '" + installerErrorFile + "'" +
                 "\nfor errors.";
            // isOk catches this exception and shows its message to the user.
            throw new Exception( msg );
        }
    }
    /* Add exec commands to the uninstaller that stop and remove the service
     */
    void prepareUninstaller() throws UndefinedPropertyException {
        String appDir = niceNativePath( getApplicationDirectory(), false );
        String bin_directory = appendPath(appDir, "bin");
        bin_directory = niceNativePath(bin_directory, false);

        VisusUninstaller customUninstaller = getCustomUninstaller();
        customUninstaller.append( appDir );

        // Both uninstall commands call this executable in the bin directory, first with -e and
        // then with -u, in that order.
        String cmd =  bin_directory + File.separator + "CSNTService.exe";

        String[] argsStop = { cmd, "-e" };
        customUninstaller.tryExec( argsStop );

        String[] argsUninstall = { cmd, "-u" }; 
        customUninstaller.tryExec( argsUninstall );

        customUninstaller.prepend( appDir );                
    }

    public boolean isNextButtonEnabled() {
        // Unlike setActiveThreadBody, this does not allow test panels without administrator
        // rights.
        return hasAdministratorPrivilegs();
    }

    public boolean isPreviousButtonEnabled() {
        // Going back is never offered from this step.
        return false;
    }


    private void initTexts() throws UndefinedPropertyException {
        String applicationName = getPackageName();

        panel_title_text = applicationName + " service installation...";
        this.not_administrator_text = "Please restart setup with administrator rights to install " + applicationName + 
            " as service.";

        // switch to localized texts?
        Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
        // Only the language is compared, so any German locale gets the German texts.
        if ( locale.getLanguage().equals( new Locale("de","","").getLanguage() ) ) {
            panel_title_text = applicationName + " Service Installation...";
            not_administrator_text = "Bitte starten Sie Setup erneut mit Administrator Rechten um " + applicationName + 
                " als Systemdienst einzurichten.";
        }
    }

    public static void main( String[] args ) {
        // Standalone harness: turns on debug, forces the administrator privilege property to true
        // and shows this panel alone in a test frame.
        try {
            System.setProperty("debug", "true");
            PropertyList propertylist = WizardPanelTestFrame.createPropertyList( "JiveX [cs]", PANEL_NAME );
            propertylist.setProperty( "com.fenvonor.system.administratorprivilegs", "true" );
            Log log = WizardPanelTestFrame.createLog();
            WizardPanel runsAsAppWarning = new JiveXCSStartService( propertylist, log );
            new WizardPanelTestFrame( new WizardPanel[]{ runsAsAppWarning } );
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }


}
