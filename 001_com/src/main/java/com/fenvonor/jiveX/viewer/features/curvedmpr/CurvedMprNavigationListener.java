/*
 * Turns viewer navigation events into one-point steps along the curve: IMAGE_NEXT steps forward
 * and IMAGE_PREV steps back, through the shared CurvedMprMouseHandler. The viewport is resolved
 * from the event's ImageViewportModel source, and all other event types are ignored.
 */
package com.fenvonor.jiveX.viewer.features.curvedmpr;

import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.events.ViewerNavigationEvent;

import java.beans.PropertyChangeEvent;

public class CurvedMprNavigationListener implements NamedPropertyListener
{

    /**
     * Name returned by getName.
     */
    private static final String LISTENER_NAME = "CurvedMPRCurveNavigationHandlerNavigationEventListener";

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        if (evt != null && evt instanceof ViewerNavigationEvent)
        {
            ViewerNavigationEvent navEvt = (ViewerNavigationEvent) evt;
            Object source = navEvt.getSource();
            // A source that is not an ImageViewportModel gives null here, and scrollCurvedView
            // then returns without acting.
            ImageViewport descriptor = getViewportFromEvent(source);

            switch (navEvt.getType())
            {
            case IMAGE_NEXT:
                getHandler().scrollCurvedView(descriptor, 1);
                break;
            case IMAGE_PREV:
                getHandler().scrollCurvedView(descriptor, -1);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Looked up on each event instead of being stored, so the shared handler instance is always
     * used.
     */
    protected CurvedMprMouseHandler getHandler()
    {
        return CurvedMprMouseHandler.getInstance();
    }

    @Override
    public String getName()
    {
        return LISTENER_NAME;
    }

    /**
     * Uses three indices to fetch the ImageViewport through the section's viewer model: the
     * viewport's index within its section, the section index, and the image viewer's image index.
     */
    protected ImageViewport getViewportFromEvent(Object eventSource)
    {
        if (eventSource != null && eventSource instanceof ImageViewportModel)
        {
            ImageViewportModel vpmodel = (ImageViewportModel) eventSource;
            ViewingSectionModel tile = vpmodel.getViewingSection();
            ImageViewerModel imageViewer = tile.getImageViewer();

            int m = vpmodel.getIndex();
            int ts = tile.getViewingSectionIndex();
            int ivn = imageViewer.getImageIndex();
            return tile.getViewerModel().getImageSlice(ivn, ts, m);
        }

        return null;
    }
}
