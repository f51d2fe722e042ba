/*
 * Registers the curved MPR commands and builds a four-section layout. Sections 0 to 2 hold MPR
 * series keyed 16, 24 and 8, and section 3 holds the stretched or straightened curve. The toggle
 * action finds the missing curves and creates them one at a time through the function panel's MPR
 * actions. When a creation has to be awaited, it sets a pending flag and resumes on the
 * MPR_COMPLETE viewer event. Once the three curves are present, a cached stretched collection goes
 * to the shared controller for section 3. Every command here drives that one controller, and each
 * is available only when the licence and system property check passes.
 */
package com.fenvonor.jiveX.viewer.curvedmpr2;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.points.PointStore;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.events.SeriesMatrixButtonListener.ActivationState;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.ToggleSeriesMatrixButton;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.ViewerEvent;
import com.fenvonor.jiveX.viewer.ViewerEvent.ViewerEventType;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.CurvedMPREditorHandler;
import com.fenvonor.jiveX.viewer.components.layout.LayoutModeEvent;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelModelMPRActions;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewer;
import com.fenvonor.jiveX.viewer.components.imageviewport.DefaultRenderer;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspacePanel;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprStateChecker;
import com.fenvonor.jiveX.viewer.curvedmpr.events.CurvedEditorStartedEvent;
import com.fenvonor.jiveX.viewer.curvedmpr.series.CurvedMprImage;
import com.fenvonor.jiveX.viewer.mpr.view.MprView.CurveMode;
import com.fenvonor.jiveX.viewer.model.cache.SeriesCache;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageCollectionCache;
import com.fenvonor.jiveX.viewer.model.layouts.MatrixLayout;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.SwingUtilities;

public class CurvedMprActions
{
    /**
     * Boolean.getBoolean is true only when the system property jx.vb.enableCurvedMPR is set to
     * "true", ignoring case; it is read once when the class loads, so setting the property later
     * has no effect.
     */
    private static final Boolean CURVED_MPR_ENABLED = Boolean.getBoolean("jx.vb.enableCurvedMPR");
    
    
    
    private ResourceActionRegistry actionRegistry;
    
    /**
     * Shared by every registered action: the toggle, complete, stretched and straightened actions
     * all call into this one controller.
     */
    private CurvedMprController controller;
    
    /**
     * Viewer whose viewing sections 0 to 3 the actions fill and reset.
     */
    private ImageViewer viewer;

    
    
    /**
     * CTOR.
     * 
     * @param modelAccessor the model accessor
     */
    public CurvedMprActions(ModelAccessor modelAccessor)
    {
        // The viewer and registry are set before the controller is created and the actions are
        // registered, because registerActions reads the registry and the actions read the viewer.
        setViewer(modelAccessor.getWorkspaceModel().getImageViewer());
        setActionRegistry(ResourceManager.getRegistry(ResourceKey.VB_MPR));
        setController(createController(modelAccessor));
        setup();
    }
    
    
    
    /**
     * Registers this object's actions.
     */
    public void setup()
    {
        registerActions();
    }
    
    /**
     * Refreshes the state of this view's actions.
     */
    public void refresh()
    {
        getController().notifyChanged();
    }
    
    protected void registerActions()
    {
        // Both curve-mode actions get a back reference to this object so they can reach the
        // controller, the viewer and the licence check.
        getActionRegistry().register(new StretchedAction(this, "CMD_CURVED_MPR_STRETCHED"));
        getActionRegistry().register(new StraightenedAction(this, "CMD_CURVED_MPR_STRAIGHTENED"));
        
        CheckAction completeAction = new CompleteMprAction("CMD_CREATE_CMPR");
        // The complete and toggle actions start disabled; the toggle action can only become
        // enabled later if curved image slices exist, see its setEnabled override.
        completeAction.setEnabled(false);
        getActionRegistry().register(completeAction);
        
        BaseAction toggleAction = new CurvedMprToggleAction("CMD_START_CURVE_EDITOR");
        toggleAction.setEnabled(false);
        getActionRegistry().register(toggleAction);
    }

    
    /**
     * Whether CurvedMPR is allowed in general.
     * 
     * @return <i>true</i> if it is allowed, <i>false</i> otherwise.
     */
    protected boolean isCurvedMprAllowed()
    {
        // Both the licence level and the system property must allow it; either one being false
        // makes every action that uses this check unavailable.
        return LicenseManager.getInstance().isAdvancedOrMammoTomo() && CURVED_MPR_ENABLED;
    }

