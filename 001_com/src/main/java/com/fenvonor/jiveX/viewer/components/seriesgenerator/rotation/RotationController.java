/*
 * Drives rotation series for the series-generator dialog. It reads and writes the dialog's angle,
 * count and named settings, rotates the active viewport to the start angle, and generates a
 * rotation series on a background thread, either as a preview or as a recording that is saved to
 * the server. The flags running and generation are static, so every controller shares them.
 * startRotation bumps generation and sets running on the calling thread; the worker captures the
 * generation and saves or clears the flags only if no newer run has started. updateButtons derives
 * icons and action enablement from running, recording and an active flag. Most methods re-fetch
 * the dialog singleton first, so generatorDialog only caches the last lookup.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.AbstractSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGenerator2;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGeneratorDialog;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.SeriesGeneratorSettings;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.SeriesSettingsRegistry;
import com.fenvonor.jiveX.viewer.components.viewer3d.ObliqueRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.ViewerConstants;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourcePath;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.vecmath.Matrix3d;

/**
 * UI Controller for series reconstruction settings panel.
 */
public class RotationController {

    /**
     * Static and volatile because the worker thread reads it while UI handlers set it. Clearing it
     * through abortRotation stops the worker from saving a recording.
     */
    private static volatile boolean running = false;

    /**
     * Identifies the most recently started rotation run.
     */
    private static volatile int generation = 0;

    private com.fenvonor.jiveX.viewer.components.ModelAccessor viewer;

    /**
     * Reassigned from getInstance in most methods, so code that reads it after
     * captureSelectedSettings or runRotation uses that fresh lookup.
     */
    private SeriesGeneratorDialog generatorDialog;

    /**
     * Chooses axis code 11 (true) or 12 (false) in rotateVolume. Set only by loadSettings.
     */
    private boolean horizontal = false;
    /**
     * Chooses rotY (true) or rotX with a negated angle (false) in rotateOblique. Set only by
     * loadSettings.
     */
    private boolean rotatesAroundY = true;
    /**
     * Tells updateButtons which of the record and preview buttons currently shows an abort icon.
     */
    private boolean recording;

    public RotationController(com.fenvonor.jiveX.viewer.components.ModelAccessor viewer) {
        this.viewer = viewer;
    }

    /**
     * A running rotation is aborted before the dialog is hidden. The configuration is then created
     * before all dialogs are closed and reset.
     */
    public void close() {
        generatorDialog = SeriesGeneratorDialog.getInstance(viewer.getMainAccessor());
        if (isRunning()) {
            abortRotation();
        }
        generatorDialog.setVisible(false);

        SeriesSettingsRegistry.createConfiguration();
        SeriesGeneratorDialog.closeAndResetAll();
    }

    /**
     * The count is the dialog's series steps cast to int, which truncates: a value of 36.7 becomes
     * "36".
     */
    public void fullRotation() {
        generatorDialog = SeriesGeneratorDialog.getInstance(viewer.getMainAccessor());
        generatorDialog.setEndAngleText("360");

        generatorDialog.setCountText(String.valueOf((int)generatorDialog.getSeriesSteps()));
        generatorDialog.applyRotationChanges();
    }

    public void halfRotation() {
        generatorDialog = SeriesGeneratorDialog.getInstance(viewer.getMainAccessor());
        generatorDialog.setEndAngleText("180");
        generatorDialog.setCountText(String.valueOf((int)generatorDialog.getSeriesSteps()));

        generatorDialog.applyRotationChanges();
    }

    /**
     * Copies both axis choices from the dialog into the fields that rotateVolume and rotateOblique
     * read.
     */
    public void loadSettings() {
        generatorDialog = SeriesGeneratorDialog.getInstance(viewer.getMainAccessor());
        horizontal = generatorDialog.isHorizontalRotation();
        rotatesAroundY = generatorDialog.isVerticalRotation();
    }

    /**
     * Turns the active view to the dialog's start angle. Only the 3D volume and MPR renderers are
     * handled; any other renderer type leaves the view unchanged.
     */
    public void applyCurrentAngle() {
        generatorDialog = SeriesGeneratorDialog.getInstance(viewer.getMainAccessor());
        double angle = generatorDialog.getStartAngle();

        RendererType rendererType = getViewportModel().getRendererType();
        if (rendererType == RendererType.VTK_3D_RENDERER) {
            rotateVolume(angle);
        } else if (rendererType == RendererType.MPR_RENDERER) {
            rotateOblique(angle);
        }
    }

