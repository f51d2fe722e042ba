package com.fenvonor.jiveX.installer.server;

import com.fenvonor.jiveX.installer.UndefinedPropertyException;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.server.util.OSServiceSupport;
import com.fenvonor.jiveX.installer.util.Exec;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.service.OSService;

import java.io.File;
import java.io.IOException;

/**
 * ServiceSupport.<br>
 */
public class ServiceSupport
implements JiveXCSRegistryNames
{
    private static Logger logger = LoggerFactory.getInstance("jx.installer.servicesupport");
    
    private VisusWizardPanel wizard_panel;
    
    /**
     * Every method dereferences wizard_panel, so a null panel is rejected here rather than failing
     * later.
     */
    public ServiceSupport(VisusWizardPanel wp) throws Exception
    {
        if (wp==null)
            throw new Exception("wp=null");
        this.wizard_panel = wp;
    }
    
    /**
     * Returns true if the JIVEX CS windows service is running.
     * 
     * @return true if the JIVEX CS windows service is running.
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public boolean isCSServiceRunning() throws Exception {
        // Throws on non-NT systems instead of returning false, so callers must check the platform
        // first.
        if (!wizard_panel.isWindowsNT())
            throw new Exception("isServiceRunning() supports NT only");
        
        OSService service =
            OSServiceSupport.getOSServiceByJavaMainClass("com/fenvonor/jiveX/server/main/ServerStart");
        
        // Only the exact state string "RUNNING" counts; a service that is not found gives false,
        // not an exception.
        return (service!=null && service.getState().equals("RUNNING"));
    }
    
    /**
     * Returns true if the JIVEX CS windows service is installed.
     * 
     * @return true if the JIVEX CS windows service is installed.
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public boolean isCSServiceInstalled()
        throws Exception
    {
        // The service counts as installed if either lookup succeeds: by its Java main class or by
        // the service name "JiveXServer".
        return 
        OSServiceSupport.getOSServiceByJavaMainClass("com/fenvonor/jiveX/server/main/ServerStart")!=null
        || 
        OSServiceSupport.isServiceInstalled("JiveXServer");      
    }
    
    /**
     * Returns the registry key holding the service state.
     *
     * @return registry key of the service state
     * @throws UndefinedPropertyException
     */
    public String getServiceStateKey() throws UndefinedPropertyException
    {
        // Built with forward slashes, e.g. package "JiveX" gives
        // "SOFTWARE/Visus-TT/JiveX/ServiceStatus".
        return "SOFTWARE/Visus-TT" + "/" 
            + this.wizard_panel.getPackageName() + "/"
            + "ServiceStatus";
    }
    
    /**
     * Returns true if the MySQL windows service is installed in registry.
     *
     * @return true if the MySQL windows service is installed in registry.
     * @throws Exception
     */
    public boolean isMySQLServiceInstalled()
        throws Exception
    {
        // A retry of 0 means a single registry check, plus one 120 ms sleep when it fails.
        return isMySQLServiceInstalled( 0 );
    }
    
    /**
     * Returns true if the MySQL windows service is installed in registry.
     * Tries again while true was not returned and retry > 0.<br>
     * @param retry Long number of milliseconds of how long this method may try again
     * after false was returned.
     * @return true if the MySQL windows service is installed in registry.
     * @throws Exception
     */
    
    public boolean isMySQLServiceInstalled( long retry )
        throws Exception
    {
        // counter adds up sleep time only, not lookup time, so the real wait is longer than retry.
        // Example: retry=500 checks at counter 0, 120, 240, 360 and 480, five checks and up to 600
        // ms of sleep. A negative retry checks nothing and returns false.
        long counter     = 0;
        boolean result   = false;
        int timeDelay    = 120;
        
        while( !result && counter <= retry )
        {
            result = isServiceInstalled("SYSTEM/CurrentControlSet/Services/MySql/DisplayName");
            if( result )
                break;
                
            counter += timeDelay;
            Thread.sleep(timeDelay);
        }
        
        return result;
    }
    
    /**
	 * Returns true if the MySQL windows service is
	 * installed by visus.<br>
	 * @return true if the MySQL windows service is
	 * installed by visus.
	 * @throws Exception
	 */
	public boolean isVisusMySQLServiceInstalled()
	throws Exception
	{			
		String reg_value = wizard_panel.getSystemPrefs().get("SYSTEM/CurrentControlSet/Services/MySql/DisplayName",null);
		
		// toLowerCase runs only when isDefined accepts the value; the match is a case-insensitive
		// "visus" substring. Unlike isServiceInstalled, there is no NT check here.
		boolean isVisusMySQL = 
			wizard_panel.isDefined(reg_value) && 
			(reg_value.toLowerCase().indexOf("visus")>=0);
	
		return isVisusMySQL;
	}
 
    /**
     * Returns true if the JIVEX HTML windows service is installed in registry.
     *
     * @return true if the JIVEX HTML windows service is installed in registry.
     * @throws Exception
     */
    public boolean isHTMLServiceInstalled()
        throws Exception
    {
        return isServiceInstalled("SYSTEM/CurrentControlSet/Services/JiveXHTML/DisplayName");
    }
    
    
    /** 
     * Returns JiveXWebServer or VISUSWebServer if either service is installed. Returns null 
     * if neither of them is installed. When both services are installed, then the old 
     * VISUSWebServer registry key is deleted and JiveXWebServer is returned. 
     * 
     * @return JiveXWebServer/VISUSWebServer if installed, else null
     */
    public String getInstalledVisusApacheServiceName()
    throws Exception
    {
        // JiveXWebServer wins when both are present. This getter then also deletes the
        // VISUSWebServer display name value as a side effect.
        if( isServiceInstalled( "SYSTEM/CurrentControlSet/Services/JiveXWebServer/DisplayName" ))
        {
            if( isServiceInstalled( "SYSTEM/CurrentControlSet/Services/VISUSWebServer/DisplayName" ))
            {
                wizard_panel.getSystemPrefs().delete( "SYSTEM/CurrentControlSet/Services/VISUSWebServer/DisplayName" );          
                logger.warn( "Old Registry Key for already uninstalled service VISUSWebServer deleted" );
            }
            return "JiveXWebServer";
        }
        else if( isServiceInstalled( "SYSTEM/CurrentControlSet/Services/VISUSWebServer/DisplayName" ))
        {
            return "VISUSWebServer";
        }
        
        return null;
        
    }

    /**
     * Returns true if the windows service is
     * installed in registry.
     *
     * @return true if the windows service is
     * installed in registry.
     * @throws Exception
     */
    private boolean isServiceInstalled(String keyPath)
        throws Exception
    {
        if (!wizard_panel.isWindowsNT())
        {
            throw new Exception(
                "isServiceInstalled(String keyPath) supports NT only");
        }
        
        String reg_value =
            wizard_panel.getSystemPrefs().get(keyPath,null);
        wizard_panel.debug("prefValue("+keyPath+")="+reg_value);
        
        // Only the presence of the value matters, so an empty display name still counts as
        // installed.
        return reg_value!=null;
    }
    
    public void startMySqlService() throws Exception {
        // The service is named "mysql" on NT and "JiveXMySQL" elsewhere; serviceAction still
        // rejects anything other than NT or Mac OS X.
        this.serviceAction( wizard_panel.isWindowsNT()?"mysql" : "JiveXMySQL", true );
    }

    public void stopMySqlService()
    throws Exception
    {
        if( !wizard_panel.isWindowsNT() )
        {
            this.serviceAction( "JiveXMySQL", false );
        }
        else
        {
            // On NT, stopping bypasses serviceAction and its administrator check. /Y confirms net
            // stop's prompts, and the wait is 5*60*1000 = 300000 ms.
            wizard_panel.executeCommandAndWaitDontUseStartMin( "start /I /B /WAIT /HIGH net.exe stop mysql /Y", "", 5*60*1000 );
        }
    }
    
    public void startCSService() throws Exception {
        this.serviceAction("JiveXServer", true);
    }
    
    public void stopCSService() throws Exception {
        this.serviceAction("JiveXServer", false);
    }

    

    public void stopHTMLService() throws Exception
    {
        this.serviceAction("JiveXHTML", false);
    }

    
    public void startVisusApacheService()
    throws Exception
    {
        String serviceName = getInstalledVisusApacheServiceName();
        
        // A missing web server is reported, not thrown, so the caller continues.
        if( serviceName==null )
            wizard_panel.error( "startVisusApacheService failed: not detected in Registry" );
        else
            serviceAction( serviceName, true );
        return;
    }
    
    
    public void stopVisusApacheService()
    throws Exception
    {
        String serviceName = getInstalledVisusApacheServiceName();
        
        if( serviceName==null )
            wizard_panel.error( "stopVisusApacheService failed: not detected in Registry" );
        else
            serviceAction( serviceName, false );
        return;
    }
    
    
    
    /**
     * Starts or stops the named service.
     *
     * @param start  true starts the service, false stops it
     * @throws Exception
     */
    private void serviceAction( String serviceName, boolean start )
        throws Exception
    {
        // Checks run in this order: administrator rights, then platform, then name. The name is
        // trimmed before use.
        if ( !wizard_panel.hasAdministratorPrivilegs() )
        {
            throw new Exception(
                "The current user has no administrator rights");
        }
        if (!wizard_panel.isWindowsNT() && !wizard_panel.isMacOsX() )
        {
            throw new Exception(
                "serviceAction(String serviceName, boolean start)"
                +" supports NT and Mac OSX only");
        }
        if( !wizard_panel.isDefined( serviceName ) )
        {
            throw new Exception(
            "Start Service: service name is null or empty");
        }
        String action = start ? "start" : "stop";
        if( wizard_panel.isMacOsX() )
        {
            // -D is passed only when the system property "debug" equals "true", as
            // Boolean.getBoolean requires.
            String debugOption = Boolean.getBoolean( "debug")?"-D ":"";
            Exec.exec("SystemStarter "+debugOption+ action + " " + serviceName.trim(), wizard_panel );
        }
        else // isWindowsNT assumed ...
        {
            // Reached only on NT, because the platform check above already rejected everything
            // other than NT and Mac OS X.
            wizard_panel.executeCommandAndWait(
            "net.exe",
            action + " " + serviceName.trim(),
            "");
        }
    }
    
    public void installCSService(boolean start)
    throws Exception
    {
        
        if ( !wizard_panel.hasAdministratorPrivilegs() )
            throw new Exception(
                "The current user has no administrator rights");
        
        String bin_directory = VisusWizardPanel.appendPath(
                wizard_panel.getApplicationDirectory(),
                "bin");
        bin_directory =
            VisusWizardPanel.makeWindowsPath(bin_directory, false);
        
        if( !VisusWizardPanel.folderExists( bin_directory ) )
        {
            throw new IOException("Folder does not exist: "+bin_directory);
        }

        // An existing service is removed before reinstalling. A removal failure is only logged,
        // and installation still proceeds.
        if ( isCSServiceInstalled() )
        {
            try
            {
                wizard_panel.error(
                    "csservice was already installed"+
                    " - trying to remove the service");
                // Removal uses the current application directory, which is why removeCSService
                // takes the directory as a parameter.
                this.removeCSService(this.wizard_panel.getApplicationDirectory());
            }
            catch (Exception e)
            {
                //ignore this exception here, if there is any we can not do anything
                //if we are here, we will try to install the service again
                wizard_panel.error("failed to uninstall service:"+e, e);
            }
        }
        wizard_panel.executeCommandAndWait(
            "CSNTService.exe",
            "-i",
            bin_directory);
        // "-s" runs only after "-i" has returned, and only when start is requested.
        if (start)
        {

            wizard_panel.executeCommandAndWait(
            "CSNTService.exe",
            "-s",
            bin_directory);
        }
    }
    
    public void removeCSService(String installedApplicationDirectory)
        throws Exception
    {
        if ( !wizard_panel.hasAdministratorPrivilegs() )
        {
            throw new Exception(
                "The current user has no administrator rights");
        }
        
        // Throws when nothing is installed, so installCSService calls this only after its own
        // check.
        if( !isCSServiceInstalled() )
        {
            throw new Exception("service not installed");
        }
        String bin_directory = VisusWizardPanel.appendPath(
            installedApplicationDirectory,
            "bin");
        if( !VisusWizardPanel.folderExists( bin_directory ) )
        {
            throw new IOException("Folder does not exist: "+bin_directory);
        }
        
        // "-e" runs before "-u"; the service state registry value is deleted last.
        wizard_panel.executeCommandAndWait(
        "CSNTService.exe",
        "-e",
        bin_directory);
        
        wizard_panel.executeCommandAndWait(
        "CSNTService.exe",
        "-u",
        bin_directory);
        
        //Remove the service state entry
        wizard_panel.getSystemPrefs().delete(getServiceStateKey());
    }
    
    public void removeMySQLService(String installedApplicationDirectory)
        throws Exception
    {
        if ( !wizard_panel.hasAdministratorPrivilegs() )
        {
            throw new Exception(
                "The current user has no administrator rights");
        }
        
        String mysql_bin =
            getMySQLHome(installedApplicationDirectory)
            +File.separator+"bin";
        
        Exception lastException = null;
        
        String nativeSetup =
            VisusWizardPanel.niceNativePath(
                wizard_panel.getPropertyList().getProperty(
                    "user.dir", ""));
        // The file name is appended directly to the converted working directory.
        nativeSetup +="Setup.exe";
        
        // Up to three attempts to stop and remove the MySQL service
        for (int tries=3; tries-->0; )
        {
            try
            {
                // Setup.exe is preferred when present; setupPath is its directory, used as the
                // working directory.
                if( VisusWizardPanel.fileExists(nativeSetup) )
                {
                    String setupPath = 
                        nativeSetup.substring(
                        0, nativeSetup.lastIndexOf(File.separator) );
    
                    wizard_panel.executeCommandAndWait(nativeSetup, "-stopmysql", setupPath);
                    wizard_panel.debug("waiting -stopmysql");
                    // Gives the stop time to finish before the registry is checked again.
                    Thread.sleep(5000);
                }
                else
                {
                    wizard_panel.debug(nativeSetup+" not found - using net stop.");
                    this.stopMySqlService();
                }
                
                // Three removal tools are tried in turn, each only if the service is still
                // registered after the one before.
                if( isMySQLServiceInstalled() )
                {
                    wizard_panel.executeCommandAndWait( "jivex\\service\\dbservice.bat", "remove", mysql_bin );
                    
                    if( isMySQLServiceInstalled() )
                    {
                        wizard_panel.executeCommandAndWait( "mysqld-nt.exe", "--remove", mysql_bin );
                        if( isMySQLServiceInstalled() )
                            wizard_panel.executeCommandAndWait( "mysqld-max-nt.exe", "--remove", mysql_bin );
                    }
                }
                
                if( !isMySQLServiceInstalled() )
                {
                    lastException = null;
                    break;
                }
            }
            catch (Exception e)
            {
                lastException = e;
                wizard_panel.debug("failed to remove MySQL Service #"+tries+":"+e);
                wizard_panel.debug(e);
            }
        }
        if (lastException!=null)
        {
            throw lastException;
        }
    }
    

    private String getMySQLHome(String installedApplicationDirectory)
    throws IOException
    {
        String mysql_home=null;
        String imagePath=null;
        // preferred way to get the mysql location is the registry
        try {
            // Example ImagePath: "X:\a\mysql_engine\bin\mysqld-nt.exe" --defaults-file=... MySql.
            // Only the quoted executable path is kept, then two parent levels up give
            // X:\a\mysql_engine.
            imagePath =
                wizard_panel.getSystemPrefs().get(
                    "SYSTEM/CurrentControlSet/Services/MySql/ImagePath",
                    null);
            
            if (imagePath!=null)
            {
                // Should look like this:
                // "S:\apps\jivex\db\mysql\mysql_engine\bin\mysqld-nt.exe" --defaults-file="S:\apps\jivex\db\mysql\jx_i001\mysql\my.ini" MySql

                imagePath = imagePath.trim();
                // An unquoted value is used whole, arguments included.
                if (imagePath.startsWith("\""))
                {
                    imagePath=imagePath.substring(1);
                    int closingQuote = imagePath.indexOf('\"');
                    if (closingQuote!=-1)
                        imagePath=imagePath.substring(0,closingQuote);
                }
                // A missing parent makes getParentFile return null. The resulting exception is
                // caught below and the fallbacks are used.
                mysql_home =
                    new File(imagePath)
                    .getParentFile()
                    .getParentFile()
                    .getPath();
            }
        }
        catch (Exception e)
        {
            // log and ignore
            wizard_panel.error(e);
        }
    
        // The fallbacks are <app>\db\mysql\mysql_engine, then <app>\db\mysql; if neither is a
        // directory, an IOException is thrown.
        if (mysql_home==null || !new File(mysql_home).isDirectory() )
            mysql_home = VisusWizardPanel.appendPath(
            installedApplicationDirectory,
            "db\\mysql\\mysql_engine");
        
        if (mysql_home==null || !new File(mysql_home).isDirectory() )
            mysql_home = VisusWizardPanel.appendPath(
                installedApplicationDirectory,
                "db\\mysql");
        
        if( !VisusWizardPanel.folderExists( mysql_home ) )
        {
            throw new IOException("failed to detecty mysql install directory: "+mysql_home);
        }
        
        return mysql_home;
    }
}
