package com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.ReconstructionDialog;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGenerator2;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.SeriesGeneratorEntry;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.SeriesGeneratorSettings;
import com.fenvonor.jiveX.viewer.components.viewer3d.ObliqueRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.OrientedRotatable;
import com.fenvonor.jiveX.viewer.components.viewer3d.RenderConstants;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.curvedmpr.series.CurvedMprImage;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceKey;

import javax.swing.Icon;
import javax.vecmath.Matrix3d;

/**
 * Controller to act as a bridge between the presentation and model of the viewer's rotation series
 * generator.
 * 
 *
 * 
 */
public class RotationSeriesController
{
    /**
     * One flag for the whole application, written by the dialog and by RotationThread and polled
     * by the generator loop. Only one rotation can be tracked at a time.
     */
    private static volatile boolean rotationRunning = false; // set to true if
    // thread is rotating
    /**
     * Identifies the most recently started rotation run.
     */
    static volatile int generation = 0;
    ModelAccessor        viewerPanel;
    /**
     * Fetched again from getInstance at each entry point. RotationThread reads this field
     * directly, so it has to be set before the thread starts.
     */
    ReconstructionDialog seriesDialog;
    private boolean      rotateAroundX         = false;

    private boolean      rotateAroundPrimaryAxis = true;

    /**
     * True only during a recorded run; cleared by stopRotation and by RotationThread when it ends.
     */
    boolean              recording;

    /**
     * Constructor
     * 
     * @param viewerPanel
     *            The application's main image viewer panel.
     */
    public RotationSeriesController(ModelAccessor viewerPanel)
    {
        this.viewerPanel = viewerPanel;
    }

    /**
     * Close the dialog.
     */
    public void close()
    {
        seriesDialog = ReconstructionDialog
                .getInstance(viewerPanel.getMainAccessor());
        // stop a running rotation first
        if (isRotationRunning())
        {
            // This only clears the flag. The running thread finishes its current frame, then
            // unlocks the viewport and resets the buttons itself.
            stopRotation();
        }

        // close dialog
        seriesDialog.setVisible(false);

        // store current rotation settings
        SeriesGeneratorSettings.toConfigurationElement();

        // update main viewers
        ReconstructionDialog.hideAndRefreshViews();
    }

    /**
     * Set text fields to correspond to a 360 degrees rotation view.
     */
    public void start360Rotation()
    {
        seriesDialog = ReconstructionDialog
                .getInstance(viewerPanel.getMainAccessor());
        seriesDialog.setEndAngle("360");
        // The image count is cast to int for the text field, e.g. 36.0 becomes "36".
        seriesDialog.setOrthoStep(String.valueOf((int) seriesDialog
                .getImageCount()));
        // Applied only after both fields are set, so the change sees a consistent angle and count.
        seriesDialog.applySettingsChange();
    }

    /**
     * Set text fields to correspond to a 180 degrees rotation view.
     */
    public void start180Rotation()
    {
        seriesDialog = ReconstructionDialog
                .getInstance(viewerPanel.getMainAccessor());
        seriesDialog.setEndAngle("180");
        seriesDialog.setOrthoStep(String.valueOf((int) seriesDialog
                .getImageCount()));
        seriesDialog.applySettingsChange();
    }

    /**
     * Load the appropriate rotation options based on the user's settings.
     */
    public void loadRotationOptions()
    {
        seriesDialog = ReconstructionDialog
                .getInstance(viewerPanel.getMainAccessor());

        // The two flags are read independently, so both may be false.
        rotateAroundX = seriesDialog.isHorizontalRotation();
        rotateAroundPrimaryAxis = seriesDialog.isVerticalRotation();
    }

    /**
     * Rotate the active viewport's view according to the current settings.
     */
    public void applyRotation()
    {
        seriesDialog = ReconstructionDialog
                .getInstance(viewerPanel.getMainAccessor());
        // The start angle is absolute; each rotate method resets or rebuilds the orientation
        // instead of adding to the current one.
        double startAngle = seriesDialog.getStartAngle();
        RendererType rendererMode = getViewportModel().getRendererType();

        // apply rotation
        if (rendererMode == RendererType.VTK_3D_RENDERER)
        {
            rotateVtkVolume(startAngle);
        }
        else if (rendererMode == RendererType.CSI_3D_RENDERER)
        {
            rotateCsiVolume(startAngle);
        }
        else if (rendererMode == RendererType.MPR_RENDERER)
        {
            // Other renderers, such as curved MPR, get no start rotation here.
            rotateMprOblique(startAngle);
        }
    }

