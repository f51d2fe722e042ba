package com.fenvonor.jiveX.installer;

import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.uninstall.VisusUninstaller;
import com.fenvonor.jiveX.installer.util.prefs.PrefsChangeException;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Create Start Menu shortcuts for all users. The user of this setup is 
 * the person who is installing the software, and should have the privileges
 * to install software.
 */
public class CreateStartMenuAllUsers extends VisusWizardPanel {
	
	// The string values of the start menu folder of the user who is currently installing the software
	private String originalStartMenuFolder = null;
	// The string value of the start menu folder that is used for all users
	private String allUsersStartMenuFolder = null;
	// true if the user running this wizard wants to copy the links to all users of the system,
	// false otherwise.
	private boolean copyForAllUsers = false;
	// The name of the start menu submenu, taken from the "packageName" property
	private String programSubmenu = null;
	// The value of the "applicationDirectory" property, that represents the base directory which contains
	// all the Visus software
	private String applicationFolder = null;
	
	
    public CreateStartMenuAllUsers(PropertyList properties, Log log) {
        super(properties, log);
        // Enabled only on Windows.
        setEnabled(isWindows());
    }
    
    @Override
    public String getName() {
    	return "CreateStartMenuAllUsers";
    }

    /**
     * Initializes the variables needed for the destination and source folders paths.
     */
    private void initGlobalVariables() throws PrefsChangeException{
    	// Either value may be null when the key is absent; it is then left unnormalised.
    	allUsersStartMenuFolder = getSystemPrefs().get("SOFTWARE/Microsoft/Windows/CurrentVersion/Explorer/Shell Folders/Common Programs", null);
    	originalStartMenuFolder = getUserPrefs().get("SOFTWARE/Microsoft/Windows/CurrentVersion/Explorer/Shell Folders/Programs", null);
    	
    	if (allUsersStartMenuFolder != null){
    		allUsersStartMenuFolder = niceNativePath(allUsersStartMenuFolder);
    	}
    	
    	if (originalStartMenuFolder != null){
    		originalStartMenuFolder = niceNativePath(originalStartMenuFolder);
    	}
    	
		// The submenu name is appended to the start menu folders without a separator, so those
		// folders must already end with one.
		programSubmenu = getPropertyList().getProperty("packageName", "");
		copyForAllUsers = getPropertyList().getBooleanProperty("createLinksForAllUsers", false);
		
		Properties props = getPropertyList(); 
		String str,p;
		for (Enumeration e=props.propertyNames(); e.hasMoreElements();) {
			str = e.nextElement().toString();
			p = props.getProperty(str);
			
			// The key is matched case-insensitively. If several spellings exist, the last one
			// enumerated wins.
			if (str.equalsIgnoreCase("applicationDirectory")){
				applicationFolder = niceNativePath(p);	
			}
		}
		
		debug("All Users Start Menu: "+allUsersStartMenuFolder);
		debug("Current User's Start Menu: "+originalStartMenuFolder);
		debug("Program Submenu: " + programSubmenu);
		debug("Application Directory: " + applicationFolder);
    }


    /**
     * Copies all the links from the user who is currently installing theh software, to the all Users profile.
     */
    private void copyStartMenuToAllUsers() throws Exception{

    	// cannot edit the system preferences if not admin
    	if (hasAdministratorPrivilegs() && isWindowsNT()){
    		
    		// Without administrator rights on Windows NT nothing is read or copied, and the panel
    		// still moves on.
    		initGlobalVariables();
    		
    		if (!copyForAllUsers){
    			return;
    		}
    		
    		File sourceFolder = new File(originalStartMenuFolder + programSubmenu);
    		File destinationFolder = new File(allUsersStartMenuFolder + programSubmenu);

    		// Both failures here are only logged at debug level and return without an error.
    		if (!sourceFolder.exists()){
    			debug("Failed to create start menu links for the 'all users' profile. Source folder doesn't exist: " + sourceFolder.getCanonicalPath());
    			return;
    		}

    		if (!(destinationFolder.exists() || // already exists?
                destinationFolder.mkdirs())) { // does not exist yet and is not created
    			debug("Failed to create start menu links for the 'all users' profile. Cannot create destination folder: " + destinationFolder.getCanonicalPath());
    			return;
    		}

    		// copy all the links from the user who's currently installing
    		FileSystem.copyDirectory(sourceFolder, destinationFolder);
    		
            VisusUninstaller customUninstaller = getCustomUninstaller();
            // The all-users copy is registered for removal on uninstall.
            customUninstaller.deleteDirTree(destinationFolder.getCanonicalPath());
	        customUninstaller.append(getApplicationDirectory());
            
    		// remove the links from the installer of the software
	        FileSystem.removeDirectory(sourceFolder);   		
    	}
    }
    
    
    @Override
    public void setActiveThreadBody() throws Exception { 
    	getStatusLine().setStatusText("sysconf: startmenu for all users...");
    	copyStartMenuToAllUsers();    	
		showNextPanel();
	}

    public static void main(String[] args) {
        PropertyList dummyPropList = new PropertyList();
        Log dummyLogFile = new Log("dummyLog"); 
        CreateStartMenuAllUsers startMenuAllUsers = new CreateStartMenuAllUsers(dummyPropList, dummyLogFile);
        // Stand-alone run with an empty property list.
        startMenuAllUsers.setActive(true);
    }
}
