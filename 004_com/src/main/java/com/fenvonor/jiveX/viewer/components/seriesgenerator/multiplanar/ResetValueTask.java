/*
 * Puts the viewing section's scroll model back to the value that
 * MprSeriesGenerator.captureInitialValue stored. restoreInitialValue passes it to
 * SwingComponentUtils.invokeLaterIfNeeded.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.multiplanar;

import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

class ResetValueTask implements Runnable {
    final ImageViewportModel viewportModel;
    final MprSeriesGenerator outer;

    ResetValueTask(MprSeriesGenerator generator, ImageViewportModel model) {
        outer = generator;
        viewportModel = model;
    }

    @Override
    public void run() {
        viewportModel.getViewingSection().getScrollModel().setValue(outer.initialValue);
    }
}
