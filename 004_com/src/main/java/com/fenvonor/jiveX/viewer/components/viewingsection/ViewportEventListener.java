/*
 * Listener owned by one viewing-section model that answers every image viewport event by calling
 * that model's refreshViewports, logging the event first when debug is enabled.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.viewer.components.viewport.actions.ImageViewportAdapter;
import com.fenvonor.jiveX.viewer.components.viewport.actions.ViewportEvent;

class ViewportEventListener extends ImageViewportAdapter {

    final ViewingSectionModel viewingSectionModel;
    
    ViewportEventListener( ViewingSectionModel viewingSectionModel) {
        this.viewingSectionModel = viewingSectionModel;
    }
    
    @Override
    public void onImageViewportEvent(ViewportEvent event) {
        // The check skips building the message string when debug logging is off.
        if (ViewingSectionModel.logger.debugIsEnabled())
            ViewingSectionModel.logger.debug("recieved "+event+" from ImageViewport");
        viewingSectionModel.refreshViewports();
    }
}
