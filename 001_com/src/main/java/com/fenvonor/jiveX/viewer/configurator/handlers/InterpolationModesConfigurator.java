/*
 * Applies the InterpolationModesConfiguration element. It first selects the named mode set on the
 * InterpolationModes singleton, then picks the bean's default mode. The set must be applied before
 * the default is checked, because a non-standard default is accepted only if it appears among the
 * modes returned for the current set.
 */
package com.fenvonor.jiveX.viewer.configurator.handlers;

import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.InterpolationModes;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.configurator.ViewerBeanConfigurator;
import com.fenvonor.tools.config.main.ConfigurationException;

public class InterpolationModesConfigurator extends ViewerBeanConfigurator
{
	public static final String INTERPOLATION_MODES_CONFIGURATION = "InterpolationModesConfiguration";
	public static final String INTERPOLATION_MODES_SET = "InterpolationModesSet";
	public static final String INTERPOLATION_MODE_DEFAULT = "InterpolationModeDefault";
	public static final String NAME = "name";

	public InterpolationModesConfigurator(ConfigurationElement configurationElement, ExtendedViewerBean bean)
	{
		super(configurationElement, bean);
	}

	@Override
	public void configure() throws ConfigurationException
	{
		// Without this element nothing is changed, so the mode set and the bean's mode keep their
		// prior values.
		if (getConfigurationElement().hasChild(INTERPOLATION_MODES_CONFIGURATION))
		{
			ConfigurationElement interpolationModes = getConfigurationElement().getChild(INTERPOLATION_MODES_CONFIGURATION);
			configureInterpolationModes(interpolationModes);
		}
	}

	private void configureInterpolationModes(ConfigurationElement interpolationModes) throws ConfigurationException
	{
		ConfigurationElement interpolationModesSet = interpolationModes.getChild(INTERPOLATION_MODES_SET);
		if (interpolationModesSet != null)
		{
			String name = interpolationModesSet.getStringValue(NAME);

			InterpolationModes.getInstance().setModes(name);
			LOG.debug("Set interpolation modes set to " + name);
		}
		else
		{
			LOG.debug("Found invalid interpolation modes set configuration. Interpolation modes other than standard will not be available.");
		}

		// This is checked even when the set element was missing. In that case only the standard
		// names, or modes of the singleton's current set, can match.
		ConfigurationElement defaultInterpolationMode = interpolationModes.getChild(INTERPOLATION_MODE_DEFAULT);
		if (defaultInterpolationMode != null)
		{
			String name = defaultInterpolationMode.getStringValue(NAME);

			InterpolationMode[] availableInterpolationModes = InterpolationModes.getInstance().getModes();

			// This is the same object getBean returns, because index 0 holds the bean passed to
			// the constructor.
			ExtendedViewerBean bean = (ExtendedViewerBean) arguments.get(0);
			// Standard interpolation modes are always available
			switch (name)
			{
			// These three names are applied without consulting the set. For example, LANCZOS is
			// set even if no mode set was configured.
			case "INTERPOLATION":
			case "LANCZOS":
			case "PIXELREPLICATION":
				bean.setInterpolationMode(name);
				LOG.debug("Set interpolation mode to " + name);
				return;
			default:
				// Do nothing
			}

			// Configured interpolation mode is a non standard mode and ..
			// .. is contained in selected interpolation set, so we set the mode
			for (InterpolationMode interpolationMode: availableInterpolationModes)
			{
				// Matching uses equals on the mode name, and the first match returns at once. The
				// warning below is therefore logged only when no mode in the set matches.
				if (interpolationMode.getName().equals(name))
				{
					bean.setInterpolationMode(name);
					LOG.debug("Set interpolation mode to " + name);
					return;
				}
			}
			// .. is not contained in selected interpolation set, so there must be a configuration error
			LOG.warn("Found interpolation mode " + name + " is not contained in the current set " + InterpolationModes.getInstance().getModeSet());
		}
		else
		{
			LOG.debug("Found invalid interpolation mode configuration.");
		}
	}

}
