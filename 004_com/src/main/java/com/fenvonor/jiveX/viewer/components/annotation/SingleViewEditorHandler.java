/*
 * Runs a full-screen editing session over one workspace and then tears it down, handing viewers,
 * volume renderers, curved MPR views and presentation states back to the current workspace. A real
 * double left click, or a simulated one marked by time stamp -666 (from key handling or from
 * another overlapping window gaining focus), goes through mouseClicked into handleViewClick.
 * handleViewClick syncs models through handleSelection, then reloadViewer moves state, releases
 * the editor workspace, leaves full screen and queues the frame to close. The editor models are
 * held in workspace and workspaceView and the receiving ones in currentWorkspace and
 * secondaryView, while primaryIndex and secondaryIndex choose the receiving sections. The setters
 * must supply these before a click ends the session, and after releaseImageViewer the workspace
 * field is null.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.integration.AbstractImageView;
import com.fenvonor.integration.PdfViewPanel;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.types.BackupEvent;
import com.fenvonor.jiveX.tools.events.types.FullscreenEvent;
import com.fenvonor.jiveX.tools.ce.factory.FrameLayoutEventFactory;
import com.fenvonor.jiveX.tools.swing.VisusJFrame;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.VisusWindow;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.views.ViewComponent;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.ViewerEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.cine.playback.CineContext;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.function.volumeinit.ViewFunction;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.NativeBufferPool;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderer;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;
import com.fenvonor.jiveX.viewer.features.curvedmpr2.CurvedMprView;
import com.fenvonor.jiveX.viewer.dialogs.GraphicAnnotationDialog;
import com.fenvonor.jiveX.viewer.dialogs.TextAnnotationDialog;
import com.fenvonor.jiveX.viewer.model.CopyableViewerModel;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageStack;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.GraphicGroup;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.awt.event.MousePositionHandler;
import com.fenvonor.tools.awt.screen.ScreenProperties;

import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JToolTip;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * A graphical editor, only one frame in the complete workspace.
 */
