package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.function.volumeRendering.VolumeRenderingActions;
import com.fenvonor.jiveX.viewer.components.function.volumeRendering.VrtActions;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport.ViewportSource;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.OrientedRotatable;
import com.fenvonor.jiveX.viewer.components.viewer3d.ObliqueRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ToolBox;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderer;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.curvedmpr2.CurvedMprActions;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.vecmath.Matrix3d;

/**
 * Class RotationHandler.
 * <p>
 * Handler for viewports rotation and re-slicing.
 */
public class RotationHandler implements ViewerCommands {

    /**
     * Read once when the class loads, so changing the property needs a restart. The default is
     * "true", and any other value, compared ignoring case, turns off rotation sync to the other
     * viewing sections.
     */
    private static final boolean rotationSyncEnabled = Boolean.TRUE.toString().equalsIgnoreCase(System.getProperty("jx.vb.viewer3d.rotationSyncEnabled", "true"));
    private static final Logger logger=LoggerFactory.getInstance("jx.vb.function");
    
    private final ModelAccessor viewer;
    private PropertyChangeSupport propertyChangeSupport;
    private MprActions modelStore;
    private VrtActions viewTool;
    private CurvedMprActions sceneController;
    private boolean rotating;

    private float slabPreset1First;
    private float slabPreset1Second;
    private float slabPreset2First;
    private float slabPreset2Second;
    private float slabPreset3First;
    private float slabPreset3Second;
    private float slabThickness;
    private float slabStep;

    private int renderingQualityLevel;

    /**
     * Creates a new RotationHandler object.
     */
    public RotationHandler(final ModelAccessor viewer) {
        // Initialize the base attributes.
        this.propertyChangeSupport = new PropertyChangeSupport(this);
        // Only setRotating changes this flag afterwards.
        this.rotating = false;

        this.viewer = viewer;
        // MprActions and VrtActions share this function controller.
        FunctionHost2 dicomStack = this.viewer.getMainAccessor().getFunctionHolder().getFunctionController();
        this.slabPreset1First = 1.0F;
        this.slabPreset1Second = 1.0F;
        this.slabPreset2First = 3.0F;
        this.slabPreset2Second = 3.0F;
        this.slabPreset3First = 5.0F;
        this.slabPreset3Second = 5.0F;
        this.slabThickness = 3.0F;
        this.slabStep = 3.0F;
        // 131072 is 0x20000, one of the levels setRenderingQualityLevel2 accepts. At this level
        // updateRenderingQualityForViewer returns early.
        this.renderingQualityLevel = 131072;
        // Assigned directly rather than through setRenderMode, so no command action is selected
        // here.
        this.renderMode = 2;
        // setRenderMode, the slab preset labels and the "Apply to all" option all depend on this
        // registry providing the named actions and strings.
        this.commands = ResourceManager.getRegistry(ResourceKey.VB_MPR);
        this.modelStore = new MprActions(dicomStack);
        this.viewTool = new VrtActions(dicomStack);
        this.sceneController = new CurvedMprActions(this.viewer);
    }

