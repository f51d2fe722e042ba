/*
 * Bundles an image, an enabled flag, a component and an action bag given at construction, and
 * tells whether the box may be offered for that image.
 */
package com.fenvonor.jiveX.viewer.model.overlay;

import java.awt.Component;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionBag;

public class BoxContext {

    private DicomImage image;
    private boolean enabled;
    private Component component;
    private ActionBag actions;

    public BoxContext(DicomImage image, boolean enabled, Component component, ActionBag actions) {
        this.image = image;
        this.enabled = enabled;
        this.component = component;
        this.actions = actions;
    }

    public boolean isAvailable() {
        // True only for a non-null, enabled image whose DICOM information names an
        // originJiveXServer other than "$FROMFILESYSTEM#"; a null server value counts as
        // unavailable.
        return image != null && isEnabled() && image.getImageStateModel().getDicomInformation().originJiveXServer != null && !image.getImageStateModel().getDicomInformation().originJiveXServer.equals("$FROMFILESYSTEM#");
    }

    private boolean isEnabled() {
        return enabled;
    }

    public Component getComponent() {
        return component;
    }

    public ActionBag getActions() {
        return actions;
    }

    public DicomImage getImage() {
        return image;
    }
}