    /**
     * Captures the currently selected settings item from the dialog, validates the fields,
     * applies the start angle if reverse is selected and suppresses the next dialog update.
     *
     * @return the captured settings item, or null if none was selected
     */
    private SeriesGeneratorSettings captureSelectedSettings() {
        generatorDialog = SeriesGeneratorDialog.getInstance(viewer.getMainAccessor());
        SeriesGeneratorSettings selected = null;
        if (generatorDialog.getSelectedRotationSettings() != null) {
            selected = generatorDialog.getSelectedRotationSettings();
        }
        generatorDialog.validateAllFields();
        if (generatorDialog.isReverseSelected()) {
            applyCurrentAngle();
        }
        generatorDialog.suppressLabelUpdate();
        return selected;
    }

    /**
     * Acts as a toggle: while any run is active it aborts. Otherwise it starts a recording. The
     * captured selection is then selected again in the dialog once the run has been launched.
     */
    public void record() {
        if (isRunning()) {
            abortRotation();
        } else {
            SeriesGeneratorSettings selected = captureSelectedSettings();
            startRotation(true);
            if (selected != null) {
                generatorDialog.selectRotationSettings(selected);
            }
        }
    }

    /**
     * Same toggle as record, but the run is started with record false, so the worker never saves
     * the series to the server.
     */
    public void showPreview() {
        if (isRunning()) {
            abortRotation();
        } else {
            SeriesGeneratorSettings selected = captureSelectedSettings();
            startRotation(false);
            if (selected != null) {
                generatorDialog.selectRotationSettings(selected);
            }
        }
    }

    /**
     * Only clears the shared flags. Buttons are refreshed later by the worker's event-thread
     * callback, and only if no newer run has started.
     */
    public void abortRotation() {
        setRunning(false);
        recording = false;
    }

    /**
     * The combo editor holds either an existing settings object or a typed name. An existing
     * object is overwritten only after confirmation. A typed name that is already registered is
     * updated without asking. A new name, such as "Spin", creates a settings item that is
     * registered, filled from the panel and added to the combo.
     */
    public void saveSettings() {
        generatorDialog = SeriesGeneratorDialog.getInstance(viewer.getMainAccessor());
        Object item = generatorDialog.getRotationCombo().
                getEditor().getItem();
        if (item instanceof SeriesGeneratorSettings) {

            BundleResource bundle = new BundleResource("com.fenvonor.jiveX.viewer.components" +
                    ".seriesgenerator.resources.seriesGeneratorResources");

            // Only a return value of 0 overwrites the selected settings with the panel values.
            if (VisusOptionPane.showSelectionDialog(generatorDialog,
                    bundle.getResourceString("MSG_OVERRIDE_EXISTING_SETTING"),
                    bundle.getResourceString("MSG_OVERRIDE_EXISTING_SETTING_TITLE"),
                    2, true)
                    == 0) {
                SeriesGeneratorSettings settings = (SeriesGeneratorSettings) item;
                settings.updateFromPanel(generatorDialog);
                settings.setNew(false);
            }
        } else if (item instanceof String) {
            SeriesGeneratorSettings item1 = null;
            if (SeriesSettingsRegistry.getSeriesSettingsMap().containsKey(item.toString())) {
                item1 = SeriesSettingsRegistry.getSeriesSettings(item.toString());
                item1.updateFromPanel(generatorDialog);
                item1.setNew(false);
            } else {
                // The new item is registered before being filled from the panel, and it is added
                // to the combo before being marked as not new.
                item1 = new SeriesGeneratorSettings(item.toString());
                SeriesSettingsRegistry.addSeriesSettings(item1);
                item1.updateFromPanel(generatorDialog);
                generatorDialog.addRotationSettings(item1);
                item1.setNew(false);
            }
        }

        generatorDialog.updateButtons();

    }

    /**
     * Deletion is delegated to the dialog. Button states are refreshed afterwards so they match
     * the remaining settings.
     */
    public void deleteSettings() {
        generatorDialog = SeriesGeneratorDialog.getInstance(viewer.getMainAccessor());
        generatorDialog.deleteRotationSettings();
        generatorDialog.updateButtons();

    }

    /**
     * The fields are reset first, so loadSettings then picks up the default axis choices rather
     * than the old ones.
     */
    public void setDefaultValues() {
        generatorDialog = SeriesGeneratorDialog.getInstance(viewer.getMainAccessor());
        generatorDialog.resetFields();
        loadSettings();
    }

    /**
     * Acts only when the image is in an oblique render state. The orientation matrix is rebuilt
     * from identity, not added to the current rotation. Degrees are converted by pi/180, so 90
     * becomes about 1.5708 rad. Rotation about X uses the negated angle.
     */
    private void rotateOblique(double angle) {
        DicomImage stateModel = getViewportModel().getDicomInformation();
        if (MPRUtilities.isObliqueRenderState(stateModel)) {
            ObliqueRendererState state = MPRUtilities.getObliqueRendererState(stateModel);

            Matrix3d m = new Matrix3d(ViewerConstants.IDENTITY_ORIENTATION);
            double rad = angle * 0.017453292519943;
            if (rotatesAroundY) {
                m.rotY(rad);
            } else {
                m.rotX(-rad);
            }
            state.setOrientationMatrix(m);

            ToolBox2.refreshViewports(viewer);
        }

    }