    /**
     * Whether a curved image set is present.
     * 
     * @return <i>true</i> if it is present, <i>false</i> otherwise.
     */
    protected boolean isCurvedAvailable()
    {
        return CurvedMprStateChecker.getInstance().hasCurvedImageSlices();
    }

    
    protected ResourceActionRegistry getActionRegistry()
    {
        return actionRegistry;
    }

    protected void setActionRegistry(ResourceActionRegistry actionRegistry)
    {
        this.actionRegistry = actionRegistry;
    }

    protected CurvedMprController getController()
    {
        return controller;
    }
    
    protected void setController(CurvedMprController controller)
    {
        this.controller = controller;
    }
    
    protected ImageViewer getViewer()
    {
        return viewer;
    }
    
    protected void setViewer(ImageViewer viewer)
    {
        this.viewer = viewer;
    }
    
    protected String getCurrentSeriesUid()
    {
        // needsCurvedMprSetup uses this UID and treats null as nothing to set up.
        return MPRUtilities.getOriginalSeries(getViewer().getViewerModel().getImageCollection()).getSeriesUid();
    }
    
    protected void sendLayoutEvent()
    {
        // A 2x2 matrix gives the four viewing sections 0 to 3 that the curved MPR setup fills.
        EventRegistry.dispatch(new LayoutModeEvent(new MatrixLayout(2, 2)));
    }
    
    /**
     * Creates the controller for the given model accessor.
     * 
     * @param modelAccessor the model accessor
     */
    protected CurvedMprController createController(ModelAccessor modelAccessor)    
    {
        // Overridable factory; the constructor calls it before any action is registered.
        return new CurvedMprController(modelAccessor);
    }

    
    
    
    /**
     * Starts, resumes and refreshes the curved MPR layout; its pending flag turns curve creation
     * into a sequence of steps, one awaited MPR per step, each resumed by a viewer event.
     */
    protected class CurvedMprToggleAction extends BaseAction implements NamedPropertyListener
    {
        /**
         * Set while the creation of an MPR is awaited.
         */
        private boolean pending;
        
        /**
         * Series cache keys of the MPR series shown in the viewing sections <code>0</code> to <code>2</code>.
         */
        private List<Integer> layoutKeys = Arrays.asList(new Integer[] { 16, 24, 8 });
        
        /**
         * CTOR.
         * 
         * @param commandId the command ID
         */
        private CurvedMprToggleAction(String commandId)
        {
            super(commandId);
            // Registered for the lifetime of the action on both groups; propertyChange picks out
            // the events it handles.
            EventRegistry.register(RVEventGroup.ViewerBean, this);
            EventRegistry.register(RVEventGroup.General, this);
        }
        
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // An active action sets up the layout and switches the controller mode; an inactive
            // one only toggles the controller's animation.
            if (isActive())
            {
                enableCurvedMpr();
            }
            else
            {
                getController().toggleAnimation();
            }
        }

        
        /**
         * Prepares the layout and switches the controller mode.
         */
        protected void enableCurvedMpr()
        {
            // The mode switch happens here even when preparation left a creation pending;
            // refreshCurvedMpr completes the setup once that creation reports back.
            prepareCurvedMpr();
            getController().switchMode();
        }
                
        
        /**
         * Prepares the layout state modifications to fit the CurvedMPR tool.
         */
        protected void prepareCurvedMpr()
        {
            // The layout event is sent on every call, even when no setup is needed, so the viewer
            // is in the 2x2 matrix before sections 0 to 3 are addressed.
            sendLayoutEvent();
            if (needsCurvedMprSetup())
            {
                // The first viewport of each of the four sections gets a DefaultRenderer in place
                // of any plane renderer before the curved series are loaded into them.
                for (int exp = 0; exp < 4; ++exp)
                {
                    ImageViewportModel vp = getViewer().getViewingSection(exp).getImageViewportModel(0);
                    if (vp.getPlaneRenderer() != null)
                    {
                        vp.setRenderer(new DefaultRenderer(ImageViewport.createRenderContext(vp)));
                    }
                }
                
                // Snapshot of the point store: setActive(true) and loading the curved series may
                // change it, and writing the snapshot back afterwards leaves the points, list, set
                // and dirty flag as they were before the setup.
                ArrayList oldPoints = new ArrayList<>(PointStore.getPoints());
                ArrayList oldPointList = new ArrayList<>(PointStore.getPointList());
                LinkedHashSet oldPointSet = new LinkedHashSet<>(PointStore.getPointSet());
                boolean oldDirty = PointStore.isDirty();
                PointStore.setActive(true);
                
                loadCurvedSeries();
                
                PointStore.setPoints((List) oldPoints);
                PointStore.setPointList(oldPointList);
                PointStore.setPointSet(oldPointSet);
                PointStore.setDirty(oldDirty);
            }
        }
        
