/*
 * An installer wizard panel that, for archiving installs, reads the server host from the installer
 * properties and fetches the JDBC URL kept in that server's workstation profile over RMI. It
 * replaces "localhost" in that URL with the host and stores the result as the installer's database
 * property. setActive skips the panel unless the install type is archiving and the wizard is
 * moving forwards. setActiveThreadBody runs the lookup: on success it advances, and on failure it
 * shows a localized message with the cause. isOk re-activates the panel for another try after a
 * failure, reusing the cached RMI handle when the host is unchanged.
 */
package com.fenvonor.jiveX.installer.server.db;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.general.rmi.workstationprofile.WorkstationProfileHandle;
import com.fenvonor.jiveX.general.rmi.workstationprofile.WorkstationProfileInterface;
import com.fenvonor.jiveX.general.rmi.workstationprofile.user.WorkstationProfileUserRMI;
import com.fenvonor.jiveX.installer.InfoTextView;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;

import java.awt.BorderLayout;
import java.util.Locale;

import javax.swing.JScrollPane;

public class JiveXCSDBCheckRemoteDB extends VisusWizardPanel {

    public static final String PANEL_NAME = "JiveXCSDBCheckRemoteDB";

    InfoTextView componentTextArea = null;

    String panelTitleText = "";

    String accessFailedText = "";
    
    private WorkstationProfileInterface remoteWorkstationProfile = null;
    private String remoteWorkstationProfileHost = null;

    /**
     * Starts true so that a panel skipped by setActive reports success and triggers no retry.
     */
    private boolean isOk = true; 
    
    
    public JiveXCSDBCheckRemoteDB(PropertyList properties, Log errorLog) {

        super(properties, errorLog);
        initTexts();
        initGUI();
    }

    public String getName() {
        return PANEL_NAME;
    }

    void initGUI() {

        setPanelTitle(panelTitleText);

        componentTextArea = new InfoTextView("");
        componentTextArea.setBorder(CezanneBorderFactory.createEmptyBorder(11, 11, 11, 11));

        add(new JScrollPane(componentTextArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
    }

    /**
     * English texts are set first and stay in place unless the selected locale's language is
     * German.
     */
    private void initTexts() {
        
        panelTitleText = "Access to Server Database";

        accessFailedText = "Failed to acces Server Database. " +
            "Please  ensure that the server is online.";

        Locale selectedLocale = LocaleSelector.getLocaleSelector().getSelectedLocale();

        // only the language is compared, the country is ignored
        if (selectedLocale.getLanguage().equals(new Locale("de", "", "").getLanguage())) {

            panelTitleText = "Zugriff auf Serverdatenbank";

            accessFailedText = 
                "Der Zugriff auf die Serverdatenbank ist leider fehlgeschlagen. " +
                "Bitte stellen Sie sicher, da\u00df Sie " +
                "sich mit dem richtigen Server verbinden und dieser 'online' ist.";
            
        }
    }


    protected void setActive() throws Exception {
        // When going back the panel is passed over backwards, and non-archiving installs jump
        // forward without touching the database property.
        if (movedBackwards()) {
            showPreviousPanel();
        } else {
            if ("Archiving".equalsIgnoreCase(getInstallType())) {
                super.setActive();
            } else {
                showNextPanel();
            }
        }
    }

    protected void setActiveThreadBody() throws Exception {

        componentTextArea.setText("");
        
        try {
            // Cleared before the lookup so that any exception leaves it false, which makes isOk()
            // start a retry.
            isOk = false;
            
            updateDBURL();
            
            isOk = true;
            
            showNextPanel();
            
        } catch (ThreadDeath e) {
            throw e;
        } catch (Throwable t) {
               componentTextArea.setText(accessFailedText + " Reason:"+t);
            error(":" + t, t);
        }
    }

    public boolean isOk() {
        // Silent installs get no retry and simply report the failure.
        if (!isOk && !isSilentInstall()) {
            setActive(true); // retry reading the database URL
        }
        return isOk;
    }
    
    private void updateDBURL() throws Exception {
        // ### Get remote db server name
        String remoteServerIP;
        try {
            // Only an exception is wrapped here; a null host is passed on as it is.
            remoteServerIP = getProperty("com.fenvonor.jivex.server.host");
        } catch (Exception e) {
            throw new Exception("Error while setting up archiving station: " +
                "useRemoteServer was true, but the property remoteServerIP was not found! " + e, e);
        }

        // ### Check remote workstation profile handle
        if (remoteWorkstationProfile == null
            || (remoteServerIP == null ? remoteWorkstationProfileHost != null : !remoteServerIP.equals(remoteWorkstationProfileHost))) {
            // Reused on retries and built again when the server host property has changed.
            remoteWorkstationProfile = new WorkstationProfileUserRMI(remoteServerIP);
            // Remembered so the next call can tell whether the host property changed.
            remoteWorkstationProfileHost = remoteServerIP;
        }

        // ### Get remote db url
        String remoteJDBC_URL = null;
        try {
            // Must run after the block above, because JDBC_URL_RMIRead uses
            // remoteWorkstationProfile.
            remoteJDBC_URL = JDBC_URL_RMIRead(remoteServerIP);
        } catch (Exception e) {
            throw new Exception("Error while setting up archiving station: " +
                "useRemoteServer was true, but the remoteJDBC_URL could not be received " +
                "from the remote server! " + e, e);
        }
        // ### changing the "localhost" to the remoteServerIP
        remoteJDBC_URL = StringTool.replaceString(remoteJDBC_URL, "localhost", remoteServerIP);
        debug("remoteJDBC_URL=" + remoteJDBC_URL);

        // ### update db manually in the installer properties
        setProperty("com.fenvonor.install.database.string", remoteJDBC_URL);

    }

    private String JDBC_URL_RMIRead(String workstationIP) throws Exception {

        // The handle is requested for the server host under the name "Installer"; the profile
        // value is then read by key and cast, so a non-String value fails with a
        // ClassCastException.
        WorkstationProfileHandle wph = remoteWorkstationProfile.getWorkStationProfileHandle(
            workstationIP, "Installer");

        return (String) remoteWorkstationProfile.getProfileObject(wph, "KEY_CS_JDBC_URL");
    }
    
}
