/*
 * Applies actions received as TNTActionToSend objects to the local viewer: the action name picks a
 * handler, and most handlers check that the referenced study, series and instance exist before
 * they run a registered BaseAction. The action receives a synthetic ActionEvent that carries the
 * UIDs. applyAction keeps the ActionTransmitter blocked for the whole dispatch. Reference checking
 * can rewrite the event's series UID, and later steps read the rewritten value. Viewport-targeted
 * handlers resolve the viewer, section and viewport indices from the event, falling back to index
 * 0 where an index is out of range.
 */
package com.fenvonor.jiveX.viewer.components.tree.thumbnail;

import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.general.data.conference.objects.TNTActionToSend;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.tree.control.ActionLookup;
import com.fenvonor.jiveX.viewer.components.tree.handlers.ThumbnailTreeController;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailDisplayModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;
import java.util.Objects;
import java.util.Optional;

import javax.swing.JMenuItem;

/**
 * This class is responsible for evaluating the data received via a
 * {@link TNTActionToSend} object, and applying it to the ImageViewport
 * currently present in the WorkspaceView.
 */
public class ActionApplicator {

    private final Logger logger;
    private final WorkspaceView workspace;
    private final DicomDataModel dataModel;
    /**
     * Per-series display flags, temporarily set by runWithSeriesShown so a drop can act on a
     * series whose flag is off.
     */
    private final ThumbnailDisplayModel seriesDisplayState;
    private final ActionLookup actions;
    /**
     * Performs the viewport drop for DragSeries and the image comparison for MergeSeries.
     */
    private final ThumbnailTreeController imageMerger;
    /**
     * Blocked for the duration of each applyAction call.
     */
    private final ActionTransmitter eventGate;

