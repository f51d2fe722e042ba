/*
 * Builds TNT viewer events for thumbnail-tree actions and sends them out. Each public builder
 * fills a TNTActionToSend with an action name plus the UIDs and indices that action needs, and
 * wraps it through toViewerAction into a ViewerBeanEvent of type TNT. Builders only create the
 * event and return it as an Optional, empty when required input is missing; nothing is sent until
 * the caller passes that Optional to transmit. transmit dispatches through EventRegistry unless
 * block has been called and unblock has not yet followed.
 */
package com.fenvonor.jiveX.viewer.components.tree.thumbnail;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.general.data.conference.objects.TNTActionToSend;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.util.ViewportUtilities;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.tools.control.log.Logger;

import java.util.Optional;

/**
 *  The ActionTransmitter class offers methods to encapsulate (some) ViewerBeanEvents
 *  in one single class thus decoupling the specific implementation from the rest of
 *  the application.
 *  It uses a ViewportUtilities object to reference the current state of the viewer.
 */
public class ActionTransmitter
{
    /**
     * Supplied by the caller and used only by transmit for debug output.
     */
    private final Logger logger;
    /**
     * Source of the viewport currently shown, read through getViewportSeries by dragActiveSeries
     * and by sendDragSeries when Ctrl is not pressed.
     */
    private final ViewportUtilities viewerContext;
    /**
     * While true, transmit drops events instead of dispatching them; the builder methods ignore
     * this flag and still return events.
     */
    private boolean blocked = false;


    public ActionTransmitter(Logger logger, ViewportUtilities viewerContext)
    {
        this.logger = logger;
        this.viewerContext = viewerContext;
    }


    /**
     * Builds a DragSeries action for dropping a series onto a viewport. With Ctrl pressed the
     * target viewport and the given collection's series and imageIdx are used, so dropping
     * collection S at image 3 on viewport 2 sends S, 3 and 2. Without Ctrl, the series, image
     * index and viewport all come from the viewer's current viewport instead.
     */
    public Optional<ViewerBeanEvent> sendDragSeries(
            Optional<ImageViewport> imageViewport, Optional<ImageCollection> imageCollection,
            int imageIdx, boolean isCtrlPressed)
    {
        // Both arguments must be present even without Ctrl, although that branch does not read
        // their values.
        if (imageViewport.isPresent() && imageCollection.isPresent())
        {
            String seriesInstanceUID;
            int imageIndexInSeries;
            ImageViewportModel model;
            if (isCtrlPressed)
            {
                // if the droppee viewport is locked, we do not assign images to it
                if (imageViewport.get().getModel().isLocked())
                {
                    // No event is produced for a locked target, so the caller's transmit only logs
                    // a skip.
                    return Optional.empty();
                }
                seriesInstanceUID   = imageCollection.get().getSeriesInstanceUID();
                imageIndexInSeries  = imageIdx;
                model = imageViewport.get().getModel();
            }
            else
            {
                // use the image currently shown in the viewer's viewport
                Optional<ImageViewportModel> op = viewerContext.getViewportSeries();
                // Without image state there is no current image to read a series UID or index
                // from, so no event is built.
                if (op.isEmpty() || !op.get().hasImageState())
                {
                    return Optional.empty();
                }
                model = op.get();
                DicomImage dicomImage = model.getDicomInformation();
                seriesInstanceUID   = dicomImage.seriesInstanceUid;
                // The image index is the position, within its series, of the image held by the
                // image state model.
                imageIndexInSeries  = dicomImage.getSeries().getIndexOf(dicomImage.getImageStateModel().getDicomInformation());
            }
            // Viewing section and viewer indices are taken from whichever model was chosen above,
            // so they describe the same viewport as the series UID and viewport index.
            ViewingSectionModel viewingSection = model.getViewingSection();
            ImageViewerModel imageViewerModel     = viewingSection.getImageViewer();

            TNTActionToSend tntAction = new TNTActionToSend();
            tntAction.setAction("DragSeries");
            tntAction.setSeriesInstanceUID(seriesInstanceUID);
            tntAction.setImageIndexInSeries(imageIndexInSeries);
            tntAction.setViewportIndex(model.getIndex());
            tntAction.setViewingSectionIndex(viewingSection.getViewingSectionIndex());
            tntAction.setViewerIndex(imageViewerModel.getImageIndex());
            tntAction.setCtrlPressed(isCtrlPressed);
            return Optional.of(toViewerAction(tntAction));
        }
        return Optional.empty();
    }

