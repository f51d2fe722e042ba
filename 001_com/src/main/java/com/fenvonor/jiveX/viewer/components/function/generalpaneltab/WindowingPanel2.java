package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.dicomTk.ModalityType;
import com.fenvonor.dicomTk.geometry.ScoutView;
import com.fenvonor.dicomTk.imaging.lut.PseudoColorLUT;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.lut.VoiLut;
import com.fenvonor.dicomTk.imaging.lut.WindowLut;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.WindowPreset;
import com.fenvonor.jiveX.general.data.conference.objects.DicomWindowToSend;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.events.GeneralPanelEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.apply.WindowApplier;
import com.fenvonor.jiveX.viewer.components.function.suv.SuvDialog;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumePresets;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderer;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.jiveX.viewer.imageutil.ConsensusEventRouter;
import com.fenvonor.jiveX.viewer.model.registry.ViewerRegistry;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Windowing panel for the general function panel.
 */
public class WindowingPanel2 {

    private static final Logger LOG = LoggerFactory.getInstance("jx.vb.functionPanel.generalPanel.windowingPanel");
    private FunctionHandler functionPanel;
    private ModelAccessor viewerComponent;
    private VoiLutList presets;
    /**
     * The window that was last used.
     */
    private DicomWindow currentWindow;

    public WindowingPanel2(ModelAccessor viewerComponent, VoiLutList presets) {
        this.viewerComponent = viewerComponent;
        this.presets = presets;
        functionPanel = presets.getOwnerPanel();
        currentWindow = new DicomWindow();
        // Field initializers run before this constructor body, so windowingActionHandler is
        // already set when it is registered here. Every instance registers its own listener in the
        // general panel group.
        EventRegistry.register(RVEventGroup.VB_GeneralPanel, getWindowingActionHandler());
    }

    /**
     * When a pseudocolor is selected from the pulldown (or somewhere else).
     */
    public void applyPseudocolor(int pseudocolorId) {
        /* CAUTION: We're only able to apply a pseudocolor to an active imageViewport */
        WorkspaceModel workspaceModel = viewerComponent.getWorkspaceModel();
        ImageViewportModel activeImageViewport = workspaceModel.getActiveElement();
        ViewingSectionModel display = workspaceModel.getActiveDisplayModel();

        // Nothing changes without images and an active viewport, so activeImageViewport and the
        // first active viewport can be used below. Neither is null-checked.
        if (!display.hasImages() || !display.hasViewportWithImage()) {
            return;
        }

        // The series comes from the first active viewport. It is used later to choose which
        // sections to refresh.
        Series activeSeries = display.getFirstViewportModelWithImage().getDicomInformation().getImageStateModel().getDicomInformation().series;
        int seriesType = activeSeries.getApplyFunctionsTo();
        ImageCollection imageCollection = display.getImageCollection();

        // series type 9: single image, 10: sequence
        if ((seriesType == 9) && (activeImageViewport.hasImageState()) && (!activeImageViewport.isLocked())) {
            // If it's a single image, only set it in it's imageModel so that we
            // do not lose other images in the group when operating in HUD-mode.
            applyPseudocolorToModel(activeImageViewport.getImageState(), pseudocolorId);

        } else if (seriesType == 10) {
            // This is iterating over ALL and not only the active ones. (TODO: do active ones only?)
            for (int i = 0; i < imageCollection.size(); i++) {
                applyPseudocolorToModel(display.getImageStateModelManager().getState(imageCollection.getImage(i)), pseudocolorId);
            }
            int numVP = display.getViewportCount();
            // but as we're only allowed to invalidate active unlocked ones, we
            // apply them in this second loop to the actual display only for
            // select viewports.
            for (int i = 0; i < numVP; i++) {
                ImageViewportModel vp = display.getViewportModel(i);
                if (vp.hasImageState() && !vp.isLocked()) {
                    applyPseudocolorToModel(vp.getImageState(), pseudocolorId);
                }
            }
        }

        /* Set the new pseudocolor (other viewers showing the same series will
         also be updated). */
        ImageViewerModel iv = workspaceModel.getActiveImageViewer();
        // This refresh runs for every series type. For types other than 9 and 10 (or a locked
        // single image), no state has been changed before it runs.
        for (int i = 0; i < iv.getSectionCount(); i++) {
            ViewingSectionModel vs = iv.getSection(i);
            if (vs.hasImages() && vs.getImageCollection().isSameSeries(activeSeries)) {
                vs.refreshViewports();
            }
        }
        /* As we have changed a viewport, the series is modified now. FIXME:only for changed ones */
        String src = activeImageViewport.getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer;
        // An image whose source URI is exactly "$FROMFILESYSTEM#" never marks the layout modified.
        // A null source URI does mark it.
        if (src == null || !src.equals("$FROMFILESYSTEM#")) {
            viewerComponent.getWorkspaceLayout().setPresentation(true);
        }

    }

    /**
     * Applies the pseudo color to the image state; id 0 removes it.
     * @param state the image state, ignored if null
     * @param pseudocolorId the pseudocolor id
     */
    private void applyPseudocolorToModel(ImageState state, int pseudocolorId) {
        if (state == null) {
            return;
        }
        // Id 0 means no pseudocolor. This matches the 0 that getPseudocolorId returns when no
        // color lookup is set.
        if (pseudocolorId == 0) {
            state.getDicomImage().setColorLookup((PseudoColorLUT) null);
        } else {
            state.getDicomImage().setColorLookup(new PseudoColorLUT(pseudocolorId));
        }
        // The pixel view is invalidated so the new lookup is drawn. Setting the lookup alone does
        // not do this.
        state.getPixelView().markDirty();
    }

