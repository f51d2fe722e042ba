/*
 * Reads the optional General child element and pushes three capture-list flags into the bean's
 * input handler and one flag into the CaptureButtonSettings singleton. Each of the first three
 * flags falls back to a fixed default when General or its attribute is missing. Calling configure
 * again therefore resets them instead of keeping earlier values.
 */
package com.fenvonor.jiveX.viewer.configurator.handlers;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.configurator.ViewerBeanConfigurator;
import com.fenvonor.jiveX.viewer.model.capture.CaptureButtonSettings;
import com.fenvonor.tools.config.main.ConfigurationException;

public class GeneralSettingsConfigurator extends ViewerBeanConfigurator {

    public GeneralSettingsConfigurator(ConfigurationElement configurationElement, ExtendedViewerBean bean) {
        super(configurationElement, bean);
    }

    @Override
    public void configure() throws ConfigurationException {
        ConfigurationElement generalSettings = getConfigurationElement().getChild("General");
        ExtendedViewerBean bean = getBean();
        if (generalSettings != null && generalSettings.checkForAttribute("loadFirstOnlyOwnCaptures")) {
            bean.getModelAccessor().getInputHandler().setLoadOwnOnly(generalSettings.getBooleanValue("loadFirstOnlyOwnCaptures"));
        } else {
            bean.getModelAccessor().getInputHandler().setLoadOwnOnly(false);
        }

        if (generalSettings != null && generalSettings.checkForAttribute("showCapturesOnlyForMainStudy")) {
            bean.getModelAccessor().getInputHandler().setFilterMainStudy(generalSettings.getBooleanValue("showCapturesOnlyForMainStudy"));
        } else {
            bean.getModelAccessor().getInputHandler().setFilterMainStudy(false);
        }

        if (generalSettings != null && generalSettings.checkForAttribute("sortCapturesNewToOld")) {
            bean.getModelAccessor().getInputHandler().setSortNewToOld(generalSettings.getBooleanValue("sortCapturesNewToOld"));
        } else {
            // Unlike the other two flags, sorting defaults to true, so captures are ordered newest
            // first when nothing is configured.
            bean.getModelAccessor().getInputHandler().setSortNewToOld(true);
        }
        
        // There is no else branch, so without this attribute the capture button setting keeps
        // whatever value it already had.
        if (generalSettings != null && generalSettings.checkForAttribute("showCreateCaptureButton")) {
            CaptureButtonSettings.getInstance().setPreserved(generalSettings.getBooleanValue("showCreateCaptureButton"));
        }
    }
}