    /**
     * Applies the given rotation to all shown viewports.
     *
     * @param rotationMatrix the rotation to apply
     */
    public void applyRotation(Matrix3d rotationMatrix) {
        // Get the current viewing section.
        ViewingSectionModel viewingSection = this.viewer.getWorkspaceModel().getCurrentViewingSection();

        // Don't accept, if no image is loaded.
        if (viewingSection.getImageCollection() == null) {
            // Stops here when no image collection is loaded.
            return;
        }

        // Don't accept, if the viewer isn't focused.
        if (!viewingSection.hasImages()) {
            return;
        }
        
        // Continue, if the focused viewport model is valid.
        if (!viewingSection.hasViewportWithImage()) {
            return;
        }

        // Whether the view is oblique comes from the image collection, the image from the focused
        // viewport, and the renderer type from the selected viewport.
        boolean oblique = MPRUtilities.isObliqueRenderState(viewingSection.getImageCollection());
        DicomImage dicomImage = viewingSection.getFocusedViewportModel().getDicomInformation();
        RendererType renderer = viewingSection.getFirstViewportModelWithImage().getRendererType();

        // Only oblique, VTK 3D and CSI 3D rendering can be rotated.
        if (!(oblique || (renderer == RendererType.VTK_3D_RENDERER) ||
        		(renderer == RendererType.CSI_3D_RENDERER))) {
            return;
        }
        ImageViewportModel viewportModel = viewingSection.getFocusedViewportModel();

        Matrix3d resultMatrix = null;
        // Oblique renderer states, which were already rotated.
        ArrayList<ObliqueRendererState> list = new ArrayList<ObliqueRendererState>();

        if (oblique) {
            ObliqueRendererState state = MPRUtilities.getObliqueRendererState(dicomImage);
            list.add(state);
            // The state is recorded before the loop below, so a state shared with another section
            // isn't rotated a second time.
            state.applyAbsoluteRotation(rotationMatrix);
            resultMatrix = state.getRotationMatrix();
        } else {
        	ViewportSource curvilinearRenderer = viewportModel.getCurvilinearRenderer();
            if (curvilinearRenderer != null && curvilinearRenderer instanceof OrientedRotatable) {
	            // Apply the given rotation.
	        	Matrix3d rotationMatixSrc = ((OrientedRotatable) curvilinearRenderer).getRotationMatrix();

	 			Matrix3d rotationMatrix0 = new Matrix3d();
	 			// Gives incoming * current, so the new rotation is applied on top of the
	 			// renderer's existing orientation. normalize() re-orthogonalises the product so
	 			// repeated small steps don't build up rounding drift.
	 			rotationMatrix0.mul(rotationMatrix, rotationMatixSrc);
	 			rotationMatrix0.normalize();
	 			
	 			((OrientedRotatable) curvilinearRenderer).setRotationMatrix(rotationMatrix0);
	 			curvilinearRenderer.refresh();
	 			                

	             // Get the new rotation matrix, used for rotation of every other viewport.
	            resultMatrix = ((OrientedRotatable) curvilinearRenderer).getRotationMatrix();

	             // Invert some vectors to correct the visualization after applying the non-oblique rotation.
	            resultMatrix.m10 = -resultMatrix.m10;
	            resultMatrix.m11 = -resultMatrix.m11;
	            resultMatrix.m12 = -resultMatrix.m12;
	            resultMatrix.normalizeCP();
            }
        }

        // Return, if no rotation was applied.
        if (resultMatrix == null) {
            return;
        }

        // Rotate the other viewing sections only if the current one is focused.
        if (viewingSection.isActive()) {
            // Find the other viewports with MPR images and apply the same rotation to them.
            ImageViewerModel imageViewer = viewingSection.getImageViewer();
            for (int n = 0; n < imageViewer.getSectionCount(); n++) {
                ViewingSectionModel myViewingSection = imageViewer.getSection(n);

                // Don't rotate the already rotated viewingSection.
                if ((viewingSection == myViewingSection) || !myViewingSection.isActive()) {
                    continue;
                }

                if (!myViewingSection.hasImages()) {
                    continue;
                }
                ImageViewportModel myViewportModel = myViewingSection.getFirstViewportModelWithImage();

                // The sync flag is checked per section. When it is off, only the focused viewport
                // has rotated, but the refresh below still runs.
                if ((myViewportModel == null) || !rotationSyncEnabled) {
                    continue;
                }

                DicomImage image = myViewportModel.getDicomInformation();

                if (MPRUtilities.isObliqueRenderState(myViewingSection.getImageCollection())) {
                    ObliqueRendererState state = MPRUtilities.getObliqueRendererState(image);

                    // contains() compares with equals, so each distinct state gets the absolute
                    // rotation at most once per call.
                    if (!list.contains(state)) {
                        state.applyAbsoluteRotation(resultMatrix);
                        list.add(state);
                    }
                }
            }
        }

        // Runs once after all states are rotated, so the viewports repaint together.
        ToolBox2.refreshViewports(viewer);
    }

