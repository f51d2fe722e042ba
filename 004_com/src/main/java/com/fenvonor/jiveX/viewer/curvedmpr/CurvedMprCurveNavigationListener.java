package com.fenvonor.jiveX.viewer.curvedmpr;

import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewer;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.events.ViewerNavigationEvent;

import java.beans.PropertyChangeEvent;

/**
 * Navigates along the cMPR curve by one point in the direction given by a next/previous image navigation event (see
 * {@link CurvedMprInteractionHandler#navigateCurve}).
 */
public class CurvedMprCurveNavigationListener implements NamedPropertyListener {
    /**
     * Final name for this listener.
     */
    private static final String LISTENER_NAME = "CurvedMPRCurveNavigationHandlerNavigationEventListener";

    /**
     * Based on navigation events determines the scroll direction and dispatches navigation to the viewport receiving
     * the event.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent event) {
        // Everything other than navigation events is ignored; instanceof already excludes null.
        if (event == null || !(event instanceof ViewerNavigationEvent)) {
            return;
        }
        final ViewerNavigationEvent navigationEvent = (ViewerNavigationEvent) event;
        // The viewport is null when the source is not an ImageViewportModel; navigateCurve then
        // returns without doing anything.
        final ImageViewport viewport = getViewportFromEvent(navigationEvent.getSource());
        switch (navigationEvent.getType()) {
        case IMAGE_NEXT:
            // Each next or previous event moves exactly one point.
            getNavigationHandler().navigateCurve(viewport, 1);
            break;
        case IMAGE_PREV:
            getNavigationHandler().navigateCurve(viewport, -1);
            break;
        // Other navigation types leave the curve where it is.
        default:
            break;
        }
    }

    /**
     * Invoke cMPR interaction handler.
     * 
     * @return navigation handler instance of CMPR
     */
    protected CurvedMprInteractionHandler getNavigationHandler() {
        return CurvedMprInteractionHandler.getInstance();
    }

    /**
     * Simple named accessor.
     */
    @Override
    public String getName() {
        return LISTENER_NAME;
    }

    /**
     * Resolves the viewport from three indices: image collection, viewing section and viewport
     * within the section.
     */
    protected ImageViewport getViewportFromEvent(final Object sourceModel) {
        if (sourceModel != null && sourceModel instanceof ImageViewportModel) {
            final ImageViewportModel source = (ImageViewportModel) sourceModel;
            final ViewingSectionModel sectionModel = source.getViewingSection();
            final ImageViewer ivm = sectionModel.getImageViewer();
            final int containingViewerIndex = source.getIndex();
            final int viewIndex = sectionModel.getViewingSectionIndex();
            final int imageIndex = ivm.getImageCollectionIndex();
            return sectionModel.getViewportIndex().findViewport(imageIndex, viewIndex, containingViewerIndex);
        }
        return null;
    }
}