        private void loadCurvedSeries()
        {
            ImageCollection collection = getViewer().getViewerModel().getImageCollection();
            if (collection == null)
            {
                return;
            }
            
            String originalUid = MPRUtilities.getOriginalSeries(collection).getSeriesInstanceUID();
            
            for (Integer layoutKey : layoutKeys)
            {
                // Keys are processed in the order 16, 24, 8. The first creation that has to be
                // awaited sets pending and stops the loop, and MPR_COMPLETE later re-runs
                // preparation, which skips curves that are now present. Example: if 16 is present
                // and 24 must be awaited, then 8 and the stretched curve wait for the next pass.
                loadCurveForLayout(originalUid, layoutKey.intValue());
                if (pending)
                {
                    return;
                }
            }
            
            // Reached only when no creation in this pass was left pending.
            loadStretchedCurve(originalUid);
        }

        private void loadStretchedCurve(String originalUid)
        {
            // Nothing happens unless a stretched collection is cached for the series and its first
            // image is a CurvedMprImage; the curve mode stored in that image is the mode the
            // controller starts with for section 3.
            ImageCollectionCache cache = getViewer().getMainAccessor().getImageList().getCollectionCache();
            
            if (!isStretchedAvailable(originalUid))
            {
                return;
            }
            
            ImageCollection collection = cache.getCollection(originalUid, ImageCollectionCache.Flavor.CURVED_MPR_STRETCHED);
            if (collection.getImage(0) instanceof CurvedMprImage)
            {
                CurveMode curveMode = ((CurvedMprImage) collection.getImage(0)).getMode();
                getController().startCurvedMpr(curveMode, getViewer().getViewingSection(3));
            }
        }

        private void loadCurveForLayout(String originalUid, int layoutKey)
        {
            // Curves already in the cache and in their section's collection are left untouched.
            if (!isCurveMissing(originalUid, layoutKey))
            {
                return;
            }

            MainAccessor ma = getViewer().getMainAccessor();
            FunctionPanelModelMPRActions mprActions = ma.getViewerFunctions().getPanelSet().getFunctionPanel().getMprActions();
            ViewingSectionModel vsm = getLayoutComponent(layoutKey);
            // The section gets the original series collection before either creation call.
            vsm.setCollection(ma.getImageList().getCollectionCache().getSeriesCollection(originalUid));
            
            // A series already in the SeriesCache but not shown in its section is recreated
            // through createMprWithConfig without setting pending; otherwise a new MPR is
            // requested and pending stays set until MPR_COMPLETE arrives.
            if (isCurveDisplayed(originalUid, layoutKey))
            {
                mprActions.createMprWithConfig(layoutKey, vsm, false);
            }
            else
            {
                pending = true;
                mprActions.createMprForSection(layoutKey, vsm);
            }
        }
        