    /**
     * These popup methods only dispatch a layout event that carries the triggering component as
     * its source. No state is changed here.
     */
    public void showPseudocolorPopup(ActionEvent e) {
        GeneralPanelEvent event=new GeneralPanelEvent(GeneralPanelEvent.GeneralPanelEventType.SHOW_PSEUDOCOLOR_POPUP);
        event.setSource(e.getSource());
        EventRegistry.dispatch(event);
    }

    public void showVoilutPopup(ActionEvent e) {
        GeneralPanelEvent event=new GeneralPanelEvent(GeneralPanelEvent.GeneralPanelEventType.SHOW_VOILUT_POPUP);
        event.setSource(e.getSource());
        EventRegistry.dispatch(event);
    }

    public void showWindowSliderPopup(ActionEvent e) {
        GeneralPanelEvent event=new GeneralPanelEvent(GeneralPanelEvent.GeneralPanelEventType.SHOW_WINDOW_SLIDER_POPUP);
        event.setSource(e.getSource());
        EventRegistry.dispatch(event);

    }

    public void showPresetDialog() {
        ImageState activeStateModel = null;
        ImageViewportModel vpModel = viewerComponent.getWorkspaceModel().getActiveElement();
        if (vpModel != null && vpModel.hasImageState()) {
            activeStateModel = vpModel.getImageState();
        }

        // activeStateModel stays null when there is no active viewport or it has no image state.
        // The dialog receives that null.
        DicomWindowPresetDialog dwpd = createPresetDialog(activeStateModel, (ArrayList) presets.getVoiLuts(), viewerComponent.getMainAccessor().getImageList().getWindow());
        dwpd.setVisible(true);
    }

    /**
     * This is an overridable factory, so subclasses can supply a different dialog.
     */
    protected DicomWindowPresetDialog createPresetDialog(ImageState activeStateModel, ArrayList<WindowPreset> presets, JFrame parent) {
        DicomWindowPresetDialog dwpd = new DicomWindowPresetDialog(parent, presets, activeStateModel, WindowingPanel2.this.viewerComponent.getMainAccessor().getViewerFunctions());
        return dwpd;
    }

    /**
     * Sets VOI windows for the display's DICOM image.
     */
    public void applyVoiLut(VoiLut lut) {
        if (LOG.debugIsEnabled()) {
            LOG.debug("cmd_voilut(" + lut + ")");
        }


        // The VOI text event is dispatched before any state is touched, even if no state ends up
        // changed.
        EventRegistry.dispatch(new GeneralPanelEvent(GeneralPanelEvent.GeneralPanelEventType.SET_VOI_TEXT));

        ImageState state;
        Vector modalities = getFunctionPanel().getImageStates();
        VoiLut ownVOI = null, activeVOI = null;

        for (int i = 0; i < modalities.size(); i++) {
            state = (ImageState) modalities.elementAt(i);

            // Each state looks up a LUT with the same description in its own series, so states
            // from different series get their own LUT of that name. lut must not be null once
            // there is at least one state.
            ownVOI = state.getSeries().findVoiLut(lut.description);
            if (ownVOI == null) {
                // Without a name match, the series' first VOI LUT is used.
                ownVOI = state.getSeries().getVoiLut(0);
            }
            // A state whose series has neither kind of LUT keeps its current LUT and is not
            // broadcast.
            if (ownVOI != null) {
                LOG.debug("ownVOI:" + ownVOI.hashCode() + ":" + ownVOI.description);
                state.getDicomImage().setVoiLut(ownVOI);
                broadcastWindow(state);
            }
        }
    }

    /**
     * Turns the windowing method on or off.
     */
    public void setWindowMethod(int method) {
        if (LOG.debugIsEnabled()) {
            LOG.debug("cmd_windowMethod(" + method + ")");
        }

        // Only the displayed image states are changed here. The VOI, window and shape setters use
        // getImageStates instead.
        Vector modalities = getFunctionPanel().getDisplayedImageStates();
        ImageState state;

        for (int i = 0; i < modalities.size(); i++) {
            state = (ImageState) modalities.elementAt(i);
            state.getDicomImage().setWindowMode(method);
        }
    }