    // Drag the series of the first unblocked viewport in the current viewing section
    public Optional<ViewerBeanEvent> dragActiveSeries()
    {
        // The current viewport only identifies the viewing section; the series actually sent comes
        // from that section's first unblocked viewport, which may be a different viewport.
        Optional<ImageViewportModel> op = viewerContext.getViewportSeries();
        if (op.isEmpty())
        {
            return Optional.empty();
        }
        ViewingSectionModel vs = op.get().getViewingSection();

        // A null result from getFirstUnblockedViewport is treated the same as no viewport,
        // producing an empty Optional.
        Optional<ImageViewportModel> opm = Optional.ofNullable(vs.getFirstUnblockedViewport());
        if (opm.isEmpty() || !opm.get().hasImageState())
        {
            return Optional.empty();
        }

        DicomImage dicomImage = opm.get().getDicomInformation();
        String seriesInstanceUID = dicomImage.seriesInstanceUid;
        int imageIndexInSeries = dicomImage.getSeries().getIndexOf(dicomImage.getImageStateModel().getDicomInformation());
        ImageViewerModel imageViewerModel = vs.getImageViewer();

        TNTActionToSend tntAction = new TNTActionToSend();
        tntAction.setAction("DragSeries");
        tntAction.setSeriesInstanceUID(seriesInstanceUID);
        tntAction.setImageIndexInSeries(imageIndexInSeries);
        tntAction.setViewportIndex(opm.get().getIndex());
        tntAction.setViewingSectionIndex(vs.getViewingSectionIndex());
        tntAction.setViewerIndex(imageViewerModel.getImageIndex());
        // This path never represents a Ctrl drag.
        tntAction.setCtrlPressed(false);
        return Optional.of(toViewerAction(tntAction));
    }

    /**
     * Builds a MergeSeries action from the SOP instance UIDs of the image under the pointer at
     * press and at release; either image missing gives an empty result.
     */
    public Optional<ViewerBeanEvent> mergeSeries(Optional<DicomImage> fromImage, Optional<DicomImage> toImage)
    {
        if (fromImage.isPresent() && toImage.isPresent())
        {
            TNTActionToSend tntAction = new TNTActionToSend();
            tntAction.setAction("MergeSeries");
            tntAction.setInstanceUIDAtPress(fromImage.get().getSopInstanceUid());
            tntAction.setInstanceUIDAtRelease(toImage.get().getSopInstanceUid());
            return Optional.of(toViewerAction(tntAction));
        }
        return Optional.empty();
    }

    /**
     * Requests all series of the study named by xsubPeer in the given viewing section.
     */
    public Optional<ViewerBeanEvent> viewAllSeries(Optional<ViewingSectionModel> vs, Optional<String> xsubPeer)
    {
        return sendViewingSectionAction(vs, xsubPeer, "ViewAllSeries");
    }

    /**
     * Same as viewAllSeries but with the ordered action name.
     */
    public Optional<ViewerBeanEvent> viewAllSeriesOrdered(Optional<ViewingSectionModel> vs, Optional<String> xsubPeer)
    {
        return sendViewingSectionAction(vs, xsubPeer, "ViewAllSeriesOrdered");
    }

    /**
     * Shared by both view-all-series actions: xsubPeer is written into the study UID field, and
     * the viewing section supplies both the section index and its viewer's index. Either input
     * missing gives an empty result.
     */
    private Optional<ViewerBeanEvent> sendViewingSectionAction(Optional<ViewingSectionModel> vs, Optional<String> xsubPeer, String action)
    {
        if (vs.isPresent() && xsubPeer.isPresent())
        {
            TNTActionToSend tntAction = new TNTActionToSend();
            tntAction.setAction(action);
            tntAction.setStudyInstanceUID(xsubPeer.get());
            tntAction.setViewingSectionIndex(vs.get().getViewingSectionIndex());
            tntAction.setViewerIndex(vs.get().getImageViewer().getImageIndex());
            return Optional.of(toViewerAction(tntAction));
        }
        return Optional.empty();
    }

