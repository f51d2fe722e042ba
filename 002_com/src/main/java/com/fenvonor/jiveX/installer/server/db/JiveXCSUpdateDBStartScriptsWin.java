package com.fenvonor.jiveX.installer.server.db;

import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.iniFileTool.io.IniFile;
import com.fenvonor.jiveX.installer.InfoTextView;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.runmode.InstallRunMode;
import com.fenvonor.jiveX.installer.server.db.mariaconnect.DBTestConfigPanel;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.net.Localhost;
import com.fenvonor.tools.system.SystemProperties;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.UnknownHostException;
import java.util.Locale;

import javax.swing.JScrollPane;

/**
 * Updates CSNTService.ini, CSConsole.ini and CSStart.ini
 * Replaces the JCS_HOME Environment variable with a reference to the current directory, retrieved via {@link VisusWizardPanel#getApplicationDirectory()}
 *
 */
public class JiveXCSUpdateDBStartScriptsWin extends VisusWizardPanel
{
    /**
     * Returned by getName() as this panel's name.
     */
    public static final String PANEL_NAME = "JiveXCSUpdateDBStartScriptsWin";
    
	InfoTextView componentTextArea = null;

	String panelTitleText = "";
	private boolean useRemoteServer = false;

	public JiveXCSUpdateDBStartScriptsWin(final PropertyList properties, final Log errorLog)
	{
		super(properties, errorLog);

		// On other systems the panel is only disabled; texts and GUI are not built, so
		// componentTextArea stays null.
		if (isWindows()) {
		    initTexts();
	        initGUI(); // this panel contains instructional text
		}
		else {
		    setEnabled(false);
		}
	}

	
    @Override
    public String getName()
    {
        return PANEL_NAME;
    }


    void initGUI()
	{
		setPanelTitle(panelTitleText);

		componentTextArea = new InfoTextView(""); // customized TextArea
		componentTextArea.setBorder(CezanneBorderFactory.createEmptyBorder (11,11,11,11));
		add(new JScrollPane(componentTextArea, 
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER ), "Center");
	}

	private void initTexts()
	{
		panelTitleText = "Updating Start.ini files";
		Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
		if (locale.getLanguage().equals(new Locale("de", "", "").getLanguage())) { // german
			panelTitleText = "Aktualisiere Start.ini Dateien";
		}
	}
	
	/**
	 * switches to the previous panel if the Wizard was navigated backwards,
	 * otherwise activates this panel.
	 */
	@Override
	protected void setActive() throws Exception
	{
		// Going backwards skips this panel, so the ini files are not rewritten a second time.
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
	    componentTextArea.setText( "" );
	    
		getStatusLine().setStatusText("update server startup scripts..."); 
		
	    // for remote archiving server installation, the default memory settings shall be overridden
	    useRemoteServer = ("Archiving".equalsIgnoreCase( getInstallType() ) );

		// Every configure step ends by writing the application directory into the file in place of
		// %JCS_HOME%.
		configureCSNTServiceIni();
		
		configureCSConsoleIni();
		
		configureCSStartIni();
		
		showNextPanel();
	}

    private DBTestConfigPanel getDBTestConfigPanel(){
        return (DBTestConfigPanel) getPanel(DBTestConfigPanel.class);
    }
	

    /**
     * reads the ini-file from the jivex server installation setup,
     * modifies the settings:
     *      JVM > Path > the 64 bit JRE on 64 bit Windows
     *      JVM > ProgramParameters > set to the localhostIP
     * and replaces the JCS_HOME- (%JCS_HOME%) by the current application directory
     * 
     */
    protected void configureCSConsoleIni(){

        String ntServiceFolder = "";
        try {
            ntServiceFolder = getApplicationDirectory() + "bin";
        } catch (Exception e) {
            error(e);
            return;
        }
        String consoleIni = ntServiceFolder + File.separator + "CSConsole.ini";
        
        if (! existsFile(consoleIni)) {
            error("CSConsole-Ini-File does not exist: " + consoleIni);
            return;
        }
        
        IniFile iniFile = new IniFile(consoleIni);
        
      //add the JVM location to the ini- file
        configureConsoleJVMArchitecture( iniFile );

        iniFile.setSetting("JVM", "ProgramParameters", Localhost.getLocalHostIP());
        // replaceEnvironmentVariableInFile reads the file from disk, so the in-memory settings are
        // written out first.
        iniFile.flush();
        
        replaceEnvironmentVariableInFile( consoleIni );
        
    }