        @Override
        public void setActive(boolean active)
        {
            // The matrix button event is the opposite of the new state: activating dispatches
            // DEACTIVATE and deactivating dispatches ACTIVATE. Deactivating also drops any pending
            // creation, so a later MPR_COMPLETE is ignored.
            super.setActive(active);
            ToggleSeriesMatrixButton buttonEvent;
            if (active)
            {
                buttonEvent = new ToggleSeriesMatrixButton(ActivationState.DEACTIVATE);
            }
            else
            {
                pending = false;
                buttonEvent = new ToggleSeriesMatrixButton(ActivationState.ACTIVATE);
            }
            EventRegistry.dispatch(buttonEvent);
        }

        @Override
        public boolean isAvailable()
        {
            return isCurvedMprAllowed();
        }

        @Override
        public void setEnabled(boolean enabled)
        {
            // Enable requests are ANDed with the presence of curved image slices, so
            // setEnabled(true) leaves the action disabled when there are none.
            super.setEnabled(enabled && isCurvedAvailable());
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            if (evt instanceof ViewerEvent)
            {
                ViewerEvent ve = (ViewerEvent)evt;
                // VB_RESET deactivates the action; MPR_COMPLETE resumes setup only while this
                // action has a creation pending, and completions that arrive when nothing is
                // pending are ignored.
                if (ve.getType() == ViewerEventType.VB_RESET)
                {
                    setActive(false);
                }
                else if (ve.getType() == ViewerEventType.MPR_COMPLETE && pending)
                {
                    pending = false;
                    refreshCurvedMpr();
                }
            }
            else if (evt instanceof CurvedEditorStartedEvent)
            {
                // Do the refresh regardless of pending
                refreshCurvedMpr();
            }
        }

        protected void refreshCurvedMpr()
        {
            // While curves are still missing, only the layout is prepared, which may start the
            // next awaited creation; once nothing is missing, the full enable path also switches
            // the controller mode.
            if (needsCurvedMprSetup())
            {
                prepareCurvedMpr();
            }
            else
            {
                enableCurvedMpr();
            }
            if (!hasCurvedMprLoaded())
            {
                // The reset is posted to the Swing event queue, so it runs after the current event
                // handling returns, with refresh set to true.
                SwingUtilities.invokeLater(new ToggleRefreshTask(this));
            }
        }

        
        
        /**
         * Each cached MPR series for the three keys gets a fresh PresentationState on its first
         * image. Then the image state models of all four sections are reset, and the editor
         * handler is released with the per-section flags true, true, false, false.
         */
        public void resetCurvedMpr(boolean refresh)
        {
            String originalUid = MPRUtilities.getOriginalSeries(getViewer().getViewerModel().getImageCollection()).getSeriesUid();
            
            // Reset the presentation state
            for (int layoutKey : layoutKeys)
            {
                Series series = SeriesCache.getInstance().getSeries(originalUid, layoutKey);
                if (series != null)
                {
                    series.getImage(0).getStateHolder().setState(new PresentationState());
                }
            }

            // Reset the image state model manager
            for (int exp = 0; exp < 4; ++exp)
            {
                getViewer().getViewingSection(exp).getImageStateModelManager().reset();
            }
            
            boolean[] states = new boolean[] { true, true, false, false };
            WorkspacePanel panel = getViewer().getMainAccessor().getImageWorkspace();
            CurvedMPREditorHandler handler = new CurvedMPREditorHandler(panel, states, refresh);
            handler.smallRelease();
        }
        
        
        /**
         * A null series UID means there is nothing to set up; otherwise a missing curve for any of
         * the three keys, or a section 3 without the cached stretched curve, requires setup.
         */
        public boolean needsCurvedMprSetup()
        {
            String originalUid = getCurrentSeriesUid();
            if (originalUid == null)
            {
                return false;
            }
            
            for (int layoutKey : layoutKeys)
            {
                if (isCurveMissing(originalUid, layoutKey))
                {
                    return true;
                }
            }
            
            if (needsStraightenedCurve(originalUid))
            {
                return true;
            }
            
            return false;
        }        
        
        public boolean hasCurvedMprLoaded()
        {
            String originalUid = MPRUtilities.getOriginalSeries(getViewer().getViewerModel().getImageCollection()).getSeriesUid();
            
            for (int layoutKey : layoutKeys)
            {
                if (isCurveMissing(originalUid, layoutKey))
                {
                    return true;
                }
            }
            
            return false;
        }

