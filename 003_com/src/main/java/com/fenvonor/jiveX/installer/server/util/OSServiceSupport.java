package com.fenvonor.jiveX.installer.server.util;

import com.fenvonor.iniFileTool.io.IniFile;
import com.fenvonor.tools.system.service.OSService;
import com.fenvonor.tools.system.service.OSServiceException;
import com.fenvonor.tools.system.service.impl.OSServicesFactory;

import java.io.File;
import java.io.IOException;

/** <p/>Provides a Unified interface to the MS-Windows OS-Services 
 * and the FenvoNor CSNTService.exe/CSNTService.ini program.</p>
 */
public class OSServiceSupport {

    /** Returns the OSService named by the
    "Name" attribute in the [service] section of the given ini file.
    
    @param winIniFile Reference to FenvoNor NTService.ini file.
    @return The OSService with that name, or <code>null</code> if none is installed.
    @throws IOException if the file cannot be read or the attribute is missing.
    */
    public static OSService getOSService(File winIniFile) throws IOException, OSServiceException {
        // Checked first so a missing or unreadable file fails with an IOException that names the
        // file.
        if( !winIniFile.canRead() ){
            throw new IOException("failed to read '" + winIniFile + "'");
        }
        IniFile iniFile = new IniFile(winIniFile.getPath());
        iniFile.setCachedState(false);
        iniFile.setIgnoreEmptyLines(true);
        String serviceName = iniFile.getSetting("service", "Name", null);
        // A service ini without [service]/Name is an error, not "not installed"; null from the
        // factory means not installed.
        if( serviceName == null ){
            throw new IOException("'Name' attribute missing in '[service]' section of file '" + winIniFile + "'");
        }
        return OSServicesFactory.getOSServices().getService(serviceName);
    }
    
    /** Returns <code>true</code> if there is any OS-Service 
    already installed with the same serviceName.
    
    @param serviceName is the name of the OS-Service to be checked.
    @return <code>true</code> if there is any OS-Service 
    already installed with the same serviceName.
    */
    public static boolean isServiceInstalled(String serviceName) throws OSServiceException {
        return (OSServicesFactory.getOSServices().getService(serviceName) != null);
    }
    
    /** Gets the OSService with the given JavaMainClass configuration
    setting, if it exists. The JavaMainClass may be a qualified 
    class path (eg: "com/fenvonor/jiveX/server/main/ServerStart").
    
    <p>For each service, the executable is taken from its
    <code>BINARY_PATH_NAME</code> configuration property. The ini file
    next to the exe-file (same name with extension '.ini' instead of
    '.exe') is opened and its [java]/MainClass attribute is compared
    with the requested JavaMainClass.
    
    @param mainClass is the Java main class to look for.
    @return the matching OS-Service, or <code>null</code> if none matches.
    */
    public static OSService getOSServiceByJavaMainClass(String mainClass) throws IOException, OSServiceException {
        OSService[] osservice = OSServicesFactory.getOSServices().getServices();
        for( int n=0; n != osservice.length; n++ ){
            OSService service = osservice[n];
            String binPath = service.getConfigProperty("BINARY_PATH_NAME", null);
            if( binPath != null ){
                // BINARY_PATH_NAME may be quoted. The trailing quote is stripped only after a
                // leading one, e.g. "\"C:\\svc\\CSNTService.exe\"" becomes C:\svc\CSNTService.exe.
                // A path with arguments after the exe no longer ends in ".exe" and is skipped.
                if( binPath.startsWith("\"") ){
                    binPath = binPath.substring(1);
                    if( binPath.endsWith("\"") ) binPath = binPath.substring(0, binPath.length()-1);
                }
                if( binPath.toLowerCase().endsWith(".exe") ){
                    // Case-insensitive suffix, so "Svc.EXE" maps to "Svc.ini".
                    File file = new File( binPath.substring(0, binPath.length() - 4) + ".ini" );
                    if( file.exists() ){
                        // One existing but unreadable ini aborts the whole search rather than
                        // skipping that service.
                        if( !file.canRead() ){
                            throw new IOException("Failed to read inifile '" + file + "'");
                        }
                        IniFile iniFile = new IniFile(file.getPath());
                        iniFile.setCachedState(false);
                        iniFile.setIgnoreEmptyLines();
                        String value = iniFile.getSetting("java", "MainClass", null);
                        // The setting is trimmed but mainClass is not; the first matching service
                        // is returned.
                        if( value != null && value.trim().equals(mainClass) ){
                           return service;
                        }
                    }
                }
            }
        }
        return null;
    }
    
    
    
    /**
     * Manual check: prints the lookup by main class, then polls the service named in the ini file
     * until the process is killed.
     */
    public static final void main(String[] args) throws Exception {
        
        File iniFile;
        if( args.length == 0 )
            iniFile = new File("C:\\Program Files (x86)\\jivexcs\\bin\\CSNTService.ini");
        else iniFile = new File(args[0]);
        
        String mainClass = "com/fenvonor/jiveX/server/main/ServerStart";
        System.out.println("getByMainClass '" + mainClass + "':");
        System.out.println("  result=" + getOSServiceByJavaMainClass(mainClass));
        
        System.out.println("Monitoring active OS-Service for " + iniFile);
        System.out.println("-Please start/stop/install/uninstall the service.. ");
        System.out.println(" (press CTRL-C to stop monitor)");
        
        // lastState starts as "", so the first state read is always printed.
        String state = "";
        String lastState = state;
        for(;;){
            // The ini file is read again on every pass, so install and uninstall are noticed.
            OSService osservice = getOSService( iniFile );
            if( osservice != null )
                 state = osservice.getState();
            else state = "(NOT INSTALLED)";
            if( !state.equals(lastState) ){
                System.out.println(state + " " + osservice);
            }
            lastState = state;
        }
        
    }

}