    public ActionApplicator(Logger logger, WorkspaceView workspace, DicomDataModel dataModel, ThumbnailDisplayModel seriesModel, ThumbnailTreeController imageMerger, ActionTransmitter eventGate) {
        this.logger = logger;
        this.workspace = workspace;
        this.dataModel = dataModel;
        this.seriesDisplayState = seriesModel;
        this.imageMerger = imageMerger;
        this.eventGate = eventGate;
        // Every command key used by the handlers below is resolved through this lookup, which is
        // built from these five resource registries.
        actions = new ActionLookup(ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV),
                                   ResourceManager.getRegistry(ResourcePath.VB_WORKSPACE_ACTIONS),
                                   ResourceManager.getRegistry(ResourcePath.VB_VIEWING_SECTION_ACTIONS),
                                   ResourceManager.getRegistry(ResourcePath.VB_KEYBOARD_ONLY_ACTIONS),
                                   ResourceManager.getRegistry(ResourcePath.VB_FUNCTION_PANEL));
    }

    /**
     * Entry point for each received action.
     */
    public void applyAction(TNTActionToSend event) {
        // unblock sits in the finally block, so the gate is released even when a handler throws.
        eventGate.block();
        try {
            dispatchAction(event);
        } finally {
            eventGate.unblock();
        }
    }

    private void dispatchAction(TNTActionToSend event) {
        logger.debug("ActionApplicator - handling received event: {}", event);
        // Switching on a String throws NullPointerException when the action is null. Unknown names
        // are only logged and change nothing.
        switch (event.getAction()) {
        case "DragSeries":
            applyDragSeries(event);
            break;
        case "MergeSeries":
            applyMergeSeries(event);
            break;
        case "ViewAllSeries":
            applyViewAllSeries(event);
            break;
        case "ViewAllSeriesOrdered":
            applyViewAllSeriesOrdered(event);
            break;
        case "ViewAllImages":
            applyViewAllImages(event);
            break;
        case "RemoveSeries":
            applyRemoveSeries(event);
            break;
        case "RemoveStudy":
            applyRemoveStudy(event);
            break;
        case "SortAscending":
            applySortAscending(event);
            break;
        case "SortDescending":
            applySortDescending(event);
            break;
        case "MarkAsKeyImage":
            applyMarkKeyImage(event);
            break;
        case "UnMarkAsKeyImage":
            applyUnmarkKeyImage(event);
            break;
        case "ToggleCADMarker":
            // The only handler that skips the reference check; it passes a null ActionEvent, so
            // the action gets no UIDs.
            toggleCadMarker();
            break;
        case "EnableCADSR":
            applyEnableCadSr(event);
            break;
        case "DisableCADSR":
            applyDisableCadSr(event);
            break;
        case "EnableBreastSR":
            applyEnableBreastSr(event);
            break;
        case "DisableBreastSR":
            applyDisableBreastSr(event);
            break;
        default:
            logger.warn("ActionApplicator - last received event was unknown ({})", event.getAction());
            break;
        }
    }

    /**
     * The image index must lie in [0, image count). For a series of 10 images, indices 0 to 9 are
     * dropped and 10 is only logged. The ctrl flag and index are passed to dropOnViewport
     * unchanged.
     */
    private void applyDragSeries(TNTActionToSend event) {
        if (isReferenceAvailable(event)) {
            Series series = dataModel.getSeries(event.getSeriesInstanceUID());
            int imageIndex = event.getImageIndexInSeries();
            if (imageIndex >= 0 && imageIndex < series.getNumberOfDicomImages()) {
                runWithSeriesShown(series, () -> imageMerger.dropOnViewport(findTargetViewport(event),
                                                                            event.isCtrlPressed(),
                                                                            series,
                                                                            imageIndex));
            } else {
                logger.warn("ActionApplicator - cannot apply DragSeries, wrong image index ({}) in Series {} (containing {} images).",
                            event.getImageIndexInSeries(),
                            event.getSeriesInstanceUID(),
                            series.getNumberOfDicomImages());
            }
        }
    }

    /**
     * Reads the flag for the series UID and its first image. If it is off, the preview flag is set
     * on around the runnable and switched off afterwards. The flag is restored only when the
     * runnable returns normally. A series whose flag was already on is left untouched.
     */
    private void runWithSeriesShown(Series series, Runnable runnable) {
        boolean previouslyVisible = seriesDisplayState.getFlag(series.getSeriesInstanceUID(), series.getImage(0));
        if (!previouslyVisible) {
            seriesDisplayState.setPreviewFlag(series.getSeriesInstanceUID(), true);
        }
        runnable.run();
        if (!previouslyVisible) {
            seriesDisplayState.setPreviewFlag(series.getSeriesInstanceUID(), false);
        }
    }

    /**
     * Images are resolved from the press and release instance UIDs and passed to compareImages
     * with the release image first. When both are missing, only the start-image warning is logged.
     */
    private void applyMergeSeries(TNTActionToSend event) {
        DicomImage startImage = findImage(event.getInstanceUIDAtPress());
        DicomImage endImage = findImage(event.getInstanceUIDAtRelease());
        if (startImage != null && endImage != null) {
            imageMerger.compareImages(endImage, startImage);
        } else if (startImage == null) {
            logger.warn("ActionApplicator - cannot apply MergeSeries, drag start image {} not available.",
                        event.getInstanceUIDAtPress());
        } else {
            logger.warn("ActionApplicator - cannot apply MergeSeries, drag target image {} not available.",
                        event.getInstanceUIDAtRelease());
        }
    }

    /**
     * Returns null when the model has no information for the UID; otherwise returns the image of
     * its original image state model.
     */
    private DicomImage findImage(String sopInstanceUid) {
        DicomInformation info = dataModel.getDicomInformation(sopInstanceUid);
        return info != null ? info.getOriginalImageStateModel().getDicomImage() : null;
    }

    private void applyViewAllSeries(TNTActionToSend event) {
        if (isReferenceAvailable(event)) {
            // The view-all and sort handlers clear the target viewport's model before running the
            // action; the remove, key-image and SR handlers leave it as it is.
            resetTargetViewport(event);
            BaseAction action = actions.findAction("CMD_VIEWALLSERIES");
            action.actionPerformed(createActionEvent(action, event));
        }
    }

    private void applyViewAllSeriesOrdered(TNTActionToSend event) {
        if (isReferenceAvailable(event)) {
            resetTargetViewport(event);
            BaseAction action = actions.findAction("CMD_VIEWALLSERIESANATOMIC");
            action.actionPerformed(createActionEvent(action, event));
        }
    }

    private void applyViewAllImages(TNTActionToSend event) {
        if (isReferenceAvailable(event)) {
            resetTargetViewport(event);
            BaseAction action = actions.findAction("CMD_VIEWALLIMAGES");
            action.actionPerformed(createActionEvent(action, event));
        }
    }

    private void applyRemoveSeries(TNTActionToSend event) {
        if (isReferenceAvailable(event)) {
            BaseAction action = actions.findAction("CMD_REMOVESERIESFROMVIEWER");
            action.actionPerformed(createActionEvent(action, event));
        }
    }

    private void applyRemoveStudy(TNTActionToSend event) {
        if (isReferenceAvailable(event)) {
            BaseAction action = actions.findAction("CMD_REMOVESTUDYFROMVIEWER");
            action.actionPerformed(createActionEvent(action, event));
        }
    }

    private void applySortAscending(TNTActionToSend event) {
        if (isReferenceAvailable(event)) {
            resetTargetViewport(event);
            BaseAction action = actions.findAction("CMD_SORTASCENDING");
            action.actionPerformed(createActionEvent(action, event));
        }
    }

    private void applySortDescending(TNTActionToSend event) {
        if (isReferenceAvailable(event)) {
            resetTargetViewport(event);
            BaseAction action = actions.findAction("CMD_SORTDESCENDING");
            action.actionPerformed(createActionEvent(action, event));
        }
    }

    private void applyMarkKeyImage(TNTActionToSend event) {
        if (isReferenceAvailable(event)) {
            BaseAction action = actions.findAction("CMD_MARKSERIESASKEYIMG");
            action.actionPerformed(createActionEvent(action, event));
        }
    }

    private void applyUnmarkKeyImage(TNTActionToSend event) {
        if (isReferenceAvailable(event)) {
            BaseAction action = actions.findAction("CMD_UNMARSERIESASKEYIMG");
            action.actionPerformed(createActionEvent(action, event));
        }
    }

    private void toggleCadMarker() {
        BaseAction action = actions.findAction("CMD_SHOW_CAD_MARKER");
        action.actionPerformed(null);
    }

    private void applyEnableCadSr(TNTActionToSend event) {
        if (isReferenceAvailable(event)) {
            BaseAction action = actions.findAction("CMD_ENABLE_CAD_SR");
            action.actionPerformed(createActionEvent(action, event));
        }
    }

    private void applyDisableCadSr(TNTActionToSend event) {
        if (isReferenceAvailable(event)) {
            BaseAction action = actions.findAction("CMD_DISABLE_CAD_SR");
            action.actionPerformed(createActionEvent(action, event));
        }
    }

    private void applyEnableBreastSr(TNTActionToSend event) {
        if (isReferenceAvailable(event)) {
            BaseAction action = actions.findAction("CMD_ENABLE_BREAST_SR");
            action.actionPerformed(createActionEvent(action, event));
        }
    }

    private void applyDisableBreastSr(TNTActionToSend event) {
        if (isReferenceAvailable(event)) {
            BaseAction action = actions.findAction("CMD_DISABLE_BREAST_SR");
            action.actionPerformed(createActionEvent(action, event));
        }
    }

    /**
     * Checks run in the order study, series, instance, and the first failure is logged and ends
     * the check. A UID that is not defined counts as available. The series step may substitute a
     * summarized series UID into the event, which the instance check and createActionEvent then
     * use.
     */
    private boolean isReferenceAvailable(TNTActionToSend event) {
        if (!isStudyAvailable(event)) {
            logger.warn("ActionApplicator - cannot apply {}, referenced Study {} not available.",
                        event.getAction(),
                        event.getStudyInstanceUID());
            return false;
        } else if (!isSeriesAvailable(event)) {
            logger.warn("ActionApplicator - cannot apply {}, referenced Series {} not available.",
                        event.getAction(),
                        event.getSeriesInstanceUID());
            return false;
        } else if (!isInstanceAvailable(event)) {
            logger.warn("ActionApplicator - cannot apply {}, referenced Instance {} not available.",
                        event.getAction(),
                        event.getSopInstanceUID());
            return false;
        } else {
            return true;
        }
    }

    private boolean isStudyAvailable(TNTActionToSend event) {
        if (StringTool.isDefined(event.getStudyInstanceUID())) {
            return dataModel.hasStudy(event.getStudyInstanceUID());
        } else {
            return true;
        }
    }

    private boolean isSeriesAvailable(TNTActionToSend event) {
        if (StringTool.isDefined(event.getSeriesInstanceUID())) {
            // An unknown series UID is accepted if resolveSummarizedSeries can map it to a known
            // series, which mutates the event.
            return dataModel.hasSeries(event.getSeriesInstanceUID()) || resolveSummarizedSeries(event);
        } else {
            return true;
        }
    }

    /**
     * The received series UID is looked up as an original series UID: the series its images were
     * inserted into (a summarized series). The first non-null, visible series of that series'
     * context whose UID is defined and known to the model replaces the UID in the event.
     */
    private boolean resolveSummarizedSeries(TNTActionToSend event) {
        Series series = dataModel.getSeriesWithOriginalSeriesUID(event.getSeriesInstanceUID());
        // With no series for the original UID, or no study on it, there is no substitute and the
        // check fails.
        if (series != null && series.getStudy() != null) {
            // The order of getAllSeries decides which candidate wins, because only the first match
            // is taken.
            Optional<String> firstMatch = series.getStudy().getAllSeries().stream()
                .filter(Objects::nonNull)
                .filter(Series::isVisible)
                .map(Series::getSeriesInstanceUID)
                .filter(StringTool::isDefined)
                .filter(dataModel::hasSeries)
                .findFirst();
            if (firstMatch.isPresent()) {
                logger.debug("ActionApplicator - found summarized series {} for received series {}",
                             firstMatch.get(),
                             event.getSeriesInstanceUID());
                // Overwrites the event in place, so later reads of the series UID return the
                // substitute.
                event.setSeriesInstanceUID(firstMatch.get());
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean isInstanceAvailable(TNTActionToSend event) {
        if (StringTool.isDefined(event.getSopInstanceUID())) {
            return dataModel.getDicomInformation(event.getSopInstanceUID()) != null;
        } else {
            return true;
        }
    }

    /**
     * A fresh JMenuItem serves only as a carrier: the three UIDs are stored as client properties
     * under "studyuid", "seriesuid" and "instanceuid", and undefined UIDs are stored as they are.
     * The event id is 0 and the command is the action's own command key.
     */
    private ActionEvent createActionEvent(BaseAction action, TNTActionToSend event) {
        JMenuItem source = new JMenuItem();
        source.putClientProperty("studyuid", event.getStudyInstanceUID());
        source.putClientProperty("seriesuid", event.getSeriesInstanceUID());
        source.putClientProperty("instanceuid", event.getSopInstanceUID());
        return new ActionEvent(source, 0, action.getActionCommandKey());
    }

    private void resetTargetViewport(TNTActionToSend event) {
        // Calls clear3 on the model of the viewport that findTargetViewport selects.
        findTargetViewport(event).getModel().clear3();
    }

    /**
     * Validates viewer, section and viewport index in that order. The first out-of-range index
     * falls back to 0 at that level and below, while keeping the valid levels above. Example:
     * viewer 1 valid, section 5 with 3 sections, gives viewer 1, section 0, viewport 0.
     */
    private ImageViewport findTargetViewport(TNTActionToSend event) {
        int ivIndex = event.getViewerIndex();
        int ivCount = workspace.getWorkspaceModel().getImageViewerCount();
        if (ivIndex < 0 || ivIndex >= ivCount) {
            logger.warn("ActionApplicator - cannot use iv:{}, falling back to iv:0 / vs:0 / vp:0.", event.getViewerIndex());
            return workspace.getImageViewer(0).getThumbnail(0).getPanels()[0];
        }

        ImageViewerPanel viewerPanel = workspace.getImageViewer(ivIndex);
        int vsIndex = event.getViewingSectionIndex();
        int vsCount = viewerPanel.getSeriesModel().getSectionCount();
        if (vsIndex < 0 || vsIndex >= vsCount) {
            logger.warn("ActionApplicator - cannot use vs:{}, falling back to iv:{} / vs:0 / vp:0.", event.getViewingSectionIndex(), event.getViewerIndex());
            return viewerPanel.getThumbnail(0).getPanels()[0];
        }

        ScrollableViewingSection vsPanel = viewerPanel.getThumbnail(vsIndex);
        int vpIndex = event.getViewportIndex();
        // The viewport bound comes from the viewing section of the section's selected viewport,
        // not from the length of getPanels().
        int vpCount = vsPanel.getSelectedViewport().getModel().getViewingSection().getViewportCount();
        if (vpIndex < 0 || vpIndex >= vpCount) {
            logger.warn("ActionApplicator - cannot use vp:{}, falling back to iv:{} / vs:{} / vp:0.", event.getViewportIndex(), event.getViewerIndex(), event.getViewingSectionIndex());
            return vsPanel.getPanels()[0];
        }

        return vsPanel.getPanels()[vpIndex];
    }

}
