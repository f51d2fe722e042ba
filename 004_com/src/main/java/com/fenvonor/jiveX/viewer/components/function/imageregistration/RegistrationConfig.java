/*
 * Snapshots the registration settings into a ConfigurationElement. buildConfiguration compares
 * each cached static value with the current selection of its action, or with the ROI size model,
 * copies any difference into the static field and logs it at debug level. It then rebuilds the
 * element only when something changed or none exists yet. All state is static, so the cache and
 * the last element are shared across every model passed in, and the private constructor keeps the
 * class from being instantiated.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.model.RegistrationPanelModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.Serializable;

public class RegistrationConfig implements Serializable
{
	private static final Logger logger = LoggerFactory.getInstance("jx.rv.imageRegistrationConfig");
    
    /**
     * Last element built; returned unchanged while no setting differs from the cached fields.
     */
    private static ConfigurationElement configurationElement;
    /**
     * Cached values from the previous call; the two landmark flags have no initialiser and start
     * false.
     */
    private static boolean showLandmarkAnnotation;
    private static boolean jumpToLandmark;
    private static boolean showOwnRegistrations = true;
    private static boolean showOtherRegistrations = true;
    private static boolean createOblique = true;
    private static int roiSizeMm = 75;

    private RegistrationConfig()
    {
		super();
	}

	public static ConfigurationElement buildConfiguration(final RegistrationPanelModel model) 
    {
    	boolean update = false;
    	// The result of each getAction call below is dereferenced without a check, so every ID
    	// read here must be registered in this command set before the call.
    	final ResourceActionRegistry resources = model.getController().getCommandSet();
    	
    	// Each block follows the same pattern: compare, copy on difference, set update, log. The
    	// action is looked up twice, once to compare and once to store.
    	if (RegistrationConfig.showLandmarkAnnotation != resources.getAction("CMD_SHOW_LANDMARK_POSITION")
				.isSelected())
		{
			RegistrationConfig.showLandmarkAnnotation = resources.getAction("CMD_SHOW_LANDMARK_POSITION")
					.isSelected();
			update = true;
			if(logger.debugIsEnabled())
			{
				logger.debug("CMD_SHOW_LANDMARK_POSITION changed: " + RegistrationConfig.showLandmarkAnnotation);
			}
		}

		if (RegistrationConfig.jumpToLandmark != resources.getAction("CMD_JUMPTO_LANDMARK_POSITION")
				.isSelected())
		{
			RegistrationConfig.jumpToLandmark = resources.getAction("CMD_JUMPTO_LANDMARK_POSITION")
					.isSelected();
			update = true;
			if(logger.debugIsEnabled())
			{
				logger.debug("CMD_JUMPTO_LANDMARK_POSITION changed: " + RegistrationConfig.jumpToLandmark);
			}
		}

		if (RegistrationConfig.showOwnRegistrations != resources.getAction("CMD_REGISTRATION_FILTER_SHOW_OWN_REGISTRATIONS")
				.isSelected())
		{
			RegistrationConfig.showOwnRegistrations = resources.getAction("CMD_REGISTRATION_FILTER_SHOW_OWN_REGISTRATIONS").isSelected();
			update = true;
			if(logger.debugIsEnabled())
			{
				logger.debug("CMD_REGISTRATION_FILTER_SHOW_OWN_REGISTRATIONS changed: " + RegistrationConfig.showOwnRegistrations);
			}
		}

		if (RegistrationConfig.showOtherRegistrations != resources.getAction("CMD_REGISTRATION_FILTER_SHOW_OTHER_REGISTRATIONS")
				.isSelected())
		{
			RegistrationConfig.showOtherRegistrations = resources.getAction("CMD_REGISTRATION_FILTER_SHOW_OTHER_REGISTRATIONS")
					.isSelected();
			update = true;
			if(logger.debugIsEnabled())
			{
				logger.debug("CMD_REGISTRATION_FILTER_SHOW_OTHER_REGISTRATIONS changed: " + RegistrationConfig.showOtherRegistrations);
			}
		}

		// The ROI size comes from the panel model rather than an action; for example, if the cache
		// holds 75 and the model now reports 100, the field becomes 100 and the element is
		// rebuilt.
		if (RegistrationConfig.roiSizeMm != model.getRoiSizeModel().getValue())
		{
			RegistrationConfig.roiSizeMm = model.getRoiSizeModel().getValue();
			update = true;
			if(logger.debugIsEnabled())
			{
				logger.debug("getRoiSizeInMMModel changed: " + RegistrationConfig.roiSizeMm);
			}
		}

		if (RegistrationConfig.createOblique != resources.getAction("CMD_IMAGE_REGISTRATION_OBLIQUE")
				.isSelected())
		{
			RegistrationConfig.createOblique = resources.getAction("CMD_IMAGE_REGISTRATION_OBLIQUE")
					.isSelected();
			update = true;
			if(logger.debugIsEnabled())
			{
				logger.debug("CMD_IMAGE_REGISTRATION_OBLIQUE changed: " + RegistrationConfig.createOblique);
			}
		}

		// The null check makes the first call build an element even when every value still equals
		// its default. A new element is created rather than the old one edited, so a caller
		// holding the previous element keeps its old attributes.
		if(update || configurationElement == null)
		{
			configurationElement = new ConfigurationElement("ImageRegistrationConfiguration");

			// Values are stored as text through String.valueOf; for example, true becomes "true"
			// and 75 becomes "75".
			configurationElement.addAttribute("ShowLandmarkAnnotation", String.valueOf(showLandmarkAnnotation));
			configurationElement.addAttribute("JumpToLandmark", String.valueOf(jumpToLandmark));
			configurationElement.addAttribute("ShowOwnRegistrations", String.valueOf(showOwnRegistrations));
			configurationElement.addAttribute("ShowOtherRegistrations", String.valueOf(showOtherRegistrations));
			configurationElement.addAttribute("RoiSizeMm", String.valueOf(roiSizeMm));
			configurationElement.addAttribute("CreateOblique", String.valueOf(createOblique));
		}
		return configurationElement;
	}
}
