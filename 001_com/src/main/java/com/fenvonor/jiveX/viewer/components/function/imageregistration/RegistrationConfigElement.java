/*
 * Takes a snapshot of the registration settings as a configuration element and reuses the previous
 * element while nothing has changed. buildConfiguration reads the check state of five actions,
 * plus the ROI size from the controller. It compares each value with a static copy, updates any
 * copy that differs and logs the change at debug level. All of the state is static and the
 * constructor is private, so every caller in the class loader shares one snapshot and one cached
 * element.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.postregistration.RegistrationController;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.Serializable;

public class RegistrationConfigElement implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final Logger logger = LoggerFactory.getInstance("jx.rv.imageRegistrationConfig");

	/**
	 * The same instance is returned on every call until a setting changes, so callers share it.
	 */
	private static ConfigurationElement cachedElement;

	/**
	 * These fields hold the last values seen. The defaults for own, other and oblique (true) match
	 * the initial action states set in RegistrationCommands, and the ROI size starts at 75 mm.
	 */
	private static boolean showLandmarks;
	private static boolean jumpToLandmark;
	private static boolean showOwnRegistrations = true;
	private static boolean showOtherRegistrations = true;
	private static boolean createOblique = true;
	private static int roiSizeMm = 75;

	private RegistrationConfigElement() {
	}

	public static ConfigurationElement buildConfiguration(RegistrationController registrationController) {

		// Example: on the first call with own, other and oblique checked, landmarks off and the
		// ROI size at 75, no value differs. The element is still built because the cache is null.
		// If the user later picks "own", other becomes false, which marks a change and produces a
		// new element.
		boolean hasChanged = false;
		ResourceActionRegistry actions = registrationController.getRegistrationHandler().getCommandSet();
		if (showLandmarks != actions.getAction(RegistrationConstants.COMMAND_SHOW_LANDMARK_POSITION).isSelected3()) {
			showLandmarks = actions.getAction(RegistrationConstants.COMMAND_SHOW_LANDMARK_POSITION).isSelected3();
			hasChanged = true;
			if (logger.debugIsEnabled()) {
				logger.debug(RegistrationConstants.COMMAND_SHOW_LANDMARK_POSITION + " changed: " + showLandmarks);
			}
		}

		if (jumpToLandmark != actions.getAction(RegistrationConstants.COMMAND_JUMPTO_LANDMARK_POSITION).isSelected3()) {
			jumpToLandmark = actions.getAction(RegistrationConstants.COMMAND_JUMPTO_LANDMARK_POSITION).isSelected3();
			hasChanged = true;
			if (logger.debugIsEnabled()) {
				logger.debug(RegistrationConstants.COMMAND_JUMPTO_LANDMARK_POSITION + " changed: " + jumpToLandmark);
			}
		}

		if (showOwnRegistrations != actions.getAction(RegistrationConstants.COMMAND_REGISTRATION_FILTER_SHOW_OWN).isSelected3()) {
			showOwnRegistrations = actions.getAction(RegistrationConstants.COMMAND_REGISTRATION_FILTER_SHOW_OWN).isSelected3();
			hasChanged = true;
			if (logger.debugIsEnabled()) {
				logger.debug(
						RegistrationConstants.COMMAND_REGISTRATION_FILTER_SHOW_OWN + " changed: " + showOwnRegistrations);
			}
		}

		if (showOtherRegistrations != actions.getAction(RegistrationConstants.COMMAND_REGISTRATION_FILTER_SHOW_OTHER).isSelected3()) {
			showOtherRegistrations = actions.getAction(RegistrationConstants.COMMAND_REGISTRATION_FILTER_SHOW_OTHER).isSelected3();
			hasChanged = true;
			if (logger.debugIsEnabled()) {
				logger.debug(
						RegistrationConstants.COMMAND_REGISTRATION_FILTER_SHOW_OTHER + " changed: " + showOtherRegistrations);
			}
		}
		// The ROI size comes from the controller's model rather than from an action, but it
		// follows the same compare, update and log pattern.
		if(roiSizeMm != registrationController.getRoiSizeModel().getValue())
		{
			 roiSizeMm =  registrationController.getRoiSizeModel().getValue();
			 hasChanged = true;
			 if(logger.debugIsEnabled())
			 {
				 logger.debug("getRoiSizeInMMModel changed: " + roiSizeMm);
			 }
		}
	
		if(createOblique != actions.getAction(RegistrationConstants.COMMAND_IMAGE_REGISTRATION_OBLIQUE).isSelected3()) {
			createOblique = actions.getAction(RegistrationConstants.COMMAND_IMAGE_REGISTRATION_OBLIQUE).isSelected3();
			hasChanged = true;
			if(logger.debugIsEnabled()) {
				logger.debug(
						RegistrationConstants.COMMAND_IMAGE_REGISTRATION_OBLIQUE + " changed: " + createOblique);
			}
		}
		
		// A new element is built instead of editing the cached one, so an element returned earlier
		// keeps the values it had. Each value is written as String.valueOf, for example "true" or
		// "75".
		if (hasChanged || cachedElement == null) {
			cachedElement = new ConfigurationElement(RegistrationConstants.CONFIG_ELEMENT_NAME);
			cachedElement.addAttribute(RegistrationConstants.CONFIG_SHOW_LANDMARK_ANNOTATION_ATTRIBUTE,
					String.valueOf(showLandmarks));
			cachedElement.addAttribute(RegistrationConstants.CONFIG_JUMP_TO_LANDMARK_ATTRIBUTE, String.valueOf(jumpToLandmark));
			cachedElement.addAttribute(RegistrationConstants.CONFIG_SHOW_OWN_REGISTRATIONS_ATTRIBUTE,
					String.valueOf(showOwnRegistrations));
			cachedElement.addAttribute(RegistrationConstants.CONFIG_SHOW_OTHER_REGISTRATIONS_ATTRIBUTE,
					String.valueOf(showOtherRegistrations));
			cachedElement.addAttribute(RegistrationConstants.CONFIG_ROI_SIZE_MM_ATTRIBUTE,
					String.valueOf(roiSizeMm));
			cachedElement.addAttribute(RegistrationConstants.CONFIG_CREATE_OBLIQUE_ATTRIBUTE, String.valueOf(createOblique));
		}
		return cachedElement;
	}
}
