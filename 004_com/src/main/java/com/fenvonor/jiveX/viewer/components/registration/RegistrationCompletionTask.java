/*
 * Runnable queued on the Swing event thread for unsealed registration results; it only makes the
 * owning viewer's progress model visible.
 */
package com.fenvonor.jiveX.viewer.components.registration;

class RegistrationCompletionTask implements Runnable {

    final PostImageRegistration owner;

    RegistrationCompletionTask(PostImageRegistration postImageRegistration) {
        this.owner = postImageRegistration;
    }

    @Override
    public void run() {
        owner.viewer.getViewerContext().getProgressModel().setProgressVisible(true);
    }
}