    /**
     * Unlike the view-all-series actions, only the viewing section is required; a missing xsubPeer
     * sends an empty string as the series UID rather than suppressing the event.
     */
    public Optional<ViewerBeanEvent> viewAllImages(Optional<ViewingSectionModel> vs, Optional<String> xsubPeer)
    {
        if (vs.isPresent())
        {
            TNTActionToSend tntAction = new TNTActionToSend();
            tntAction.setAction("ViewAllImages");
            tntAction.setSeriesInstanceUID( xsubPeer.isPresent() ? xsubPeer.get() : "" );
            tntAction.setViewingSectionIndex(vs.get().getViewingSectionIndex());
            tntAction.setViewerIndex(vs.get().getImageViewer().getImageIndex());
            return Optional.of(toViewerAction(tntAction));
        }
        return Optional.empty();
    }

    /**
     * Always returns an event; the UID is passed through unchecked.
     */
    public Optional<ViewerBeanEvent> removeSeries(String seriesInstanceUID)
    {
        TNTActionToSend tntAction = new TNTActionToSend();
        tntAction.setAction("RemoveSeries");
        tntAction.setSeriesInstanceUID(seriesInstanceUID);
        return Optional.of(toViewerAction(tntAction));
    }

    public Optional<ViewerBeanEvent> removeStudy(String studyInstanceUID)
    {
        TNTActionToSend tntAction = new TNTActionToSend();
        tntAction.setAction("RemoveStudy");
        tntAction.setStudyInstanceUID(studyInstanceUID);
        return Optional.of(toViewerAction(tntAction));
    }

    /**
     * Sort actions carry the series UID and viewer index but no viewing section or viewport index.
     */
    public Optional<ViewerBeanEvent> sortAscending(Optional<ImageViewerModel> imageViewerModelOp, String seriesInstanceUID)
    {
        return sendViewerAction(imageViewerModelOp,seriesInstanceUID, "SortAscending");
    }

    public Optional<ViewerBeanEvent> sortDescending(Optional<ImageViewerModel> imageViewerModelOp, String seriesInstanceUID)
    {
        return sendViewerAction(imageViewerModelOp,seriesInstanceUID, "SortDescending");
    }

    /**
     * An absent viewer model gives an empty result; the series UID is not checked here.
     */
    private Optional<ViewerBeanEvent> sendViewerAction(Optional<ImageViewerModel> imageViewerModelOp, String seriesInstanceUID, String action)
    {
        if (imageViewerModelOp.isPresent())
        {
            TNTActionToSend tntAction = new TNTActionToSend();
            tntAction.setAction(action);
            tntAction.setSeriesInstanceUID(seriesInstanceUID);
            tntAction.setViewerIndex(imageViewerModelOp.get().getImageIndex());
            return Optional.of(toViewerAction(tntAction));
        }
        return Optional.empty();
    }

    /**
     * Always returns an event carrying only the action name and the series UID.
     */
    public Optional<ViewerBeanEvent> markAsKeyImage(String seriesInstanceUID)
    {
        return sendSeriesAction(seriesInstanceUID, "MarkAsKeyImage");
    }

    public Optional<ViewerBeanEvent> unmarkAsKeyImage(String seriesInstanceUID)
    {
        return sendSeriesAction(seriesInstanceUID, "UnMarkAsKeyImage");
    }

    /**
     * Shared by the key-image actions.
     */
    private Optional<ViewerBeanEvent> sendSeriesAction(String seriesInstanceUID, String action)
    {
        TNTActionToSend tntAction = new TNTActionToSend();
        tntAction.setAction(action);
        tntAction.setSeriesInstanceUID(seriesInstanceUID);
        return Optional.of(toViewerAction(tntAction));
    }

