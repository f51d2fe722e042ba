/*
 * Wizard panel that reminds the user to register the jnlp MIME type on an existing web server. It
 * matters only when the installer did not set up its own HTTP server. The headline and text come
 * from localized strings that include the package name, and they are drawn in the background
 * colour until the panel is activated. setActive checks the HTTP server success flag and either
 * skips the panel in the direction the user is moving or reveals the text. Errors are logged, and
 * the error log is ended after each call.
 */
package com.fenvonor.jiveX.installer.webstart;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.InfoTextView;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.server.JiveXCSRegistryNames;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Reminder to register the mime type jnlp for later usage of 
 * Java Webstart.
 */
public class JiveXRVWSMimeTypeReminder extends VisusWizardPanel implements JiveXCSRegistryNames {

    private String  panel_title_text;
    
    /**
     * Replaced by the packageName property in initTexts; stays empty when none is set.
     */
    String          applicationName = "";

    JLabel labelHeadline = null;
    JComponent componentTextArea = null;
    boolean    created = false;
    String otherWebserverText;
    
    public JiveXRVWSMimeTypeReminder( PropertyList properties, Log errorLog ) {
        super( properties, errorLog );
        initTexts();
        initGUI();
    }

    /* (non-Javadoc)
     * @see com.valbeza.ui.WizardPanel#getName()
     */
    public String getName() {
        return "JiveXRVWSMimeTypeReminder";
    }

    
    void initGUI() {        
        // The texts are rebuilt here as well, so the labels use the package name current at layout
        // time.
        initTexts();        
        setLayout( new BorderLayout( 11, 11 ) );        
        labelHeadline = new JLabel( panel_title_text, SwingConstants.CENTER );
        labelHeadline.setFont( new Font( "BigFont", Font.BOLD, 14 ) );
        labelHeadline.setBackground( getBackground() );
        // A foreground equal to the background hides the headline until setPanelVisible gives it
        // the panel's foreground colour.
        labelHeadline.setForeground( getBackground() );
        labelHeadline.setBorder( BorderFactory.createEmptyBorder( 11, 11, 0, 11 ) );
        
        add( labelHeadline, BorderLayout.NORTH );                 
        componentTextArea= new InfoTextView( otherWebserverText );
        componentTextArea.setBorder( BorderFactory.createEmptyBorder( 11, 11, 11, 11 ) );
        componentTextArea.setBackground( getBackground() );
        // Hidden the same way as the headline.
        componentTextArea.setForeground( getBackground() );
        add( componentTextArea, BorderLayout.CENTER );
    }

    /**
     * Reveals both components by switching their foreground to the panel's own; revalidate has
     * Swing lay them out again.
     */
    void setPanelVisible() {
        componentTextArea.setForeground( getForeground() );
        componentTextArea.revalidate();

        
        labelHeadline.setForeground( getForeground() );
        labelHeadline.revalidate();
    }

    /* (non-Javadoc)
     * @see com.valbeza.JExpress.Installer.InstallerPanel#setActive(boolean)
     */
    public void setActive( boolean active ) {
        try {
            if ( active ) {
                // True only when the HTTP server installation recorded success, in which case this
                // reminder does not apply.
                boolean webserverInstallationPerformed = getPropertyList().getBooleanProperty(
                        "com.fenvonor.install.httpserver.success", false);


                if (webserverInstallationPerformed) {
                    // Skipping follows the direction of travel, so going back from the following
                    // panel moves further back instead of jumping forward again.
                    if ( movedBackwards() ) {
                        showPreviousPanel();
                    } else {
                        showNextPanel();
                    }                
                } else {                
                    if ( !created ) {
                        created = true;
                    }
                    // Runs on every activation without a server installation and reveals the
                    // hidden texts.
                    setPanelVisible();                
                }
            }
        } catch (Exception e) {
            error(e);
        }  finally {
            // Also runs when the panel is deactivated or an error occurred.
            endErrorLog();
        }
    }
    
    /* (non-Javadoc)
     * @see com.valbeza.JExpress.Installer.InstallerPanel#isNextButtonEnabled()
     */
    public boolean isNextButtonEnabled() {
        // Both buttons stay enabled, so the user leaves the panel manually after reading it.
        return true;
    }

    /* (non-Javadoc)
     * @see com.valbeza.JExpress.Installer.InstallerPanel#isPreviousButtonEnabled()
     */
    public boolean isPreviousButtonEnabled() {
        return true;
    }

    private void initTexts() {
        applicationName = getPropertyList().getProperty( "packageName", applicationName );
        
        panel_title_text = "HTTP-Server Configuration";

        // The message ends with the mime.types line for Apache, so it can be copied as given.
        otherWebserverText = "You've choosen to use an existing web server for the " + applicationName + " installation." +
                             " Please make sure you register the MIME-Type for"+
                             " \"jnlp\"-files for your HTTP server befor using" +
                             " Java(TM) Webstart.\n" +
                             "Each Web server has a specific way to add MIME types." +
                             " For Example, for Apache, you must add the following" +
                             " line to the \"mime.types\" configuration file:\n\n" +
                             "application/x-java-jnlp-file jnlp JNLP";
        Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
        // Matches any German locale by its language code, whatever the country.
        if (locale.getLanguage().equals(new Locale("de", "", "").getLanguage())) {
            panel_title_text = "HTTP-Server Konfiguration";

            otherWebserverText = "Sie haben sich entschieden, " + applicationName + " auf dem installierten Webserver einzurichten." +
                                 " Bitte registrieren Sie den MIME-Typ \"jnlp\""+
                                 " für Ihren Webserver, bevor Sie Java(TM) Webstart" +
                                 " benutzen.\n" +
                                 "Für jeden Webserver gibt es eine Möglichkeit, MIME-Typen" +
                                 " zu spezifizieren. Im Falle von Apache muß z.B. die folgende" +
                                 " Zeile zur Konfigurationsdatei \"mime.types\"" +
                                 " hinzugefügt werden:\n\n" +
                                 "application/x-java-jnlp-file jnlp JNLP";

        }

    }
}
