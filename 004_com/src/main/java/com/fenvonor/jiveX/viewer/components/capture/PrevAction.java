/*
 * Toolbar action that steps the controller's current capture list back by one and applies that
 * capture to viewport 0. It is guarded by the scrolling lock and the any-tier license check.
 */
package com.fenvonor.jiveX.viewer.components.capture;

import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.model.capture.CaptureSet;

import java.awt.event.ActionEvent;

/**
 * This action selects the previous capture and applies it to the first viewport.
 */
class PrevAction extends CheckAction {
    final CaptureControlModel owner;

    PrevAction(CaptureControlModel owner, String key) {
        super(key);
        this.owner = owner;
    }

    @Override
    /** {@inheritDoc} */
    public void actionPerformed(ActionEvent e) {
        if (owner.isCaptureLocked())
            return;

        CaptureSet cs = owner.getCaptureList();
        if (cs.getCaptureCount() == 0)
            return;

        // At the first capture hasPrevious is false, so nothing is applied, yet the update event
        // is still sent. An empty list returns earlier, without an event.
        if (cs.hasPrevious())
            cs.previousCapture().setViewport(owner.viewer.getWorkspaceModel().getViewport(0));
        owner.fireUpdateSavedView();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isEnabled() {
        return LicenseManager.getInstance().isProduct105AnyTierWithOverride();
    }

}