    /**
     * Select next VOI LUT
     */
    public void selectNextVoiLut() {

        ImageViewportModel focusedViewport = viewerComponent.getWorkspaceModel().getActiveElement();
        if (focusedViewport == null) {
            LOG.warn("cmd_nextVoilut(): FocusedImageViewportModel is null!");
            return;
        }

        DicomImage dicomObjectModel = focusedViewport.getDicomInformation();
        ImageFrame model = null;
        ImageState imageState = null;
        VoiLut nextVoiLut = null;
        if (focusedViewport.hasImageState()) {
            imageState = focusedViewport.getImageState();
            model = imageState.getDicomImage();
        }

        // Without a frame, a DICOM image or a VOI LUT array, there is nothing to cycle.
        if (model == null || dicomObjectModel == null || dicomObjectModel.voiLuts == null) {
            return;
        }

        VoiLut voiLut = model.getVoiLut();

        // The for loop increments index after the match is found, so it ends one past the match.
        // For LUTs [A, B, C] with B active, index ends at 2, which selects C. With no active LUT,
        // index stays 0, which selects A.
        int index = 0;
        if (voiLut != null) {
            boolean found = false;
            for (; index < dicomObjectModel.voiLuts.length && !found; index++) {
                found = dicomObjectModel.voiLuts[index].equals(voiLut);
            }
        }

        // If the active LUT is the last one or is not in the array, index equals the length. No
        // LUT is chosen then, and the code falls back to a window instead of wrapping around.
        if (index >= 0 && index < dicomObjectModel.voiLuts.length) {
            nextVoiLut = dicomObjectModel.getVoiLut(index);
        }
        // if there is a next Voi lut we apply this one
        if (nextVoiLut != null) {
            // applyVoiLut changes every image state of the function panel, not only the focused
            // one.
            applyVoiLut(nextVoiLut);
        } else { // no VOI LUT, apply the first preset or the default window
            DicomWindow window = null;
            if (dicomObjectModel.getImageStateModel().getDicomInformation().getDicomWindowPresets().length > 0) {
                // The fallback is the image's first window preset. If there is none, the default
                // presentation's window is used.
                window = dicomObjectModel.getImageStateModel().getDicomInformation().getDicomWindowPreset(0);
            } else {
                // If no preset, use the default presentation's window
                window = model.getDefaultWindow();
            }
            // own=true lets each state resolve its own matching window for this choice.
            applyWindow(window, true);
        }
    }

    /**
     * Select next window for viewing
     */
    public void selectNextWindow() {

        ImageViewportModel focusedViewport = viewerComponent.getWorkspaceModel().getActiveElement();
        if (focusedViewport == null || !focusedViewport.hasImageState()) {
            return;
        }
        // For Volume renderer change the rendering preset for the given
        // modality
        VolumeRenderer renderer = focusedViewport.getVolumeRenderer();
        // A locked viewport with a renderer returns before anything changes. An unlocked one
        // advances the renderer preset and then also goes on to cycle the 2D window below.
        if (renderer != null) {
            if (focusedViewport.isLocked()) {
                return;
            }

            String newRendererPreset = null;
            String activeRendererPreset = renderer.getModel().getPresetName();
            String modalityName = renderer.getModel().getPresetNote();
            ArrayList rendererPresets = new ArrayList();
            String[] presets = VolumePresets.getPresetNamesForModality(modalityName);
            for (int i = 0; i < presets.length; i++) {
                rendererPresets.add(presets[i]);
            }

            boolean found = false;
            int index = 0;

            if (activeRendererPreset != null) {
                // This uses the same index trick as selectNextVoiLut: index ends one past the
                // active preset.
                for (; index < rendererPresets.size() && !found; index++) {
                    found = rendererPresets.get(index).equals(activeRendererPreset);
                }
            }
            if (index >= 0 && index < rendererPresets.size()) {
                newRendererPreset = (String) rendererPresets.get(index);
            }

            // The first preset is chosen when the active one is last, is missing or is null.
            if (newRendererPreset == null) {
                newRendererPreset = (String) rendererPresets.get(0);
            }

            renderer.getModel().setPreset(newRendererPreset);

            // The settings panel is refreshed so that it shows the new preset name.
            viewerComponent.getMainAccessor().getWindowSettings().getSettingsPanel().getCurrentPanel().refresh();
            ViewerRegistry.getInstance().registerDescriptors(focusedViewport);
        }

        ImageFrame model = focusedViewport.getImageState().getDicomImage();
        DicomImage dicomObjectModel = focusedViewport.getDicomInformation();
        if (dicomObjectModel == null || model == null) {
            return;
        }

        /*
         * Create the list of next/previous window choices: - DicomMainWindow,
         * as a fixed standard - The model's DicomWindow - VOI Look Up Tables -
         * The image's DICOM attribute window presets
         */
        Set<DicomWindow> list = new LinkedHashSet<DicomWindow>();
        // While printing, this window, the modality windows and the image presets are all left
        // out. Only stored presets can be cycled then.
        if (dicomObjectModel.hasDefaultWindow && !this.viewerComponent.isPrinting()) {
            DicomWindow mainWindow = new DicomWindow(128.0, 256.0);
            // Marking it as a user preset keeps presetWindowFor from replacing it with a series'
            // first preset when it is applied with own=true.
            mainWindow.setUserPreset(true);
            list.add(mainWindow);
        }

        /*
         * Add Modality Window (Range, Optimal). For nuclear medicine do not add
         * optimal and range.
         */
        if (!ModalityType.isNucModality(dicomObjectModel.modality)
                && !this.viewerComponent.isPrinting()) {
            // FIXME: for nuclear medicine there is a range and optimal window
            // by default or 128/256?
            DicomWindow windowRange = model.getRangeWindow();
            list.add(windowRange);
            DicomWindow optimalWindow = model.getOptimalWindow();
            // The differences are absolute. The optimal window is added only when its center and
            // its width both differ by at least 0.001 from the range window's. Example: range
            // 2000/4000 and optimal 40/400 give 1960 and 3600, so it is added.
            double winC = Math.abs(windowRange.getCenter() - optimalWindow.getCenter());
            double winW = Math.abs(windowRange.getWidth() - optimalWindow.getWidth());
            // Don't add this if window range and optimal window are the same.
            if (!(winC < 0.001)
                    && !(winW < 0.001)) {
                // add returns false when an equal window is already in the set.
                if (!list.add(optimalWindow)) {
                    LOG.warn("Could not add " + optimalWindow + " to DicomWindowList. No duplicate windows allowed.");
                }
            }
        }

        // Add presets from image.
        if (dicomObjectModel.getImageStateModel().getDicomInformation().getNumberOfPresets() > 0 && !this.viewerComponent.isPrinting()) {
            for (int i = 0; i < dicomObjectModel.getImageStateModel().getDicomInformation().getNumberOfPresets(); i++) {
                DicomWindow presetWindow = dicomObjectModel.getImageStateModel().getDicomInformation().getDicomWindowPreset(i);
                list.add(presetWindow);
            }
        }

        // Add stored window presets matching the modality
        if (null != presets.getVoiLuts() && !presets.getVoiLuts().isEmpty()) {
            List allStoredWindows = presets.getVoiLuts();
            for (int i = 0; i < allStoredWindows.size(); i++) {
                WindowPreset preset = (WindowPreset) allStoredWindows.get(i);
                // Stored presets are filtered with matchesModality here. applyWindowPreset uses
                // exact modality equality instead.
                if (preset.matchesModality(dicomObjectModel.modality)) {
                    list.add(preset.getWindow());
                }
            }
        }

        if (LOG.debugIsEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append("DICOM Window List:\n");
            int i = 0;
            for (Iterator<DicomWindow> it = list.iterator(); it.hasNext(); ++i) {
                final DicomWindow w = it.next();
                sb.append(i + "=" + w + "\n");
            }
            LOG.debug(sb.toString());
        }
        if (!list.isEmpty()) {
            DicomWindow window = model.getWindow();
            if (LOG.debugIsEnabled()) {
                LOG.debug("activeWindow=" + window);
            }
            // The active window must equal a list entry to be advanced from. Otherwise the first
            // entry is chosen.
            DicomWindow nextWindow = findNextWindow(list, window);
            if (LOG.debugIsEnabled()) {
                LOG.debug("nextWindow=" + nextWindow);
            }
            // own=true lets each state map the chosen window to its own equivalent.
            applyWindow(nextWindow, true);
            list.clear();
        }
        Series series = null;
    }

