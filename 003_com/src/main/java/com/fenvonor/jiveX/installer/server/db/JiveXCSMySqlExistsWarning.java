/*
 * Shows a warning on Windows NT-family systems when a process matching "mysql*" is detected,
 * before the integrated database is set up. The constructor builds the localized headline and text
 * and draws them in the background colour so they stay hidden. It also stores the detection result
 * as a property. When the panel becomes active, setActive runs the detection again and either
 * reveals the warning with setPanelVisible and locks the back button, or skips on in the direction
 * the user was moving. When isWindowsNT() is false the panel is disabled and no components are
 * built.
 */
package com.fenvonor.jiveX.installer.server.db;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.InfoTextView;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.server.JiveXCSRegistryNames;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;
import com.fenvonor.tools.system.SystemProperties;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class JiveXCSMySqlExistsWarning extends VisusWizardPanel implements JiveXCSRegistryNames {

    /**
     * Starts empty; initTexts replaces it with the "packageName" property and keeps this value
     * when that property is absent.
     */
    String applicationName = "";

    private String panel_title_text;

    JLabel          labelHeadline  = null;
    JComponent      componentTextArea = null;

    /**
     * Set to true the first time the warning is revealed in setActive.
     */
    boolean created = false;

    /**
     * Localized warning text built by initTexts and handed to the InfoTextView in initGUI.
     */
    String mysqlExistsWarningText = "";

    /**
     * Wizard panel warning about an already installed MySQL database.
     *
     * @param pl Property list of user entries
     * @param log Logger
     */
    public JiveXCSMySqlExistsWarning(PropertyList pl, Log log) {
        super(pl, log);
        // The detection call here is made for its side effect: the property is stored even if the
        // panel is never shown.
        if (isWindowsNT()) {
            initTexts();
            initGUI();
            isRunningMySQL();
        } else {
            setEnabled(false); // disable this panel
        }
    }


    public String getName() {
        return "JiveXCSMySqlExistsWarning";
    }

    void initGUI() {
        // The texts must be set before the components below are created, because the headline and
        // text view read panel_title_text and mysqlExistsWarningText.
        initTexts();
        setLayout(new BorderLayout(11, 11));

        // contents are drawn in background colour and stay invisible until setPanelVisible()
        labelHeadline = new JLabel(panel_title_text, JLabel.CENTER);
        labelHeadline.setFont(new Font("BigFont", Font.BOLD, 14));
        labelHeadline.setBackground(getBackground());
        labelHeadline.setForeground(getBackground());
        labelHeadline.setBorder(BorderFactory.createEmptyBorder(11, 11, 0, 11));
        add("North", labelHeadline);

        // Like the headline, the text view starts with its foreground equal to the background, so
        // nothing readable appears until setPanelVisible runs.
        componentTextArea = new InfoTextView(mysqlExistsWarningText);
        componentTextArea.setBorder(BorderFactory.createEmptyBorder(11, 11, 11, 11));
        componentTextArea.setBackground(getBackground());
        componentTextArea.setForeground(getBackground());
        add("Center", componentTextArea);
    }

    /**
     * Switches both components to the panel's foreground colour; setActive calls it only when the
     * warning must stay on screen.
     */
    void setPanelVisible() {
        componentTextArea.setForeground(getForeground());
        componentTextArea.revalidate();

        labelHeadline.setForeground(getForeground());
        labelHeadline.revalidate();
    }

    /**
     * Every call overwrites the property with the latest result, so the value a later uninstall
     * run reads comes from the last time the panel was entered.
     */
    private boolean isRunningMySQL() {
        // check for running MySQLInstances
        boolean mySQLDetected = SystemProperties.isProcessRunning("mysql*");
        // set property to notify setupmanager in deinstall run
        getPropertyList().setBooleanProperty("com.fenvonor.install.previous_mysql_found", mySQLDetected);
        return mySQLDetected;
    }

    public void setActive( boolean active ) {
        try {
            // An inactive call does nothing apart from closing the error log in the finally block.
            if ( active ) {
                if (isWindows()) {
                    boolean installationPerformed = isRunningMySQL();
                    // reenable, in case we did run already the next time
                    if (getPreviousButtonExists()) {
                        getPreviousButton().setEnabled( true );
                        getPreviousButton().revalidate();
                    }

                    // An update is recognised by a defined "previousimagedir" property; if reading
                    // it throws, the flag stays false and the warning can still appear.
                    boolean isUpdateInstallation = false;
                    try {
                       isUpdateInstallation = isDefined(getPropertyList().getProperty("com.fenvonor.install.previousimagedir", ""));
                    } catch(Exception ee) {}

                    String installType = getInstallType();

                    // The warning stays only for a fresh, non-"Archiving" install with MySQL
                    // detected; for example, an update with MySQL running goes straight on.
                    if (installationPerformed && !isUpdateInstallation && !("Archiving".equalsIgnoreCase(installType))) { // stay and show warning
                        if (!created) {
                            created = true;
                        }
                        // disable back-button
                        if (getPreviousButtonExists()) {
                            // Locking Back here keeps the user on the forward path; the re-enable
                            // step at the top of this branch unlocks it the next time the panel is
                            // entered.
                            getPreviousButton().setEnabled( false );
                            getPreviousButton().revalidate();
                        }
                        // show content panel and let the user chose
                        setPanelVisible();
                    } else {                       // move immediately to next panel
                        // Skipping in the direction of travel keeps Back from the following panel
                        // from bouncing the user forward again.
                        if ( movedBackwards() ) {
                            showPreviousPanel();
                        } else {
                            showNextPanel();
                        }
                    }
                }
            }
        } catch (Exception e) {
            error( e );
        } finally {
            endErrorLog();
        }
    }

    /**
     * Both buttons always report enabled; the back button is toggled directly in setActive
     * instead.
     */
    public boolean isNextButtonEnabled() {
        return true;
    }

    public boolean isPreviousButtonEnabled() {
        return true;
    }

    private void initTexts() {
        applicationName = getPropertyList().getProperty("packageName", applicationName);

        // english texts
        panel_title_text = "Database Configuration";
        mysqlExistsWarningText =
            "Setup has detected a MySQL database on this computer. If you want to run "+
            applicationName+" using the integrated MySQL database (see next panel),"+
            " make sure"+
            " to uninstall the current MySQL version first."+
            " Remember to remove any MySQL system service"+
            " related to the old installation.";

        // german texts
        Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
        // Any locale whose language is German, such as de_AT, gets the German texts; every other
        // locale keeps the English ones.
        if (locale.getLanguage().equals(new Locale( "de", "", "").getLanguage() )) {
            panel_title_text = "Einrichtung der Datenbank";
            mysqlExistsWarningText =
                "Setup hat auf diesem Computer eine Installation der Datenbank MySQL festgestellt. Wenn Sie "+
                applicationName+" mit der integrierten MySQL Datenbank benutzen möchten"+
                " (siehe nächstes Fenster), entfernen Sie bitte die"+
                " installierte MySQL Datenbank. Stellen Sie sicher,"+
                " dass abhängige MySQL System-Dienste mit"+
                " deinstalliert werden."   ;
        }

    }



}
