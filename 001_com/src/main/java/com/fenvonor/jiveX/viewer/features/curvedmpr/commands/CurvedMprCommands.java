/*
 * Registers the curved MPR toolbar actions and drives loading of the curved view into a 2x2 layout
 * of an image viewer. The two mode actions show a stretched or straightened view in section 3
 * through the CurvedMprController. CurveEditorAction fills sections 0 to 2 with series for slots
 * 16, 24 and 8, then section 3 with a cached stretched view. It pauses whenever a reconstruction
 * must finish first and resumes on the MPR_COMPLETE event. CreateCmprAction resets the curved view
 * and switches the tool once all reconstructions complete. The viewer, toolbar registry and
 * controller are set in the constructor and shared by all actions.
 */
package com.fenvonor.jiveX.viewer.features.curvedmpr.commands;

import com.fenvonor.dicomTk.curvedmpr.CurveState;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.ComponentController;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.LicensedAction;
import com.fenvonor.jiveX.tools.swing.actions.LicensedResourceAction;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.ToggleSeriesMatrixButton;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.CurvedMPREditorHandler;
import com.fenvonor.jiveX.viewer.components.function.MprActions;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.DefaultRenderer;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutEvent;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprState;
import com.fenvonor.jiveX.viewer.features.curvedmpr.event.CurvedEditorStartedEvent;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.jiveX.viewer.features.view.state.ViewModel;
import com.fenvonor.jiveX.viewer.model.cache.SeriesCache;
import com.fenvonor.jiveX.viewer.model.imagelist.FlavorCache;
import com.fenvonor.jiveX.viewer.model.layouts.ColumnLayout;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

public class CurvedMprCommands
{
    private ResourceActionRegistry toolbar;
    private CurvedMprController mprController;
    private ImageViewerModel viewer;

    /**
     * Actions use the viewer that is active at construction unless setViewer replaces it.
     */
    public CurvedMprCommands(final ModelAccessor viewer) {
        setViewer(viewer.getWorkspaceModel().getActiveImageViewer());
        setToolbar(ResourceManager.getRegistry(ResourcePath.VB_MPR));
        setMprController(createMprController(viewer));
        // Actions are added last; creating the CurveEditorAction also subscribes it to ViewerBean
        // and General events.
        initialize();
    }

    public void initialize() {
        addCommands();
    }

    public void refreshCurvedMpr() {
        getMprController().publishUpdate();
    }