    /**
     * Applies a window preset to the current ImageState from the list of default windows.
     * @param index index among the presets of the active modality.
     */
    public void applyWindowPreset(int index) {
        LOG.debug("cmd_applyWindowPreset " + index);
        ImageViewportModel vpModel = this.viewerComponent.getWorkspaceModel().getActiveElement();
        if (!vpModel.hasImageState()) {
            return;
        }
        String modality = vpModel.getDicomInformation().modality;
        ArrayList modalityWindows = new ArrayList();
        // index counts only stored presets whose modality equals the viewport's exactly, in stored
        // order. An index out of that range does nothing.
        presets.getVoiLuts().forEach((preset) -> {
            if (preset.getModality().equals(modality)) {
                modalityWindows.add(preset);
            }
        });
        if (modalityWindows.size() > index) {
            LOG.debug("APPLY DICOM window preset" + modalityWindows.get(index));
            // This call passes force=true and resetOffset=false to applyWindowToModel.
            applyWindow(((WindowPreset) modalityWindows.get(index)).getWindow(), true, true);
        }

    }

    /**
     * Finds the value that comes after the current one is a list of values.
     * Wraps around to the beginning of the list if required.
     */
    protected DicomWindow findNextWindow(Set<DicomWindow> list, DicomWindow window) {
        List<DicomWindow> l = new ArrayList<DicomWindow>(list);
        int index = l.indexOf(window);
        // If indexOf returns -1 (window not found) or the last position, the index wraps to 0. The
        // set must not be empty.
        if (index == l.size() - 1) {
            // wrap around if we're at the end
            index = -1;
        }
        index++;
        return l.get(index);
    }

    /**
     * Sets the DICOM window (window center/window width) for the display's DICOM
     * image.
     */
    public void applyWindow(DicomWindow w) {
        // This overload passes own=false, resetOffset=false and force=false, starting from the
        // active model.
        applyWindow(w, false, false, getActiveModel());
    }

    private ImageState getActiveModel() {
        // There must be an active element, or this line throws.
        return viewerComponent.getWorkspaceModel().getActiveElement().getImageState();
    }

    /**
     * Sets the DICOM window (window center/window width) for the display's DICOM
     * image.
     */
    public void applyWindow(DicomWindow w, boolean own) {
        applyWindow(w, own, false, getActiveModel());
    }

    /**
     * Sets the DICOM window (window center/window width) for an image viewport.
     * @param own whether each image state resolves its own matching window
     * @param resetOffset forwarded as the force flag of applyWindowToModel;
     * no offset reset is requested here
     */
    public void applyWindow(DicomWindow w, boolean own, boolean resetOffset) {
        applyWindowToModel(w, own, false, this.getActiveModel(), resetOffset);
    }

    /**
     * Sets the DICOM window starting from the given model, without forcing.
     */
    public void applyWindow(DicomWindow w, boolean own, boolean resetOffset, ImageState activeModel) {
        applyWindowToModel(w, own, resetOffset, activeModel, false);
    }