    /**
     * Get the entry selected in the dialog by the current user.
     */
    private SeriesGeneratorEntry getSelectedSetting()
    {
        seriesDialog = ReconstructionDialog
                .getInstance(viewerPanel.getMainAccessor());
        SeriesGeneratorEntry entry = null;

        // Stays null when no rotation setting is chosen; callers then skip reselecting it.
        if (seriesDialog.getRotationSettings() != null)
        {
            entry = seriesDialog.getRotationSettings();
        }

        // Runs before applyRotation, which reads the start angle from the dialog.
        seriesDialog.syncFieldsWithSliders();

        if (seriesDialog.isOptionChecked())
        {
            // Only apply rotation if the option is checked.
            applyRotation();
        }

        seriesDialog.beginSuppressUpdates();

        return entry;
    }

    /**
     * Generate a series and record it to the archive.
     */
    public void startRecording()
    {
        // check if we are running so we can safely stop
        if (isRotationRunning())
        {
            // The same button toggles. A press while running stops the run instead of starting
            // another.
            stopRotation();
            return;

        }

        // The entry is captured before starting so it can be selected again in the dialog
        // afterwards.
        SeriesGeneratorEntry selectedOption = getSelectedSetting();

        // Start rotation
        startRotation(true);

        // select rotation setting again
        if (selectedOption != null)
        {
            seriesDialog.selectRotationSettings(selectedOption);
        }

    }

    /**
     * Generate a series without recording it to the archive.
     */
    public void startPreview()
    {
        // check if we are running so we can safely stop
        if (isRotationRunning())
        {
            stopRotation();
            return;
        }

        SeriesGeneratorEntry selectedOption = getSelectedSetting();

        // start rotation
        startRotation(false);

        // select rotation setting again
        if (selectedOption != null)
        {
            seriesDialog.selectRotationSettings(selectedOption);
        }

    }

    /**
     * Make run variable of rotation thread false in order for it to stop
     */
    public void stopRotation()
    {
        // Only signals the generator loop; the viewport stays locked until RotationThread
        // finishes.
        setRotationRunning(false);
        recording = false;
    }

    /**
     * Save Rotation settings
     */
    public void saveRotationSetting()
    {
        seriesDialog = ReconstructionDialog
                .getInstance(viewerPanel.getMainAccessor());

        // The editor item is a SeriesGeneratorEntry when an existing setting was picked, or a
        // String when a name was typed.
        Object entryObject = seriesDialog.getSettingsComboBox().getEditor().getItem();

        // check if existing entry was selected or a new entry has to be stored
        if (entryObject instanceof SeriesGeneratorEntry)
        {
            BundleResource resources = new BundleResource(
                    "com.fenvonor.jiveX.viewer.components.seriesgenerator.resources.seriesGeneratorResources");
            // ask if existing entry should be overriden
            if (VisusOptionPane
                    .showConfirmDialog(seriesDialog, resources
                            .getResourceString("MSG_OVERRIDE_EXISTING_SETTING"),
                            resources
                                    .getResourceString("MSG_OVERRIDE_EXISTING_SETTING_TITLE"),
                            2, true) == 0)
            {
                // Stored only when the confirmation dialog returns 0.
                SeriesGeneratorEntry entry = (SeriesGeneratorEntry) entryObject;
                entry.storeSettings(seriesDialog);
                entry.setModified(false);
            }
        }
        else if (entryObject instanceof String)
        {
            SeriesGeneratorEntry entry = null;

            // A typed name that matches an existing entry overwrites it without asking, unlike the
            // picked-entry branch above.
            if (SeriesGeneratorSettings.getEntries().containsKey(
                    entryObject.toString()))
            {
                // override existing entry with name
                entry = SeriesGeneratorSettings.getEntry(entryObject
                        .toString());
                entry.storeSettings(seriesDialog);
                entry.setModified(false);

            }
            else
            {
                // create entry and add to model and to GUI
                entry = new SeriesGeneratorEntry(entryObject
                        .toString());
                // A new entry goes into the settings model and into the combo box. Both branches
                // clear the modified mark after storing.
                SeriesGeneratorSettings.addEntry(entry);
                entry.storeSettings(seriesDialog);
                seriesDialog.addRotationSettings(entry);
                entry.setModified(false);
            }
        }

        // update button
        seriesDialog.updateButtons();

    }

