/*
 * Runnable that sets the scroll model of the viewing section model given at construction to 0 each
 * time it runs.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

final class ResetSectionTask
        implements Runnable {

    final ViewingSectionModel viewingSectionModel;

    ResetSectionTask(ViewingSectionModel viewingSectionModel) {
        this.viewingSectionModel = viewingSectionModel;
    }

    @Override
    public void run() {
        this.viewingSectionModel.getScrollModel().setValue(0);
    }
}