    /**
     * Builds an action with no arguments, so the result is always present.
     */
    public Optional<ViewerBeanEvent> toggleCadMarker()
    {
        return sendSimpleAction("ToggleCADMarker");
    }

    private Optional<ViewerBeanEvent> sendSimpleAction(String action)
    {
        TNTActionToSend tntAction = new TNTActionToSend();
        tntAction.setAction(action);
        return Optional.of(toViewerAction(tntAction));
    }

    /**
     * Carries only the SOP instance UID of the structured report, which is passed through
     * unchecked.
     */
    public Optional<ViewerBeanEvent> enableCadSr(String sopInstanceUID)
    {
        return sendSopAction(sopInstanceUID, "EnableCADSR");
    }

    public Optional<ViewerBeanEvent> disableCadSr(String sopInstanceUID)
    {
        return sendSopAction(sopInstanceUID, "DisableCADSR");
    }

    private Optional<ViewerBeanEvent> sendSopAction(String sopInstanceUID, String action)
    {
        TNTActionToSend tntAction = new TNTActionToSend();
        tntAction.setAction(action);
        tntAction.setSopInstanceUID(sopInstanceUID);
        return Optional.of(toViewerAction(tntAction));
    }

    /**
     * Carries both series and SOP instance UIDs; neither is checked.
     */
    public Optional<ViewerBeanEvent> enableBreastSr(String seriesInstanceUID, String sopInstanceUID)
    {
        return sendSeriesSopAction(seriesInstanceUID, sopInstanceUID, "EnableBreastSR");
    }

    public Optional<ViewerBeanEvent> disableBreastSr(String seriesInstanceUID, String sopInstanceUID)
    {
        return sendSeriesSopAction(seriesInstanceUID, sopInstanceUID, "DisableBreastSR");
    }

    private Optional<ViewerBeanEvent> sendSeriesSopAction(String seriesInstanceUID, String sopInstanceUID, String action)
    {
        TNTActionToSend tntAction = new TNTActionToSend();
        tntAction.setAction(action);
        tntAction.setSeriesInstanceUID(seriesInstanceUID);
        tntAction.setSopInstanceUID(sopInstanceUID);
        return Optional.of(toViewerAction(tntAction));
    }

    // Wraps the TNT action into a viewer event of type TNT
    private ViewerBeanEvent toViewerAction(TNTActionToSend tntAction)
    {
        // Every builder funnels through here, so all events share the TNT type and carry the
        // action object as their payload.
        ViewerBeanEvent viewerAction = new ViewerBeanEvent(ViewerBeanEvent.EventType.TNT);
        viewerAction.setObjectToSend(tntAction);
        return viewerAction;
    }

    /**
     * Produces text for the log lines in transmit: the payload's toString, or "empty object" when
     * the Optional is empty or has no payload.
     */
    private String describeAction(Optional<ViewerBeanEvent> op)
    {
        String objectDescription = "empty object";
        if (op.isPresent() && op.get().getObjectToSend() != null)
        {
            objectDescription = op.get().getObjectToSend().toString();
        }
        return objectDescription;
    }

    /**
     * Dispatches the event only when present and not blocked; the other two cases are logged at
     * debug level and the event is discarded rather than queued.
     */
    public void transmit(Optional<ViewerBeanEvent> op)
    {
        if (op.isPresent())
        {
            if (!blocked)
            {
                logger.debug("ActionTransmitter - sending out {}.", () -> describeAction(op));
                EventRegistry.dispatch(op.get());
            }
            else
            {
                logger.debug("ActionTransmitter - cannot send {}, blocked.", () -> describeAction(op));
            }
        }
        else
        {
            logger.debug("ActionTransmitter - skipping sending {}.", () -> describeAction(op));
        }

    }

    /**
     * Events passed to transmit afterwards are dropped, not held back for later.
     */
    public void block()
    {
        blocked = true;
    }

    /**
     * Only events transmitted after this call are dispatched; events dropped while blocked are not
     * resent.
     */
    public void unblock()
    {
        blocked = false;
    }
}
