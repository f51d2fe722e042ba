/*
 * Queued on the event thread by onRegistrationClick when the series still to be loaded need more
 * memory than is available. It shows a not-enough-memory info label on the clicked viewport's
 * viewing section.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.rendering.label.ColoredLabel;

class MemoryWarningTask implements Runnable {
    final ImageViewportModel imageViewportModel;
    final ImageRegistrationManager manager;

    MemoryWarningTask(final ImageRegistrationManager manager, final ImageViewportModel imageViewportModel) {
        super();
        this.manager = manager;
        this.imageViewportModel = imageViewportModel;
    }

    @Override
    public void run() {
        // Only the label is set here, because the caller has already ended the registration
        // through onRegistrationFinished right after queuing this task.
        this.imageViewportModel.getViewingSection().setInfoLabel(
                new ColoredLabel(ImageRegistrationManager.resourceBundle.getResourceString("mprnotenoughmemory")));
    }
}