    /**
     * reads the ini-file from the jivex server installation setup,
     * replaces the JCS_HOME-Placeholder %JCS_HOME% with the current application directory
     * and sets the JVM property for skipping table modifications if needed
     * 
     */
    private void configureCSStartIni(){

        String ntServiceFolder = "";
        try {
            ntServiceFolder = getApplicationDirectory() + "bin";
        } catch (Exception e) {
            error(e);
            return;
        }
        String csStartIni = ntServiceFolder + File.separator + "CSStart.ini";
        
        if (! fileExists(csStartIni)) {
            error("CSStart-Ini-File does not exist: " + csStartIni);
            return;
        }
        
        IniFile iniFile = new IniFile(csStartIni);
      
      // Written out before the placeholder replacement, which works on the file on disk.
      iniFile.flush();
      
      replaceEnvironmentVariableInFile(csStartIni);
      
      configureSkipTableModificationsAsJVMProperty(iniFile);
      
      iniFile.flush();
      
    }

	/**
	 * reads the ini-file from the jivex server installation setup,
	 * modifies the Java > Memory-Parameters if in remote mode (reads the XMS-Value from this file and replaces it at runtime)
	 *              the Service > Dependencies for a local MySQL/MariaDB database,
	 *              the JVM > Workdir and
	 *              the Service > DisplayName and Description
	 * and replaces the JCS_HOME-Placeholder %JCS_HOME% with the current application directory 
	 * 
	 */
	private void configureCSNTServiceIni()
	{
	    
        String ntServiceFolder = "";
        try {
            ntServiceFolder = getApplicationDirectory() + "bin";
        } catch (Exception e) {
            error(e);
            return;
        }
        
        // ini - configfile for the windows-service-runtime
        String ntServiceIni = ntServiceFolder + File.separator + "CSNTService.ini";

        if (! fileExists(ntServiceIni)) {
            error("NT-Service-Ini-File does not exist: " + ntServiceIni);
            return;
        }
        
        IniFile iniFile = new IniFile(ntServiceIni);

        // The memory settings are changed only for an "Archiving" install type.
        if (useRemoteServer) {
        //need to adjust the initial memory size
            
            String xms = iniFile.getSetting("Java", "MemoryParameters", "!error");
            // "!error" marks a missing entry. In that case the memory settings are left as they
            // are and an error is reported.
            if (! xms.equalsIgnoreCase("!error")) {
                
                String newMem = "";
                String[] parsed = StringTool.createStringArray(xms, " ");
                // Only tokens that start with -Xms are replaced; all others are copied unchanged.
                // With the default of 45, "-Xms256m -Xmx1024m" becomes "-Xms45m -Xmx1024m " (note
                // the trailing space).
                for (int i = 0; i < parsed.length; i++) {
                    String s = parsed[i];
                    if (s.startsWith("-Xms")) {
                        //replace by new value
                        parsed[i] = "-Xms"+getArchingMemUsage() + "m";
                        
                    }
                    newMem = newMem + parsed[i] + " ";
                }
                
                iniFile.setSetting("Java", "MemoryParameters", newMem);
            }
            else {
                error("Unable to read mem settings from CSNTService.ini");
            }
            
        }
        
        // A failure here is only logged, so the remaining settings are still written.
        try {
            configureCSNTServiceIniServiceDependenciesMySQL(iniFile);
        } catch (Exception e) {
            logger.error("failed to adjust database service dependency:"+e, e);
        }
		
		try {
            
		    String appDir = makeWindowsPath(getApplicationDirectory(), false);
            
            //cut off a trailing backslash:
            if (appDir.endsWith(File.separator)) {
                appDir = appDir.substring(0, appDir.length()-1 );   // start, end
            }
		    
			// Workdir is overwritten only if the entry already exists.
			if (! iniFile.getSetting("JVM", "Workdir", "!error").equalsIgnoreCase("!error")) {
				iniFile.setSetting("JVM", "Workdir", appDir);
			}
			else {
			    error("konnte JVM Workdir nicht aus ini-file lesen");
			}
			
			String displayName = iniFile.getSetting("Service", "DisplayName", "!error");
			String description = iniFile.getSetting("Service", "Description", "!error");

			if (getPackageCopyright().toLowerCase().indexOf("visus") >= 0 ) 
			{ //visus
		        displayName = "VISUS JiveX Server " + getPackageVersion();
			    description = "VISUS JiveX Communication Server - NTService-To-Java Bridge";
			}
			else
			{
                //standard value used in the ini File:
                displayName = getPackageName() + " Server "+ getPackageVersion();
                description = getPackageName() + " Communication Server - NTService-To-Java Bridge";
			}
			iniFile.setSetting("Service", "DisplayName", displayName);
			iniFile.setSetting("Service", "Description", description);
       
            configureSkipTableModificationsAsCustomProperty( iniFile );
			
            // Must come before the placeholder replacement, which reads the file from disk.
            iniFile.flush();
		} 
		catch (Exception e) {
			error("Error during configuration of CSNTService.ini.");
		}
		
		replaceEnvironmentVariableInFile(ntServiceIni);
	}    