    /**
     * Applies the window to the image states of the active viewport and
     * propagates it to scouts, curved MPR, time series and other viewers.
     * @param fromModel reference model, the active one if null
     * @param force passed on when the change is delegated to a time series
     */
    public void applyWindowToModel(DicomWindow w, boolean own, boolean resetOffset, ImageState fromModel, boolean force) {
        LOG.debug("cmd_dicomWindow(" + w + ")");


        WorkspaceModel wsModel = viewerComponent.getWorkspaceModel();
        ImageViewportModel vpModel = wsModel.getActiveElement();

        // The method returns before any side effect when the active viewport has no image state.
        if (!vpModel.hasImageState()) {
            return;
        }

        // Reset the old domain from function panel history.
        getFunctionPanel().reset();


        // Apply the window to all affected models.
        ImageState activeModel = fromModel != null ? fromModel : getActiveModel();
        // This step sets currentWindow, which is read at the other-viewer step below, so it must
        // run first.
        applyWindowToModels(w, own, resetOffset, activeModel);

        // As we change the image, this series is modified now.
        // FIXME: As we use a reference, we have to check for all series.
        markModified(vpModel);
        updateLinkedWindow(w, vpModel);
        applyWindowToCurvedMpr(vpModel, w);
        // window method 3: offset window
        boolean bApplyOtherViewer = activeModel.getDicomImage().getWindowMode() != 3;

        // A loaded time series takes over the change, and the other-viewer step is skipped.
        if (delegateWindowChange(w, force, vpModel, bApplyOtherViewer)) {
            return;
        }

        // Other viewers are updated only when the panel can delegate to this viewport and the
        // workspace is locked.
        if (getFunctionPanel().isLinked(vpModel) && wsModel.isLocked() && bApplyOtherViewer) {
            applyWindowToOtherViewers(vpModel, getCurrentWindow());
        }
    }

    private void markModified(ImageViewportModel vpModel) {
        // As we use a reference, we have to check for all series.
        if (vpModel.getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer == null || !vpModel.getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer.equals("$FROMFILESYSTEM#")) {
            viewerComponent.getWorkspaceLayout().setPresentation(true);
        }
    }

    /**
     * Applies the window to all image states of the function panel, either as
     * each state's own window or relative to the reference model.
     */
    protected void applyWindowToModels(DicomWindow w, boolean own, boolean resetOffset, ImageState fromModel) {
        Vector imgStateModels = getFunctionPanel().getImageStates();
        if (!own) {
            // Relative mode: every state derives its window from w and the reference model's range
            // window.
            applyWindowToList(w, resetOffset, fromModel, imgStateModels);
        } else {
            // Own mode: each state looks up its own matching window.
            setOwnWindowForAll(w, fromModel, imgStateModels);
        }
    }

    private boolean delegateWindowChange(DicomWindow w, boolean force, ImageViewportModel vpModel, boolean bApplyOtherViewer) {
        if (shouldDelegate(vpModel) && bApplyOtherViewer) {
            WindowApplier windowApplier = new WindowApplier(this, vpModel);
            windowApplier.applyWindow(w, force);
            return true;
        }
        return false;
    }

    /**
     * Checks whether the viewport shows a loaded time series.
     */
    protected boolean shouldDelegate(ImageViewportModel vpModel) {
        return TimeSeriesManager.getInstance().isLoaded(vpModel.getDicomInformation());
    }

    /**
     * If scout is active, check whether this viewport contains a linked image
     * (which should have it's "windowing" updated if the scout image was
     * selected)
     */
    protected void updateLinkedWindow(DicomWindow w, ImageViewportModel vpModel) {
        if (vpModel.getViewingSection().isShowScouts()) {
            ScoutView scoutView = vpModel.getViewingSection().getScoutModel();
            if (scoutView.scout.getImageStateModel().getDicomInformation().isSameSeries(vpModel.getDicomInformation().getImageStateModel().getDicomInformation())) {
                scoutView.viewSettings.setWindow(w);
                scoutView.setScout(scoutView.scout, scoutView.viewSettings);
            }
        }
    }

    /**
     * Applies the dicomwindow from the active model to all the others.
     */
    protected void applyWindowToList(DicomWindow w, boolean resetOffset, ImageState activeModel, List<ImageState> allImageStates) {
        // currentWindow is set to the requested window, even when other states receive shifted
        // versions of it.
        currentWindow = w;
        DicomWindow rangeWindow = activeModel.getDicomImage().getRangeWindow();
        // calculate new window offset parameters
        double winMin2 = WindowLut.lowerBound(w.getCenter(), w.getWidth());
        double winMax2 = WindowLut.upperBound(w.getCenter(), w.getWidth());
        double rangeMin2 = WindowLut.lowerBound(rangeWindow.getCenter(), rangeWindow.getWidth());
        double offsetMin = (winMin2 - rangeMin2) / rangeWindow.getWidth();
        double offsetMax = (winMax2 + 1.0 - rangeMin2) / rangeWindow.getWidth();

        for (Iterator it = allImageStates.iterator(); it.hasNext();) {
            ImageState relatedModel = (ImageState) it.next();
            ImageFrame iFrame = relatedModel.getDicomImage();
            // window methods: 0 normal, 1 relative offset, 3 offset
            if (iFrame.getWindowMode() == 3) { // apply offset window
                applyOffsetWindow(w, activeModel, offsetMin, offsetMax, relatedModel);
            } else if (iFrame.getWindowMode() == 0
                    || !w.isOffsetWindow()) {
                setWindow(w, relatedModel);
            } else { // apply relative offset window
                if (iFrame.getWindowMode() == 1) {
                    applyWindowIfOther(w, resetOffset, activeModel, relatedModel);
                }
            }
            // Make window changes public, because the user has changed the model's
            // windowing state - this has to be rebroadcast.
            broadcastWindow(relatedModel);
        }
    }

