package com.fenvonor.jiveX.installer.server.db;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.server.db.mariaconnect.DBTestConfigPanel;
import com.fenvonor.jiveX.installer.server.util.CfgIOServerXML;
import com.fenvonor.jiveX.tools.database.utils.DatabaseUtils;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.system.OSVersion;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Updates the configuration of server.xml.
 * 
 *
 */
public class JiveXCSUpdateServerConfig extends VisusWizardPanel {
    /**
     * Returned by getName() as this panel's name.
     */
    public static final String PANEL_NAME = "JiveXCSUpdateServerConfig";
    
	String panelTitleText = "";
	private boolean isArchiveSetup = false;

	public JiveXCSUpdateServerConfig(final PropertyList properties, final Log errorLog)
	{
		super(properties, errorLog);
		
		initTexts();
		initGUI(); // this panel contains instructional text
	}
	
    @Override
    public String getName()
    {
        return PANEL_NAME;
    }

	
    void initGUI()
	{
		setPanelTitle(panelTitleText);
	}
	
	private void initTexts()
	{
		panelTitleText = "Updating Server Configuration";
		Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
		// The German title is chosen by language alone; the country is ignored.
		if (locale.getLanguage().equals(new Locale("de", "", "").getLanguage())) { // german
			panelTitleText = "Aktualisiere Server Konfiguration";
		}
	}

	/**
	 * switches to the previous panel if the Wizard was navigated backwards,
	 * otherwise activates this panel.
	 */
	@Override
	protected void setActive() throws Exception
	{
		// Going backwards skips this panel, so server.xml is not changed again.
		if (movedBackwards()) {
		    showPreviousPanel();
		}
		else {
			super.setActive();
		}
	}
	
	@Override
	protected void setActiveThreadBody() throws Exception
	{
        // for remote archiving server installation, the service configuration will be overridden
	    isArchiveSetup = ("Archiving".equalsIgnoreCase( getInstallType() ));
		
	    updateServerConfig();
		
		showNextPanel();
	}
	
    /**
     * Updates the configuration of server.xml.
     * 
     * @throws Exception
     */
    protected void updateServerConfig() throws Exception {
        getStatusLine().setStatusText("update server config..."); 

        //use CfgIOServerXML to read in the server configuration
        CfgIOServerXML cfgIOServerXML = new CfgIOServerXML( this );
        RootElement rootElement = cfgIOServerXML.getConfig();
        
        // The steps below change only the in-memory tree. server.xml is written once, by
        // saveConfig at the end.
        setServerConfigDB(rootElement);
        
        //RunAsDaemon for non-Windows installations
        updateServerConfig_NonWindows(rootElement);
        
        if (isArchiveSetup) {
            //switch off the services not needed on an archiving station
            updateServerConfigArchivingStation(rootElement);
        }
        
        // A failure in the disk space checks is only reported; the other changes are still saved.
        try {
            updateServerConfigFreeDiskSpaceCheck( rootElement );
        }
        catch (Exception e) {
            error("Unable to add free disk space notification for the database folder to the default status report services. " + e);
        }
        
        cfgIOServerXML.saveConfig();
    }

    /**
     * Enables the FreeDiskSpaceCheck and the DataQuantityReport of the StatusReportServices
     * and adds a check of the database folder to their FreeDiskSpaceMonitor.
     * 
     * @param rootElement
     * @throws Exception 
     */
    private void updateServerConfigFreeDiskSpaceCheck( RootElement rootElement ) throws Exception {
        
        // The directory to check
        String mysqlFolder ="";
        try {
        mysqlFolder= getApplicationDirectory()+ "db" + File.separator + "mysql";
          // A missing folder is only logged at debug level. The check is still added with that
          // path.
          if (! folderExists(mysqlFolder)) debug("MySQL-Folder does not exist: " + mysqlFolder);
        }
        catch (Exception e) {
            error("MySQL-Folder does not exist: " + mysqlFolder);
            return;
        }
        
        //hole den Schwellwert
        String freeSpaceValue = getPropertyList().getProperty("com.fenvonor.install.diskspace.monitor.database", "10%");

        // ---------------------------------------------------------
      //StatusReportServices

        ConfigurationElement ce = null;
        
        ce = rootElement.getChild("StatusReportServices");
        
      //FreeDiskSpaceCheck
        ce = ce.getChild("FreeDiskSpaceCheck");
        // The "enabled" attribute is added if absent, otherwise its first value is set to true.
        if (! ce.checkForAttribute("enabled")) {
            ce.addAttribute("enabled", "true");
        }
        else {
            ce.setValueAtIndex("enabled", "true", 0);
        }
        
            //Monitor
            ce = ce.getChild("FreeDiskSpaceMonitor");
            
            //add the new checkFolder!
            ConfigurationElement db_check = new ConfigurationElement("Check", ce);
            db_check.addAttribute("name","check database folder");
            db_check.addAttribute("folder",mysqlFolder);
            db_check.addAttribute("threshold",freeSpaceValue);
            ce.addChild(db_check);
            
      //DataQuantityReport
            ce = rootElement.getChild("StatusReportServices");
            ce = ce.getChild("DataQuantityReport");
              //add an enabled entry !!!
              if (! ce.checkForAttribute("enabled")) {
                  ce.addAttribute("enabled", "true");
              }
              else {
                  ce.setValueAtIndex("enabled", "true", 0);
              }
            ce = ce.getChild("FreeDiskSpaceMonitor");
            //add the new checkFolder!
            ConfigurationElement db_check2 = new ConfigurationElement("Check", ce);
            db_check2.addAttribute("name","check database folder");
            db_check2.addAttribute("folder",mysqlFolder);
            db_check2.addAttribute("threshold",freeSpaceValue);
            ce.addChild(db_check2);

    }