    protected void addCommands() {
        getToolbar().addAction(new LicensedAction("CMD_CURVED_MPR_STRETCHED") {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Section 3, the fourth cell of the 2x2 grid, hosts the stretched or straightened
                // view.
                getMprController().show(ViewModel.Mode.STRETCHED, getViewer().getSection(3));
            }

            @Override
            public boolean isLicensed() {
                return isCurvedMprAllowed();
            }
        });
        getToolbar().addAction(new LicensedAction("CMD_CURVED_MPR_STRAIGHTENED") {
            @Override
            public void actionPerformed(final ActionEvent e) {
                getMprController().show(ViewModel.Mode.STRAIGHTENED, getViewer().getSection(3));
            }

            @Override
            public boolean isLicensed() {
                return isCurvedMprAllowed();
            }
        });
        // Both actions start disabled. CurveEditorAction also stays disabled until CurvedMprState
        // reports a curved renderable, because its setEnabled override combines the request with
        // isFeatureEnabled.
        final LicensedAction createCmpr = new CreateCmprAction("CMD_CREATE_CMPR");
        createCmpr.setEnabled(false);
        getToolbar().addAction(createCmpr);
        final LicensedResourceAction curveEditor = new CurveEditorAction("CMD_START_CURVE_EDITOR");
        curveEditor.setEnabled(false);
        getToolbar().addAction(curveEditor);
    }

    protected boolean isCurvedMprAllowed() {
        return LicenseManager.getInstance().isAdvancedOrMammoTomo();
    }

    protected boolean isFeatureEnabled() {
        return CurvedMprState.getInstance().hasCurvedRenderable();
    }

    protected ResourceActionRegistry getToolbar() {
        return toolbar;
    }

    protected void setToolbar(final ResourceActionRegistry toolbar) {
        this.toolbar = toolbar;
    }

    protected CurvedMprController getMprController() {
        return mprController;
    }

    protected void setMprController(final CurvedMprController mprController) {
        this.mprController = mprController;
    }

    protected ImageViewerModel getViewer() {
        return viewer;
    }

    protected void setViewer(final ImageViewerModel viewer) {
        this.viewer = viewer;
    }

    protected String getOriginalSeriesName() {
        return MPRUtilities.getOriginalSeries(getViewer().getActiveSection().getImageCollection())
                .getSeriesInstanceUID();
    }

    protected void applyGridLayout() {
        // Two columns and two rows give the four sections 0 to 3 that the curve editor fills.
        EventRegistry.dispatch(new LayoutEvent(new ColumnLayout(2, 2)));
    }

    protected CurvedMprController createMprController(final ModelAccessor viewer) {
        return new CurvedMprController(viewer);
    }

    /**
     * Toggle action that loads and shows the curved MPR views and restarts the curve editor tool.
     * It tracks reconstructions still in progress through loadPending and continues loading when
     * the viewer reports completion.
     */
    protected class CurveEditorAction extends LicensedResourceAction implements NamedPropertyListener
    {
        /**
         * True while a reconstruction started by loadViewForSlot has not been reported complete;
         * cleared on MPR_COMPLETE or when the action is deselected.
         */
        private boolean loadPending;
        /**
         * Slots are processed in this order; getSlotView maps 16, 24 and 8 to sections 0, 1 and 2.
         */
        private List<Integer> curvedSlots = Arrays.asList(16, 24, 8);

        private CurveEditorAction(final String actionId) {
            super(actionId);
            EventRegistry.register(RVEventGroup.ViewerBean, this);
            EventRegistry.register(RVEventGroup.General, this);
        }
        
        @Override
        public void actionPerformed(final ActionEvent e) {
            // The toggle button has already switched the selection: selected starts the curve
            // editor, deselected ends it.
            if (isSelected3()) {
                restartCurvedMpr();
            } else {
                getMprController().toggleRendering();
            }
        }

        /**
         * Prepares the views before switching the tool; when no reload is needed,
         * prepareCurvedView only applies the grid layout.
         */
        protected void restartCurvedMpr() {
            prepareCurvedView();
            getMprController().switchTool();
        }

        protected void prepareCurvedView() {
            applyGridLayout();
            if (needsCurvedReload()) {
                for (int i = 0; i < 4; ++i) {
                    final ViewingSectionModel viewingSection = getViewer().getSection(i);
                    final ImageViewportModel renderer = viewingSection.getViewportModel(0);
                    // Before new series are loaded, any MPR renderer in the four sections is
                    // replaced by a default renderer whose buffer mode is chosen for that
                    // viewport.
                    if (renderer.getMprRenderer() != null) {
                        renderer.setRenderer(new DefaultRenderer(ImageViewport.chooseBufferMode(renderer)));
                    }
                }
                // CurveState will be cleared during reload, though we want to
                // keep it
                final ArrayList<Point3d> curvePoints = new ArrayList<Point3d>(CurveState.getCurvePoints());
                final ArrayList<Point3d> selectedPoints = new ArrayList<Point3d>(CurveState.getSelectedPoints());
                final LinkedHashSet<Point3d> uniquePoints = new LinkedHashSet<Point3d>(CurveState.getUniquePoints());
                final boolean wasDirty = CurveState.isDirty();
                // Loading runs between the snapshot and the restore, so curve points, selection,
                // unique points and the dirty flag survive the reload; auto framing is switched on
                // before loading and is left on.
                CurveState.setAutoFrame(true);
                loadCurvedSeries();
                CurveState.setCurvePoints(curvePoints);
                CurveState.setSelectedPoints(selectedPoints);
                CurveState.setUniquePoints(uniquePoints);
                CurveState.setDirty(wasDirty);
            }
        }

        /**
         * Does nothing when the active section shows no collection. It returns after the first
         * slot that leaves loadPending set, so later slots and the stretched view wait for
         * MPR_COMPLETE, which calls back into this path. The stretched series is shown only when
         * all three slots were handled without waiting.
         */
        private void loadCurvedSeries() {
            final ImageCollection collection = getViewer().getActiveSection().getImageCollection();
            if (collection == null) {
                return;
            }
            final String source = MPRUtilities.getOriginalSeries(collection).getSeriesInstanceUID();
            for (final int slot : curvedSlots) {
                loadViewForSlot(source, slot);
                if (loadPending) {
                    return;
                }
            }
            loadStretchedSeries(source);
        }

        private void loadStretchedSeries(final String source) {
            final MainAccessor imageList = getViewer().getViewer();
            final FlavorCache flavorList = imageList.getImageList().getFlavorCache();
            if (!hasStretchedImage(source)) {
                return;
            }
            final ImageCollection collection;
            collection = flavorList.getImageCollection(source, FlavorCache.Flavor.CURVED_MPR_STRETCHED);
            // The view mode comes from the first image of the cached stretched collection; if that
            // image is not a CurvedMprModel, nothing is shown.
            if (collection.getImage(0) instanceof CurvedMprModel) {
                ViewModel.Mode type = ((CurvedMprModel) collection.getImage(0)).getViewType();
                getMprController().show(type, getViewer().getSection(3));
            }
        }

        /**
         * Slots already showing their cached series are left alone. Otherwise the section first
         * gets the original series and is then reconstructed. If a cached slot series exists,
         * reconstructSectionWithFlag is called with false; if not, loadPending is set so loading
         * waits for completion.
         */
        private void loadViewForSlot(final String source, final int slot) {
            if (!isSlotMissing(source, slot)) {
                return;
            }
            final MainAccessor imageList = getViewer().getViewer();
            final MprActions mprFunction = imageList.getViewerFunctions().getPanelModel().getRotationHandler().getMprSettings();
            final ViewingSectionModel view = getSlotView(slot);
            final ImageCollection collection = imageList.getImageList().getFlavorCache().getSeries(source);
            view.setImageCollection(collection);
            if (isImageLoaded(source, slot)) {
                mprFunction.reconstructSectionWithFlag(slot, view, false);
            } else {
                loadPending = true;
                mprFunction.reconstructSection(slot, view);
            }
        }

        @Override
        public void setSelected3(boolean value) {
            super.setSelected3(value);
            // Selecting the editor dispatches a DEACTIVATE series-matrix toggle and deselecting it
            // dispatches ACTIVATE.
            final ToggleSeriesMatrixButton sizeEvent = value ? new ToggleSeriesMatrixButton(
                    ComponentController.ActivationState.DEACTIVATE) : new ToggleSeriesMatrixButton(
                    ComponentController.ActivationState.ACTIVATE);
            // Clearing the flag on deselect keeps a late MPR_COMPLETE from resuming the load after
            // the editor has ended.
            if (!value) {
                loadPending = false;
            }
            EventRegistry.dispatch(sizeEvent);
        }

        @Override
        public boolean isLicensed() {
            return isCurvedMprAllowed();
        }

        @Override
        public void setEnabled(boolean newValue) {
            // The action can only be enabled while a curved renderable exists; without one,
            // setEnabled(true) still disables it.
            super.setEnabled(newValue && isFeatureEnabled());
        }

        @Override
        public void propertyChange(final PropertyChangeEvent event) {
            if (event instanceof ViewerBeanEvent) {
                final ViewerBeanEvent beanEvent = (ViewerBeanEvent) event;
                // A viewer reset deselects the editor, which also clears loadPending and
                // reactivates the series matrix.
                if (beanEvent.getType() == ViewerBeanEvent.EventType.VB_RESET) {
                    setSelected3(false);
                } else if (beanEvent.getType() == ViewerBeanEvent.EventType.MPR_COMPLETE && loadPending) {
                    loadPending = false;
                    updateCurvedMpr();
                }
            } else if (event instanceof CurvedEditorStartedEvent) {
                updateCurvedMpr();
            }
        }

        /**
         * While slots are still missing, only the views are prepared, which may start another
         * reconstruction; once nothing needs reloading, the tool is switched. The views are reset
         * later on the event thread, and only when all three slots show their series.
         */
        protected void updateCurvedMpr() {
            if (needsCurvedReload()) {
                prepareCurvedView();
            } else {
                restartCurvedMpr();
            }
            if (!isMissingSeries()) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        resetViews(true);
                    }
                });
            }
        }

        /**
         * Resets the presentation state of the first image of each cached slot series and the
         * image states of all four sections. It then calls smallRelease on a
         * CurvedMPREditorHandler built from the workspace view, the fade flags and mouseOver.
         */
        public void resetViews(boolean mouseOver) {
            String source = MPRUtilities.getOriginalSeries(getViewer().getActiveSection().getImageCollection())
                    .getSeriesInstanceUID();
            for (int slot : curvedSlots) {
                Series series = SeriesCache.getInstance().getSeries(source, slot);
                if (series != null) {
                    PresentationState presetaionState = series.getImage(0).getImageState().getInternalState();
                    presetaionState.reset();
                }
            }
            for (int slot = 0; slot < 4; slot++) {
                getViewer().getSection(slot).getImageStateModelManager().resetStates();
            }
            boolean[] fadeState = new boolean[] { true, true, false, false };
            WorkspaceView workspaceView = getViewer().getViewer().getImageWorkspace();
            new CurvedMPREditorHandler(workspaceView, fadeState, mouseOver).smallRelease();
        }
        
        /**
         * Returns false when the original series has no UID, so nothing is reloaded; returns true
         * when any slot is missing or section 3 lacks the cached stretched view.
         */
        public boolean needsCurvedReload() {
            final String source = getOriginalSeriesName();
            if (source == null) {
                return false;
            }
            for (final int slot : curvedSlots) {
                if (isSlotMissing(source, slot)) {
                    return true;
                }
            }
            if (needsStretchedReload(source)) {
                return true;
            }
            return false;
        }

        /**
         * Runs the same slot check as needsCurvedReload, but without the null-UID guard or the
         * stretched-view check.
         */
        public boolean isMissingSeries() {
            final String source = MPRUtilities.getOriginalSeries(getViewer().getActiveSection().getImageCollection()).getSeriesInstanceUID();

            for (int i : curvedSlots) {
                if (isSlotMissing(source, i)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Applies only once a stretched collection is cached; section 3 then needs it when it is
         * empty or its first image is not a CurvedMprModel. A null section 3 counts as needing no
         * reload.
         */
        protected boolean needsStretchedReload(final String source) {
            if (!hasStretchedImage(source)) {
                return false;
            }
            final ViewingSectionModel view = getViewer().getSection(3);
            if (view != null) {
                final ImageCollection collection = view.getImageCollection();
                if (collection == null || !collection.hasImages()
                        || !(collection.getImage(0) instanceof CurvedMprModel)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * A slot is missing when SeriesCache has no series for it or when its section shows a
         * different series.
         */
        protected boolean isSlotMissing(final String source, final int slot) {
            if (!isImageLoaded(source, slot)) {
                return true;
            }
            if (!isImageInSlot(source, slot)) {
                return true;
            }
            return false;
        }

        private boolean isImageInSlot(final String source, final int slot) {
            final Series series = SeriesCache.getInstance().getSeries(source, slot);
            final ViewingSectionModel view = getSlotView(slot);
            final ImageCollection collection = view.getImageCollection();
            final boolean inSlot = collection != null && collection.isSameSeries(series);
            if (inSlot) {
                return true;
            }
            return false;
        }

        private boolean isImageLoaded(final String source, final int slot) {
            final Series series = SeriesCache.getInstance().getSeries(source, slot);
            if (series == null) {
                return false;
            }
            return true;
        }

        /**
         * Any slot other than 16 and 24 maps to section 2, as 8 does.
         */
        private ViewingSectionModel getSlotView(final int slot) {
            final ViewingSectionModel view;
            switch (slot) {
            case 16:
                view = getViewer().getSection(0);
                break;
            case 24:
                view = getViewer().getSection(1);
                break;
            default:
                view = getViewer().getSection(2);
                break;
            }
            return view;
        }

        protected boolean hasStretchedImage(final String source) {
            if (getViewer().getViewer().getImageList().getFlavorCache().hasImageCollection(source,
                    FlavorCache.Flavor.CURVED_MPR_STRETCHED)) {
                return true;
            }
            return false;
        }
    }

    private final class CreateCmprAction extends LicensedAction implements NamedPropertyListener
    {
        private CreateCmprAction(String actionId) {
            super(actionId);
        }
        
        @Override
        public void actionPerformed(final ActionEvent e) {
            // Subscribing before the reset lets a completion event raised while resetCurvedView
            // runs still reach this listener.
            EventRegistry.register(RVEventGroup.ViewerBean, this);
            getMprController().resetCurvedView();
        }

        /**
         * Switching the tool and unsubscribing means each click reacts to a single
         * ALL_MPR_COMPLETE.
         */
        private void resetAndUnsubscribe() {
            getMprController().switchTool();
            EventRegistry.unregister(RVEventGroup.ViewerBean, this);
        }
        
        @Override
        public boolean isLicensed() {
            return isCurvedMprAllowed();
        }

        @Override
        public void propertyChange(final PropertyChangeEvent event) {
            if (event instanceof ViewerBeanEvent) {
                final ViewerBeanEvent beanEvent = (ViewerBeanEvent) event;
                if (beanEvent.getType() == ViewerBeanEvent.EventType.ALL_MPR_COMPLETE) {
                    resetAndUnsubscribe();
                }
            }
        }

    }
}