    /**
     * While running, the button of the active mode shows an abort icon. Recording puts it on the
     * new button and disables the count slider. Preview puts it on the delete button and leaves
     * the slider enabled. When idle, both original icons return.
     */
    public void updateButtons(boolean active) {
        generatorDialog = SeriesGeneratorDialog.getInstance(viewer.getMainAccessor());
        ResourceActionRegistry resources = ResourceManager.getRegistry(ResourcePath.VB_SERIES_GENERATOR);
        if (isRunning()) {
            Icon icon;
            if (recording) {
                icon = resources.getAction("CMD_ROTATIONABORT").getSwingLargeIcon();
                generatorDialog.getRotationNewButton().setIcon(icon);
                generatorDialog.getCountSlider().setEnabled(false);
            } else {
                icon = resources.getResourceManager().getIcon("CMD_ROTATIONSHOWPREVIEW_ABORT");
                generatorDialog.getRotationDeleteButton().setIcon(icon);
                generatorDialog.getCountSlider().setEnabled(true);
            }

        } else {
            Icon icon = resources.getAction("CMD_ROTATIONSHOWPREVIEW").getSwingLargeIcon();
            generatorDialog.getRotationDeleteButton().setIcon(icon);
            Icon icon2 = resources.getAction("CMD_ROTATIONRECORD").getSwingLargeIcon();
            generatorDialog.getRotationNewButton().setIcon(icon2);
            generatorDialog.getCountSlider().setEnabled(true);
        }

        //enabled/disabled buttons
        for (String cmd : resources.getActionNames()) {
            BaseAction action = resources.getAction(cmd);
            // The close command is never touched, so the dialog can always be closed. Commands
            // without "ROTATION" in their name are also left unchanged.
            if (!cmd.equals("CMD_CLOSERECONSTRUCTIONDIALOG")) {
                if (cmd.equals("CMD_ROTATIONABORT")) {
                    action.setEnabled(isRunning());
                } else if (cmd.equals("CMD_ROTATIONRECORD")) {
                    if (isRunning()) {
                        action.setEnabled(recording);
                    } else {
                        // When idle, recording also needs the settings registry to be loaded,
                        // unlike preview.
                        action.setEnabled(SeriesSettingsRegistry.isLoaded() && active);
                    }
                } else if (cmd.equals("CMD_ROTATIONSHOWPREVIEW")) {
                    if (isRunning()) {
                        action.setEnabled(!recording);
                    } else {
                        action.setEnabled(active);
                    }
                } else if (cmd.contains("ROTATION")) {
                    action.setEnabled(active);
                }
            }
        }

        generatorDialog.updateButtons();

    }

    /**
     * Disables every registered command except close, without changing any icons.
     */
    public void disableCommands() {
        ResourceActionRegistry resources = ResourceManager.getRegistry(ResourcePath.VB_SERIES_GENERATOR);
        for (String cmd : resources.getActionNames()) {
            if (!cmd.equals("CMD_CLOSERECONSTRUCTIONDIALOG")) {
                resources.getAction(cmd).setEnabled(false);
            }
        }
    }

    /**
     * Starts a run. generation is bumped before running is set, so an older worker that is still
     * finishing sees the mismatch. updateButtons(false) disables the idle commands, and the
     * viewport is locked before the generator is chosen.
     */
    private void startRotation(boolean record) {

        generation++;
        setRunning(true);
        recording = record;
        updateButtons(false);

        ImageViewportModel model = getViewportModel();

        setViewportRecording(model, true);

        RendererType rendererType = model.getRendererType();
        AbstractSeriesGenerator generator;
        if (rendererType == RendererType.VTK_3D_RENDERER) {
            generator = new VolumeRotationGenerator();
        } else if (rendererType == RendererType.MPR_RENDERER) {
            generator = new ObliqueMprRotationGenerator();
        } else if (rendererType == RendererType.CMPR_RENDERER ||
                model.getDicomInformation() instanceof CurvedMprModel) {
            generator = new CurvedMprRotationGenerator();
        } else {
            generator = null;
        }

        if (generator != null) {
            runRotation(generator, model, record);
        } else {
            // With no matching generator, every step above is undone: flags cleared, buttons
            // re-enabled and the viewport unlocked.
            setRunning(false);
            recording = false;
            updateButtons(true);
            setViewportRecording(model, false);
        }
    }

