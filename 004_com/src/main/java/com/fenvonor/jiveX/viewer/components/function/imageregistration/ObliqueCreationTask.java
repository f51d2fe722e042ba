/*
 * Callback that ImageLoadThread runs once the missing series are loaded. It unlocks every viewport
 * of both registration views that onRegistrationClick locked before loading, then starts the
 * registration thread.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

class ObliqueCreationTask implements Runnable {
    final boolean createOblique;
    final ImageRegistrationManager manager;

    ObliqueCreationTask(final ImageRegistrationManager manager, final boolean createOblique) {
        super();
        this.manager = manager;
        this.createOblique = createOblique;
    }

    @Override
    public void run() {
        for (final ImageViewportModel imageViewportModel : this.manager.registrationViewports.getLaterView()
                .getViewportModels()) {
            imageViewportModel.setLocked(false);
        }
        for (final ImageViewportModel imageViewportModel : this.manager.registrationViewports.getEarlierView()
                .getViewportModels()) {
            imageViewportModel.setLocked(false);
        }
        // Unlocking comes first so the views can refresh again; createOblique keeps the
        // oblique-menu choice read before loading began.
        this.manager.startPostRegistration(this.createOblique);
    }
}