        /**
         * Checked only when a stretched collection is cached; section 3 then needs it if its
         * collection is null, empty or does not start with a CurvedMprImage, while a null section
         * 3 counts as not needing it.
         */
        protected boolean needsStraightenedCurve(String originalUid)
        {
            if (!isStretchedAvailable(originalUid))
            {
                return false;
            }
            
            ViewingSectionModel vsm = getViewer().getViewingSection(3);
            if (vsm != null)
            {
                ImageCollection straightenedCurve = vsm.getImageCollection();
                if (straightenedCurve == null || 
                    !straightenedCurve.hasImages() || 
                    !(straightenedCurve.getImage(0) instanceof CurvedMprImage))
                {
                    return true;
                }
            }
            
            return false;
        }
        
        /**
         * A curve counts as missing when its series is absent from the SeriesCache, or is present
         * but not contained in its section's collection.
         */
        protected boolean isCurveMissing(String originalUid, int layoutKey)
        {
            if (!isCurveDisplayed(originalUid, layoutKey))
            {
                return true;
            }
            if (!hasCurve(originalUid, layoutKey))
            {
                return true;
            }
            return false;
        }

        private boolean hasCurve(String originalUid, int layoutKey)
        {
            Series series = SeriesCache.getInstance().getSeries(originalUid, layoutKey);
            ImageCollection sectionCollection = getLayoutComponent(layoutKey).getImageCollection();
            if (sectionCollection != null && sectionCollection.containsSeries(series))
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        private ViewingSectionModel getLayoutComponent(int layoutKey)
        {
            ViewingSectionModel vsm;
            // Maps 16 to section 0 and 24 to section 1; 8 and every other key fall through to
            // section 2.
            switch (layoutKey)
            {
            case 16:
                vsm = getViewer().getViewingSection(0);
                break;

            case 24:
                vsm = getViewer().getViewingSection(1);
                break;
            
            default:
                vsm = getViewer().getViewingSection(2);
            }
            return vsm;
        }
        
        /**
         * Only the collection cache is consulted; needsStraightenedCurve and loadStretchedCurve
         * both depend on this check.
         */
        protected boolean isStretchedAvailable(String originalUid)
        {
            ImageCollectionCache cache = getViewer().getMainAccessor().getImageList().getCollectionCache();
            
            if (cache.hasCollection(originalUid, ImageCollectionCache.Flavor.CURVED_MPR_STRETCHED))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        
        private boolean isCurveDisplayed(String originalUid, int layoutKey)
        {
            // Presence in the SeriesCache is all this checks; hasCurve separately checks whether
            // the section shows the series.
            if (SeriesCache.getInstance().getSeries(originalUid, layoutKey) == null)
            {
                return false;
            }
            
            return true;
        }
    }

    
    
    
    /**
     * One-shot completion action: each invocation registers it for viewer events and resets the
     * controller's view, then the next ALL_MPR_COMPLETE switches the mode and unregisters it.
     */
    private final class CompleteMprAction extends CheckAction implements NamedPropertyListener
    {
        
        /**
         * CTOR.
         * 
         * @param commandId the command ID
         */
        private CompleteMprAction(String commandId)
        {
            super(commandId);
        }
        
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Registered before resetView so that an ALL_MPR_COMPLETE raised by the reset reaches
            // this listener; registration is repeated on every invocation.
            EventRegistry.register(RVEventGroup.ViewerBean, this);
            
            // the mode is switched once all MPRs are complete
            getController().resetView();
        }

        
        private void onAllComplete()
        {
            // Unregistering after the switch keeps later ALL_MPR_COMPLETE events from switching
            // the mode again until the action runs once more.
            getController().switchMode();
            EventRegistry.unregister(RVEventGroup.ViewerBean, this);
        }

        
        @Override
        public boolean isAvailable()
        {
            return isCurvedMprAllowed();
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            if (evt instanceof ViewerEvent)
            {
                ViewerEvent ve = (ViewerEvent)evt;
                if (ve.getType() == ViewerEventType.ALL_MPR_COMPLETE)
                {
                    onAllComplete();
                }
            }
        }

    }
}
