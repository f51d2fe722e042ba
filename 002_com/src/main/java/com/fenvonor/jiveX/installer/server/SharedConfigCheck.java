package com.fenvonor.jiveX.installer.server;

import com.fenvonor.iniFileTool.io.IniFile;

public class SharedConfigCheck {

	/**
	 * name of the system property that defines the shared configuration folder
	 */
	private static final String SERVICES_SHARED_CONFIGURATION_DIRECTORY = "jx.cs.sharedConfigurationFolder";
	
	private SharedConfigCheck() {
	}

	/**
	 * Any occurrence of the property name in CustomProperties counts, because this is a plain
	 * substring test.
	 */
	static boolean containsSharedConfigSettings(final IniFile csNTServiceIniFile) {
		
		final String customProperties = csNTServiceIniFile.getSetting("Java", "CustomProperties", null);
		
		// if there are no custom properties at all there cannot be a shared config
		// directory.
		if ((customProperties == null) || (customProperties.trim().length() == 0)){
			return false;
		}
		
		return customProperties.contains(SERVICES_SHARED_CONFIGURATION_DIRECTORY);

	}
}