	/**
	 * adds -Djx.cs.db.skipTableModifications=false to the Java > CustomProperties
	 * if the DB schema is created on a remote server.
	 * Not executed during update installation or for remote archiving servers.
	 */
	protected void configureSkipTableModificationsAsCustomProperty(IniFile iniFile) {
	    
	    // Update installs and archiving installs keep their existing properties.
	    if (InstallRunMode.isUpdateMode() 
	            || useRemoteServer
	       ) {
	        return;
	    }
	    
	    if (getDBTestConfigPanel().isCreateDBSchemaOnRemoteServer()) {
	        String customProperties = iniFile.getSetting("Java", "CustomProperties", "");
	        if (StringTool.isDefined(customProperties)) {
	            // An existing skipTableModifications flag is kept as it is, whatever its value.
	            // Example: "-Dx=1" becomes "-Dx=1 -Djx.cs.db.skipTableModifications=false".
	            if (! customProperties.contains("-Djx.cs.db.skipTableModifications")) {
	                customProperties = customProperties + " -Djx.cs.db.skipTableModifications=false";
	            }
	        }
	        else {
	            customProperties = "-Djx.cs.db.skipTableModifications=false";
	        }
	        iniFile.setSetting("Java", "CustomProperties", customProperties);
	    }
	}

	/**
	 * sets the JVM_PROPERTIES > jx.cs.db.skipTableModifications entry to false (unless already defined)
	 * if the DB schema is created on a remote server.
	 * Not executed during update installation or for remote archiving servers.
	 */
	protected void configureSkipTableModificationsAsJVMProperty(IniFile iniFile) {
	    
	    if (InstallRunMode.isUpdateMode() 
	            || useRemoteServer
	       ) {
	        return;
	    }
	    
	    if (getDBTestConfigPanel().isCreateDBSchemaOnRemoteServer()) {
	        String skipTableProperty = iniFile.getSetting("JVM_PROPERTIES", "jx.cs.db.skipTableModifications", "");
	        // Only an undefined entry is set; any existing value is left untouched.
	        if (! StringTool.isDefined(skipTableProperty)) {
	            iniFile.setSetting("JVM_PROPERTIES", "jx.cs.db.skipTableModifications", "false");
	        }
	    }
	}