    /**
     * Set own Window list for all models
     */
    protected void setOwnWindowForAll(DicomWindow w, ImageState activeModel, List<ImageState> allImageStates) {
        for (Iterator it = allImageStates.iterator(); it.hasNext();) {
            ImageState model = (ImageState) it.next();
            DicomWindow ownWindow = resolveWindowFor(w, model);
            // Remember the window resolved for the active model; it is the one
            // passed on to other viewers.
            if (model == activeModel) {
                currentWindow = ownWindow;
            }
            LOG.debug("ownWindow" + ownWindow.hashCode() + ":" + ownWindow.getExplanation());
            model.getDicomImage().setWindow(ownWindow);
            // Make window changes public, because the user has just changed the
            // model's windowing state, so this has to be rebroadcast.
            broadcastWindow(model);
        }
    }

    /**
     * If vpModel contains a curved mpr, apply window to its renderer.
     */
    protected void applyWindowToCurvedMpr(ImageViewportModel vpModel, DicomWindow w) {
        if (vpModel.getDicomInformation() instanceof CurvedMprModel) {
            // The renderer takes width first and center second.
            vpModel.getMprRenderer().getContext().changeWindowLevel(
                    w.getWidth(), w.getCenter());
        }
    }

    /**
     * Resolves the dicom window w for dicom data set refW.
     */
    private DicomWindow resolveWindowFor(DicomWindow w, ImageState refW) {
        DicomWindow ownW = null;
        // Resolution order: a series window with the same explanation, then the series' first
        // preset, then the state's optimal window, then its range window, and finally w itself.
        ownW = explanationWindowFor(w, refW);
        if (ownW == null) {
            ownW = presetWindowFor(w, refW);
        }
        if (ownW == null) {
            ownW = optimalWindowFor(w, refW);
        }
        if (ownW == null) {
            ownW = rangeWindowFor(w, refW);
        }
        if (ownW == null) {
            ownW = w;
        }
        return ownW;
    }

    private DicomWindow rangeWindowFor(DicomWindow w, ImageState refW) {
        DicomWindow ownW = null;
        if (w.isWindowRange()) {
            ownW = refW.getDicomImage().getRangeWindow();
        }
        return ownW;
    }

    private DicomWindow optimalWindowFor(DicomWindow w, ImageState refW) {
        DicomWindow ownW = null;
        if (w.isOptimalWindow()) {
            ownW = refW.getDicomImage().getOptimalWindow();
        }
        return ownW;
    }

    private DicomWindow presetWindowFor(DicomWindow w, ImageState refW) {
        DicomWindow ownW = null;
        boolean isDicomImage = refW.getSeries() != null
                && refW.getSeries().getImageStateModel().getDicomInformation().getDicomWindowPresets().length > 0;
        // Any window that is not a range, optimal or user preset window becomes the series' first
        // preset when the series has presets.
        if (!w.isWindowRange() && !w.isOptimalWindow() && !w.isUserPreset()
                && isDicomImage) {
            ownW = refW.getSeries().getImageStateModel().getDicomInformation().getDicomWindowPreset(0);
        }
        return ownW;
    }

    private DicomWindow explanationWindowFor(DicomWindow w, ImageState refW) {
        DicomWindow ownW = null;
        // Range and optimal windows are never looked up by explanation, so they always resolve to
        // the state's own range or optimal window.
        if (w.getExplanation() != null && !w.isWindowRange() && !w.isOptimalWindow()
                && refW.getSeries() != null) {
            ownW = refW.getSeries().getImageStateModel().getDicomInformation().getDicomWindowPreset(w.getExplanation());
        }
        return ownW;
    }

    /**
     * If relatedModel is not the active model, applies the window relative to
     * relatedModel's active window, resetting its offset first if resetOffset is true.
     */
    protected void applyWindowIfOther(DicomWindow w, boolean resetOffset, ImageState activeModel, ImageState relatedModel) {
        // Only handle if it is not the same model
        if (activeModel != relatedModel) {
            // The offset is reset before the relative window is applied, so the shift starts from
            // the reset window.
            if (resetOffset) {
                relatedModel.getDicomImage().resetWindow();
            }
            applyRelativeWindow(w, relatedModel.getDicomImage());
        }
    }

    /**
     * Just set the window for the model.
     */
    protected void setWindow(DicomWindow w, ImageState model) {
        model.getDicomImage().setWindow(w);
    }

    /**
     * Apply offset for activeModel and all the others.
     */
    protected void applyOffsetWindow(DicomWindow w, ImageState activeModel, double offsetMin, double offsetMax, ImageState relatedModel) {
        if (activeModel != relatedModel) { // apply offset window
            DicomWindow ownWindow = relatedModel.getDicomImage().getRangeWindow();
            double rangeMin = WindowLut.lowerBound(ownWindow.getCenter(), ownWindow.getWidth());
            // The fractions are mapped onto this state's range. Example: range lower bound 100,
            // width 1000, offsets 0.25 and 0.5 give winMin 350 and winMax 599. The +1 and -1
            // cancel out, so the reference model maps back to its own bounds.
            double winMin = rangeMin + offsetMin * ownWindow.getWidth();
            double winMax = rangeMin + offsetMax * ownWindow.getWidth() - 1.0;

            ownWindow = new DicomWindow(WindowLut.rangeCenter(winMin, winMax),
                    WindowLut.windowWidth(winMin, winMax));
            relatedModel.getDicomImage().setWindow(ownWindow);
        } else {
            // The reference model receives w unchanged.
            relatedModel.getDicomImage().setWindow(w);
        }
    }