    /** Updates the rotation handler internal state, according to the current viewing section.
     */
    public void validateRenderState() {
        // Just clean up, if no workspaceModel is loaded.
    	WorkspaceModel workspaceModel = viewer.getWorkspaceModel();
        // Stops quietly when no workspace is loaded.
        if (workspaceModel == null) {
            return;
        }

        ViewingSectionModel viewingSection = workspaceModel.getCurrentViewingSection();

        // Stop, if no image is loaded or the viewer isn't focused.
        if ((viewingSection.getImageCollection() == null) ||
                !viewingSection.hasImages()){
            return;
        }
    }

    /** Applies the given rotation to all shown viewports.
     *
     */
    public void applyRotationToViewers(Matrix3d matrix) {
        Matrix3d identityMatrix = new Matrix3d();
        identityMatrix.setIdentity();

        // Get the current viewing section.
        ViewingSectionModel viewingSection = viewer.getWorkspaceModel().getCurrentViewingSection();

        // Continue, if the focused viewport model is valid.
        if (!viewingSection.hasViewportWithImage()) {
            return;
        }

        ImageViewportModel viewportModel = viewingSection.getFirstViewportModelWithImage();
        ViewportSource curvilinearRenderer = viewportModel.getCurvilinearRenderer();
        // An oriented renderer gets the matrix as its absolute orientation. Otherwise the volume
        // camera is reset to it, or the oblique state rotates relative to its current orientation.
        if (curvilinearRenderer != null && curvilinearRenderer instanceof OrientedRotatable) {
            // Apply the given rotation.
        	((OrientedRotatable) curvilinearRenderer).setRotationMatrix(matrix);
        	                
            ((OrientedRotatable) curvilinearRenderer).getRotationMatrix();
        } else {
            // For regular volume rendering viewers.
            if (viewingSection.getImageCollection().getDicomInformation().volumeRendering) {
                // Apply the given rotation.
            	VolumeRenderingModel volumeModel = viewingSection.getFocusedViewportModel().getVolumeRenderer().getModel();
                volumeModel.fireCameraRotationReset(matrix);
                Matrix3d combinedMatrix = new Matrix3d(volumeModel.getCameraRotation());
                combinedMatrix.normalizeCP();
            } else if (MPRUtilities.isObliqueRenderState(viewingSection.getImageCollection())) {
                ObliqueRendererState state = MPRUtilities.getObliqueRendererState(viewingSection.getImageCollection());
                state.applyRelativeRotation(matrix);
                state.getRotationMatrix();
            }
        }

        // Only refresh, if the viewing section isn't focused or the rotation sync is disabled.
        if (!viewingSection.isActive() || !rotationSyncEnabled) {
            ToolBox2.refreshViewports(viewer);

            return;
        }

        // Find the other viewports with MPR images and apply the same rotation to them.
        for (ScrollableViewingSection myViewingSectionPanel : viewer.getMainAccessor().getMultiView().getPanels()) {
            // Only the first viewport of each panel is considered.
            ImageViewport myViewport = myViewingSectionPanel.getPanels()[0];

            // Locked viewports and viewports without image get skipped.
            if (myViewport.getModel().isLocked() || !myViewport.hasImage()) {
                continue;
            }

            // Assumes every panel whose first viewport has an image also has a non-null image
            // collection.
            if (myViewingSectionPanel.getLayoutModel().getImageCollection().getDicomInformation().volumeRendering) {
                // For regular volume rendering viewers.
                VolumeRenderingModel volumeModel = myViewport.getModel().getVolumeRenderer().getModel();
                volumeModel.fireCameraRotationReset(matrix);
            } else if (MPRUtilities.isObliqueRenderState(myViewingSectionPanel.getLayoutModel().getImageCollection())
                    && myViewingSectionPanel.getLayoutModel().getImageCollection() != viewingSection.getImageCollection()) {
                ObliqueRendererState state = MPRUtilities.getObliqueRendererState(myViewingSectionPanel.getLayoutModel().getImageCollection());
                state.applyRelativeRotation(matrix);
                state.getRotationMatrix();
            }
        }

        ToolBox2.refreshViewports(viewer);        
    }


