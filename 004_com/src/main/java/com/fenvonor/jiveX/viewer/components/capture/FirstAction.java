/*
 * Toolbar action that makes the first capture of the controller's current list active and applies
 * it to viewport 0. It is guarded by the scrolling lock and the any-tier license check.
 */
package com.fenvonor.jiveX.viewer.components.capture;

import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.model.capture.CaptureSet;

import java.awt.event.ActionEvent;

/**
 * This action selects the first capture and applies it to the first viewport.
 */
class FirstAction extends CheckAction {
    final CaptureControlModel owner;

    FirstAction(CaptureControlModel owner, String key) {
        super(key);
        this.owner = owner;
    }

    @Override
    /** {@inheritDoc} */
    public void actionPerformed(ActionEvent arg0) {
        if (owner.isCaptureLocked())
            return;

        CaptureSet cs = owner.getCaptureList();
        if (cs.getCaptureCount() == 0)
            return;

        // The index is set before the capture is applied, so the update event that follows sees
        // capture 0 as current. An empty list returns earlier, with no change and no event.
        cs.setCurrentIndex(0);
        cs.getCapture(0).setViewport(owner.viewer.getWorkspaceModel().getViewport(0));
        owner.fireUpdateSavedView();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isEnabled() {
        return LicenseManager.getInstance().isProduct105AnyTierWithOverride();
    }
}