    /**
     * Writes the database connection settings (URL, user and passwords) into the DB element.
     * @param rootElement
     * @throws Exception 
     */
    public void setServerConfigDB(RootElement rootElement) throws Exception {
        ConfigurationElement ce = rootElement.getChild("DB"); 
        
        DBTestConfigPanel dbConfigPanel = (DBTestConfigPanel) getPanel(DBTestConfigPanel.class);

        String jdbcURL = dbConfigPanel.getJDBC_URL();
        Properties queryParams = DatabaseUtils.getURLProperties(jdbcURL, null);
        // User and passwords are read from the new URL before the current config is merged in.
        // They are then stored as separate attributes, not in the URL.
        String jdbcUsername = queryParams.getProperty("user", "root"); // use root as default user, should be overwritten with actual info
        String jdbcPassword = queryParams.getProperty("password", "");
        String secPwdPropName = "secpassword"; // name: "secpassword" = "secure connection password" (1th one = "password")
        String secJdbcPassword = queryParams.getProperty(secPwdPropName, "");
        // Parameters from the URL already in server.xml overwrite parameters of the same name from
        // the new URL.
        setServerConfigDBAddQueryParamsFromCurrentConfig( ce, queryParams );
        if( ! queryParams.isEmpty() ) {
            // User and password entries from either URL are removed, so they never remain in the
            // stored URL.
            queryParams.remove("user");
            queryParams.remove("password");
            queryParams.remove(secPwdPropName);
            // the URL may have no query part if the params only come from the current config
            int queryStart = jdbcURL.indexOf('?');
            String baseURL = queryStart >= 0 ? jdbcURL.substring( 0, queryStart ) : jdbcURL;
            if( queryParams.isEmpty() ) {
                jdbcURL = baseURL;
            } else {
                StringBuilder newQuery = new StringBuilder();
                for( Map.Entry<Object,Object> entry : queryParams.entrySet() ) {
                    if( newQuery.length() != 0 ) newQuery.append('&');
                    newQuery.append( entry.getKey() ).append( "=" ).append( entry.getValue() );
                }
                jdbcURL = baseURL + "?" + newQuery;
            }
        }
        ce.addAttribute("URL", jdbcURL );
        ce.addAttribute("User", jdbcUsername );
        if( isDefined( jdbcPassword ) ) {
            ce.addAttribute("Password", jdbcPassword);
        } else {
            // Removed when the new URL carries no password, so an old value does not remain.
            if( ce.checkForAttribute("Password") ) ce.removeAttribute("Password");
        }
        if( isDefined( secJdbcPassword ) ) {
            ce.addAttribute(secPwdPropName, secJdbcPassword);
        } else {
            if( ce.checkForAttribute(secPwdPropName) ) ce.removeAttribute(secPwdPropName);
        }
        debug( "updated <DB> : '"+ce.toString() + "' using \n  URL=" + jdbcURL + "\n  User=" + jdbcUsername);
    }

    private static void setServerConfigDBAddQueryParamsFromCurrentConfig(ConfigurationElement ce, Properties queryParams) throws ConfigurationException {
        String jdbcURL = ce.getStringValue("URL", "");
        if( isDefined(jdbcURL) ) {
            Properties currentQueryParams = DatabaseUtils.getURLProperties( jdbcURL, null );
            queryParams.putAll( currentQueryParams );
        }
    }

    /**
     * Disables the services not needed on an archiving station,
     * the ArchiveInformationService and the RestoreServices, and enables RunAsDaemon.
     * 
     * @param rootElement
     */
    private void updateServerConfigArchivingStation(RootElement rootElement ) {

      //set all these services disabled
      for (String attribute : new String [] { 
              "AutoDeleteServicesEnabled", 
              "ClientCommunicationServicesEnabled", 
              "DicomMoveSCUServicesEnabled",
              "DicomNotificationSCUServicesEnabled",
              "DicomPrintSCUServicesEnabled",
              "DicomQueryRetrieveSCPServicesEnabled",
              "DicomStorageSCPServicesEnabled",
              "DicomStorageSCUServicesEnabled",
              "DicomWorklistSCPServicesEnabled",
              "HL7SCPServicesEnabled",
              "HL7SCUServicesEnabled",
              "HTMLDistributionServiceEnabled",
              "NotificationServicesEnabled",
      }  )
      {
          setArchivingStationConfigElement(rootElement, attribute, false);
      }
      
      //Grundsätzlich ist sie dann aus, aber zur Sicherheit ...
      rootElement.addAttribute("ArchiveInformationServiceEnabled", "false");
      // RestoreServices is disabled only if that element exists.
      if (rootElement.getChild("RestoreServices") != null) {
          ConfigurationElement restoreService = rootElement.getChild("RestoreServices");
          setArchivingStationConfigElement(restoreService, "enabled", false);
          
      }
      // An archiving station always runs as a daemon, even on Windows.
      setArchivingStationConfigElement(rootElement, "RunAsDaemon", true);
        
    }

    /**
     * Adjust RunAsDaemon Flag:
     * 
     * On non-Windows systems the server runs as daemon.
     * 
     * @param rootElement
     */
    private void updateServerConfig_NonWindows(RootElement rootElement) {
        if (OSVersion.isWindows()){
            return;
        }

        setArchivingStationConfigElement(rootElement, "RunAsDaemon", true);
    }

    private void setArchivingStationConfigElement(ConfigurationElement configElement, String attribute, boolean enabled) {
        try {
            // Failures are only logged, so one missing attribute does not stop the others from
            // being set.
            configElement.setValueAtIndex(attribute, String.valueOf(enabled), 0);
        }
        catch (Exception e) {
            error("Failed to switch off obsolete services for archiving station in server cfg:" + e, e);
        }
    }
}