    /**
     * Uses the ModelAccessor to obtain the currently active ImageViewportModel.
     */
    protected ImageViewportModel getViewportModel() {
        return viewer.getWorkspaceModel().getActiveElement();
    }


    private void runRotation(final AbstractSeriesGenerator seriesGenerator,
                             final ImageViewportModel imageViewportModel,
                             boolean recordSeries) {

        // Parameters are read from the dialog on the calling thread before the worker starts. The
        // worker therefore uses a snapshot and not later dialog edits.
        generatorDialog = SeriesGeneratorDialog.getInstance(viewer.getMainAccessor());
        generatorDialog.updateSliderMaximum();

        final RotationParameters rotationSeriesParameters = new RotationParameters();
        seriesGenerator.addChangeListener(generatorDialog);
        generatorDialog.writeRotationSettings(rotationSeriesParameters);
        rotationSeriesParameters.setSize(imageViewportModel.getViewportSize());
        rotationSeriesParameters.setKeepViewState(recordSeries);
        // Captured before the thread starts, so later runs cannot change which run this worker
        // belongs to.
        final int runId = generation;

        Thread t = new Thread("RotateVolumeThread") {

            @Override
            public void run() {
                seriesGenerator.startSeries(imageViewportModel);
                seriesGenerator.generateSeries(imageViewportModel, rotationSeriesParameters);

                // Applied to the generated collection before saving, so a saved series carries the
                // new range.
                applyRange(seriesGenerator.getSeriesGenerator().getModel2());

                generatorDialog.setRotationProgress(100);

                if (recordSeries) {
                    // Saves only if the run was not aborted meanwhile, no newer run has started and
                    // the settings registry is loaded. A preview is never saved.
                    if (isRunning() && generation == runId) {
                        if (SeriesSettingsRegistry.isLoaded()) {
                            SeriesGenerator2.saveSeriesOnServer(seriesGenerator.getSeriesGenerator().getModel2(), viewer);
                        }
                    }
                }

                // The first image's pixel view is marked dirty before refreshing, but only when
                // the generated collection exists and has images.
                if (seriesGenerator.getSeriesGenerator().getModel2() != null &&
                        seriesGenerator.getSeriesGenerator().getModel2().hasImages()) {
                    seriesGenerator.getSeriesGenerator().getModel2().getImage(0).getImageState().getPixelView().markDirty();

                    ToolBox2.refreshViewports(viewer);
                }

                generatorDialog.setRotationProgress(0);

                // Flags are cleared on the event thread, where runs start, right before the button
                // update reads them, unless a newer run has started.
                SwingUtilities.invokeLater(() -> {
                    if (generation == runId) {
                        setRunning(false);
                        recording = false;
                        updateButtons(true);
                    }
                    setViewportRecording(imageViewportModel, false);
                });

                // When the generator reports itself disabled, the series is stopped and stored
                // through SeriesGenerator2.storeSeries before the unconditional stop below.
                if (!seriesGenerator.getEnabled()) {
                    seriesGenerator.stopSeries(imageViewportModel);
                    SeriesGenerator2.storeSeries(seriesGenerator.getSeriesGenerator().getModel2(),
                        viewer);
                    ToolBox2.refreshViewports(viewer);
                }

                seriesGenerator.stopSeries(imageViewportModel);

                ToolBox2.refreshViewports(viewer);
            }
        };
        t.start();

    }

    /**
     * Sets axis orientation "A", then the rotation angle with axis code 11 or 12 depending on
     * horizontal. It fires an orientation change so listeners redraw.
     */
    private void rotateVolume(double angle) {
        ImageViewportModel imageViewportModel = getViewportModel();

        imageViewportModel.getVolumeRenderer().getModel().setAxisOrientation("A");
        imageViewportModel.getVolumeRenderer().getModel().setRotationAngle(angle, horizontal ? 11 : 12);

        imageViewportModel.firePropertyOrientation();
    }

    /**
     * Locks the model while recording and unlocks it afterwards. A null model is ignored.
     */
    private void setViewportRecording(ImageViewportModel model, boolean recording) {
        if (model != null) {
            model.setLocked(recording);
        }
    }

    public static boolean isRunning() {
        return running;
    }

    public static void setRunning(boolean running) {
        RotationController.running = running;
    }

    /**
     * Gives each image in the collection the same range properties, with the collection size as
     * the fourth argument: 36 images yield (1, 0, 1, 36, false). A null collection is a no-op.
     */
    private void applyRange(ImageCollection collection) {
        if (collection == null) {
            return;
        }

        int max = collection.size();

        collection.asList().forEach(img -> img.getImageStateModel().getDicomInformation().markedRangeModel.setRangeProperties(1, 0, 1, max, false));
    }
}