public class SingleViewEditorHandler extends AbstractEditorHandler implements
		ActionListener, AWTEventListener {

    /** Frame containing the editor */
    private JFrame frame;

    /** The model of the workspace. */
    private WorkspaceModel workspace;

    /** The model of the current workspace. */
    protected WorkspaceModel currentWorkspace = null;

    /** The image view of main ImageViewer. */
    private ImageViewerPanel imageView = null;

    /** Hashtable with the key strokes and their actions. */
    private Hashtable keyActions = null;

    /** The main workspace view. */
    private WorkspaceView workspaceView;

    /** The secondary workspace view. */
    private WorkspaceView secondaryView;

    /** The main panel. */
    private JPanel panel;

    /** The mode of the layout. */
    private int layoutMode = 1;

    /** The index of the (first) primary series in the workspace layout. */
    protected int primaryIndex = -1;

    /** The index of the (first) secondary series in the workspace layout. */
    protected int secondaryIndex = -1;

    /**
     * Takes over an existing frame and removes its window decorations; the handler listens to
     * every window focus event in the application until cleanupBean removes it.
     */
    public SingleViewEditorHandler(JFrame frame, WorkspaceModel normalView,
                                   FunctionHandler functionController, CursorChangeListener iWL) {
        super(functionController, iWL);
        this.frame = frame;
        this.frame.getRootPane().setWindowDecorationStyle(JRootPane.NONE);
        this.workspace = normalView;
        // Registered with the global Toolkit, so eventDispatched sees focus events of all windows,
        // not just this frame.
        Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.WINDOW_FOCUS_EVENT_MASK);
    }

    /**
     * Ends the editor when a window gains focus, unless it is one of the excluded kinds:
     * VisusWindow, VisusJFrame, JWindow, the annotation dialogs, a ScalingDialog owned by this
     * frame, a window named "ResetConfiguration", popups or tooltips, or a window that does not
     * overlap the frame.
     */
    @Override
    public void eventDispatched(AWTEvent e) {
        // Only WINDOW_GAINED_FOCUS counts; focus loss and other window focus events are ignored.
        if (e.getID() != WindowEvent.WINDOW_GAINED_FOCUS)
            return;

        // Another window gaining the focus over the frame ends the editor with a simulated double click
        if (e.getSource() instanceof RootPaneContainer) {
            // A focus event whose source is not a RootPaneContainer skips every filter below and
            // falls straight through to the simulated double click.
            RootPaneContainer window = (RootPaneContainer) e.getSource();
            Container content = window.getContentPane();

            if (window instanceof VisusWindow)
                return;

            if (window instanceof ScalingDialog) {
                ScalingDialog dialog = (ScalingDialog) window;
                if (dialog.getOwner() == frame) {
                    return;
                }
            }

            if (window instanceof Window) {
                String dialogName = ((Window) window).getName();
                if (dialogName != null) {
                    if ("ResetConfiguration".equals(dialogName)) {
                        return;
                    }
                }
            }

            // The bounds test uses the current frame bounds, so a focused window placed elsewhere
            // on the screen leaves the editor open.
            if (!((Window) window).getBounds().intersects(frame.getBounds()))
                return;

            if (window instanceof VisusJFrame)
                return;

            if (content instanceof JPopupMenu)
                return;

            if (content instanceof JToolTip)
                return;

            if (window instanceof TextAnnotationDialog)
                return;

            if (window instanceof GraphicAnnotationDialog)
                return;

            if (window instanceof JWindow)
                return;

            // Covers popups and tooltips placed as the first child of the content pane rather than
            // as the content pane itself.
            if (content.getComponentCount() > 0) {
                Component c = content.getComponent(0);
                if (c instanceof JPopupMenu)
                    return;
                if (c instanceof JToolTip)
                    return;
            }
        }
        // Builds a click with id 0, time stamp -666, position 100,100, click count 2 and button 1.
        // In mouseClicked it is treated as simulated: the button is not BUTTON3, the frame is not
        // an ImageViewport so handleNonViewportClick only logs, and handleDefaultClick skips
        // simulated events. shouldHandleClick then accepts it because the count is 2, and the
        // session ends.
        this.mouseClicked(new MouseEvent(frame, 0, -666L, 0, 100, 100, 2, false, 1));
    }

    /**
     * Sets the image view.
     *
     * @param imageView The image view
     */
    protected void setImageView(ImageViewerPanel imageView) {
        this.imageView = imageView;
    }

    /**
     * Sets the primary index.
     *
     * @param primaryIndex The primary index.
     */
    protected void setPrimaryIndex(int primaryIndex) {
        this.primaryIndex = primaryIndex;
    }

    /**
     * Sets the secondary index.
     *
     * @param secondaryIndex The secondary index.
     */
    protected void setSecondaryIndex(int secondaryIndex) {
        this.secondaryIndex = secondaryIndex;
    }

    /**
     * Returns the image view.
     *
     * @return The image view
     */
    public ImageViewerPanel getImageView() {
        return imageView;
    }

    /**
     * Sets the main workspace view.
     *
     * @param workspaceView The main workspace view
     */
    protected void setWorkspaceView(WorkspaceView workspaceView) {
        this.workspaceView = workspaceView;
    }

    /**
     * Sets the secondary workspace view.
     *
     * @param secondaryView The secondary workspace view
     */
    protected void setSecondaryView(WorkspaceView secondaryView) {
        this.secondaryView = secondaryView;
    }

    /**
     * Sets the main panel view.
     *
     * @param panel The main panel view
     */
    protected void setPanel(JPanel panel) {
        this.panel = panel;
    }

    /**
     * Returns the main panel view.
     *
     * @return the main panel view
     */
    protected JPanel getPanel() {
        return panel;
    }

    /**
     * Returns the frame.
     *
     * @return frame.
     */
    protected JFrame getFrame() {
        return frame;
    }

    /**
     * Sets the frame to be used for the editor.
     *
     * @param frame The frame.
     */
    protected void setFrame(JFrame frame) {
        this.frame = frame;
    }

    /**
     * Sets original keyActions.
     *
     * @param keyActions Original keyActions.
     */
    protected void setKeyActions(Hashtable keyActions) {
        this.keyActions = keyActions;
    }

    /**
     * Returns original keyActions.
     *
     * @return Original keyActions.
     */
    protected Hashtable getKeyActions() {
        return keyActions;
    }

    /**
     * Sets the current workspace model.
     *
     * @param currentNormalView current workspace model.
     */
    protected void setCurrentWorkspace(WorkspaceModel currentNormalView) {
        this.currentWorkspace = currentNormalView;
    }

    /**
     * Returns the current workspace.
     *
     * @return The current workspace
     */
    public WorkspaceModel getCurrentWorkspace() {
        return currentWorkspace;
    }

    /**
     * Raises the frame, going through the VisusWindow toFront when the frame is one, and then asks
     * ScreenProperties to raise it as well; it does nothing once FrameCloser has cleared the
     * frame.
     */
    public void bringToFront() {
        if (frame != null) {
            Window w = frame;

            if (frame instanceof VisusWindow) {
                ((VisusWindow) frame).toFront();
            } else {
                w.toFront();
            }
            ScreenProperties.toFront(w);
        }
    }

    /**
     * A click handled by handleMouseTarget returns at once and finishClick is skipped. Otherwise a
     * qualifying double click ends the session before finishClick runs.
     */
    @Override
    public void mouseClicked(MouseEvent me) {
        // Events created by this handler carry -666 as time stamp
        boolean isSimulated = me.getWhen() == -666;

        if (handleMouseTarget(me, isSimulated))
            return;

        if (shouldHandleClick(me, isSimulated)) {
            handleViewClick(me);
        }
        finishClick();
    }

    /**
     * Accepts a click count of exactly 2 that is either a left click or simulated; a simulated
     * event passes whatever its button.
     */
    protected boolean shouldHandleClick(MouseEvent me, boolean isSimulated) {
        return (me.getClickCount() == 2 && (isLeftClick(me) || isSimulated));
    }

    /**
     * The order matters: handleSelection copies the editor models into the current workspace while
     * the editor workspace still exists, and reloadViewer later releases it.
     */
    protected void handleViewClick(MouseEvent me) {
        dispatchFullscreenTerminated();
        ExtendedViewerBean viewerBean = getCurrentBean();
        handleSelection(me, viewerBean);
        reloadViewer(viewerBean);
    }

    private void dispatchFullscreenTerminated() {
        EventRegistry.dispatch(new ViewerEvent(ViewerEvent.ViewerEventType.FULLSCREEN_TERMINATED));
    }

    /**
     * applyCineState must run before detachViewer, because it reads the workspace field through
     * getViewCount, getSlotView and getPanelOf, and releaseImageViewer sets that field to null.
     * The collected image collection is loaded only after the frame close has been queued.
     */
    protected void reloadViewer(ExtendedViewerBean viewerBean) {
        ImageCollection model = applyCineState(viewerBean);

        detachViewer(viewerBean);
        exitFullscreen();

        // Terminate the current frame
        closeFrameLater();

        if (model != null) {
            publishModel(model);
        }
    }

    /**
     * Clears the selected viewport of the active image viewer, re-enables cine playback and
     * releases the editor models through cleanupBean.
     */
    protected void detachViewer(ExtendedViewerBean viewerBean) {
        getFirstViewport(getCurrentImageModel());
        cleanupBean(viewerBean);
        enableCine(viewerBean);
    }

    /**
     * Runs before reloadViewer, so cine playback is stopped and the Escape, Space, PgUp and PgDown
     * bindings are removed from the frame while the frame still exists.
     */
    protected void handleSelection(MouseEvent me, ExtendedViewerBean viewerBean) {
        handleIntegrationClick(me);
        syncViews(viewerBean);
        stopCineModel(viewerBean);
        unregisterKeyActions();
    }

    /**
     * Points the viewer context at currentWorkspace, copies the controllers and settings of the
     * editor workspace into it, and zeroes the shared volume counters. The counters are zeroed
     * here, before reloadViewer, so restoreRenderer later compares buffer keys against the reset
     * values.
     */
    protected void syncViews(ExtendedViewerBean viewerBean) {
        prepareViews();
        syncWorkspaceState();
        copyImageState(viewerBean, getImageViewer(currentWorkspace), getImageViewer(workspace));
        resetVolumeRendering();
    }

    /**
     * Projection lines are cleared first, then full screen is switched off through an event sent
     * at once and also dispatched, and finally the backup restore event is dispatched.
     */
    protected void exitFullscreen() {
        clearProjectionLines();
        toggleFullscreenOff();
        restoreBackup();
    }

    /**
     * closeAllViews reads getViewCount, and that depends on the workspace field, so it has to run
     * before releaseImageViewer sets the field to null. Removing the AWT listener stops later
     * focus events from starting another simulated close.
     */
    protected void cleanupBean(ExtendedViewerBean viewerBean) {
        getStateModel().setActiveHandler((InteractiveTool) null);
        closeAllViews();
        getImageList(viewerBean).setFrame((JFrame) null);
        releaseImageViewer(getCurrentImageModel());
        getStateModel().setSelection((AnnotationSelection) null);
        Toolkit.getDefaultToolkit().removeAWTEventListener(this);
    }

    /**
     * Moves the first viewport of editor section sectionIndex into section index of
     * currentWorkspace. A volume renderer takes priority, then a curved MPR view; only when
     * neither exists, the target section is selected and its reference image is loadable does it
     * return a new image collection for the editor section's series. With a null panel nothing
     * moves and the result is null, but positions are still synced.
     */
    protected ImageCollection transferEditorState(ExtendedViewerBean viewerBean, ViewingSectionModel slotView, ImageViewport panel, boolean focus, int layoutType, int index) {
        ViewingSectionModel workspaceView = getViewportAt(currentWorkspace, index);
        ImageCollection model = null;
        ImageViewport item = createViewport(workspaceView);

        if (panel != null) {
            if (getRenderer(panel.getModel()) != null) {
                restoreRenderer(viewerBean, workspaceView, item.getModel(), panel.getModel(), layoutType);
            } else if (extractPresentation(panel.getModel()) != null) {
                restorePresentation(item.getModel(), panel);
            } else if (workspaceView.isSelected() && getSeriesInfo(workspaceView).loadable) {
                Series dicomSeries = findSeries(viewerBean, slotView);
                model = new ImageCollection(dicomSeries);
            }
            // Primary and PDF components move whichever branch ran above, and focus is requested
            // only for the primary section.
            transferViews(item, panel, focus);
        }
        syncPositions(slotView, workspaceView);
        return model;
    }

    /**
     * Returns null when the viewport holds no curved MPR view, which is the case
     * transferEditorState relies on to fall through.
     */
    protected CurvedMprView extractPresentation(ImageViewportModel currentPanelModel) {
        return currentPanelModel.getMprRenderer();
    }

    /**
     * Clearing the view on the editor viewport leaves the curved MPR view held by exactly one
     * viewport.
     */
    private void restorePresentation(ImageViewportModel viewportModel, ImageViewport currentPanel) {
        viewportModel.setCurvedMprView(extractPresentation(currentPanel.getModel()));
        currentPanel.getModel().setCurvedMprView((CurvedMprView) null);
    }

    /**
     * Example: with primaryIndex 2 and secondaryIndex 4 in a two-section editor, section 0 is
     * transferred into workspace section 2 with focus and section 1 into section 4 without focus.
     * A non-null result from the secondary transfer replaces the primary one.
     */
    protected ImageCollection applyCineState(ExtendedViewerBean viewerBean) {
        ImageCollection model = null;
        ImageCollection temp;
        if ((temp = applySequence(viewerBean, primaryIndex, 0, true)) != null)
            model = temp;
        if (getViewCount() > 1) {
            if ((temp = applySequence(viewerBean, secondaryIndex, 1, false)) != null)
                model = temp;
        }
        return model;
    }

    /**
     * An index of -1 means no target section, so the transfer is skipped and null is returned.
     */
    protected ImageCollection applySequence(ExtendedViewerBean viewerBean, int index, int sectionIndex, boolean isCurrentView) {
        if (index != -1) {
            return transferEditorState(viewerBean, getSlotView(sectionIndex), getPanelOf(sectionIndex), isCurrentView, sectionIndex, index);
        }
        return null;
    }

    /**
     * Any exception while enabling cine is only logged at debug level, so teardown goes on.
     */
    protected void enableCine(ExtendedViewerBean viewerBean) {
        try {
            getCineAccessor(viewerBean).enable(true);
        } catch (Exception e) {
            logger.debug("Error enabling CineModel" + e);
        }
    }

    /**
     * The navigator is suspended while the editor workspace is released and its view cleared, and
     * resumed afterwards. Once the field is null, getWorkspace, getViewCount, getSlotView and
     * getPopupHandler can no longer be used.
     */
    protected void releaseImageViewer(ImageViewerModel viewer) {
        viewer.getNavigator().suspend();
        getWorkspace().release();
        getWorkspaceView().clear();
        workspace = null;

        viewer.getNavigator().resume();
    }

    protected void restoreBackup() {
        EventRegistry.dispatch(new BackupEvent(BackupEvent.BackupEventType.RESTORE_BACKUP));
    }

    /**
     * The event is built for the current frame with layout 0, so it must run before FrameCloser
     * clears the frame.
     */
    protected void toggleFullscreenOff() {
        RVEvent event = FrameLayoutEventFactory.createFrameLayoutEvent(frame, 0, FullscreenEvent.FullscreenEventType.TOGGLE_FULLSCREEN_OFF);
        event.sendImmediately();
        EventRegistry.dispatch(event);
    }

    /**
     * invokeLater defers hiding and disposing until the current event has been handled; after
     * FrameCloser runs, getFrame returns null.
     */
    protected void closeFrameLater() {
        // Hide and dispose the frame later on the event dispatch thread
        SwingUtilities.invokeLater(new FrameCloser(this));
    }

    /**
     * Resets the shared counters for section 0 and section 1 only, which are the two sections
     * applyCineState handles.
     */
    protected void resetVolumeRendering() {
        VolumeRenderingModel.setSharedCounter(0, 0);
        VolumeRenderingModel.setSharedCounter(1, 0);
    }

    /**
     * Closes every section of the editor workspace, so it needs the workspace field to be
     * non-null.
     */
    protected void closeAllViews() {
        for (int i = 0; i < getViewCount(); i++) {
            getSlotView(i).close();
        }
    }

    /**
     * Despite the name it returns nothing: it clears the selected viewport of the selected
     * section, sets that section's slider to the selected viewport index, and refreshes the
     * section.
     */
    protected void getFirstViewport(ImageViewerModel currentModel) {
        int selectedSection = currentModel.getSelectedSectionIndex();
        int selectedViewport = currentModel.getViewportSelection().getSelectedIndex();
        currentModel.getSection(selectedSection).getViewportModel(selectedViewport).clear3();
        currentModel.getSection(selectedSection).setSliderValue(selectedViewport);
        currentModel.updateSection(selectedSection);
    }

    /**
     * Needs at least one image in the editor section and the same series on both sides, as checked
     * by canSyncPositions, before any presentation state is merged.
     */
    protected void syncPositions(ViewingSectionModel sourcePanel, ViewingSectionModel targetPanel) {
        if (getFrameCount(sourcePanel) >= 1) {
            if (canSyncPositions(sourcePanel, targetPanel)) {
                mergeViews(sourcePanel, targetPanel);
            }
        }
    }

    /**
     * Both tests must pass: the navigators report the same series, and the target navigator
     * contains the series of the source's first image.
     */
    protected boolean canSyncPositions(ViewingSectionModel sourcePanel, ViewingSectionModel targetPanel) {
        return sourcePanel.getNavigator().isSameSeries(targetPanel.getNavigator()) && isSameSeries(sourcePanel, targetPanel);
    }

    /**
     * Despite the names, components move from target into source: target is the editor viewport
     * and source is the new workspace viewport.
     */
    protected void transferViews(ImageViewport source, ImageViewport target, boolean isCurrentView) {
        transferSource(source, target, isCurrentView);
        transferComponent(source, target);
    }

    /**
     * Nulling the component on the editor viewport after handing it over keeps the component
     * attached to one viewport.
     */
    protected void transferSource(ImageViewport source, ImageViewport target, boolean isCurrentView) {
        if (target.getPrimaryComponent() != null) {
            source.setPrimaryComponent(target.getPrimaryComponent());
            target.setPrimaryComponent((JComponent) null);
        }
        if (isCurrentView) {
            source.requestFocus();
        }
    }

    protected void transferComponent(ImageViewport source, ImageViewport target) {
        if (target.getPdfComponent() != null) {
            source.setPdfComponent(target.getPdfComponent());
            target.setPdfComponent((JComponent) null);
        }
    }

    /**
     * For each secondary section that shows at most one image and whose first viewport already
     * holds the clicked PDF panel, the panel is detached from its parent viewport and set back on
     * that section's first viewport.
     */
    protected void handleIntegrationClick(MouseEvent me) {
        if (isIntegrationClick(me)) {
            PdfViewPanel element = (PdfViewPanel) me.getSource();
            int size = getCurrentViewCount();
            for (int i = 0; i < size; i++) {
                ScrollableViewingSection panel = getPanelAt(i);
                if (getFrameSlotCount(i) <= 1 && ((Object) element).equals(getPanelViewport(panel).getPdfComponent())) {
                    ((ImageViewport) element.getParent()).setPdfComponent((JComponent) null);
                    getPanelViewport(panel).setPdfComponent(element);
                }
            }
        }
    }

    /**
     * Only with the integration license enabled can a click from an AbstractImageView count as a
     * volume source; without it the result is false.
     */
    protected boolean isVolumeSource(MouseEvent me) {
        boolean isVolumeSource = false;
        if (getLicenseManager().isIntegrationEnabled()) {
            isVolumeSource = (me.getSource() instanceof AbstractImageView);
        }
        return isVolumeSource;
    }

    /**
     * Compares the shared counter for this layout with the buffer key of the renderer's preset
     * hash and voxel scale. If they are equal the renderer object is reused in the new viewport.
     * Otherwise the slider goes to 0 and rendering restarts from the model. In both cases the
     * editor viewport loses its renderer.
     */
    protected void restoreRenderer(ExtendedViewerBean viewerBean, ViewingSectionModel currentPanel, ImageViewportModel sourceModel, ImageViewportModel sourceModel2, int layoutType) {
        VolumeRenderingModel model = getRenderer(sourceModel2).getModel();

        if (getRenderMode(layoutType) == computeModelKey(model)) {
            sourceModel.setVolumeRenderer(getRenderer(sourceModel2));
        } else {
            currentPanel.setSliderValue(0);
            getRendererFunction(viewerBean).startVolumeRendering(model);
        }
        sourceModel2.setVolumeRenderer((VolumeRenderer) null);
    }

    /**
     * Copies the function controller, presentation state, series generator and volume state from
     * the editor workspace into currentWorkspace.
     */
    protected void syncWorkspaceState() {
        currentWorkspace.setFunctionController(getWorkspace().getFunctionController());
        currentWorkspace.setPresentation(getWorkspace().getPresentationState());
        currentWorkspace.setSeriesGenerator(getWorkspace().getSeriesGenerator());
        currentWorkspace.setVolumeState(getWorkspace().getVolumeState());
    }

    /**
     * The first viewer receives each setting of the second, so syncViews copies editor settings
     * into the current workspace viewer before pointing the viewport's workspace listener at the
     * secondary view.
     */
    protected void copyImageState(ExtendedViewerBean viewerBean, ImageViewerModel sourceModel, ImageViewerModel targetModel) {
        sourceModel.setLayoutSettings(targetModel.getLayoutSettings());
        sourceModel.setSelectionState(targetModel.getSelectionState());
        sourceModel.setDisplaySettings(targetModel.getDisplaySettings());
        sourceModel.setSyncSettings(targetModel.getSyncSettings());
        sourceModel.setViewSettings(targetModel.getViewSettings());
        sourceModel.setToolSettings(targetModel.getToolSettings());
        updateImageList(viewerBean);
    }

    /**
     * Assumes the secondary WorkspaceView is also an CursorChangeListener.
     */
    protected void updateImageList(ExtendedViewerBean viewerBean) {
        // The cast throws ClassCastException if the secondary view does not implement
        // CursorChangeListener.
        getMainAccessorFor(viewerBean).getViewport().setWorkspaceListener((CursorChangeListener) getSecondaryView());
    }

    /**
     * Makes currentWorkspace the model of the viewer context and sets the secondary view as its
     * own content.
     */
    protected void prepareViews() {
        getViewerContext().setWorkspaceModel(currentWorkspace);
        getSecondaryView().setContent((JComponent) getSecondaryView());
    }

    /**
     * Stops cine playback only when it is running.
     */
    protected void stopCineModel(ExtendedViewerBean viewerBean) {
        CineContext cineModel = getCineAccessor(viewerBean);
        if (cineModel.isRunning()) {
            cineModel.stop();
        }
    }

    /**
     * Returns true when the click was fully handled and mouseClicked should stop. A right click
     * with the context menu enabled shows the menu; the cast assumes the source is an
     * ImageViewport.
     */
    protected boolean handleMouseTarget(MouseEvent me, boolean isSimulated) {
        if (contextMenuEnabled && (me.getButton() == MouseEvent.BUTTON3)) {
            showContextMenu((ImageViewport) me.getSource());
            return true;
        }
        boolean isVolumeSource = isVolumeSource(me);
        if (handleNonViewportClick(me, isVolumeSource))
            return true;
        if (handleDefaultClick(me, isSimulated, isVolumeSource))
            return true;

        return false;
    }

    /**
     * Simulated clicks and volume-source clicks are never handled here. A real click that fails
     * isValidClick is swallowed by returning true, while a valid one gets single-click handling
     * and still reaches the double-click test.
     */
    protected boolean handleDefaultClick(MouseEvent me, boolean isSimulated, boolean isVolumeSource) {
        boolean handled = false;
        if (!isSimulated && !isVolumeSource) {
            if (!isValidClick(me)) {
                handled = true;
            } else {
                handleSingleClick(me);
            }
        }
        return handled;
    }

    /**
     * A source that is neither an ImageViewport nor a volume source is only logged; the click goes
     * on and is not treated as handled.
     */
    protected boolean handleNonViewportClick(MouseEvent me, boolean isVolumeSource) {
        boolean isViewport = false;
        if (!(me.getSource() instanceof ImageViewport) && !isVolumeSource) {
            logger.debug("SingleViewGeneralEditorHandler.mouseClicked() with source different to ImageViewport! - found class " + me.getSource().getClass());
        } else {
            if (contextMenuEnabled && (me.getButton() == MouseEvent.BUTTON3)) {
                showContextMenu((ImageViewport) me.getSource());
                isViewport = true;
            }
        }
        return isViewport;
    }

    /**
     * Called from syncPositions with the editor section first and the workspace section second.
     * Image states flow from the editor section into the workspace section, annotations in the
     * workspace section are checked before its graphics are cleared, and the editor model is reset
     * and refreshed before the slider is aligned.
     */
    protected void mergeViews(ViewingSectionModel targetPanel, ViewingSectionModel sourcePanel) {
        copyPresentations(targetPanel, sourcePanel);
        boolean hasAnnotations = hasAnnotatedViewport(sourcePanel);
        clearGraphics(sourcePanel);
        getCurrentModel(targetPanel).reset();
        getCurrentModel(targetPanel).refresh();
        updateSliderValue(targetPanel, sourcePanel, hasAnnotations);
    }

    /**
     * The first section's scroll value is used unless it already equals the second's. Example:
     * editor at 7 and workspace at 3; if the editor has a series and the workspace section is
     * registered for focus, 3 is used, otherwise 7, and setSliderPosition then moves the workspace
     * section.
     */
    protected void updateSliderValue(ViewingSectionModel targetPanel, ViewingSectionModel sourcePanel, boolean isSameSeries) {
        int oldIndex = targetPanel.getScrollModel().getValue();
        int sourceIndex = sourcePanel.getScrollModel().getValue();
        if (targetPanel.getScrollModel().getValue() != sourceIndex) {
            if (getDicomSeries(targetPanel) != null && sourcePanel.isFocusedRegistered()) {
                oldIndex = sourceIndex;
            }
            setSliderPosition(sourcePanel, isSameSeries, oldIndex);
        }
    }

    /**
     * Rounds down to a whole slider step, so the slider size must not be zero. Example: index 7
     * with size 4 gives 4. When the section is interactive and the flag is false, the navigator
     * scrolls first, either the selected images or all of them. The scroll value is set and the
     * view updated in every case.
     */
    protected void setSliderPosition(ViewingSectionModel sourcePanel, boolean isSameSeries, int sourceIndex) {
        int index = sourceIndex;
        int sliderSize = sourcePanel.getScroll().getSize();
        // Round down to the start of the slider step
        index = (index / sliderSize) * sliderSize;

        if (sourcePanel.isInteractive() && !isSameSeries) {
            ImageViewerModel imageModel = sourcePanel.getImageViewer();
            boolean isImageSelected = isImageSelected(imageModel);
            if (!isImageSelected) {
                imageModel.getNavigator().scrollTo(sourcePanel, index);
            } else {
                imageModel.getNavigator().scrollSelectedTo(sourcePanel, index);
            }
        }
        sourcePanel.getScrollModel().setValue(index);
        sourcePanel.updateView();
    }

    boolean isImageSelected(ImageViewerModel imageModel) {
        return imageModel.getSelectionModel().isImageSelected();
    }

    /**
     * True as soon as any viewport that holds an enhanced image reports annotations; viewports
     * without enhanced images are not checked.
     */
    protected boolean hasAnnotatedViewport(ViewingSectionModel targetPanel) {
        for (int i = 0; i < targetPanel.getViewportCount(); i++) {
            ImageViewportModel viewportModel = targetPanel.getViewportModel(i);
            if (viewportModel.hasEnhancedImage()) {
                if (viewportModel.getDicomInformation().hasAnnotations) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For each viewport with an enhanced image, every primitive of every graphic group gets its
     * own style set again, and then the viewport's cine loop is reset.
     */
    protected void clearGraphics(ViewingSectionModel sourcePanel) {
        for (int i = 0; i < sourcePanel.getViewportCount(); i++) {
            ImageViewportModel viewportModel = sourcePanel.getViewportModel(i);
            if (viewportModel.hasEnhancedImage()) {
                int count = getPresentationCount(viewportModel);
                for (int j = 0; j < count; j++) {
                    GraphicGroup graphicGroup = getPresentationAt(viewportModel, j);
                    int primitiveCount = graphicGroup.getPrimitiveCount();
                    for (int k = 0; k < primitiveCount; k++) {
                        refreshPresentation(graphicGroup, k);
                    }
                }
                clearPresentation(viewportModel);
            }
        }
    }

    /**
     * For each image in the first section, finds the equal image key of the second section, copies
     * the current frame onto that key, and copies the image state across. When no key matches, the
     * sample key is used, the lookup can yield null, and copyPresentation then skips that image.
     */
    protected void copyPresentations(ViewingSectionModel targetPresentation, ViewingSectionModel sourcePresentation) {
        Hashtable samples = getCurrentModel(targetPresentation).getImageStates();
        Hashtable targets = getCurrentModel(sourcePresentation).getImageStates();
        Enumeration sampleKeys = samples.keys();
        while (sampleKeys.hasMoreElements()) {
            DicomImage sampleKey = (DicomImage) sampleKeys.nextElement();
            ImageState sample = (ImageState) samples.get(sampleKey);
            DicomImage key = findMatchingKey(targets, sampleKey);
            key.setCurrentFrame(sampleKey.getCurrentFrame());
            ImageState target = (ImageState) targets.get(key);
            copyPresentation(target, sample);
        }
    }

    /**
     * Starts from the sample key itself and takes the last equal key found in the targets, so the
     * returned object is the target table's own instance when one exists.
     */
    protected DicomImage findMatchingKey(Hashtable targets, DicomImage sampleKey) {
        DicomImage key = sampleKey;

        // Search target key!
        Enumeration targetKeys = targets.keys();
        while (targetKeys.hasMoreElements()) {
            DicomImage targetKey = (DicomImage) targetKeys.nextElement();
            if (matchesImage(sampleKey, targetKey)) {
                key = targetKey;
            }
        }
        return key;
    }

    protected void copyPresentation(ImageState target, ImageState sample) {
        // Does nothing if either state is null. The internal presentation state is cloned, so the
        // target does not share it with the sample.
        if (sample != null && target != null) {

            // Copy presentation states
            target.setInternalState((PresentationState) sample.getInternalState().clone());

            // The first matching kind decides: generated geometry is checked before curved, and
            // all other states copy the image geometry.
            if (sample.getGeometryState().isGenerated()) {
                target.getGeometryState().setGeometry(sample.getGeometryState().getGeneratedGeometry());
            } else if (sample.getGeometryState().isCurved()) {
                target.getGeometryState().setCurvedGeometry(sample.getGeometryState().getCurvedGeometry());
                target.getGeometryState().setImageGeometry(sample.getGeometryState().getImageGeometry().createCopy());
            } else {
                target.getGeometryState().setGeometry(sample.getGeometryState().getImageGeometry().createCopy());
            }
            target.getGeometryState().setGeometry(sample.getGeometryState().getBaseGeometry());

            target.setMprState(sample.getMprState());
            target.getGeometryState().setImageGeometry(sample.getGeometryState().getReferenceGeometry());

            target.getObjectState().setObjectStates(sample.getObjectState().getObjectStates());
        }
    }

    /**
     * Escape, Space and any action whose source is a ViewComponent go to handleKeyAction. Other
     * keys end up as PgDown or PgUp simulation or as a lookup in the saved key actions. The code
     * is read from KeyboardHandler rather than from the event.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        int code = getCurrentKeyCode();
        if ((code != KeyEvent.VK_ESCAPE && code != KeyEvent.VK_SPACE) && !isFromViewport(e)) {
            if (code == KeyEvent.VK_PAGE_DOWN) {
                simulatePgDown();
            } else if (code == KeyEvent.VK_PAGE_UP) {
                simulatePgUp();
            } else {
                dispatchKeyAction(e, code);
            }
        } else {
            handleKeyAction(e, code);
        }
    }

    /**
     * A volume-render escape or a cancelled screenshot tool consumes the key; otherwise a
     * simulated double click at the pointer ends the editor.
     */
    protected void handleKeyAction(ActionEvent e, int code) {
        if (handleVolumeKey(e, code)) return;
        if (dismissPopup()) return;
        simulateMouseAtPointer();
    }

    /**
     * The simulated click first closes the editor, then Robot presses and releases PgUp so the key
     * reaches whatever has focus next; any failure, such as AWTException from Robot, is logged.
     */
    protected void simulatePgUp() {
        simulateMouseAtPointer();
        try {
            pressKey(KeyEvent.VK_PAGE_UP);
        } catch (Exception re) {
            logger.error("Failed to simulate PgUp key: " + re, re);
        }
    }

    protected void simulatePgDown() {
        simulateMouseAtPointer();
        try {
            pressKey(KeyEvent.VK_PAGE_DOWN);
        } catch (Exception re) {
            logger.error("Failed to simulate PgDown key: " + re, re);
        }
    }

    /**
     * Only a ScreenshotHandler counts as a popup here: it is cancelled and the key is consumed.
     */
    protected boolean dismissPopup() {
        if (getPopupHandler() instanceof ScreenshotHandler) {
            ((ScreenshotHandler) getPopupHandler()).cancel();
            return true;
        }
        return false;
    }

    /**
     * Consumes only Escape, and only with the volume license, an active viewport and a volume
     * renderer on it; every other case returns false.
     */
    protected boolean handleVolumeKey(ActionEvent e, int code) {
        boolean isKeyConsumed = false;
        if (getLicenseManager().isVolumeEnabled()) {

            ImageViewportModel model = getWorkspace().getActiveElement();
            if (model != null) {

                VolumeRenderer renderer = getRenderer(model);

                if (code == KeyEvent.VK_ESCAPE && renderer != null) {
                    isKeyConsumed = handleRendererEscape(e, code, model, renderer);
                }
            }
        }
        return isKeyConsumed;
    }

    /**
     * A moving camera turns off freehand clipping and runs the bound Escape action. Otherwise an
     * interactive renderer turns off the clipping box. Either case fires an orientation change and
     * consumes the key, while a renderer that is neither lets Escape fall through to closing the
     * editor.
     */
    protected boolean handleRendererEscape(ActionEvent e, int code, ImageViewportModel model, VolumeRenderer renderer) {
        ViewFunction rendererController = getRenderFunctionCommand();
        if (getRendererModel(renderer).isCameraMoving()) {
            rendererController.toggleFreehandClipping(false);
            dispatchKeyAction(e, code);
            model.firePropertyOrientation();
            return true;

        } else {

            if (getRendererModel(renderer).isInteractive()) {
                rendererController.toggleClippingBox(false);
                model.firePropertyOrientation();
                return true;
            }

        }
        return false;
    }

    /**
     * Looks up the key stroke with the event's modifiers in the saved key actions and runs the
     * action with this handler as the source and id -1, but only when it is enabled both as an
     * action and as a shortcut.
     */
    void dispatchKeyAction(ActionEvent e, int code) {
        KeyStroke keyStroke = KeyStroke.getKeyStroke(code, e.getModifiers());
        ActionBase action = getKeyAction(keyStroke);
        if (action != null && action.isEnabled() && action.isShortcutEnabled()) {
            action.actionPerformed(new ActionEvent(this, -1, ""));
        }
    }

    /**
     * Needs the frame, so it must run before FrameCloser clears it. The four fixed bindings are
     * removed without modifiers, and then every stroke in keyActions is removed when that table is
     * set.
     */
    protected void unregisterKeyActions() {
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        KeyStroke keyStroke2 = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0);

        getFrame().getRootPane().unregisterKeyboardAction(keyStroke);
        getFrame().getRootPane().unregisterKeyboardAction(keyStroke2);
        //Clean pgdown and pgup
        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0);
        getFrame().getRootPane().unregisterKeyboardAction(keyStroke);
        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0);
        getFrame().getRootPane().unregisterKeyboardAction(keyStroke);
        if (getKeyActions() == null) {
            return;
        }
        Set keys = getKeyActions().keySet();
        for (KeyStroke ks : (Set<KeyStroke>) keys) {
            getFrame().getRootPane().unregisterKeyboardAction(ks);
        }
    }

    /**
     * Forces a "mouse clicked" event at the position where the mouse currently is.
     */
    public void simulateMouseAtPointer() {
        // Built as a simulated double left click (time stamp -666, count 2), so mouseClicked ends
        // the editor. The source is the active viewport's primary component if there is one, else
        // the viewport itself, else imageView.
        MouseEvent me = createMouseEventAt(MousePositionHandler.getMousePosition());
        if (getActiveViewport() != null) {
            if (getActiveViewport().getPrimaryComponent() != null) {
                me.setSource(getActiveViewport().getPrimaryComponent());
            } else {
                me.setSource(getActiveViewport());
            }
        }
        mouseClicked(me);
    }

    /**
     * Plain equals, so two images match exactly when DicomImage considers them equal.
     */
    protected boolean matchesImage(DicomImage sampleKey, DicomImage targetKey) {
        return targetKey.equals(sampleKey);
    }

    protected void refreshPresentation(GraphicGroup graphicGroup, int k) {
        graphicGroup.getPrimitive(k).setStyle(graphicGroup.getPrimitive(k).getStyle());
    }

    protected void clearPresentation(ImageViewportModel viewportModel) {
        viewportModel.resetCineLoop();
    }

    protected GraphicGroup getPresentationAt(ImageViewportModel viewportModel, int j) {
        return viewportModel.getDicomInformation().getPresentation().getGraphicLayer().getGroup(j);
    }

    protected int getPresentationCount(ImageViewportModel viewportModel) {
        return viewportModel.getDicomInformation().getPresentation().getGraphicLayer().getGroupCount();
    }

    protected boolean isLeftClick(MouseEvent me) {
        return SwingUtilities.isLeftMouseButton(me);
    }

    protected void publishModel(ImageCollection model) {
        getCurrentWorkspace().getSeriesLoader().loadImages(model);
    }

    protected ImageList getImageList(ExtendedViewerBean viewerBean) {
        return getMainAccessorFor(viewerBean).getImageList();
    }

    protected void clearProjectionLines() {
        getStateModel().fireEvent("UPDATE_PROJECTION_LINES", null);
    }

    protected CopyableViewerModel getCurrentModel(ViewingSectionModel sourceModel) {
        return sourceModel.getViewerModel();
    }

    protected ImageStack getDicomSeries(ViewingSectionModel v) {
        return v.getNavigator().getImage(0).getImageStack();
    }

    protected WorkspaceModel getWorkspaceModel() {
        return getModelProvider(getCurrentBean()).getWorkspaceModel();
    }

    protected AnnotationEditor getStateModel() {
        return getMainAccessorFor(getCurrentBean()).getViewport();
    }

    protected ModelAccessor getModelProvider(ExtendedViewerBean viewerBean) {
        return viewerBean.getModelAccessor();
    }

    protected MainAccessor getMainAccessorFor(ExtendedViewerBean viewerBean) {
        return viewerBean.getMainAccessor();
    }

    protected void clearStateModel(AnnotationEditor stateModel) {
        stateModel.setActiveHandler((InteractiveTool) null);
    }

    protected ModelAccessor getViewerContext() {
        return viewerAccess.getModelAccessor();
    }

    protected Vector<ViewingSectionModel> getViewingSections(ImageViewerModel imageModel) {
        return imageModel.getSections();
    }

    /**
     * Counts the images in the section's navigator; syncPositions needs at least 1.
     */
    protected int getFrameCount(ViewingSectionModel sourcePanel) {
        return sourcePanel.getNavigator().getImageCount();
    }

    /**
     * Counts the sections of the editor workspace, which makes it unusable once releaseImageViewer
     * has nulled the field.
     */
    protected int getViewCount() {
        return getImageViewer(workspace).getSectionCount();
    }

    /**
     * Returns the first viewport of editor section panel sectionIndex, taken from the editor
     * workspace view.
     */
    protected ImageViewport getPanelOf(int sectionIndex) {
        return workspaceView.getSectionContainer().getSectionPanel(sectionIndex).getViewports()[0];
    }

    protected ViewingSectionModel getSlotView(int sectionIndex) {
        return workspace.getImageViewer().getSection(sectionIndex);
    }

    protected Series findSeries(ExtendedViewerBean viewerBean, ViewingSectionModel section) {
        return getImageList(viewerBean).getDicomDataModel().getSeries(getSeriesInfo(section).seriesInstanceUid);
    }

    protected ImageViewport createViewport(ViewingSectionModel section) {
        return section.getViewportFactory().getViewport(0, section.getLayoutType(), getFirstViewportIndex(section));
    }

    /**
     * Compares only the series of the source navigator's first image with those in the target
     * navigator.
     */
    protected boolean isSameSeries(ViewingSectionModel sourcePanel, ViewingSectionModel targetPanel) {
        return targetPanel.getNavigator().containsSeries(sourcePanel.getNavigator().getImage(0).seriesUid);
    }

    protected ImageViewport getPanelViewport(ScrollableViewingSection panel) {
        return panel.getPanels()[0];
    }

    /**
     * Counts the images in the viewport layout of section i of currentWorkspace;
     * handleIntegrationClick needs at most 1.
     */
    protected int getFrameSlotCount(int i) {
        return currentWorkspace.getImageViewer().getSection(i).getViewportLayout().getImageCount();
    }

    protected boolean isIntegrationClick(MouseEvent me) {
        return getLicenseManager().isIntegrationEnabled() && me.getSource() instanceof PdfViewPanel;
    }

    protected ImageViewportModel getPresentation(ViewingSectionModel currentPanel) {
        return currentPanel.getFocusedViewportModel();
    }

    protected DicomImage getSeriesInfo(ViewingSectionModel orig) {
        return orig.getNavigator().getReferenceImage();
    }

    protected FunctionHost2 getFunctionAccessor(ExtendedViewerBean viewerBean) {
        return getMainAccessorFor(viewerBean).getViewerFunctions().getPanelModel();
    }

    protected VolumeRenderer getRenderer(ImageViewportModel source) {
        return source.getVolumeRenderer();
    }

    /**
     * Returns the shared counter for the given index; restoreRenderer passes the layout type,
     * which is the section index 0 or 1.
     */
    protected int getRenderMode(int sectionIndex) {
        return VolumeRenderingModel.getSharedCounter(sectionIndex);
    }

    protected ViewFunction getRendererFunction(ExtendedViewerBean viewerBean) {
        return this.getFunctionAccessor(viewerBean).getVolumeRenderingFunction().getVolumeActions();
    }

    /**
     * Derives the key from the preset hash and voxel scale, so two models with equal values give
     * the same key for restoreRenderer to compare.
     */
    protected int computeModelKey(VolumeRenderingModel model) {
        return NativeBufferPool.getInstance().computeBufferKey(model.getPresetHash(), model.getVoxelScale());
    }

    protected Vector<ViewingSectionModel> getAllViews() {
        return getImageViewer(workspace).getSections();
    }

    protected int getFirstViewportIndex(ViewingSectionModel sectionModel) {
        return sectionModel.getViewportModel(0).getIndex();
    }

    protected ViewingSectionModel getViewportAt(WorkspaceModel normalView, int index) {
        return normalView.getImageViewer().getSection(index);
    }

    /**
     * Assumes the active registry entry holds an ExtendedViewerBean; anything else throws
     * ClassCastException.
     */
    protected ExtendedViewerBean getCurrentBean() {
        return (ExtendedViewerBean) getViewerContext().getViewerRegistry().getActiveEntry().getViewerBean();
    }

    protected WorkspaceView getSecondaryView() {
        return secondaryView;
    }

    protected ScrollableViewingSection getPanelAt(int i) {
        return getSecondaryView().getSectionContainer().getSectionPanel(i);
    }

    protected int getCurrentViewCount() {
        return currentWorkspace.getImageViewer().getSectionCount();
    }

    protected LicenseManager getLicenseManager() {
        return LicenseManager.getInstance();
    }

    protected CineContext getCineAccessor(ExtendedViewerBean viewerBean) {
        return getFunctionAccessor(viewerBean).getCineContext();
    }

    protected ImageViewerModel getImageViewer(WorkspaceModel normalView) {
        return normalView.getImageViewer();
    }

    protected ImageViewerModel getCurrentImageModel() {
        return getWorkspaceModel().getActiveImageViewer();
    }

    /**
     * Coordinates are truncated to int. The event uses time stamp -666, which mouseClicked treats
     * as simulated, click count 2 and BUTTON1.
     */
    protected MouseEvent createMouseEventAt(Point point) {
        return new MouseEvent(imageView, 0, -666L, 0, (int) point.getX(), (int) point.getY(), 2, false, MouseEvent.BUTTON1);
    }

    /**
     * Returns the type of the layout displayed.
     *
     * @return The type of the layout displayed
     */
    public int getLayoutMode() {
        return layoutMode;
    }

    /**
     * Sets the type of the layout displayed.
     *
     * @param layoutMode the type of the layout displayed
     */
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    /**
     * Returns the view of the workspace.
     *
     * @return The view of the workspace
     */
    public WorkspaceView getWorkspaceView() {
        return workspaceView;
    }

    /**
     * Returns the model of the workspace.
     *
     * @return The model of the workspace
     */
    public WorkspaceModel getWorkspace() {
        return workspace;
    }

    /**
     * Sets the model of the workspace.
     *
     * @param workspace The model of the workspace
     */
    public void setWorkspace(WorkspaceModel workspace) {
        this.workspace = workspace;
    }

    /**
     * Replaces the view of the workspace.
     *
     * @param workspaceView The view of the workspace
     */
    public void replaceWorkspaceView(WorkspaceView workspaceView) {
        this.workspaceView = workspaceView;
    }

    /**
     * Actions fired from a ViewComponent are sent down the Escape/Space path in actionPerformed.
     */
    protected boolean isFromViewport(ActionEvent e) {
        return (e.getSource() instanceof ViewComponent);
    }

    /**
     * A new Robot is created on each call; its constructor throws AWTException where input cannot
     * be generated, and callers log that.
     */
    protected void pressKey(int keyCode) throws AWTException {
        Robot r = new Robot();
        r.keyPress(keyCode);
        r.keyRelease(keyCode);
    }

    /**
     * Raw table lookup by key stroke; a value that is not an ActionBase would throw
     * ClassCastException.
     */
    protected ActionBase getKeyAction(KeyStroke keyStroke) {
        return (ActionBase) getKeyActions().get(keyStroke);
    }

    protected VolumeRenderingModel getRendererModel(VolumeRenderer renderer) {
        return renderer.getModel();
    }

    protected ViewFunction getRenderFunctionCommand() {
        return currentWorkspace.getViewer().getViewerFunctions().getPanelModel().getVolumeRenderingFunction().getVolumeActions();
    }

    /**
     * Reads the mouse tool of the editor workspace, so dismissPopup only works before that
     * workspace is released.
     */
    protected InteractiveTool getPopupHandler() {
        return workspace.getViewer().getViewport().getMouseTool();
    }

    protected int getCurrentKeyCode() {
        return KeyboardHandler.getCurrentKeyDown();
    }
}
