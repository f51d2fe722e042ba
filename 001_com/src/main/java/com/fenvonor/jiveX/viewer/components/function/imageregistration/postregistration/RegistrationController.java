/*
 * Wires the post-registration feature together: the constructor builds the command set, a
 * region-of-interest size model and an overlay, and attaches itself and an uploader to the shared
 * registration browser. Settings arrive later through applyConfiguration, which copies optional
 * attributes onto the command actions and the size model, but only when the license allows image
 * registration. When a REGISTRATION_ACTIVE_CHANGED event arrives, propertyChange reads the current
 * landmark toggles and asks the registration panel to jump to or show landmark positions. The same
 * overlay object is handed out both as the overlay and as the table selection listener.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.postregistration;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.RegistrationCommands;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.browser.RegistrationBrowser;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.postregistration.overlay.RegistrationOverlay;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultBoundedRangeModel;

public class RegistrationController implements PropertyChangeListener {

    private static final Logger logger = LoggerFactory.getInstance("jx.client.postImageRegistration");

    private RegistrationCommands registrationHandler;
    /**
     * Holds the value set from the RoiSizeMm attribute, kept inside the range given in the
     * constructor.
     */
    private DefaultBoundedRangeModel roiSizeModel;
    private RegistrationOverlay overlay;
    private RegistrationBrowser browser;

    public RegistrationController(ModelAccessor modelAccessor) {
        registrationHandler = new RegistrationCommands(modelAccessor);
        // Starts at 75 with zero extent inside 50 to 200; Swing clamps later setValue calls into
        // that range, so a configured 300 becomes 200 and 30 becomes 50.
        roiSizeModel = new DefaultBoundedRangeModel(75, 0, 50, 200);
        MainAccessor viewer = modelAccessor.getMainAccessor();

        // The browser is a shared instance, so this adds the controller to its listeners and sets
        // its store and data source to ones bound to this viewer's image list.
        browser = RegistrationBrowser.getInstance();
        browser.addChangeListener(this);
        browser.setRegistrationStore(new RegistrationUploader(viewer));
        browser.setDataSource(viewer.getImageList().getDicomDataModel());
        // The overlay is created last, after the browser is wired, and receives this controller.
        overlay = new RegistrationOverlay(viewer, this);
    }

    public RegistrationCommands getRegistrationHandler() {
        return registrationHandler;
    }

    public void applyConfiguration(ConfigurationElement configuration) {

        // Without the image-registration license the whole configuration is ignored, so actions
        // and ROI size keep their current values.
        if (!LicenseManager.getInstance().isImageRegistrationAllowed()) {
            return;
        }
        // One try covers every attribute, so a ConfigurationException while reading one skips all
        // attributes after it, while those already applied stay applied.
        try {

            ResourceActionRegistry commands = getRegistrationHandler().getCommandSet();

            if (configuration.checkForAttribute("ShowLandmarkAnnotation")) {
                boolean value = configuration.getBooleanValue("ShowLandmarkAnnotation");
                // Each toggle is changed only when its selection differs from the configured
                // value; an absent attribute leaves the toggle as it is.
                if (commands.getAction("CMD_SHOW_LANDMARK_POSITION").isSelected() != value) {
                    commands.getAction("CMD_SHOW_LANDMARK_POSITION").setSelected(value);
                }
            }

            if (configuration.checkForAttribute("JumpToLandmark")) {
                boolean value = configuration.getBooleanValue("JumpToLandmark");
                if (commands.getAction("CMD_JUMPTO_LANDMARK_POSITION").isSelected() != value) {
                    commands.getAction("CMD_JUMPTO_LANDMARK_POSITION").setSelected(value);
                }
            }

            if (configuration.checkForAttribute("ShowOwnRegistrations")) {
                boolean value = configuration.getBooleanValue("ShowOwnRegistrations");
                if (commands.getAction("CMD_REGISTRATION_FILTER_SHOW_OWN_REGISTRATIONS").isSelected() != value) {
                    commands.getAction("CMD_REGISTRATION_FILTER_SHOW_OWN_REGISTRATIONS").setSelected(value);
                }
            }

            if (configuration.checkForAttribute("ShowOtherRegistrations")) {
                boolean value = configuration.getBooleanValue("ShowOtherRegistrations");
                if (commands.getAction("CMD_REGISTRATION_FILTER_SHOW_OTHER_REGISTRATIONS").isSelected() != value) {
                    commands.getAction("CMD_REGISTRATION_FILTER_SHOW_OTHER_REGISTRATIONS").setSelected(value);
                }
            }

            if (configuration.checkForAttribute("RoiSizeMm")) {
                int size = configuration.getIntValue("RoiSizeMm");
                // Same rule for the ROI size: only a differing value is set, and the model clamps
                // it into 50 to 200.
                if (getRoiSizeModel().getValue() != size) {
                    getRoiSizeModel().setValue(size);
                }
            }

            if (configuration.checkForAttribute("CreateOblique")) {
                boolean value = configuration.getBooleanValue("CreateOblique");
                if (commands.getAction("CMD_IMAGE_REGISTRATION_OBLIQUE").isSelected() != value) {
                    commands.getAction("CMD_IMAGE_REGISTRATION_OBLIQUE").setSelected(value);
                }
            }
        } catch (ConfigurationException e) {
            logger.error("Could not apply registration configuration:\n" + e);
        }

    }

    public DefaultBoundedRangeModel getRoiSizeModel() {
        return roiSizeModel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // force update the registration panel views if enabled
        if (evt.getPropertyName().contentEquals("REGISTRATION_ACTIVE_CHANGED")) {

            // Jumping runs before showing, so when both toggles are on the panel first moves to
            // the landmark positions and then shows them; with both off the event has no effect.
            if (registrationHandler.getCommandSet().getAction("CMD_JUMPTO_LANDMARK_POSITION").isSelected()) {
                registrationHandler.getRegistrationPanel().jumpToLandmarkPositions();
            }

            if (registrationHandler.getCommandSet().getAction("CMD_SHOW_LANDMARK_POSITION").isSelected()) {
                registrationHandler.getRegistrationPanel().showLandmarkPositions();
            }

        }
    }

    public RegistrationOverlay getOverlay() {
        return overlay;
    }

    /**
     * The listener of the registration tables' selection: the overlay, which activates the
     * selected registration.
     */
    public RegistrationOverlay getSelectionListener() {
        // Returns the same object as getOverlay.
        return overlay;
    }

    public ResourceActionRegistry getResources() {
        // Same command set as getRegistrationHandler().getCommandSet().
        return registrationHandler.getCommandSet();
    }
}