    /** Applies the given rotation to the given viewing section.
     *
     */
    public void applyRotationToViewer(Matrix3d matrix, ViewingSectionModel viewingSection) {
        // For oblique rendering state.
        if (MPRUtilities.isObliqueRenderState(viewingSection.getImageCollection())) {
            ObliqueRendererState state = MPRUtilities.getObliqueRendererState(viewingSection.getImageCollection());
            state.applyRelativeRotation(matrix);
            // Refreshes only when an oblique state was rotated. Other sections are left untouched.
            ToolBox2.refreshViewports(viewer);
        }
    }

    /**
     * Gets the rotating attribute.
     *
     * @return true, if the viewers are being rotated, false otherwise.
     */
    public boolean isRotating() {
        return this.rotating;
    }

    /**
     * Indicates the beginning and ending of the rotation of one or more viewers and refreshes the reconstruction
     * panels.
     *
     * @param rotation true, if the viewers are being rotated, false otherwise.
     */
    public void setRotating(boolean rotation) {
        this.rotating = rotation;

        // Each function panel is assumed to have a reconstruction panel. Unlike
        // applyVolumeModelToViewers, there is no null check here.
        for (FunctionPanel functionPanel : viewer.getMainAccessor().getFunctionHolder().getFunctionPanels()) {
            Reconstruction3DPanel reconstructionPanel = functionPanel.getReconstructionPanel();
            reconstructionPanel.update2();
            reconstructionPanel.doLayout();
            SwingUtilities.updateComponentTreeUI(reconstructionPanel);
            reconstructionPanel.refreshState();
            SwingUtilities.updateComponentTreeUI(reconstructionPanel);
            reconstructionPanel.refreshState();
            reconstructionPanel.repaint();
        }
    }

    /** Returns the current rendering quality level. */
    public int getRenderingQualityLevel() {
        return renderingQualityLevel;
    }

    /** Updates the current rendering quality state, according to the current configuration. */
    public void updateRenderingQuality(boolean fromTimer) {
        updateRenderingQualityForViewer(fromTimer, viewer.getWorkspaceModel().getCurrentViewingSection());
    }