    /**
     * Discard current rotation settings.
     */
    public void clearRotationSettings()
    {
        seriesDialog = ReconstructionDialog
                .getInstance(viewerPanel.getMainAccessor());

        seriesDialog.removeRotationSettings();
        seriesDialog.updateButtons();

    }

    /**
     * Reload values saved for rotation fields in the dialog.
     */
    public void reloadRotationState()
    {
        seriesDialog = ReconstructionDialog
                .getInstance(viewerPanel.getMainAccessor());
        seriesDialog.resetFields();

        loadRotationOptions();
    }

    /**
     * Rotate MPR Oblique (if applicable)
     */
    private void rotateMprOblique(double angle)
    {
        DicomImage dicomInfo = getViewportModel().getDicomInformation();

        // check for oblique mpr
        if (!MPRUtilities.isObliqueRenderState(dicomInfo))
        {
            return;
        }

        // A suitable oblique mpr state is available, apply new rotation
        ObliqueRendererState orientation =
                MPRUtilities.getObliqueRendererState(dicomInfo);

        // A new matrix each call, so repeated calls with the same angle give the same orientation
        // rather than accumulating.
        Matrix3d updatedState = new Matrix3d(RenderConstants.DEFAULT_ORIENTATION);
        // degrees to radians
        final double rotationAngle = angle * 0.017453292519943;
        // For example, 90 degrees gives about 1.5708 radians. The horizontal case negates the
        // angle, so it turns the opposite way.
        if (rotateAroundPrimaryAxis)
        {
            updatedState.rotY(rotationAngle);
        }
        else
        {
            updatedState.rotX(-rotationAngle);
        }
        orientation.setRotation(updatedState);
        ToolBox2.refreshViewports(viewerPanel);
    }

    /**
     * Rotate the volume in the active MIP/CSI/VRT viewport.
     * 
     * @param rotationAngle
     *            the angle to set it to.
     */
    private void rotateCsiVolume(double rotationAngle)
    {
        // Only reached in CSI mode; any other render model type would throw ClassCastException
        // here.
        OrientedRotatable model = (OrientedRotatable) viewerPanel.getWorkspaceModel().getActiveElement()
                .getRenderModel();

        // For example, 45 degrees gives about 0.785 radians.
        double angle = rotationAngle * Math.PI / 180;

        // construct rotation matrix
        final Matrix3d delta = new Matrix3d();
        delta.setIdentity();

        if (rotateAroundPrimaryAxis)
        {
            // around primary axis
            delta.rotZ(angle);
        }
        else
        {
            if (rotateAroundX)
            {
                // around horizontal axis
                delta.rotX(angle);
            }
        }

        // apply new rotation on previous one
        Matrix3d rotationM = new Matrix3d(model.getRotationMatrix());

        // set the current rotation matrix
        model.setRotationMatrix(delta);
        Matrix3d prevRotationM = new Matrix3d();
        Matrix3d newRotationM;

        prevRotationM.mul(rotationM, delta);
        newRotationM = prevRotationM;

        // Re-orthogonalises the product so rounding does not skew the rotation matrix.
        newRotationM.normalize();
        model.setRotationMatrix(newRotationM);

    }

