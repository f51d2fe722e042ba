/*
 * Runnable that passes a stored model accessor, viewport model and rate to
 * ViewerFunctions.updateRate. Any Exception thrown there is caught and logged through
 * ViewerFunctions.LOGGER instead of leaving run, so a failure ends only this task, while Errors
 * still propagate.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

final class RateUpdateTask
        implements Runnable {

    final ModelAccessor modelAccessor;

    final ImageViewportModel imageViewportModel;

    final int rate;

    RateUpdateTask(ModelAccessor modelAccessor, ImageViewportModel imageViewportModel,
                   int rate) {
        this.modelAccessor = modelAccessor;
        this.imageViewportModel = imageViewportModel;
        this.rate = rate;
    }

    @Override
    public void run() {
        try {
            ViewerFunctions.updateRate(this.modelAccessor, this.imageViewportModel, this.rate);
        } catch (Exception ex) {
            ViewerFunctions.LOGGER.error(ex, ex);
        }
    }
}
