/*
 * Shows an installer wizard page telling the user that the previous database was imported and that
 * an integrity check script must now be run. The page is built only on Windows; on other systems
 * it is disabled. When activated, it reads two boolean properties. If either is set, it reveals
 * the headline, runs a batch script that updates the tables, and enables the buttons. For the 3.5
 * update it then swaps in a short headline and reveals the message text; otherwise it moves on.
 * The script path fields are rewritten for the 3.6 update before runUpdateTablesScript reads them.
 */
package com.fenvonor.jiveX.installer.server.db;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.server.ServiceSupport;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class StartDBConverterMessage extends VisusWizardPanel {
    private String dbConverterMsg;
    private String jExpressLabelText;
    /**
     * Paths relative to the application directory; setActiveThreadBody replaces both with the
     * update36 scripts when the 3.6 flag is set, and this must happen before runUpdateTablesScript
     * runs.
     */
    private String updateTablesMYSQLScriptWindows   = "bin\\update35\\updateTables35.bat";
    private String updateTablesORACLEScriptWindows  = "bin\\update35\\updateTables35.bat";
    /**
     * Only embedded in the message text, so the user is told which script to run by hand.
     */
    private String databaseIntegrityCheckScript     =    "update35/databaseIntegrityCheck";

    private JLabel labelHeadline = null;
    private JTextArea textArea = null;
    ServiceSupport serviceSupport;

    public StartDBConverterMessage(PropertyList properties, Log errorLog) {
        super(properties, errorLog);
        // On non-Windows systems no components are created, so labelHeadline and textArea stay
        // null.
        if(!isWindows()){
			setEnabled(false);
        }else {
	        // Must run before the label and text area are created, because they take
	        // jExpressLabelText and dbConverterMsg as their initial text.
	        initializeTexts();
	        setLayout(new BorderLayout (11, 11));
	        labelHeadline = new JLabel(jExpressLabelText, JLabel.CENTER);
	        labelHeadline.setFont(new Font("BigFont", Font.BOLD, 14));
	        JPanel headline = new JPanel();
	        headline.setLayout(new BorderLayout (11, 11));
	        // An empty panel in North acts as a spacer above the centred headline.
	        headline.add("North", new JPanel ());
	        headline.add("Center", labelHeadline);
	        add("North", headline);
	        // text is drawn in the background colour until showInstallationMessage2 reveals it
	        textArea = new JTextArea(dbConverterMsg);
	        textArea.setEditable(false);
	        textArea.setBackground(getBackground());
	        textArea.setForeground(getBackground());
	        textArea.setFont(getFont());
	        textArea.setLineWrap(true);
	        textArea.setWrapStyleWord(true);
	        add("Center", textArea);
	        // The empty West and East panels serve as side margins around the text area.
	        add("West", new JPanel ());
	        add("East", new JPanel ());
        }
    }

    public String getName() {
        return "StartDBConverterMessage";
    }

    /**
     * Sets the short headline shown after the table update: English by default, German when the
     * language picked in the LocaleSelector is "de". Unlike initializeTexts, it does not use the
     * JVM default locale.
     */
    private void initializeTexts2(){
        jExpressLabelText = "Information";
        Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
         // Only language codes are compared, so a locale such as de_AT also matches.
         if (locale.getLanguage().equals(new Locale ("de", "", "").getLanguage())) {
            jExpressLabelText = "Hinweis";
        }
    }
    /**
     * Builds the English headline and message from the packageName and packageVersion properties;
     * when both are missing, application is the two defaults joined by one space.
     */
    private void initializeTexts() {
        Properties props   = getPropertyList();
        String package_name     = props.getProperty("packageName", "JiveX");
        String package_version  = props.getProperty("packageVersion", "3.0.0");
        String application = package_name + " " + package_version;
        jExpressLabelText       = "Updating the database tables...";
        dbConverterMsg = application +
            " has successfully imported the database" +
            " of the previous version. The table structure has been" +
            " updated. However, the new database needs a full" +
            " integrity and update check before " + application +
            " can run again. Please run the script\n" +
            "     " + databaseIntegrityCheckScript + "\n" +
            "in the subfolder \"/bin\" of the installation direcotry" +
            " to perform the check. The server will start automatically" +
            " on a successful finish of the update check.\n" +
            " Be patient while the script is running. Dependent on the" +
            " number of database entries, the check may take up to several" +
            " hours."
        ;
        // The JVM default locale picks the translation; only German replaces the message body as
        // well as the headline.
        Locale locale = Locale.getDefault();
        if (locale.getLanguage().equals(new Locale ("de", "", "").getLanguage())) {
            jExpressLabelText       = "Aktualisierung der Datenbank...";
            dbConverterMsg = "Die Datenbank der vorherigen Installation von " + package_name +
                " wurde erfolgreich konvertiert und die " +
                " Tabellensturktur erzeugt. Bevor " + application +
                " wieder gestartet werden kann, muss jedoch eine " +
                " vollst\u00e4ndige Integrit\u00e4tspr\u00fcfung durchgef\u00fchrt werden." +
                " Bitte starten Sie hierf\u00fcr das Skript\n" +
                "     " + databaseIntegrityCheckScript + "\n" +
                "im Unterverzeichnis \"/bin\" des Installationsordners." +
                " Achtung, je nach Anzahl der Datenbankeintr\u00e4ge kann" +
                " die Integrit\u00e4tspr\u00fcfung bis zu mehreren Stunden dauern. " +
                application + " startet automatisch nach einer erfolgreichen" +
                " Pr\u00fcfung."
                ;
        }else if (locale.getLanguage().equals(new Locale ("es", "", "").getLanguage())) {
            // Like the fr, it, nl and pt branches below, this one assigns the same English
            // headline and leaves the English message unchanged.
            jExpressLabelText       = "Updating the database tables...";
        }else if (locale.getLanguage().equals(new Locale ("fr", "", "").getLanguage())) {
            jExpressLabelText       = "Updating the database tables...";
        }else if (locale.getLanguage().equals(new Locale ("it", "", "").getLanguage())) {
            jExpressLabelText       = "Updating the database tables...";
        }else if (locale.getLanguage().equals(new Locale ("nl", "", "").getLanguage())) {
            jExpressLabelText       = "Updating the database tables...";
        }else if (locale.getLanguage().equals(new Locale ("pt", "", "").getLanguage())) {
            jExpressLabelText       = "Updating the database tables...";
        }
    }

    /**
     * Runs the vendor-specific update batch with the arguments "jdbcURL user password". Failures
     * while reading the properties or the vendor are ignored. If no known vendor is found, nothing
     * runs.
     */
    private void runUpdateTablesScript(){
        System.out.println("runUpdateTablesScript");
        String dbUserName   = null;
        String dbPassword   = null;
		try {
		   dbUserName = (getPropertyList().getProperty("com.fenvonor.install.database.user.name"));
		   try {
			   dbPassword = (getPropertyList().getProperty("com.fenvonor.install.database.user.password"));
		   }catch (Exception e){
		   }
		}catch (Exception e){
		}
		boolean isMySql  = false;
		boolean isOracle = false;
		boolean isOther  = true;
		try {
		   // The vendor is matched case-insensitively as a substring, so "MySQL 5" selects MySQL.
		   // The default "undefined" matches neither vendor, so isOther stays true and no script
		   // is run.
		   String vendor = getSystemPrefs().get("Software/Visus-TT/" + getPackageName() + "/DatabaseVendor", "undefined");
		   if( vendor.toLowerCase().indexOf("mysql") >= 0 ) {
				isOther  = false;
				isMySql  = true;
				// A built-in account is used only when no user name property was found.
				if( dbUserName == null ) {
					dbUserName = "root";
					dbPassword = "";
				}
		   }else if( vendor.toLowerCase().indexOf("oracle") >= 0 ) {
				isOther  = false;
				isOracle = true;
				if( dbUserName == null ) {
					dbUserName = "system";
					dbPassword = "manager";
				}
		   }
		}catch (Exception e){
		}
		System.out.println("isOther: " + isOther);
		System.out.println("isOracle: " + isOracle);
		System.out.println("isMySql: " + isMySql);
		if( !isOther ) {
			try {
				// The relative script path is appended directly to this normalised directory
				// string.
				String installDir = niceNativePath(getApplicationDirectory());
				String batch = installDir;
				if( isMySql ) {
					serviceSupport = new ServiceSupport(this);
					batch += updateTablesMYSQLScriptWindows;
					System.out.println("batch: "+batch);
					System.out.println("now stopping mysql");
					System.out.println("now starting mysql again");
				}else if( isOracle ) {
					batch += updateTablesORACLEScriptWindows;
				}
				String jdbcURL = getPropertyList().getProperty("com.fenvonor.install.database.string");
				System.out.println("jdbcURL: "+jdbcURL);
				// A null password becomes an empty string, so the option string then ends with the
				// user name followed by one space.
				String options = jdbcURL + " " + dbUserName + " " + (dbPassword == null ? "" : dbPassword) ;
				executeCommandAndWait(batch , options, installDir);
			}catch (Exception e){
				// Any failure in building or running the command is passed to error() rather than
				// thrown to the caller.
				error(e);
			}
		}
    }


    /**
     * Reveals only the headline by giving it the panel's foreground colour; the text area keeps
     * its hidden colour.
     */
    public void showInstallationMessage() throws Exception {
		labelHeadline.setForeground(getForeground());
		labelHeadline.revalidate();
		updateUI();
		repaint();
    }

    /**
     * Replaces the headline with the text set by initializeTexts2 and makes the message text
     * visible.
     */
    public void showInstallationMessage2() throws Exception {
		labelHeadline.setText(jExpressLabelText);
        textArea.setForeground(getForeground());
        textArea.revalidate();
		labelHeadline.setForeground(getForeground());
		labelHeadline.revalidate();
    }

    /**
     * Example with both flags true: the update36 scripts run, and the 3.5 branch keeps the user on
     * this page with the message shown. With only the 3.6 flag set, the update36 scripts run and
     * the wizard moves to the next page.
     */
    protected void setActiveThreadBody() throws Exception {
		debug("activating StartDBConverterMessage");
		boolean tableUpdateRequired35    = getPropertyList().getBooleanProperty("com.fenvonor.jivex.server.tableupdaterequired35", false);
		boolean tableUpdateRequired36    = getPropertyList().getBooleanProperty("com.fenvonor.jivex.server.tableupdaterequired36", false);
		if( tableUpdateRequired35 || tableUpdateRequired36 ) {
			if( tableUpdateRequired36 ) {
				debug("tableUpdateRequired36");
				updateTablesMYSQLScriptWindows   = "bin\\update36\\updateTables36.bat";
				updateTablesORACLEScriptWindows  = "bin\\update36\\updateTables36.bat";
			}
			showInstallationMessage();
			runUpdateTablesScript();
			setButtonsEnabled(true);
            if( tableUpdateRequired35 ) {
                initializeTexts2();
                showInstallationMessage2();
            }else {
    			showNextPanel();
            }
		}else {
			// With no update needed, the page is skipped in the direction the user is moving.
			if( movedBackwards() ) {
				showPreviousPanel();
			}else {
				showNextPanel();
			}
		}
    }
}