    /**
     * Broadcasts the windowing state of a model.
     */
    protected void broadcastWindow(ImageState model) {
        DicomWindowToSend windowToSend = createWindowToSend(model);
        ViewerBeanEvent event = new ViewerBeanEvent(ViewerBeanEvent.EventType.WINDOW);
        event.setObjectToSend(windowToSend);
        ConsensusEventRouter.dispatch(event);
    }

    /**
     * Creates a <code>DicomWindowToSend</code> object that can be sent to Player
     * or other components via a BeanEvent.
     */
    protected DicomWindowToSend createWindowToSend(ImageState model) {
        // The state must have a series, or this line throws.
        DicomWindowToSend windowToSend = new DicomWindowToSend(model.getDicomImage(),
                model.getSeries().getSeriesUid());
        return windowToSend;
    }

    /**
     * Applies the specified dicom window to all other viewers with the same model as the active one.
     */
    protected void applyWindowToOtherViewers(ImageViewportModel vpModel, DicomWindow w) {
        ViewingSectionModel activeViewer = vpModel.getViewingSection();
        ImageViewerModel viewModel = activeViewer.getImageViewer();
        ImageState activeState = null;
        DicomWindow activeWindow = new DicomWindow();
        DicomWindow affectedWindow;

        for (int i = 0, sectionCount = viewModel.getSectionCount(); i < sectionCount; i++) {
            ViewingSectionModel otherViewer = viewModel.getSection(i);
            activeState = null;
            activeWindow = new DicomWindow();
            // Only sections other than the active one are touched, and only those that report
            // isLoading().
            if (!(otherViewer == activeViewer)
                    && otherViewer.isLoading()) {
                ImageViewportModel relatedVPModel = otherViewer.getFirstViewportModelWithImage();
                // The reference state comes from the section's first active viewport, which must
                // have its DICOM image enabled.
                if (relatedVPModel != null && relatedVPModel.getDicomInformation().isEnabled()) {
                    activeState = relatedVPModel.getImageState();
                    ImageFrame iFrame1 = activeState.getDicomImage();
                    // window method 1: relative offset
                    if (iFrame1.getWindowMode() == 1) {
                        // The old window is read before w is set, so that computeOffsetWindow can
                        // measure the change.
                        affectedWindow = iFrame1.getWindow();
                        iFrame1.setWindow(w);
                        computeOffsetWindow(activeWindow, iFrame1, affectedWindow);
                    }
                }

                Vector domains = getFunctionPanel().getImageStates(otherViewer.getFirstUnblockedViewport());
                for (int ii = 0; ii < domains.size(); ii++) {
                    ImageState imgState = (ImageState) domains.elementAt(ii);
                    ImageFrame iFrame = imgState.getDicomImage();
                    // If no reference state was found, the section's states are left unchanged,
                    // but the section is still refreshed.
                    if (activeState != null) {
                        // The reference state itself already holds w, so it is skipped here.
                        if (iFrame.getWindowMode() == 1 && imgState != activeState) {
                            applyRelativeWindow(activeWindow, iFrame);
                        } else if (iFrame.getWindowMode() == 0) {
                            // use standard window
                            iFrame.setWindow(w);
                        }
                        // As we have changed the image, this series is modified now.
                        // FIXME: As we use a reference we have to check for all series.
                        viewerComponent.getWorkspaceLayout().setPresentation(true);
                        broadcastWindow(imgState);
                    }
                } // imageStateModel list
                otherViewer.refreshViewports();
            }
        }
    }

    private void computeOffsetWindow(DicomWindow activeWindow, ImageFrame iFrame,
            DicomWindow affectedWindow) {
        double scaleFactor = iFrame.getScaleFactor();
        activeWindow.setOffsetWindow(true);
        // The change is stored in raw units by dividing by this frame's slope. applyRelativeWindow
        // multiplies by each target frame's slope. Example: old 40/400, new 60/500, slope 1 give a
        // delta of 20/100. A target at 100/300 with slope 2 then becomes 140/500.
        double rescaleSlope = scaleFactor * (iFrame.getModalityLut() != null ? iFrame.getModalityLut().getSlope() : 1.0);
        DicomWindow currentWindow1 = iFrame.getWindow();
        activeWindow.setCenter((currentWindow1.getCenter() - affectedWindow.getCenter()) / rescaleSlope);
        activeWindow.setWidth((currentWindow1.getWidth() - affectedWindow.getWidth()) / rescaleSlope);
    }

    /**
     * Applies the dicom window to a dicom data set. Parameter active is a reference window.
     */
    public void applyRelativeWindow(DicomWindow active, ImageFrame iFrame) {
        double scaleFactor = iFrame.getScaleFactor();
        // window for the new state
        DicomWindow newW = new DicomWindow();
        double rescaleSlope = scaleFactor * (iFrame.getModalityLut() != null ? iFrame.getModalityLut().getSlope() : 1.0);
        newW.setCenter(iFrame.getWindow().getCenter() + active.getCenter()
                * rescaleSlope);
        // The width is never allowed below 1.0, even for large negative deltas.
        newW.setWidth(Math.max(1.0, iFrame.getWindow().getWidth() + active.getWidth() * rescaleSlope));
        iFrame.setWindow(newW);
    }

    /**
     * Applies the window shape to all modalities.
     */
    public void setWindowShape(int index) {
        if (LOG.debugIsEnabled()) {
            LOG.debug("cmd_windowShape(" + index + ")");
        }

        ImageState state;
        Vector domains = getFunctionPanel().getImageStates();
        for (int i = 0; i < domains.size(); i++) {
            state = (ImageState) domains.elementAt(i);
            state.getDicomImage().setWindowShape(index);
        }
    }

