/*
 * Holds the 3D and MPR settings of the viewer and applies rotations to oblique and volume render
 * states. Each rotation method takes the active display model from the workspace and rotates its
 * oblique or volume render state. When the model is loading and the rotationSyncEnabled property
 * allows it, the rotation is repeated for other sections, and the method ends with one viewport
 * refresh. A Swing timer works with updateInteractiveState to switch an oblique state between fast
 * rendering and the stored quality. The mode and slab preset setters also update actions in the
 * MPR action registry.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.function.volumeinit.VrtActions;
import com.fenvonor.jiveX.viewer.components.function.volumeinit.ViewFunction;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.ObliqueRendererState;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderState;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderer;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.features.curvedmpr.commands.CurvedMprCommands;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ToolBox;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.vecmath.Matrix3d;

public class RotationHandler implements ViewerCommands
{

    /**
     * Read once when the class loads. The default is "true", and any value other than "true" (in
     * any letter case) turns off repeating rotations into other sections.
     */
    private static final boolean rotationSyncEnabled = "true".equalsIgnoreCase(System.getProperty("jx.vb.viewer3d.rotationSyncEnabled", "true"));

    private static final Logger LOGGER        = LoggerFactory.getInstance("jx.vb.function");

    // ------------------------------
    // fields

    private ModelAccessor      viewer;

    /**
     * Source for INTERACTIVITY_RATE_CHANGED events, with this handler as the event source.
     */
    private PropertyChangeSupport changeSupport;
    /**
     * Only stored here and read through getInteracting; setInteracting also refreshes the panels.
     */
    private boolean               interacting;

    // 3D preferences:
    private float          slabPreset1Value1 = 1.f;
    /**
     * Each slab preset is a pair of values. The setters keep the old value whenever a zero is
     * passed for it.
     */
    private float          slabPreset1Value2 = 1.f;
    private float          slabPreset2Value1 = 3.f;
    private float          slabPreset2Value2 = 3.f;
    private float          slabPreset3Value1 = 5.f;
    private float          slabPreset3Value2 = 5.f;

    /**
     * Only stored and returned through the getters; nothing in this class rotates by these steps.
     */
    private float          coarseRotationStep = 3.0f;
    private float          fineRotationStep   = 3.0f;

    private boolean        slabEnabled        = false;

    // current rendering settings:
    private int            renderingQuality  = 131072;
    /**
     * Mode codes follow setModeByName and getModeName: 1 is MIP, 2 is MPR, 3 is MIN. The
     * constructor assigns 2 directly rather than calling setMode, so constructing the handler
     * selects no action.
     */
    private int            mode;

    /**
     * Actions are looked up by command name and used without a null check, so the registry must
     * contain every name used below.
     */
    private ResourceActionRegistry            commands;
    private MprActionRegistrar mprSettingsManager;
    private VrtActions        stateManager;
    private CurvedMprCommands   rotationFeature;


    // ------------------------------
    // constructors

    public RotationHandler(ModelAccessor viewer)
    {

        this.changeSupport = new PropertyChangeSupport(this);
        this.interacting = false;

        this.viewer = viewer;

        // The same host is passed to both action registrars built below.
        FunctionHost2 host = viewer.getMainAccessor().getViewerFunctions().getPanelModel();
        this.mode         = 2;
        this.commands      = ResourceManager.getRegistry(ResourcePath.VB_MPR);

        this.mprSettingsManager = new MprActionRegistrar(host);
        this.stateManager       = new VrtActions(host);
        this.rotationFeature = new CurvedMprCommands(viewer);
    }

    /**
     * Applies the rotation to the active display model and, if enabled,
     * to the other loading sections of its image viewer.
     * @param rotationTransform The rotation to apply.
     */
    public void propagateRotation(Matrix3d rotationTransform)
    {
        // nothing to rotate without images or an active viewport
        ViewingSectionModel displayModel = viewer.getWorkspaceModel().getActiveDisplayModel();
        // Order matters: the collection is checked for null before hasImages and the viewport
        // check.
        if (displayModel.getImageCollection() == null
            || !displayModel.hasImages()
            || !displayModel.hasViewportWithImage())
        {
            return;
        }

        boolean obliqueRendering = MPRUtilities.isObliqueRenderState(displayModel.getImageCollection());
        DicomImage image =(displayModel.getFocusedViewportModel().getDicomInformation());

        RendererType currentRenderer = displayModel.getFirstViewportModelWithImage().getRendererType();

        // Work continues only for an oblique state or the VTK 3D renderer.
        if (!obliqueRendering && currentRenderer != RendererType.VTK_3D_RENDERER)
        {
            // Bilddaten sind nicht in 3D visualisiert
            return;
        }

        Matrix3d modelMatrix = null;
        List<ObliqueRendererState> oblObjects = new ArrayList<ObliqueRendererState>();
        if (obliqueRendering)
        {
            // get oblique transformation:

            ObliqueRendererState oblique = MPRUtilities.getObliqueRendererState(image);

            oblObjects.add(oblique);
            // The orientation is applied before the transform is read, so modelMatrix gets the
            // rotated transform.
            oblique.applyOrientation(rotationTransform);
            // oblique transform needed?
            if (modelMatrix == null)
            {
                Matrix3d obliqueTransform = oblique.getTransform();
                if (obliqueTransform != null)
                {
                    modelMatrix = obliqueTransform;
                }
            }
        }
        // For the VTK 3D renderer without an oblique state, modelMatrix stays null and the method
        // returns with no refresh. An oblique state with a null transform keeps the applied
        // orientation but also gets no refresh.
        if (modelMatrix == null)
        {
            // the oblique transform may be null
            return;
        }

        // Syncing happens only while the active model is loading. A target section must differ
        // from the active model, be loading itself, have images, and have a viewport with an
        // image.
        if (displayModel.isLoading())
        {
            ImageViewerModel imageViewer = displayModel.getImageViewer();
            for (int iSection = 0; iSection < imageViewer.getSectionCount(); iSection++)
            {
                ViewingSectionModel vsm = imageViewer.getSection(iSection);
                if (displayModel != vsm && vsm.isLoading() && vsm.hasImages())
                {
                    ImageViewportModel firstViewportModel = vsm.getFirstViewportModelWithImage();
                    if (firstViewportModel != null && rotationSyncEnabled)
                    {
                        DicomImage diAif = firstViewportModel.getDicomInformation();
                        boolean obliqueRenderingAif = MPRUtilities.isObliqueRenderState(vsm.getImageCollection());

                        if (obliqueRenderingAif)
                        {
                            ObliqueRendererState obliqueAif = MPRUtilities.getObliqueRendererState(diAif);
                            // contains uses equals, so a state that is already rotated, for
                            // example one shared with the active model, does not get the rotation
                            // a second time.
                            if (!oblObjects.contains(obliqueAif))
                            {
                                obliqueAif.applyOrientation(rotationTransform);
                                oblObjects.add(obliqueAif);
                            }
                        }
                    }
                }
            }
        }

        // One refresh covers the active model and all synced sections.
        ToolBox2.refreshViewports(viewer);
    }

    public void validateState() {
        WorkspaceModel workspaceModel = viewer.getWorkspaceModel();
        if (workspaceModel == null)
        {
            return; // not yet ready
        }
        ViewingSectionModel model = workspaceModel.getActiveDisplayModel();
        if (model.getImageCollection() == null || !model.hasImages()) {
            return;
        }
    }


    /**
     * Chooses the branch by the first image of the active collection. A VRT image resets the
     * camera rotation of the focused viewport's renderer; otherwise an oblique collection is
     * rotated by the matrix; anything else leaves the active model unchanged. Thumbnails are then
     * synced.
     */
    public void rotateVolume(Matrix3d invertedRotationMatrix)
    {
        Matrix3d resetRotation = new Matrix3d();
        resetRotation.setIdentity();

        ViewingSectionModel displayModel = viewer.getWorkspaceModel().getActiveDisplayModel();
        if (!displayModel.hasViewportWithImage())
        {
            return;
        }

        // getImage(0) relies on the hasViewportWithImage check above.
        DicomImage image = displayModel.getImageCollection().getImage(0);
        if (image.getImageStateModel().getDicomInformation().isVRT())
        {
            VolumeRenderer renderer = displayModel.getFocusedViewportModel().getVolumeRenderer();
            VolumeRenderState state = renderer.getModel();
            state.resetCameraRotation(invertedRotationMatrix);

            Matrix3d camRot = new Matrix3d(state.getRotation());
            camRot.normalizeCP();

        }
        else if (MPRUtilities.isObliqueRenderState(displayModel.getImageCollection()))
        {
            ObliqueRendererState oblique = MPRUtilities.getObliqueRendererState(displayModel.getImageCollection());

            oblique.rotateBy(invertedRotationMatrix);
            Matrix3d obliqueTransform = oblique.getTransform();
        }


        // Iterates every section in the container; the oblique state of the active display model
        // was already rotated above and is skipped.
        if (displayModel.isLoading() && rotationSyncEnabled)
        {
            // The first panel of each thumbnail section stands for the whole section.
            for (ScrollableViewingSection vs : viewer.getMainAccessor().getCurrentImageView().getThumbnails())
            {
                ImageViewport vp = vs.getPanels()[0];

                // Locked viewports and viewports without an image keep their orientation.
                if(vp.getModel().isLocked()||!vp.hasImage())
                {
                    continue;
                }
                // The VRT branch does not compare collections, so a VRT thumbnail also gets the
                // camera reset.
                if (vs.getLayoutModel().getImageCollection().getImage(0).getImageStateModel().getDicomInformation().isVRT())
                {
                    VolumeRenderer rendererAif =vp.getModel().getVolumeRenderer();
                    VolumeRenderState stateAif = rendererAif.getModel();
                    stateAif.resetCameraRotation(invertedRotationMatrix);
                }
                else if (MPRUtilities.isObliqueRenderState(vs.getLayoutModel().getImageCollection())
                         && vs.getLayoutModel().getImageCollection() != displayModel.getImageCollection())
                {
                    // The identity check on the collection above skips the active model's oblique
                    // state, which already got rotateBy earlier in this method.
                    ObliqueRendererState obliqueAif = MPRUtilities.getObliqueRendererState(vs.getLayoutModel().getImageCollection());
                    obliqueAif.rotateBy(invertedRotationMatrix);
                    Matrix3d obliqueTransform = obliqueAif.getTransform();
                }
            }
        }

        ToolBox2.refreshViewports(viewer);
    }

    /**
     * Rotates only the given model's oblique state and refreshes only in that case. It ignores the
     * loading flag and the sync property.
     */
    public void rotateObliqueTo(Matrix3d invertedRotationMatrix, ViewingSectionModel model)
    {
        ViewingSectionModel displayModel = model;
        if (MPRUtilities.isObliqueRenderState(displayModel.getImageCollection()))
        {
            ObliqueRendererState oblique = MPRUtilities.getObliqueRendererState(displayModel.getImageCollection());
            oblique.rotateBy(invertedRotationMatrix);

            ToolBox2.refreshViewports(viewer);
        }
    }

    /**
     * Returns, whether the viewer is in rotation mode.
     * @return True, iff the viewer is in rotation mode.
     */
    public boolean getInteracting()
    {
        return interacting;
    }

    /**
     * Sets, whether the viewer is in rotation mode.
     * @param value True, iff the viewer is in rotation mode.
     */
    public void setInteracting(boolean value)
    {
        this.interacting = value;

        // refresh the 3D panels of all function hosts
        for (FunctionHost host : viewer.getMainAccessor().getViewerFunctions().getFunctions())
        {
            Reconstruction3DPanel panel = host.getMprPanel();

            panel.update2();
            panel.doLayout();

            SwingUtilities.updateComponentTreeUI(panel);

            panel.adjustHeight();

            SwingUtilities.updateComponentTreeUI(panel);

            panel.adjustHeight();
            panel.repaint();
        }
    }

    /**
     * Returns the current rendering quality level
     * @return The value that is set by the rendering quality.
     */
    public int getRenderingQuality()
    {
        return renderingQuality;
    }

    /**
     * Updates the interactive state of the active display model.
     */
    public void refreshAfterRotation(boolean notInteracting)
    {
        // Passes the flag through unchanged. The timer calls this with false.
        updateInteractiveState(notInteracting, viewer.getWorkspaceModel().getActiveDisplayModel());
    }

    /**
     * This method handles the renderer state and quality switches when the viewer
     * is in rotation mode.
     * @param notInteracting Indicates whether the rotation is in progress or not.
     * @param displayModel The {@link ViewingSectionModel} object.
     */
    public void updateInteractiveState(boolean notInteracting, ViewingSectionModel displayModel )
    {
        // Repeats are switched off before any stop or start call below.
        if (notInteracting == false)
        {
            // change interactivity mode back to normal BEFORE timer is started
            interactiveTimer.setRepeats(false);

        }


        // 131072 is the initial quality. At this quality the timer is neither started nor stopped
        // and no oblique state changes, although setRepeats(false) above has already run.
        if (renderingQuality == 131072)
        {
            // nothing to switch at normal quality
            return;
        }

        // If the timer is running, restart resets its 475 ms delay. Otherwise it is stopped,
        // started and set to repeat, so it fires every 475 ms until a call with false stops it.
        if (notInteracting)
        {
            // restart timer
            if(interactiveTimer.isRunning())
            {
                interactiveTimer.restart();
            }
            else
            {
                interactiveTimer.stop();

                interactiveTimer.start();
                interactiveTimer.setRepeats(true);
            }
        }
        else
        {
            interactiveTimer.stop();
        }

        // A null model or a model without images ends the method after the timer handling, with no
        // refresh.
        if (displayModel == null || !displayModel.hasImages())
        {
            return; // nothing to update without images
        }
        DicomImage image = displayModel.getImageCollection().getImage(0);
        // Only oblique states switch quality; other renderers keep their settings.
        if (!MPRUtilities.isObliqueRenderState(image))
        {
            return;
        }
        ObliqueRendererState oblique = MPRUtilities.getObliqueRendererState(image);

        // true restores the stored quality as the render mode; false switches to fast rendering.
        if (notInteracting)
        {
            oblique.setRenderMode(
                    getRenderingQuality());
        }
        else
        {
            oblique.enableFastRendering();
        }
        ToolBox2.refreshViewports(viewer);
    }


    /**
     * Timer used to delay the render quality switch.
     */
    private final Timer interactiveTimer = new Timer(475, new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Runs on the Swing event thread after the delay. Passing false stops the timer and
            // puts an oblique state into fast rendering. The field initializer runs before the
            // constructor body, so the timer exists before any method uses it.
            refreshAfterRotation(false);
        }
    });

    public void setRenderingQuality(int quality)
    {
        // The mask keeps only bits 17 and 18, so the result is 0, 131072, 262144 or 393216. For
        // example, 0x20005 becomes 0x20000, which is 131072 and is accepted.
        quality = quality & 0x60000;
        if (quality != 131072
            && quality != 262144
            && quality != 393216)
        {
            // After masking, only 0 reaches this throw.
            throw new IllegalArgumentException("RotationHandler::setRenderingQualityLevel() : invalid quality level: " +
                                               ToolBox.constantToString(quality));
        }

        LOGGER.debug("RotationHandler::setRenderingQualityLevel() : setting quality level to " +
                     ToolBox.constantToString(quality));

        this.renderingQuality = quality;
    }

    /**
     * Sets the current rendering mode.
     * @param mode The new rendering mode.
     */
    public void setMode(int mode)
    {
        this.mode = mode;
        // The default label sits first but still covers only values other than 2 and 3. Mode 1 and
        // any unknown code select the MIP action.
        switch (mode)
        {
            default:
                commands.getAction("CMD_MPR_MIP").setSelected(true);
                break;

            case 2:
                commands.getAction("CMD_MPR_AVG").setSelected(true);
                break;

            case 3:
                commands.getAction("CMD_MPR_MIN").setSelected(true);
                break;
        }
    }

    /**
     * Sets the current Mode by its name
     */
    public void setModeByName(String modeName)
    {
        // A null name throws NullPointerException, and an unknown name leaves the mode unchanged.
        // "MPR" maps to 2, which selects the CMD_MPR_AVG action.
        if (modeName.equals("MIN"))
        {
            setMode(3);
        }
        else if (modeName.equals("MIP"))
        {
            setMode(1);
        }
        else if (modeName.equals("MPR"))
        {
            setMode(2);
        }
    }

    /**
     * Obtains the current rendering mode.
     * @return The current rendering mode.
     */
    public int getMode()
    {
        return mode;
    }

    /**
     * Obtains the current Mode name.
     * @return The mode name, or an empty string for an unknown mode.
     */
    public String getModeName()
    {
        // This is the inverse of setModeByName for codes 1 to 3. For example, setMode(7) selects
        // the MIP action, but this method then returns "".
        if (mode== 2)
        {
            return "MPR";
        }
        else if (mode == 1)
        {
            return "MIP";
        }
        else if (mode == 3)
        {
            return "MIN";
        }
        return "";
    }

    /**
     * Passes the volume rendering presets of the active viewport to the panels
     * of all function hosts. Does nothing without a volume renderer.
     */
    public void propagateVolumeModel()
    {
        // The active element may be null. The method then returns before any host panel is
        // touched.
        ImageViewportModel imageViewport = viewer.getWorkspaceModel().getActiveElement();
        if(imageViewport==null||imageViewport.getVolumeRenderer()==null)
        {
            return;
        }
        VolumeRenderer vr = imageViewport.getVolumeRenderer();
        String seriesName = vr.getModel().getSeriesName();
        String presetName = vr.getModel().getPresetName();
        // The icon cache map is passed to each combo as it is.
        Map cache          = vr.getModel().getIconCache();

        for (FunctionHost df : viewer.getMainAccessor().getViewerFunctions().getFunctions())
        {
            // Null hosts and hosts without an MPR panel are skipped, and the loop goes on with the
            // next one.
            if(df==null||df.getMprPanel()==null)
            {
                continue;
            }
            df.getMprPanel().update2();
            df.getMprPanel().getVolumeRenderingCombo().updatePresets(cache, presetName, seriesName);
        }
    }

    /**
     * Fires an interactivity rate changed event with the given new rate value.
     * @param newRate New interactivity rate.
     */
    public void fireInteractivityRateChanged(int newRate)
    {
        // With a null old value, PropertyChangeSupport fires the event on every call, even when
        // the rate did not change.
        changeSupport.firePropertyChange(new PropertyChangeEvent(this,
                                                                 "INTERACTIVITY_RATE_CHANGED",
                                                                 null,
                                                                 Integer.valueOf(newRate)));
    }

    /**
     * Returns, whether the MPRs Settings are applied to all other MPRs in the active display.
     * @return The state whether the other MPRs are to be changed.
     */
    public boolean isApplyToAllMPRs() {
        // The registry action's selection is the only storage for this setting; no field holds it.
        return commands.getAction("CMD_APPLYTOALLMPRS").isSelected();
    }

    /**
     * Sets, whether the MPRs Settings are applied to all other MPRs in the active display.
     * @param doApply Sets the state, whether the other MPRs are to be changed.
     */
    public void setApplyToAllMPRs(boolean doApply)
    {
        commands.getAction("CMD_APPLYTOALLMPRS").setSelected(doApply);
    }

    /**
     * Adds a property change listener that is notified of interactivity rate changes.
     * @param listener Propertychangelistener object.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes a previously added property change listener.
     * @param listener The property change listener to remove.
     * @see #addPropertyChangeListener(java.beans.PropertyChangeListener)
     */
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        changeSupport.removePropertyChangeListener(listener);
    }

    public void setSlabPreset1(float v1, float v2)
    {
        // Zero keeps the current value. For example, setSlabPreset1(3, 0) on defaults gives 3.0
        // and 1.0.
        if (v1 != 0)
        {
            slabPreset1Value1 = v1;
        }
        if (v2 != 0)
        {
            slabPreset1Value2 = v2;
        }
        // update label:
        String label = StringTool.replaceAllString(commands.getText("CMD_MPR_SLAB_PRESET_MODIFIED"),
                                    "${0}",
                                    Float.toString(slabPreset1Value1));
        // The text replaces ${0} and ${1} with Float.toString of the stored values, giving "3.0"
        // and "1.0" in the example above.
        label = StringTool.replaceAllString(label, "${1}", Float.toString(slabPreset1Value2));
        commands.getAction("CMD_MPR_SLAB_PRESET1").setName(label);
    }

    public void setSlabPreset2(float v1, float v2)
    {
        // Same rules as setSlabPreset1, applied to preset 2 and its action.
        if (v1 != 0)
        {
            slabPreset2Value1 = v1;
        }
        if (v2 != 0)
        {
            slabPreset2Value2 = v2;
        }
        // update label:
        String label = StringTool.replaceAllString(commands.getText("CMD_MPR_SLAB_PRESET_MODIFIED"),
                                    "${0}",
                                    Float.toString(slabPreset2Value1));
        label = StringTool.replaceAllString(label, "${1}", Float.toString(slabPreset2Value2));
        commands.getAction("CMD_MPR_SLAB_PRESET2").setName(label);
    }

    public void setSlabPreset3(float v1, float v2)
    {
        // Same rules as setSlabPreset1, applied to preset 3 and its action.
        if (v1 != 0)
        {
            slabPreset3Value1 = v1;
        }
        if (v2 != 0)
        {
            slabPreset3Value2 = v2;
        }
        // update label:
        String label = StringTool.replaceAllString(commands.getText("CMD_MPR_SLAB_PRESET_MODIFIED"),
                                    "${0}",
                                    Float.toString(slabPreset3Value1));
        label = StringTool.replaceAllString(label, "${1}", Float.toString(slabPreset3Value2));
        commands.getAction("CMD_MPR_SLAB_PRESET3").setName(label);
    }

    /**
     * No range check is made; the value is only stored.
     */
    public void setCoarseRotationStep(float coarseStep)
    {
        coarseRotationStep = coarseStep;
    }

    public void setFineRotationStep(float fineStep)
    {
        fineRotationStep = fineStep;
    }

    /**
     * Only stored here and returned by isSlabEnabled.
     */
    public void setSlabEnabled(boolean doEnable)
    {
        slabEnabled = doEnable;
    }

    public float getSlabPreset1Value1()
    {
        return slabPreset1Value1;
    }

    public float getSlabPreset1Value2()
    {
        return slabPreset1Value2;
    }

    public float getSlabPreset2Value1()
    {
        return slabPreset2Value1;
    }

    public float getSlabPreset2Value2()
    {
        return slabPreset2Value2;
    }

    public float getSlabPreset3Value1()
    {
        return slabPreset3Value1;
    }

    public float getSlabPreset3Value2()
    {
        return slabPreset3Value2;
    }

    public float getCoarseRotationStep()
    {
        return coarseRotationStep;
    }

    public float getFineRotationStep()
    {
        return fineRotationStep;
    }

    public boolean isSlabEnabled()
    {
        return slabEnabled;
    }

    public MprActions getMprSettings()
    {
        // Delegates to the registrar created in the constructor.
        return mprSettingsManager.getController();
    }

    public ViewFunction getViewState()
    {
        // Delegates to the VrtActions created in the constructor.
        return stateManager.getVrtController();
    }

    public CurvedMprCommands getRotationFeature()
    {
        return rotationFeature;
    }
}
