/*
 * Restores a MySQL JDBC connector jar and its version file, saved under the previous database
 * directory, into db/mySql of the new installation. It then restarts the MySQL service if the
 * JiveXCSCheckForOldVersions panel reports that it stopped it. setActive skips back when moving
 * backwards and otherwise calls super.setActive. setActiveThreadBody runs the two steps in order
 * and then moves on.
 */
package com.fenvonor.jiveX.installer.server.db;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.UndefinedPropertyException;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.runmode.RunModeUpdateTag;
import com.fenvonor.jiveX.installer.server.JiveXCSCheckForOldVersions;
import com.fenvonor.jiveX.installer.server.ServiceSupport;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class JiveXCSRestorePreviousDBConfig extends VisusWizardPanel implements RunModeUpdateTag {

    public static final String PANEL_NAME = "JiveXCSRestorePreviousDBConfig";

    String panelTitleText = "";


    public JiveXCSRestorePreviousDBConfig(PropertyList pl, Log log) {
        super(pl, log);
        initTexts();
        initGUI();
    }

    public String getName() {
        return PANEL_NAME;
    }


    void initGUI() {
        setPanelTitle(panelTitleText);
    }

    private void initTexts() {
        // initialise a default text version
        panelTitleText = "Restore Database Connector";


        // overwrite some texts by localized ones
                Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
                // Any locale whose language is German gets the German title.
                if (locale.getLanguage().equals(new Locale( "de", "", "").getLanguage() )) {
                    // we use the german version
                    panelTitleText = "Datenbank Connector zurückspielen";
                }
    }


    protected void setActive() throws Exception {
        if (movedBackwards()) {
            showPreviousPanel();
        } else {
            super.setActive();
        }
    }


    protected void setActiveThreadBody() throws Exception {
        // An IOException from the connector copy leaves this method, so neither the restart nor
        // showNextPanel runs.
        checkRestoreJDBCConnector();
        checkRestartStoppedLocalMySQL();
        showNextPanel();
    }

    private void checkRestoreJDBCConnector() throws UndefinedPropertyException, IOException {
        String oldDBPath = getPropertyList().getProperty("com.fenvonor.install.previousdatabasedir");
        // Nothing is restored when previousdatabasedir is undefined, including after
        // JiveXCSRestorePreviousDB has removed it.
        if (!isDefined(oldDBPath)) return; // no previous version

        // restore jdbc connector
        File connectorBak = new File(oldDBPath, "mySql/mysql-connector-java.jar");
        // Without the saved jar, the installed connector and its version file are left untouched.
        if (!connectorBak.exists()) {
            debug( "MISSING "+connectorBak);
            return;
        }
        getStatusLine().setStatusText("restore jdbc connector...");
        File connectorDestDir = new File(getApplicationDirectory(), "db/mySql");
        if (!connectorDestDir.exists()) {
            connectorDestDir.mkdirs();
        }
        // Copied into the directory under its own name, replacing the connector just installed.
        FileCopy.copy( connectorBak, connectorDestDir);
        debug( "  copied "+connectorBak+" toDir "+connectorDestDir );

        // and the associated version file
        connectorBak = new File(oldDBPath, "mySql/mysql-connector-java.version.txt");
        File connectorDestFile = new File(getApplicationDirectory(), "db/mySql/mysql-connector-java.version.txt");
        // A jar restored without its version file deletes the new installation's version file, so
        // no file claims a version the jar may not have.
        if (!connectorBak.exists()) {
            debug( "MISSING "+connectorBak);
            connectorDestFile.delete();
            return;
        }
        FileCopy.copy( connectorBak, connectorDestDir);
        debug( "  copied "+connectorBak+" toDir "+connectorDestDir );
    }


    private void checkRestartStoppedLocalMySQL() throws Exception {
        JiveXCSCheckForOldVersions jiveXCSCheckForOldVersions = (JiveXCSCheckForOldVersions) getPanel(JiveXCSCheckForOldVersions.class);
        // The restart is tied to the earlier panel's report; a restart failure is only logged, so
        // showNextPanel still runs.
        if (jiveXCSCheckForOldVersions.getMySQLServiceHasBeenStopped() ) {
            getStatusLine().setStatusText("restart mySQL Service...");
            ServiceSupport serviceSupport = new ServiceSupport(this);
            try {
                serviceSupport.startMySqlService();
            } catch( Exception e ) {
                error( "restart MySqlService failed:"+e, e);
            }
        }

    }

}