	/**
	 * makes the windows service depend on the "mysql" service if a local MySQL/MariaDB database is used.
	 * Not executed during update installation, for remote archiving servers or for silent installations.
	 */
	protected void configureCSNTServiceIniServiceDependenciesMySQL(IniFile iniFile) throws UnknownHostException {
	    
	    if (InstallRunMode.isUpdateMode() 
	            || useRemoteServer
	            || isSilentInstall()
	       ) {
            return;
	    }
	    
        // The URL is lower-cased so that "jdbc:MariaDB:" also matches. The dependency is set only
        // when the database host is local.
        final String dbURL = getDBTestConfigPanel().getJDBC_URL().toLowerCase();
	    final String dbHost = getDBTestConfigPanel().getHost();
	    if ( (dbURL.contains("mariadb:") 
	            || dbURL.contains("mysql:"))
	         && Localhost.isLocalHost(dbHost) ) {
            iniFile.setSetting("Service", "Dependencies", "mysql");
	    }
	}


    private int getArchingMemUsage() {
		
		// Used as the -Xms value in megabytes; defaults to 45.
		int result = getPropertyInt("com.fenvonor.jivex.installer.archiving.memusage", 45);
		
		return result;
	}
	
	
    private void replaceEnvironmentVariableInFile(String strFileToUpdate) {
        if (! VisusWizardPanel.fileExists(strFileToUpdate)) return;
        try {
            String cpToAppend = makeWindowsPath( getApplicationDirectory(), false);
            // Without this, "%JCS_HOME%\bin" would become "C:\App\\bin". With the separator
            // removed, it becomes "C:\App\bin".
            if (cpToAppend.endsWith(File.separator)) {
                cpToAppend = cpToAppend.substring(0, cpToAppend.length() - 1);
            }
            
            File inFile = new File(strFileToUpdate);
            
            String strInFileName = strFileToUpdate;
            // The content is first written to a ".temp" file beside the original, then copied back
            // over it, and the temp file is removed.
            String strOutFileName= strFileToUpdate+".temp";
            int n;
            
            Reader r = new FileReader(strInFileName);
            Writer w = new FileWriter(strOutFileName, false);
                
            // The buffer is sized from the file length in bytes. A shorter read is only logged as
            // a warning.
            int fileSize = (int) inFile.length();
            char []buffer = new char [fileSize];
            
            n = r.read(buffer, 0, fileSize);
            if (n < 0) n = 0;
            int k;
            while (n < fileSize && (k = r.read(buffer, n, fileSize - n)) > 0) {
                n += k;
            }
            if (n != fileSize) {
                logger.warn("read "+n+" of "+fileSize+" bytes from "+strInFileName);
            }
            
            String fileContent = new String(buffer, 0, n).toString();
            w.write(StringTool.replaceString(fileContent, "%JCS_HOME%", cpToAppend));
            w.close();
            r.close();
            
            FileSystem.copyFile(strOutFileName, strFileToUpdate); 
            FileSystem.removeFile(strOutFileName);
            
        } catch (Exception e) {
            // Any failure is reported; the file may then still contain %JCS_HOME%.
            error("Error replacing path placeholders in file " + strFileToUpdate);
        }
    }

    /**
     * @param useRemoteServer the useRemoteServer to set
     */
    protected void setUseRemoteServer( boolean useRemoteServer )
    {
        this.useRemoteServer = useRemoteServer;
    }
    
    /**
     * Sets the JVM path of the CSConsole to the 64 bit JRE on 64 bit Windows systems.
     * 
     * @param iniFile
     */
    protected void configureConsoleJVMArchitecture( IniFile iniFile )
    {
        String section = "JVM";
        String entry = "Path";

        String path64Bit = "\"%JCS_HOME%\\bin\\jre64\"";
        
        if (SystemProperties.winOS_isWin64()) {
            iniFile.setSetting(section, entry , path64Bit);
        }
    }
    
    /**
     * A separate check used only for CSConsole.ini, so subclasses can override it on its own.
     */
    protected boolean existsFile( String consoleIni )
    {
        return fileExists(consoleIni);
    }
}
