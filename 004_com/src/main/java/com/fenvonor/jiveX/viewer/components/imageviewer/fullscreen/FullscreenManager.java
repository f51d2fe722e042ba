/*
 * Switches an image viewer into and out of fullscreen for one workspace. enter sets the workspace
 * flag and records the current panels, layout, matrices and display areas in a FullscreenSnapshot.
 * It then swaps in the sections chosen by the fullscreen layout, sets layout and matrices, and
 * focuses an image. Unless configured in place, it also moves the viewer into a frame spanning the
 * monitors. exit reverses this through a FullscreenRestorer built from the same snapshot, while
 * monitors, layout and frame are created once and kept for later entries.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.ce.factory.FrameLayoutEventFactory;
import com.fenvonor.jiveX.tools.events.types.FullscreenEvent;
import com.fenvonor.jiveX.tools.swing.VisusJFrame;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.LayoutController;
import com.fenvonor.jiveX.viewer.components.imageviewer.LayoutControllerFactory;
import com.fenvonor.jiveX.viewer.components.layout.LayoutModeEvent;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceFlag;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspacePanel;
import com.fenvonor.jiveX.viewer.events.FunctionPanelEvent;
import com.fenvonor.jiveX.viewer.model.layouts.Layout2;
import com.fenvonor.jiveX.viewer.model.layouts.MatrixLayout;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.MonitorInfo;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class FullscreenManager {

    private static final Logger logger = LoggerFactory.getInstance("jx.vb.fullscreen");

    private WorkspacePanel workspace;
    private ImageViewerPanel viewer;
    private List<Monitor> monitors;
    private WorkspaceFlag workspaceHandle;

    /**
     * Shared with the FullscreenRestorer created in exit, and holds the state taken in enter.
     */
    private FullscreenSnapshot snapshot;

    /**
     * Null until showFrame first runs, and the restorer skips window teardown while it is null.
     */
    private Window window;
    private FullscreenConfig config;
    /**
     * Null when the workspace has no JFrame ancestor, and every glass-pane and main-frame step is
     * then skipped.
     */
    private JFrame mainFrame;
    /**
     * Created on the first selectSections call and reused for later entries unless replaced
     * through setViewingState.
     */
    private AbstractFullscreenLayout viewingState;
    private FullscreenFrame fullscreenFrame;

    public FullscreenManager(WorkspacePanel workspace, WorkspaceFlag workspaceHandle, FullscreenConfig config) {
        this.workspace = workspace;
        this.config = config;
        this.workspaceHandle = workspaceHandle;
        this.viewer = workspace.getFirstImageViewer();
        snapshot = new FullscreenSnapshot(viewer);
        Window mainFrame = SwingUtilities.getWindowAncestor(workspace);
        if (mainFrame instanceof JFrame) {
            this.mainFrame = (JFrame) mainFrame;
        }
    }

    public void enter(final ImageState currentImage) {
        // Without a config nothing changes, not even the workspace flag.
        if (config == null) {
            logger.warn("FullscreenConfig missing, cannot enter fullscreen");
            return;
        }
        if (mainFrame instanceof VisusJFrame) {
            ((VisusJFrame) mainFrame).setHasUIScalingAdapter(false);
        }

        // Must come before updateViewingState and updateControls, which both read this flag to
        // choose the layout controller and to disable controls.
        workspaceHandle.setValue(true);

        List<ScrollableViewingSection> sels = selectSections();
        // Capture runs before setImagePanels so it records the viewer's original panels and models
        // rather than the fullscreen selection.
        snapshot.capture(sels);
        viewer.setImagePanels(sels);

        updateViewingState();

        // applyLayout sizes the section grid from the number of selected sections, and
        // updateMatrix then sets the image matrix inside every section.
        applyLayout(sels);
        updateMatrix();
        selectImage(currentImage);
        updateControls();

        if (needsFrame()) {
            showFrame();
        }
        CutlineViewportManager.getInstance().refreshCutlines();
        // Queued on the event queue, so the transform resets and the cine start run after the
        // current layout and frame changes.
        SwingUtilities.invokeLater(() -> applyStartOptions());
    }

    public void exit(ImageState currentImage) {
        // Read before the flag flips and the controller changes, and re-dispatched only when
        // nothing was captured.
        Layout2 layout = viewer.getLayoutModel();

        workspaceHandle.setValue(false);
        // False when capture never ran or resetSnapshot cleared it. In that case sections,
        // matrices and display areas are left as they are.
        boolean sectionsCaptured = snapshot.isCaptured();
        FullscreenRestorer restorer = new FullscreenRestorer(snapshot);

        if (sectionsCaptured) {
            restorer.refreshSections();
        }

        updateViewingState();

        if (sectionsCaptured) {
            restorer.restoreMatrixDims();
            selectImage(currentImage);
        } else {
            EventRegistry.dispatch(new LayoutModeEvent(layout));
        }

        Vector<ViewingSectionModel> viewingSectionModels = viewer.getModel().getViewingSectionModels();

        // Cutlines are removed for the current section models and then reapplied to the same
        // models.
        beginSectionSync(viewingSectionModels);

        endSectionSync(viewingSectionModels);
        updateControls();
        restorer.exitFullscreen(window, mainFrame, workspace);
        if (mainFrame instanceof VisusJFrame) {
            ((VisusJFrame) mainFrame).setHasUIScalingAdapter(true);
        }
        if (sectionsCaptured) {
            restorer.restoreImages(collectImages());
        }
    }

    private void beginSectionSync(Vector<ViewingSectionModel> viewingSectionModels) {
        CutlineViewportManager.getInstance().removeSections(viewingSectionModels);
    }

    private void endSectionSync(Vector<ViewingSectionModel> viewingSectionModels) {
        CutlineViewportManager.getInstance().applyCutlines(viewingSectionModels);
    }

    private void applyStartOptions() {
        resetImageTransforms();
        if (config.isCine()) {
            startCine();
        }
    }

    private void startCine() {
        EventRegistry.dispatch(new FunctionPanelEvent(FunctionPanelEvent.FunctionPanelEventType.START_CINE));
    }

    private void resetImageTransforms() {
        for (ImageState image : collectImages()) {
            // An inverted config resets each display area's transform and sets its scale factor to
            // -1.0. Otherwise zoom and scale are both set to 1.0.
            if (config.isInverted()) {
                image.getDisplayArea().resetTransform();
                image.getDisplayArea().setScaleFactor(-1.0);
            } else {
                image.getDisplayArea().setZoomFactor(1.0);
                image.getDisplayArea().setScaleFactor(1.0);
            }
        }
    }

    /**
     * Gathers one ImageState per image in each current panel's collection, in panel order and then
     * image order. An empty viewer yields an empty list.
     */
    private List<ImageState> collectImages() {
        List<ImageState> images = new ArrayList<>();
        for (ScrollableViewingSection section : viewer.getImagePanels()) {
            ImageCollection imageList = section.getLayoutModel().getImageCollection();
            for (int i = 0; i < imageList.size(); i++) {
                images.add(section.getLayoutModel().getImageStateModelManager().getState(imageList.getImage(i)));
            }
        }
        return images;
    }

    private List<ScrollableViewingSection> selectSections() {
        // The layout is built once from viewer, monitors and config. Config changes after the
        // first entry therefore do not alter the section choice unless setViewingState replaces
        // it.
        if (getViewingState() == null) {
            setViewingState(new FullscreenLayoutFactory().createLayout(viewer, getMonitors(), config));
        }
        List<ScrollableViewingSection> sectionsToShow = getViewingState().getSections();
        logger.debug("Selected ViewingSections for Fullscreen:");
        for (ScrollableViewingSection section : sectionsToShow) {
            logger.debug("viewingSectionIndex: " + section.getLayoutModel().getViewingSectionIndex());
        }
        return sectionsToShow;
    }

    private void updateViewingState() {
        // The controller choice depends on the workspace flag, so enter and exit call this only
        // after setting it.
        LayoutController layoutController = LayoutControllerFactory.createController(viewer, workspaceHandle.getValue());
        viewer.setLayoutManager(layoutController);
    }

    protected void showFrame() {
        window = createFrame();

        // The main frame's current glass pane is kept so it can be put back once the fullscreen
        // window is up.
        Component visibleGlassPane = replaceGlassPane();

        viewer.revalidate();
        window.setVisible(true);
        viewer.repaint();
        window.toFront();
        // The active panel must have at least one panel component, and index 0 receives keyboard
        // focus.
        viewer.getActiveImagePanel().getPanels()[0].requestFocus();

        // Runs on a later event-queue turn, after the fullscreen window is shown. It hides the
        // main frame, hides the black pane and restores the saved glass pane.
        SwingUtilities.invokeLater(() -> {
            if (mainFrame != null) {
                mainFrame.setVisible(false);
                mainFrame.getGlassPane().setVisible(false);
                mainFrame.setGlassPane(visibleGlassPane);
            }
        });
    }

    private boolean needsFrame() {
        return !config.isInPlace();
    }

    private void updateMatrix() {
        MatrixSelectorFactory factory = new MatrixSelectorFactory();
        // The column count given to the selector is the number of monitors. For example, two
        // monitors, one section, no side panel and no mammo layout give OneSectionMatrixSelector
        // and MatrixDim(1, 2).
        MatrixSelector selector = factory.createSelector(viewer, config, getMonitors().size());
        MatrixDim dim = selector.selectMatrix();
        applyMatrix(dim);
    }

    private void applyMatrix(MatrixDim dim) {
        // Every panel with a layout model receives the same dimension, and panels without one are
        // skipped.
        for (ScrollableViewingSection section : viewer.getImagePanels()) {
            if (section.getLayoutModel() != null) {
                section.getLayoutModel().setMatrixDimension(dim);
            }
        }
    }

    private void selectImage(ImageState currentImage) {
        clearSelections();
        for (ScrollableViewingSection section : viewer.getImagePanels()) {
            if (section.getLayoutModel() == null) {
                continue;
            }
            for (ImageViewportModel model : section.getLayoutModel().getViewportModels()) {
                if (model == null) {
                    continue;
                }
                // Matching is by reference, so the first viewport holding the very same ImageState
                // gets focus and the search stops.
                if (model.getImageState() == currentImage) {
                    model.gainFocus();
                    return;
                }
            }
        }
        // With no match, focus goes to viewport 0 of panel 0, which must exist.
        viewer.getImagePanel(0).getViewingSectionModel().getViewportModel(0).gainFocus();
    }

    private void updateControls() {
        // This reads the workspace flag, true between enter and exit, so controls and navigation
        // are disabled in fullscreen and enabled again after exit.
        final boolean inPlace = workspaceHandle.getValue();
        ImageViewerModel model = this.viewer.getModel();
        model.resetControls();
        model.setControlsEnabled(!inPlace);
        model.setNavigationEnabled(!inPlace);
    }

    private void clearSelections() {
        // Focus is cleared on the panels captured before fullscreen, not on the current panel
        // list.
        List<ScrollableViewingSection> sels = snapshot.getSections();
        for (ScrollableViewingSection section : sels) {
            if (section.getLayoutModel() != null) {
                for (ImageViewportModel model : section.getLayoutModel().getViewportModels()) {
                    if (model != null) {
                        model.loseFocus();
                    }
                }
            }
        }
    }

    private void applyLayout(List<ScrollableViewingSection> viewingSectionPanels) {
        MatrixDim dim = computeMatrix(viewingSectionPanels);
        LayoutModeEvent layoutEvent = new LayoutModeEvent(new MatrixLayout(dim));
        EventRegistry.dispatch(layoutEvent);
    }

    private MatrixDim computeMatrix(List<ScrollableViewingSection> selectedViewingSections) {
        MatrixSelectorFactory factory = new MatrixSelectorFactory();
        MatrixSelector selector = factory.createSectionSelector(selectedViewingSections.size());
        MatrixDim dim = selector.selectMatrix();
        return dim;
    }

    private Window createFrame() {
        // The frame wrapper is built once from the monitor list and reused on later entries,
        // unless setFullscreenFrame supplies one.
        if (fullscreenFrame == null) {
            fullscreenFrame = new FullscreenFrame(getMonitors(), new JFrame());
        }
        JFrame frame = fullscreenFrame.getFrame();

        workspace.registerComponentResources((JComponent) viewer);
        // JFrame.add places the viewer in the content pane's centre, and Swing removes it from its
        // current parent in the workspace.
        frame.add(viewer);

        workspace.getWorkspaceModel().getWorkspaceState().getFullscreenHolder().setFrame(frame);

        if (config.isMultiMonitor()) {
            sendFullscreenEvent(getMonitors().size(), frame);
        }

        // monitors is already filled here because enter calls updateMatrix, and so getMonitors,
        // before showFrame. A side panel needs the config flag, the workspace monitor setting and
        // more than one monitor.
        if (config.isSidePanel() && isMultiMonitor() && monitors.size() > 1) {
            addSidePanel(frame);
        }

        return frame;
    }

    private Component replaceGlassPane() {
        if (mainFrame != null) {
            Component visibleGlassPane = mainFrame.getGlassPane();

            JPanel blackGlassPane = new JPanel();
            blackGlassPane.setBackground(Color.BLACK);
            mainFrame.setGlassPane(blackGlassPane);
            blackGlassPane.setVisible(true);
            return visibleGlassPane;
        }
        return null;
    }

    protected void sendFullscreenEvent(int monitorCount, JFrame frame) {
        // The frame and monitor count go out with a toggle-on fullscreen type, sent immediately
        // and also dispatched through the registry.
        RVEvent frameLayoutEvent = FrameLayoutEventFactory.createFrameLayoutEvent(frame, monitorCount,
                FullscreenEvent.FullscreenEventType.TOGGLE_FULLSCREEN_ON);
        frameLayoutEvent.sendImmediately();
        EventRegistry.dispatch(frameLayoutEvent);
    }

    public List<Monitor> getMonitors() {
        // Detected once through MonitorInfo.findMonitors on the viewer and then cached.
        // setMonitors can preset or replace the list.
        if (monitors == null) {
            monitors = new MonitorInfo().findMonitors(viewer, 25);
        }
        return monitors;
    }

    public void setMonitors(List<Monitor> monitors) {
        this.monitors = monitors;
    }

    protected boolean isMultiMonitor() {
        return workspace.getWorkspaceModel().getMonitorSettings().isMultiMonitor();
    }

    protected int viewerWidth() {
        return viewer.getImagePanel(0).getScrollPanel().getSize().width;
    }

    protected void addSidePanel(Window frame) {
        int width = viewerWidth();
        JPanel panel = new JPanel();
        panel.setBackground(Color.black);
        // The panel takes the first viewer panel's width and sits in the WEST border slot, leaving
        // the centre to the viewer.
        panel.setPreferredSize(new Dimension(width, 100));
        frame.add(panel, BorderLayout.WEST);
    }

    public AbstractFullscreenLayout getViewingState() {
        return viewingState;
    }

    public void setViewingState(AbstractFullscreenLayout viewingState) {
        this
                .viewingState = viewingState;
    }

    public void setFullscreenFrame(FullscreenFrame fullscreenFrame) {
        this
                .fullscreenFrame = fullscreenFrame;
    }

    public void resetSnapshot() {
        // Only clears the captured flag, so the next exit skips section, matrix and display-area
        // restoration until enter captures again.
        snapshot.reset();
    }

}