    /**
     * Respond to any change in state, updating the enabled state of all rotation-related buttons
     * appropriately.
     * 
     * @param enableMainButton
     *            Should the button which triggers the create images to be should be enabled.
     */
    public void updateRotationCommands(boolean enableMainButton)
    {
        seriesDialog = ReconstructionDialog
                .getInstance(viewerPanel.getMainAccessor());
        ResourceActionRegistry mgr = ResourceManager
                .getRegistry(ResourceKey.VB_SERIES_GENERATOR);

        BaseAction rotationCommand = null;
        Icon temp = null;

        if (isRotationRunning())
        {

            // A recorded run disables the parameter panel; a preview leaves it editable.
            if (recording)
            {
                // show abort button
                rotationCommand = mgr
                        .getAction("CMD_ROTATIONABORT");
                temp = rotationCommand.getIcon();
                seriesDialog.getRecordButton().setIcon(temp);

                // disable parameter panel
                seriesDialog.getParameterPanel().setEnabled(false);

            }
            else
            {
                // show abort button
                temp = mgr
                        .getResourceManager()
                        .loadIcon("CMD_ROTATIONSHOWPREVIEW_ABORT");
                seriesDialog.getPreviewButton().setIcon(temp);
                // enable parameter panel
                seriesDialog.getParameterPanel().setEnabled(true);

            }

        }
        else
        {

            // show show rotation button
            rotationCommand = mgr
                    .getAction("CMD_ROTATIONSHOWPREVIEW");
            temp = rotationCommand.getIcon();
            seriesDialog.getPreviewButton().setIcon(temp);

            // show create and save button
            rotationCommand = mgr
                    .getAction("CMD_ROTATIONRECORD");
            temp = rotationCommand.getIcon();
            seriesDialog.getRecordButton().setIcon(temp);
            seriesDialog.getParameterPanel().setEnabled(true);

        }

        // The specific names must be tested before the generic "ROTATION" match, or that branch
        // would catch them. The close-dialog action is never touched.
        for (final String name : mgr.getActionNames())
        {
            final BaseAction action = mgr.getAction(name);
            if (name.equals("CMD_CLOSERECONSTRUCTIONDIALOG"))
            {
                // not changed here
                continue;
            }
            else if (name.equals("CMD_ROTATIONABORT"))
            {
                // only enabled if some series generation is ongoing
                action.setEnabled(isRotationRunning());
            }
            else if (name.equals("CMD_ROTATIONRECORD"))
            {
                // while running only enabled when recording, otherwise if
                // settings are loaded and the main button is enabled
                if (isRotationRunning())
                {
                    action.setEnabled(recording);
                }
                else
                {
                    // Recording also needs loaded settings; RotationThread checks the same
                    // condition before saving to the archive.
                    action.setEnabled(SeriesGeneratorSettings.isLoaded()
                            && enableMainButton);
                }
            }
            else if (name.equals("CMD_ROTATIONSHOWPREVIEW"))
            {
                // while running only enabled for a preview, otherwise
                // follows the main button
                if (isRotationRunning())
                {
                    action.setEnabled(!recording);
                }
                else
                {
                    action.setEnabled(enableMainButton);
                }

            }
            else if (name.contains("ROTATION"))
            {
                // rotation parameters follow the main button
                action.setEnabled(enableMainButton);
            }
        }

        // explicitly disable some GUI elements if necessary
        seriesDialog.updateButtons();

    }

    /**
     * Disable all rotation-related buttons in the main rotation panel.
     */
    public void disableRotationCommands()
    {
        // disable all rotation elements
        ResourceActionRegistry mgr = ResourceManager
                .getRegistry(ResourceKey.VB_SERIES_GENERATOR);
        // The close action stays enabled, so the dialog can always be closed.
        for (final String name : mgr.getActionNames())
        {
            if (name.equals("CMD_CLOSERECONSTRUCTIONDIALOG"))
            {
                // never disabled
                continue;
            }
            else
            {
                // disable every other action
                mgr.getAction(name).setEnabled(false);
            }
        }
    }