     /**
      * The Swing Timer fires on the event dispatch thread and always calls back with fromTimer
      * false.
      */
     private final Timer refreshTimer = new Timer(475, new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
             updateRenderingQuality(false);
         }
     });

    /** Updates the current rendering quality state, according to the current configuration. */
    public void updateRenderingQualityForViewer(boolean fromTimer, ViewingSectionModel viewingSection) {

    	// Done before the early return below, so a non-timer call turns off repeating even when
    	// the level is 131072.
    	if (!fromTimer) {
            refreshTimer.setRepeats(false);
    	}

    	// At 131072 the timer is never started or stopped here, and the oblique state's quality is
    	// left as it is.
    	if (renderingQualityLevel == 131072) {
    		return;
    	}

    	// The first call with fromTimer starts the 475 ms timer, and each later call restarts it,
    	// pushing the deadline back. When calls stop, the timer fires with fromTimer false, which
    	// stops it and resets the quality. The lowered level therefore lasts only while calls keep
    	// coming.
    	if (fromTimer) {
    		if (refreshTimer.isRunning()) {
    			refreshTimer.restart();
    		} else {
    			refreshTimer.stop();
    			refreshTimer.start();
    			refreshTimer.setRepeats(true);
    		}
    	} else {
    		refreshTimer.stop();
    	}
    	
        // Do nothing, if no viewport is selected and focused.
        if (viewingSection == null || !viewingSection.hasImages()) {
            return;
        }
        DicomImage image = viewingSection.getImageCollection().getDicomInformation();

        // Do nothing, if no valid oblique viewport is selected.
        if (!MPRUtilities.isObliqueRenderState(image)) {
            return;
        }

        // Otherwise, configure the rendering quality.
        ObliqueRendererState state = MPRUtilities.getObliqueRendererState(image);

        if (fromTimer) {
            state.setRenderingQuality(renderingQualityLevel);
        } else {
            state.resetRenderingQuality();            
        }

        ToolBox2.refreshViewports(viewer);
    }

    /** Sets the new rendering quality level. */
    public void setRenderingQualityLevel2(int level) {
        // Only bits 0x20000 and 0x40000 survive. For example, 0x20005 becomes 131072 and is
        // accepted, and 0x60000 gives 393216. A level with neither bit set masks to 0 and throws.
        int qualityLevel = level & 0x60000;

        switch (qualityLevel) {
            case 131072:
                break;
            case 262144:
                break;
            case 393216:
                break;
            default:
                throw new IllegalArgumentException("RotationHandler::setRenderingQualityLevel() : invalid quality level: " + ToolBox.constantToString(qualityLevel));
        }

        logger.debug("RotationHandler::setRenderingQualityLevel() : setting quality level to " + ToolBox.constantToString(qualityLevel));
        // The stored value is always one of 131072, 262144 or 393216.
        this.renderingQualityLevel = qualityLevel;
    }

    private int renderMode;
    private ResourceActionRegistry commands;

    /** Sets the render mode (1 = MIP, 2 = MPR, 3 = MIN) and updates the GUI accordingly. */
    public void setRenderMode(int renderMode) {
        // The value is stored as given. Any value other than 2 or 3 selects the MIP action, but
        // getRenderModeName returns "" for values other than 1, 2 and 3.
        this.renderMode = renderMode;

        switch (renderMode) {
            case 2:
                this.commands.getAction("CMD_MPR_AVG").setSelected(true);

                break;

            case 3:
                this.commands.getAction("CMD_MPR_MIN").setSelected(true);

                break;

            default:
                this.commands.getAction("CMD_MPR_MIP").setSelected(true);
                break;
        }
    }

    /** Sets the render mode by its name and updates the GUI accordingly. */
    public void setRenderModeByName(String mode) {

        // Update the GUI.
        if (mode.equals("MIN")) {
            setRenderMode(3);
        }

        if (mode.equals("MIP")) {
            setRenderMode(1);
        }

        if (mode.equals("MPR")) {
            setRenderMode(2);
        }
    }

    /** Gets the render mode, valid for all MPR based rendering modes. */
    public int getRenderMode() {
        return this.renderMode;
    }

    /** Gets the render mode, valid for all MPR based rendering modes, as String (i.e "MIP", "MPR") */
    public String getRenderModeName() {
        if (this.renderMode == 2) {
            return "MPR";
        }

        if (this.renderMode == 1) {
            return "MIP";
        }

        if (this.renderMode == 3) {
            return "MIN";
        }

        // Reached for any mode set to something other than 1, 2 or 3.
        return "";
    }

    /** Applies volume_rendering_model to all volume_rendering_viewers. */
    public void applyVolumeModelToViewers() {
        ImageViewportModel viewportModel = viewer.getWorkspaceModel().getActiveImageViewportModel();

        if ((viewportModel == null) || (viewportModel.getVolumeRenderer() == null)) {
            return;
        }

        String seriesUid;
        String presetName;
        HashMap iconCache;
        VolumeRenderer volumeRenderer = viewportModel.getVolumeRenderer();
        // Series UID, preset name and icon cache are taken from the active viewport and pushed
        // unchanged to every reconstruction panel.
        seriesUid = volumeRenderer.getModel().getSeriesUid();
        presetName = volumeRenderer.getModel().getPresetName();
        iconCache = volumeRenderer.getModel().getIconCache();

        for(FunctionPanel panel : viewer.getMainAccessor().getFunctionHolder().getFunctionPanels()) {
        	// Null panels and panels without a reconstruction panel are skipped.
        	if(panel != null && panel.getReconstructionPanel() != null) {
                // Then, set these parameters to all volume_rendering_viewers.
                Reconstruction3DPanel renderingPanel=panel.getReconstructionPanel();
                renderingPanel.update2();
                renderingPanel.getVolumeRenderingPanel().applyPresetIcons(iconCache, presetName, seriesUid);
        	}
        }
    }

    /** Fires a event with the given interactivity rate value. */
    public void fireInteractivityRateChanged(int interactivityRate) {
        // The old value is null, so PropertyChangeSupport delivers the event even when the rate
        // hasn't changed.
        propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, "INTERACTIVITY_RATE_CHANGED", null, Integer.valueOf(interactivityRate)));
    }

    /** Gibt true zurück, wenn die "Apply to all" Option an ist. */
    public boolean isApplyToAllMprs() {
        return this.commands.getAction("CMD_APPLYTOALLMPRS").isSelected();
    }

    /** Selektiert oder deselektiert die "Apply to all" Option. */
    public void setApplyToAllMprs(boolean b) {
        this.commands.getAction("CMD_APPLYTOALLMPRS").setSelected(b);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /** Sets the values of the preset slab button number 1 and updates its label; zero values are ignored. */
    public void setSlabPreset1(float mip, float min) {
        // A zero keeps the previous value. The label is rebuilt even when both arguments are zero.
        if (mip != 0) {
            slabPreset1First = mip;
        }

        if (min != 0) {
            slabPreset1Second = min;
        }

        String string = commands.getString("CMD_MPR_SLAB_PRESET_MODIFIED");
        // Float.toString gives, for example, "3.0" for 3, so the label shows one decimal at least.
        string = StringTool.replaceAllString(string, "${0}", Float.toString(slabPreset1First));
        string = StringTool.replaceAllString(string, "${1}", Float.toString(slabPreset1Second));
        commands.getAction("CMD_MPR_SLAB_PRESET1").setName(string);
    }

    /** Sets the values of the preset slab button number 2 and updates its label; zero values are ignored. */
    public void setSlabPreset2(float mip, float min) {
        if (mip != 0) {
            slabPreset2First = mip;
        }

        if (min != 0) {
            slabPreset2Second = min;
        }

        String string = commands.getString("CMD_MPR_SLAB_PRESET_MODIFIED");
        string = StringTool.replaceAllString(string, "${0}", Float.toString(slabPreset2First));
        string = StringTool.replaceAllString(string, "${1}", Float.toString(slabPreset2Second));
        commands.getAction("CMD_MPR_SLAB_PRESET2").setName(string);
    }

    /** Sets the values of the preset slab button number 3 and updates its label; zero values are ignored. */
    public void setSlabPreset3(float mip, float min) {
        if (mip != 0) {
            slabPreset3First = mip;
        }

        if (min != 0) {
            slabPreset3Second = min;
        }

        String string = commands.getString("CMD_MPR_SLAB_PRESET_MODIFIED");
        string = StringTool.replaceAllString(string, "${0}", Float.toString(slabPreset3First));
        string = StringTool.replaceAllString(string, "${1}", Float.toString(slabPreset3Second));
        commands.getAction("CMD_MPR_SLAB_PRESET3").setName(string);
    }

    public void setSlabThickness(float val) {
        slabThickness = val;
    }

    public void setSlabStep(float val) {
        slabStep = val;
    }

    public float getSlabPreset1First() {
        return slabPreset1First;
    }

    public float getSlabPreset1Second() {
        return slabPreset1Second;
    }

    public float getSlabPreset2First() {
        return slabPreset2First;
    }

    public float getSlabPreset2Second() {
        return slabPreset2Second;
    }

    public float getSlabPreset3First() {
        return slabPreset3First;
    }

    public float getSlabPreset3Second() {
        return slabPreset3Second;
    }

    public float getSlabThickness() {
        return slabThickness;
    }

    public float getSlabStep() {
        return slabStep;
    }

    public MprRenderingActions getModelStore() {
        // Returns the controller held by the wrapper, not the wrapper itself.
        return modelStore.getController();
    }

    public VolumeRenderingActions getViewTool() {
        return viewTool.getController();
    }

    public CurvedMprActions getSceneController() {
        return sceneController;
    }
}
