/*
 * Runnable that showLandmarkPositions queues on the Swing event thread, so the manager redraws
 * projected registration landmarks in the loaded viewing sections.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

class LandmarkPositionShowTask implements Runnable {
    final ImageRegistrationManager manager;

    LandmarkPositionShowTask(final ImageRegistrationManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.updateLandmarkPositions();
    }
}