    /**
     * Applies the default window.
     */
    public void applyDefaultWindow() {
        WorkspaceModel wsModel = viewerComponent.getWorkspaceModel();
        DicomWindow window = null;
        ImageViewportModel vpModel = wsModel.getActiveElement();

        if (!vpModel.hasImageState()) {
            // The code falls back to the first active viewport of the active display. That
            // viewport is assumed to have an image state and a series.
            vpModel = wsModel.getActiveDisplayModel().getFirstViewportModelWithImage();
        }
        if (vpModel != null) {
            if (vpModel.getImageState().getSeries().getImageStateModel().getDicomInformation().getNumberOfPresets() > 0) {
                window = vpModel.getImageState().getSeries().getImageStateModel().getDicomInformation().getDicomWindowPreset(0);
            } else {
                // If no preset, use the range window
                window = vpModel.getImageState().getDicomImage().getRangeWindow();
                // Flagging the window as a range window makes each state resolve its own range
                // window when it is applied with own=true.
                window.setWindowRange(true);
            }
            applyWindow(window, true);
        }
    }

    public void showSuvDialog() {
        JFrame parent = SwingTool.getAncestorFrame(viewerComponent.getMainAccessor().getImageWorkspace());
        SuvDialog suvDialog = new SuvDialog(parent, viewerComponent.getMainAccessor().getViewerFunctions());
        suvDialog.setVisible(true);
    }

    /**
     * Returns the active window, or null if there is none.
     */
    public DicomWindow getActiveWindow() {
        // null, 0, 0, 0 and "" are returned whenever any link from the workspace to the image is
        // missing.
        DicomWindow window = null;
        WorkspaceModel workspaceModel = viewerComponent.getWorkspaceModel();
        if (workspaceModel != null) {
            ImageState domainModel = workspaceModel.getActiveDicomObject();
            if (domainModel != null) {
                ImageFrame imageModel = domainModel.getDicomImage();
                if (imageModel != null) {
                    window = imageModel.getWindow();
                }
            }
        }
        return window;
    }

    /**
     * Returns the current window method.
     */
    public int getWindowMethod() {
        int windowMethod = 0;
        WorkspaceModel workspaceModel = viewerComponent.getWorkspaceModel();
        if (workspaceModel != null) {
            ImageState domainModel = workspaceModel.getActiveDicomObject();
            if (domainModel != null) {
                ImageFrame imageModel = domainModel.getDicomImage();
                if (imageModel != null) {
                    windowMethod = imageModel.getWindowMode();
                }
            }
        }
        return windowMethod;
    }

    public int getWindowShape() {
        int windowShape = 0;
        WorkspaceModel workspaceModel = viewerComponent.getWorkspaceModel();
        if (workspaceModel != null) {
            ImageState domainModel = workspaceModel.getActiveDicomObject();
            if (domainModel != null) {
                ImageFrame imageModel = domainModel.getDicomImage();
                if (imageModel != null) {
                    windowShape = imageModel.getBitsStored();
                }
            }
        }
        return windowShape;
    }

    /**
     * Returns the active pseudocolor.
     */
    public int getPseudocolorId() {
        int pseudocolorId = 0;
        WorkspaceModel workspaceModel = viewerComponent.getWorkspaceModel();
        if (workspaceModel != null) {
            ImageState domainModel = workspaceModel.getActiveDicomObject();
            if (domainModel != null) {
                ImageFrame imageModel = domainModel.getDicomImage();
                if (imageModel != null) {
                    PseudoColorLUT colorLookup = imageModel.getColorLookup();
                    if (colorLookup != null) {
                        pseudocolorId = colorLookup.getLutType();
                    }
                }
            }
        }
        return pseudocolorId;
    }

    public String getModality() {
        String modality = "";
        WorkspaceModel workspaceModel = viewerComponent.getWorkspaceModel();
        if (workspaceModel != null) {
            ImageViewportModel ivp = workspaceModel.getActiveElement();
            if (ivp != null) {
                DicomImage image = ivp.getDicomInformation();
                if (image != null) {
                    modality = image.modality;
                }
            }
        }
        return modality;
    }

    /**
     * @return Returns the viewerComponent.
     */
    public ModelAccessor getViewerComponent() {
        return viewerComponent;
    }

    /**
     * @return Returns the functionPanel.
     */
    public FunctionHandler getFunctionPanel() {
        return functionPanel;
    }

    /**
     * @return the window last applied to the active model
     */
    protected DicomWindow getCurrentWindow() {
        return this.currentWindow;
    }

    private final NamedPropertyListener windowingActionHandler = new NamedPropertyListener() {
        @Override
        public String getName() {
            return "WindowingPanelActionHandler";
        }

        @Override
        public void propertyChange(PropertyChangeEvent pce) {

            if (pce instanceof GeneralPanelEvent) {
                final GeneralPanelEvent event = (GeneralPanelEvent) pce;
                // Only DICOM_WINDOW_CHANGED layout events are handled. They apply the window
                // relatively, starting from the active model, without forcing.
                if (event.getType().equals(GeneralPanelEvent.GeneralPanelEventType.DICOM_WINDOW_CHANGED)) {
                    applyWindow(event.getDicomWindow());
                }
            }
        }
    };

    protected NamedPropertyListener getWindowingActionHandler() {
        return this.windowingActionHandler;
    }
}
