package com.fenvonor.jiveX.installer;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;

/**
 * Sets the installation options.
 * Links are created for all users if the user has administrator permissions,
 * otherwise for the current user only.
 * 
 */
public class UserInstallationOptions extends VisusWizardPanel {
	public static final String PANEL_NAME = "UserInstallationOptions";

	/**
	 * Constructs the panel.
	 * 
	 * @param pl
	 *            the configuration used by this panel.
	 * @param errorLog
	 *            log file used for debug and error traces.
	 */
	public UserInstallationOptions(PropertyList pl, Log errorLog) {
		super(pl, errorLog);
		updateConfig();
	}

	/**
	 * @see com.fenvonor.jiveX.installer.VisusWizardPanel#getName()
	 */
	public String getName() {
		return PANEL_NAME;
	}

	private void updateConfig() {
		// Exactly one of the two link flags is true: all users for admins, the current user
		// otherwise.
		boolean isAdmin = hasAdministratorPrivilegs();
		getPropertyList().setBooleanProperty("createLinksForCurrentUser", !isAdmin);
		getPropertyList().setBooleanProperty("createLinksForAllUsers", isAdmin);
		
		// These are read back only for debug output.
		boolean test = getPropertyList().getBooleanProperty("createLinksForAllUsers",false);
		debug("Value von createLinksForAllUsers: "+test);
		test = getPropertyList().getBooleanProperty("createLinksForCurrentUser",false);
		debug("Value von createLinksForCurrentUser: "+test);
	
	}
	
	/**
	 * gets called, when the panel becomes visible. navigates to previous or next panel.
	 * @see com.fenvonor.jiveX.installer.VisusWizardPanel#setActive()
	 */
	public void setActive() {
		if (movedBackwards()) {
			showPreviousPanel();
		} else {
			// The flags are recomputed on every forward pass, not just at construction. Moving
			// backwards leaves them unchanged.
			updateConfig();
			showNextPanel();
		}
	}

}
