/*
 * Keeps one flag, whether the mamilla distance line of diameter annotations is painted, and
 * applies it along two paths. setEnabled stores a changed value and pushes it to every annotation
 * in every viewport of every viewing section of every image viewer in the workspace. handleEvent
 * applies the stored value to a diameter graphic that was just finished, pasted or edited. Both
 * paths read diameterVisible, so new or edited diameter annotations follow the most recent
 * setEnabled call.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.DiameterAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationType;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.tools.control.log.Logger;

/**
 * Controls the visibility of the mamilla distance line of diameter annotations.
 */
public class AnnotationHandler implements ViewerFunction
{
    // ------------------------------
    // fields

    private Logger logger = null;
    private WorkspaceModel workspace;
    /**
     * Starts false, so a diameter annotation created before any setEnabled call gets its mamilla
     * distance line switched off by handleEvent.
     */
    private boolean diameterVisible = false;

    // ------------------------------
    // constructors

    public AnnotationHandler(Logger logger, WorkspaceModel workspace)
    {
        this.logger = logger;
        this.workspace = workspace;
    }

    @Override
    public int getMode()
    {
        return 1;
    }


    @Override
    public void setEnabled(boolean diameterVisible)
    {
        // Returning early on an unchanged value skips the walk over all viewports and their
        // refresh. On a new handler, setEnabled(false) does nothing.
        if (this.diameterVisible == diameterVisible) return;

        this.diameterVisible = diameterVisible;

        applyDiameterToViewers(diameterVisible);
    }


    @Override
    public boolean isEnabled()
    {
        return diameterVisible;
    }


    // ------------------------------
    // methods

    @Override
    public void handleEvent(AnnotationEvent evt)
    {
        logger.debug("AnnotationEvent [" + evt + "]");

        String eventName = evt.getEventName();
        // An event without a name is ignored before its data is inspected.
        if (eventName == null) return;

        AnnotationSet annotationSet = null;
        // instanceof is false for null data, so an event carrying no AnnotationSet leaves
        // annotationSet null and is ignored below.
        if (evt.getData() instanceof AnnotationSet)
        {
            annotationSet = (AnnotationSet)evt.getData();
        }

        // hasGraphics guards the get(0) calls below against an empty graphics list.
        if (annotationSet != null && annotationSet.hasGraphics())
        {
            // annotation created / edited
            if ("ANNOTATION_ENDED".equals(eventName) ||
                "ANNOTATION_PASTED".equals(eventName))
            {
                logger.debug("Annotation created");

                // only the first graphic of the set is handled
                final AbstractGraphicObject graphicObject =
                    annotationSet.getGraphics().get(0);

                // The cast below needs any graphic whose display mode matches DIAMETER to be a
                // DiameterAnnotation instance.
                if (AnnotationType.DIAMETER.matchesDicomType(graphicObject.getDisplayMode()))
                {
                    ((DiameterAnnotation)graphicObject)
                        .setPaintMamillaDistance(diameterVisible);
                }
            }
            else if ("ANNOTATION_EDITED".equals(eventName))
            {
                logger.debug("Annotation edited");

                // only the first graphic of the set is handled
                final AbstractGraphicObject graphicObject =
                    annotationSet.getGraphics().get(0);

                // Handle Diameter Annotation edit:
                // change only scale visibility by copying the current display value
                if (AnnotationType.DIAMETER.matchesDicomType(graphicObject.getDisplayMode()))
                {
                    ((DiameterAnnotation)graphicObject)
                        .setPaintMamillaDistance(diameterVisible);
                }
            }

        }

    }


    /**
     * Change the diameter line visibility to the given value
     * in all viewports and the presentation state accordingly.
     *
     * @param paintScale the visibility of the mamilla distance scale line
     * @see DiameterAnnotation#setPaintMamillaDistance
     */
    private void applyDiameterToViewers(boolean paintScale)
    {
        // Visits viewers by index from 0 to count-1, then each viewing section of each viewer, and
        // hands each section to applyDiameterToImageViewer.
        int viewererCount = workspace.getImageViewerCount();

        for (int idx=0; idx < viewererCount; ++idx)
        {
            ImageViewerModel imageViewerModel = workspace.getImageViewer(idx);
            int vsmCount = imageViewerModel.getSectionCount();

            if (logger.debugIsEnabled())
            {
                logger.debug(" processing ImageViewerModel #" + idx +
                    " VSMs=" + vsmCount);
            }
            for (int vsIdx=0; vsIdx<vsmCount; ++vsIdx)
            {
                applyDiameterToImageViewer(paintScale, imageViewerModel.getSection(vsIdx));
            }
        }
    }

    /**
     * Skips a null section. For each viewport that has an image state, it sets the flag on every
     * annotation of the presentation state whose first graphic is a DiameterAnnotation. It then
     * refreshes the section's viewports once, after the loop, even if no annotation changed.
     */
    private static void applyDiameterToImageViewer(boolean paintScale, ViewingSectionModel vsm)
    {
        if (vsm != null)
        {
            int vvmcount = vsm.getViewportCount();
            for (int i=0; i<vvmcount; ++i)
            {
                ImageViewportModel ivm = vsm.getViewportModel(i);
                if (ivm != null && ivm.hasImageState())
                {
                    PresentationState pstate = ivm.getImageState().getInternalState();
                    int annotationCount = pstate.getAnnotationCount();
                    for (int anno=0; anno<annotationCount; ++anno)
                    {
                        // The pattern match is false for a null first graphic and for other
                        // graphic types, so those annotations are left unchanged.
                        if (pstate.getAnnotation(anno).firstGraphic() instanceof DiameterAnnotation dra)
                        {
                            dra.setPaintMamillaDistance(paintScale);
                        }
                    }
                }
            }
            vsm.refreshViewports();
        }
    }
}