    /**
     * Starts a new thread for rotating the active MIP/CSI/VRT viewport
     *
     * @param isRecording
     *            If the series should be recorded on the archive.
     */
    private void startRotation(boolean isRecording)
    {
        // toggle volume rotation state
        generation++;
        setRotationRunning(true);
        this.recording = isRecording;
        // Called after both the flag and recording are set, because it reads both.
        updateRotationCommands(false);

        // The viewport stays locked until RotationThread unlocks it at the end of the run.
        ImageViewportModel viewportModel = getViewportModel();
        // lock the image viewport
        setViewportRotating(viewportModel, true);

        // Select appropriate generator
        SeriesGenerator2 generator = null;
        RendererType renderMode = viewportModel.getRendererType();
        
        // CSI uses the VRT generator. Curved MPR is chosen by mode or by image type. Any other
        // mode leaves the generator null, and no thread starts.
        if (renderMode == RendererType.VTK_3D_RENDERER)
        {
            generator = new VtkRotationGenerator();
        }
        else if (renderMode == RendererType.CSI_3D_RENDERER)
        {
            generator = new VrtSeriesGenerator();
        }
        else if (renderMode == RendererType.MPR_RENDERER)
        {
            generator = new ObliqueMprSeriesGenerator();
        }
        else if ((renderMode == RendererType.CMPR_RENDERER) ||
                (viewportModel.getDicomInformation() instanceof CurvedMprImage))
        {
            generator = new CurvedMprSeriesGenerator();
        }

        // start a new thread
        if (generator != null)
        {
            startRotationThread(generator, viewportModel, isRecording);
        }
        else
        {
            setRotationRunning(false);
            this.recording = false;
            updateRotationCommands(true);
            setViewportRotating(viewportModel, false);
        }
    }

    /**
     * Returns active viewport model {@link ImageViewportModel}
     * @return the active viewport model
     */
    protected ImageViewportModel getViewportModel()
    {
        return viewerPanel.getWorkspaceModel().getActiveElement();
    }

    /**
     * 
     * Starts a new thread for rotating the active MIP/CSI/VRT viewport.
     * 
     */
    private void startRotationThread(SeriesGenerator2 generator,
            ImageViewportModel viewportModel, boolean record)
    {
        seriesDialog = ReconstructionDialog
                .getInstance(viewerPanel.getMainAccessor());
        // Progress maximum is set before the thread can report frames.
        seriesDialog.updateRotationProgressMaximum();
        RotationSeriesParameters parameters = new RotationSeriesParameters();
        
        generator.setDialog(seriesDialog);
        // Dialog values are read first, so the total angle set next overrides the dialog's value.
        seriesDialog.readParameters(parameters);
        
        parameters.setTotalAngle(viewportModel.getViewingSection().getRotationAngle());
        parameters.setRecordSeries(record);

        // Thread to do the work
        RotationThread t = new RotationThread(this,
                "RotateVolumeThread", generator, viewportModel, parameters,
                record);

        // Generation runs off the event dispatch thread. The VTK generator relies on that for
        // invokeAndWait.
        t.start(); // start thread
    }

    /**
     * Rotate the volume in the active volume viewport.
     * 
     * @param rotationAngle
     */
    private void rotateVtkVolume(double rotationAngle)
    {
        ImageViewportModel viewportModel = getViewportModel();
        // Resets to a fixed view first, so the start angle applies from the same orientation each
        // time. The axis id follows rotateAroundX, while VtkRotationGenerator picks the same ids
        // from rotationDirection.
        viewportModel.getVolumeRenderer().getModel().setView("A");
        // rotation axis id passed to the volume model
        viewportModel.getVolumeRenderer().getModel().rotate(
                rotationAngle,
                rotateAroundX ? 11
                        : 12);
        // Listeners are told only after the rotation is applied.
        viewportModel.firePropertyOrientation();
    }

    /**
     * Locks or unlocks the given viewport while a series is generated.
     *
     * @param viewportModel the imageViewportModel which should be locked.
     * @param locked true enables the locking, false disables locking.
     */
    final void setViewportRotating(ImageViewportModel viewportModel,
            boolean locked)
    {
        // A null viewport is ignored.
        if (viewportModel != null)
        {
            viewportModel.setLocked(locked);
        }
    }

    /**
     * Indicates whether a volume rotation operation is currently running.
     * 
     * @return whether a volume rotation operation is currently running
     */
    public static boolean isRotationRunning()
    {
        return rotationRunning;
    }

    /**
     * Sets the rotationRunning variable to signal the rotation thread whether to continue or stop
     */
    public static void setRotationRunning(boolean rotationRunning)
    {
        RotationSeriesController.rotationRunning = rotationRunning;
    }
}
