/*
 * Singleton dialog with a rotation tab and, when the configuration enables ortho series, an ortho
 * tab. It reads and writes their text fields, sliders, spinners and preset combos on behalf of the
 * rotation and ortho controllers. Presets from PresetStore are applied into the fields, and edits
 * mark the selected preset as modified. updateButtons then recomputes which new-preset and
 * delete-preset commands are enabled. Orientation, angle, thickness and series descriptions are
 * loaded from the focused viewport and its oblique line through ObliqueManager, keyed by the
 * selected orientation button. Showing and hiding the dialog toggles oblique handles and triggers
 * a view update, and progress values arrive through propertyChange.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventHandler;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.Resources;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.views.panels.ViewPanel;
import com.fenvonor.jiveX.tools.swing.views.tabs.TabbedPane;
import com.fenvonor.jiveX.viewer.ViewerConfiguration;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ViewUpdater;
import com.fenvonor.jiveX.viewer.components.display.viewport.Viewport;
import com.fenvonor.jiveX.viewer.components.function.FunctionOverlay;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanel;
import com.fenvonor.jiveX.viewer.components.cutline.HandleState;
import com.fenvonor.jiveX.viewer.components.oblique.ObliqueHandle;
import com.fenvonor.jiveX.viewer.components.oblique.ObliqueLine;
import com.fenvonor.jiveX.viewer.components.oblique.ObliqueManager;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.ortho.OrientationToggleButton;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.ortho.OrthoController;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.ortho.OrthoParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.presets.OrthoPreset;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.presets.PresetComboEditor;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.presets.PresetStore;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.presets.RotationPreset;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation.RotationController;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation.RotationParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.ui.OrthoPanel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.ui.OrthoPanelBuilder;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.panel.RotationPanel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.ui.RotationPanelBuilder;
import com.fenvonor.jiveX.viewer.components.viewer3d.MprView;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.model.events.ViewerQueryEvent;
import com.fenvonor.jiveX.viewer.model.query.ViewerQueryHandler;
import com.fenvonor.jiveX.viewer.render.core.ReconstructionSettings;
import com.fenvonor.jiveX.viewer.render.core.curved.CurvedVolume;
import com.fenvonor.jiveX.viewer.render.core.source.VolumeSource;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.JTextComponent;

public class ReconstructionDialog extends ScalingDialog implements PropertyChangeListener {
    private static final long serialVersionUID = 1L;
    /**
     * The one shared dialog, created lazily by getInstance and cleared by dispose, so a later
     * getInstance builds a fresh one.
     */
    private static ReconstructionDialog instance;
    public enum ReconstructionMode {
        ROTATION, ORTHOGONAL
    }
    // Location of the Dialog
    private static Point lastLocation = null;
    /**
     * Read once when the class loads. Ortho-specific paths check it through isOrthoEnabled because
     * the ortho panel and its controls are only built when it is true.
     */
    private static boolean orthoSupported = ViewerConfiguration.getInstance().isOrthoSeriesEnabled();
    private RotationPanel rotationPanel;
    /**
     * Null unless ortho support is on, so the ortho getters below need isOrthoEnabled to be true
     * before they are used.
     */
    private OrthoPanel orthoPanel;
    private RotationPanelBuilder rotationPanelBuilder;
    private OrthoPanelBuilder orthoPanelBuilder;
    /**
     * The rotation tab is added first at index 0 and the ortho tab, when present, at index 1.
     * getMode and TabChangeListener rely on that order.
     */
    TabbedPane tabbedPane;
    MainAccessor viewerContext;
    private Resources resources;
    private IconResourceManager resourceBundle;
    RotationController rotationController;

    OrthoController orthoController;
    /**
     * True only while syncFieldsWithSliders runs; it makes applySettingsChange and
     * applyOrthoChange mark the selected preset as unmodified instead of modified.
     */
    private boolean updatingFromSlider = false;
    /**
     * One-shot flag: the next updateLabels or updateOrthoLabels call skips its work, and both
     * methods clear it on every exit path.
     */
    private boolean suppressUpdates = false;
    /**
     * Set around the two spinner writes in loadFromViewer and reported through isInProgress.
     */
    private boolean inProgress = false;

    SeriesHelper seriesHelper = new SeriesHelper();

    // Listener to series changes based on viewport focus
    private final EventHandler focusListener = new FocusEventHandler(this);

    /**
     * updates the series if the reconstruction option is enabled.
     */
    void updateSeries() {
        if (ReconstructionSettings.getInstance().isEnabled()) {
            seriesHelper.update(this);
        }
    }

    /**
     * updates the rotation and orthogonal series according to the current settings
     */
    public void refreshSeries() {
        updateSeries();
        // The active viewport comes from the viewport manager here, while getCurrentSeries uses
        // the focus manager's focused viewport.
        Viewport viewport = viewerContext.getViewportManager().getActiveViewport();
        if (ReconstructionSettings.getInstance().isEnabled()) {
            seriesHelper.updateForViewport(this, viewport);
        }
        // Recomputed even when reconstruction is disabled, from the end angle and rotation step
        // fields through getOrthoStep.
        updateRotationProgressMaximum();
    }

    /**
     * Builds the dialog with the given context on the first call only. Later calls ignore the
     * argument and return the existing dialog, which is why hideAndRefreshViews can pass null once
     * an instance exists.
     */
    public static ReconstructionDialog getInstance(MainAccessor viewerContext) {
        if (instance == null) {
            instance = new ReconstructionDialog(viewerContext);
        }
        return instance;
    }

    static void setInstance(ReconstructionDialog _instance) {
        instance = _instance;
    }

    ReconstructionDialog(MainAccessor viewerContext) {
        super(viewerContext.getBackendInterface().getMainFrame().getParentFrame(), false);
        this.viewerContext = viewerContext;
        resources = ResourceManager.getResources(ResourceKey.VB_SERIES_GENERATOR);
        resourceBundle = resources.getResourceStrings();
        // Order matters: the controllers exist before the panel builders, and the ortho builder
        // receives orthoController. The builders exist before initComponents builds the panels,
        // and updateButtons runs last because it reads the combos those panels hold.
        rotationController = new RotationController(viewerContext.getViewerModel());
        orthoController = new OrthoController(viewerContext.getViewerModel());
        // Registered for the dialog's lifetime and unregistered in dispose.
        EventRegistry.register(RVEventGroup.VB_Focus, focusListener);
        rotationPanelBuilder = new RotationPanelBuilder(this, resources);
        orthoPanelBuilder = new OrthoPanelBuilder(this, resources, orthoController);
        initComponents();
        updateButtons();
    }

    // Initialisation of frame and components
    private void initComponents() {
        this.setLayout(new CezanneMigLayout("center, wrap 1, fill"));
        this.setTitle(resourceBundle.getResourceString("LABEL_RECONSTRUCTIONDIALOGTITLE"));
        this.setName(resourceBundle.getResourceString("LABEL_RECONSTRUCTIONDIALOGTITLE"));
        this.setResizable(false);
        // Closing the window only hides the dialog, so the singleton keeps its fields, presets and
        // panels for the next show.
        this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

        if (tabbedPane == null) {
            tabbedPane = new TabbedPane();
            rotationPanel = rotationPanelBuilder.build();
            tabbedPane.add(resourceBundle.getResourceString("TABPANE_ROTATIONSERIES"), rotationPanel.getComponent());
            // The ortho tab is only built when supported, which leaves orthoPanel null otherwise.
            if (isOrthoEnabled()) {
                orthoPanel = orthoPanelBuilder.build();
                tabbedPane.add(resourceBundle.getResourceString("TABPANE_ORTHOSERIES"), orthoPanel.getComponent());
            }
            tabbedPane.addChangeListener(new TabChangeListener(this));
        }

        add(tabbedPane, "center, grow");
        add(resources.createButton("CMD_CLOSERECONSTRUCTIONDIALOG"), "bottom, right");
        setDicomInformationBoolean(true);
        this.addWindowListener(new DialogWindowListener(this));
        setRecordingFlag(true);
        setSeriesFlag(true);
        pack();
    }

    private void setLastLocation(Point lastLocation) {
        // Stores its own copy of the point, so later changes to the passed object do not move it.
        // The field is static, so the location also outlives a disposed instance.
        ReconstructionDialog.lastLocation = new Point(lastLocation);
    }

    // Update of dialog commands
    public void updateButtons() {
        updateRotationButtons();
        updateOrthoButtons();
    }

    /**
     * Follows the same rules as updateRotationButtons for the ortho combo and ortho commands. It
     * is skipped entirely when ortho support is off, because the ortho combo does not exist then.
     */
    private void updateOrthoButtons() {
        if (isOrthoEnabled()) {
            resources.getCommand("CMD_ORTHODELETESETTINGS").setEnabled(true);

            if (getOrthoSettingsCombo().getSelectedItem() instanceof OrthoPreset) {
                OrthoPreset selectedItem = (OrthoPreset) getOrthoSettingsCombo().getSelectedItem();
                String editorItem = "";
                if (getOrthoSettingsCombo().getEditor().getItem() instanceof OrthoPreset)
                    editorItem = getOrthoSettingsCombo().getEditor().getItem().toString();
                else
                    editorItem = (String) getOrthoSettingsCombo().getEditor().getItem();

                if ((selectedItem.getName().equals(editorItem) && !selectedItem.isModified())
                        || editorItem.length() == 0) {
                    resources.getCommand("CMD_ORTHONEWSETTINGS").setEnabled(false);
                    if (editorItem.length() == 0)
                        resources.getCommand("CMD_ORTHODELETESETTINGS").setEnabled(false);
                } else {
                    resources.getCommand("CMD_ORTHONEWSETTINGS").setEnabled(true);
                    resources.getCommand("CMD_ORTHODELETESETTINGS").setEnabled(false);
                }
            } else if (getOrthoSettingsCombo().getSelectedItem() instanceof String) {
                if (((String) getOrthoSettingsCombo().getSelectedItem()).length() > 0)
                    resources.getCommand("CMD_ORTHONEWSETTINGS").setEnabled(true);
                else {
                    resources.getCommand("CMD_ORTHODELETESETTINGS").setEnabled(false);
                    resources.getCommand("CMD_ORTHONEWSETTINGS").setEnabled(false);
                }
            } else if (getOrthoSettingsCombo().getEditor().getItem() instanceof String) {
                if (getOrthoSettingsCombo().getEditor().getItem().toString().length() > 0)
                    resources.getCommand("CMD_ORTHONEWSETTINGS").setEnabled(true);
                else {
                    resources.getCommand("CMD_ORTHODELETESETTINGS").setEnabled(false);
                    resources.getCommand("CMD_ORTHONEWSETTINGS").setEnabled(false);
                }
            } else {
                resources.getCommand("CMD_ORTHODELETESETTINGS").setEnabled(false);
                resources.getCommand("CMD_ORTHONEWSETTINGS").setEnabled(false);
            }
            PresetComboEditor renderer = (PresetComboEditor) getOrthoSettingsCombo().getEditor();
            renderer.refresh();
        }
    }

    private void updateRotationButtons() {


        // Delete starts enabled and only the branches below switch it off, while every branch sets
        // the new-preset command.
        resources.getCommand("CMD_ROTATIONDELETESETTINGS").setEnabled(true);
        if (getRotationSettingsCombo().getSelectedItem() instanceof RotationPreset) {
            RotationPreset selectedItem = (RotationPreset) getRotationSettingsCombo().getSelectedItem();
            String editorItem = "";
            if (getRotationSettingsCombo().getEditor().getItem() instanceof RotationPreset)
                editorItem = getRotationSettingsCombo().getEditor().getItem().toString();
            else
                editorItem = (String) getRotationSettingsCombo().getEditor().getItem();
            // Example: preset Spin is selected and the editor still reads Spin with no edits,
            // which disables New but keeps Delete. Typing Spin2, or editing a field so the preset
            // is modified, enables New and disables Delete. Clearing the editor disables both.
            if ((selectedItem.getName().equals(editorItem) && !selectedItem.isModified())
                    || editorItem.length() == 0) {
                resources.getCommand("CMD_ROTATIONNEWSETTINGS").setEnabled(false);
                if (editorItem.length() == 0)
                    resources.getCommand("CMD_ROTATIONDELETESETTINGS").setEnabled(false);
            } else {
                resources.getCommand("CMD_ROTATIONNEWSETTINGS").setEnabled(true);
                resources.getCommand("CMD_ROTATIONDELETESETTINGS").setEnabled(false);
            }
        } else if (getRotationSettingsCombo().getSelectedItem() instanceof String) {
            if (((String) getRotationSettingsCombo().getSelectedItem()).length() > 0)
                resources.getCommand("CMD_ROTATIONNEWSETTINGS").setEnabled(true);
            else {
                resources.getCommand("CMD_ROTATIONDELETESETTINGS").setEnabled(false);
                resources.getCommand("CMD_ROTATIONNEWSETTINGS").setEnabled(false);
            }
        } else if (getRotationSettingsCombo().getEditor().getItem() instanceof String) {
            if (getRotationSettingsCombo().getEditor().getItem().toString().length() > 0)
                resources.getCommand("CMD_ROTATIONNEWSETTINGS").setEnabled(true);
            else {
                resources.getCommand("CMD_ROTATIONDELETESETTINGS").setEnabled(false);
                resources.getCommand("CMD_ROTATIONNEWSETTINGS").setEnabled(false);
            }
        } else {
            resources.getCommand("CMD_ROTATIONDELETESETTINGS").setEnabled(false);
            resources.getCommand("CMD_ROTATIONNEWSETTINGS").setEnabled(false);
        }
        // Expects the combo editor to be a PresetComboEditor; any other editor fails this cast.
        PresetComboEditor renderer = (PresetComboEditor) getRotationSettingsCombo().getEditor();
        renderer.refresh();
    }

    //######################
    //getters for settings
    //######################
    public double getOrthoStep() {
        // Divides the absolute value of the end angle field by the rotation step field and rounds
        // to the nearest whole number. For example, end -360 with step 10 gives 36, and a step of
        // 0 returns 0. Empty or non-numeric text makes Double.valueOf throw NumberFormatException.
        double startAngle = Math.abs(Double.valueOf(getEndAngleField().getText()));
        double rotationStep = Double.valueOf(getRotationStepField().getText());
        if (rotationStep == 0) {
            return 0;
        }
        return Math.round(startAngle / rotationStep);
    }

    public double getAngleRatio() {
        // Divides the signed end angle by the ortho step field and treats either empty field as 0.
        // For example, 360 and 36 give 10, and -360 and 36 give -10. An ortho step of 0 returns 0
        // instead of dividing.
        double startAngle = 0;
        double rotationStep = 0;
        if (getEndAngleField().getText() != null && getEndAngleField().getText().length() > 0)
         startAngle = Double.valueOf(getEndAngleField().getText());
        if (getOrthoStepField().getText() != null && getOrthoStepField().getText().length() > 0)
         rotationStep = Double.valueOf(getOrthoStepField().getText());
        if (rotationStep == 0) {
            return 0;
        }
        return startAngle / rotationStep;
    }

    public int getEndAngle() {
        // Integer.valueOf throws on text that is not an integer, so callers need integer text in
        // the field. The validators check their regex before calling this.
        return Integer.valueOf(getEndAngleField().getText());
    }

    public boolean isHorizontalRotation() {
        return resources.getCommand("CMD_HORIZONTALROTATION").isSelected();
    }

    public boolean isVerticalRotation() {
        return resources.getCommand("CMD_VERTICALROTATION").isSelected();
    }

    public boolean isOptionChecked() {
        return getOptionCheckBox().isSelected();
    }

    public void setStartAngle(String startAngle) {
        getStartAngleField().setText(startAngle);
    }

    public void setEndAngle(String endAngle) {
        getEndAngleField().setText(endAngle);
    }

    /**
     * Writes only when the text differs ignoring case, so an unchanged value leaves the field
     * untouched.
     */
    public void setRotationStep(String rotationStep) {
        if (!getRotationStepField().getText().equalsIgnoreCase(rotationStep))
            getRotationStepField().setText(rotationStep);
    }

    public void setOrthoStep(String orthoStep) {
        if (!getOrthoStepField().getText().equalsIgnoreCase(orthoStep))
            getOrthoStepField().setText(orthoStep);
    }

    public void updateRotationProgressMaximum() {
        // getOrthoStep is already rounded, so the cast only changes the type. For example, end 360
        // with step 10 sets a maximum of 36.
        getRotationProgressBar().setMaximum((int) getOrthoStep());
    }

    public void setOrthoProgressMaximum(int orthoProgressMaximum) {
        getOrthoProgressBar().setMaximum(orthoProgressMaximum);
    }

    public void setRotationProgressValue(int rotationProgressValue) {
        getRotationProgressBar().setValue(rotationProgressValue);
    }

    public void setOrthoProgressValue(int orthoProgressValue) {
        getOrthoProgressBar().setValue(orthoProgressValue);
    }

    public void addRotationSettings(RotationPreset presetString) {

        // Adding also selects the new entry, and updateButtons then re-evaluates the preset
        // commands for it.
        getRotationSettingsCombo().addItem(presetString);
        getRotationSettingsCombo().setSelectedItem(presetString);
        updateButtons();
    }

    public void addOrthoSettings(OrthoPreset presetString) {

        getOrthoSettingsCombo().addItem(presetString);
        getOrthoSettingsCombo().setSelectedItem(presetString);
        updateButtons();
    }

    public void selectRotationSettings(RotationPreset entry) {
        getRotationSettingsCombo().setSelectedItem(entry);
        updateButtons();
    }

    public void selectOrthoSettings(OrthoPreset entry) {
        getOrthoSettingsCombo().setSelectedItem(entry);
        updateButtons();
    }

    public void removeRotationSettings() {
        boolean removalSucceeded = false;
        // Deletes from PresetStore by the selection's string form and drops the combo entry only
        // when the store reports success. With no selection nothing is removed, and the buttons
        // are not recomputed here.
        if (getRotationSettingsCombo().getSelectedItem() != null)
          removalSucceeded = PresetStore.removeRotationPreset(getRotationSettingsCombo().getSelectedItem().toString());
        if (removalSucceeded) {
            getRotationSettingsCombo().removeItem(getRotationSettingsCombo().getSelectedItem());
        }
    }

    public void removeOrthoSettings() {
        boolean removalSucceeded = false;
        if (getOrthoSettingsCombo().getSelectedItem() != null) {
          removalSucceeded = PresetStore.removeOrthoPreset(getOrthoSettingsCombo().getSelectedItem().toString());
        }
        if (removalSucceeded) {
            getOrthoSettingsCombo().removeItem(getOrthoSettingsCombo().getSelectedItem());
        }
    }

    public RotationPreset getRotationSettings() {
        if (getRotationSettingsCombo().getSelectedItem() == null) {
            return null;
        }
        // Expects any non-null selection to be a RotationPreset, since it is cast without an
        // instanceof check.
        return (RotationPreset) getRotationSettingsCombo().getSelectedItem();
    }

    public OrthoPreset getOrthoSettings() {
        // Returns null both when nothing is selected and when the selection is a typed String.
        if (getOrthoSettingsCombo().getSelectedItem() != null && getOrthoSettingsCombo().getSelectedItem() instanceof OrthoPreset)
            return (OrthoPreset) getOrthoSettingsCombo().getSelectedItem();
        else
            return null;
    }

    public boolean isOptionAChecked() {
        return getOptionACheckBox().isSelected();
    }

    public boolean isOptionBChecked() {
        return getOptionBCheckBox().isSelected();
    }

    public boolean isOptionCChecked() {
        return getOptionCCheckBox().isSelected();
    }

    public void setOptionCEnabled(boolean enable) {
        getOptionCCheckBox().setEnabled(enable);
    }

    public int getOrientationIndex() {
        // Index 0 when the first orientation button is selected, otherwise 1. The ObliqueManager
        // lookups in this class use it to pick the oblique line, handle, MPR view and handle
        // state.
        return getFirstOrientationButton().isSelected() ? 0 : 1;
    }

    public int getInvertedOrientationIndex() {
        // Always the opposite of getOrientationIndex.
        return !getFirstOrientationButton().isSelected() ? 0 : 1;
    }

    public void applySettingsChange() {
        // Does nothing unless a RotationPreset is selected. Otherwise it flags the preset modified
        // for user edits, or unmodified while syncFieldsWithSliders runs. It then refreshes the
        // combo editor and recomputes the preset commands through updateButtons.
        if (getRotationSettingsCombo().getSelectedItem() == null ||
                !(getRotationSettingsCombo().getSelectedItem() instanceof RotationPreset)) {
            return;
        } else {

            RotationPreset item = (RotationPreset) getRotationSettingsCombo().getSelectedItem();
            if (updatingFromSlider) {
                item.setModified(false);
            } else {
                item.setModified(true);
            }
            PresetComboEditor renderer = (PresetComboEditor) getRotationSettingsCombo().getEditor();
            renderer.refresh();
            updateButtons();
        }
    }

    public void updateSeriesFlag() {
        Viewport viewport = getCurrentSeries();
        // Copies the option C checkbox into the series settings of the focused viewport's handle
        // for the current orientation; with no handle it does nothing.
        ObliqueHandle handle =
                ObliqueManager.getInstance().getHandle(viewport, getOrientationIndex());

        if (handle != null) {
            handle.getLine().getSeriesSettings().setOptionC(getOptionCCheckBox().isSelected());
        }
    }

    public void applyOrthoChange() {
        // Same flow as applySettingsChange, applied to the ortho combo and an OrthoPreset.
        if (getOrthoSettingsCombo().getSelectedItem() == null ||
                !(getOrthoSettingsCombo().getSelectedItem() instanceof OrthoPreset)) {
            return;
        } else {
            OrthoPreset item = (OrthoPreset) getOrthoSettingsCombo().getSelectedItem();
            if (updatingFromSlider) {
                item.setModified(false);
            } else {
                item.setModified(true);
            }
            PresetComboEditor renderer = (PresetComboEditor) getOrthoSettingsCombo().getEditor();
            renderer.refresh();
            updateButtons();
        }
    }

    public void resetFields() {

        // The defaults agree with each other: end 360 over step 10 gives the ortho step 36, and
        // 360 over 36 gives the image count slider value 10, which also equals the step. Clearing
        // the combo selection last leaves no preset selected.
        getRotationModeButtonA().setSelected(true);
        getRotationModeButtonB().setSelected(false);
        getStartAngleField().setText(String.valueOf("0"));
        getEndAngleField().setText(String.valueOf("360"));
        getRotationStepField().setText(String.valueOf(10));
        getImageCountSlider().setValue(10);
        getOptionCheckBox().setSelected(false);
        getOrthoStepField().setText("36");
        getStepSlider().setValue(12);
        getRotationSettingsCombo().setSelectedItem(null);
    }

    /**
     * Updates the ImageCountSlider. Syncs its position with the ratio of current settings.
     */
    private void syncSliderWithRatio() {
        // Skips when the slider already equals the truncated ratio or the ortho step field is
        // empty. Otherwise the slider takes the absolute ratio: end -360 and ortho step 36 give
        // ratio -10, so the slider becomes 10. The preset is then re-flagged through
        // applySettingsChange.
        if (getImageCountSlider().getValue() == (int) getAngleRatio() || getOrthoStepField().getText().equals("")) {
            return;
        }
        getImageCountSlider().setValue(Math.abs((int) getAngleRatio()));
        applySettingsChange();
    }

    //#############################
    //validator functions for UI
    //#############################
    public void validateRotationAngles() {
        // Acts only when both angle fields hold an optional minus and one to three digits, so
        // getEndAngle cannot throw here. An end angle outside -360..360 is reset to 360, and then
        // the ortho step field is rewritten from getOrthoStep. For example, end 400 with step 10
        // becomes 360 with ortho step 36.
        if (getEndAngleField().getText().matches("-?\\d{1,3}") &&
                getStartAngleField().getText().matches("-?\\d{1,3}")) {
            if (getEndAngle() > 360 || getEndAngle() < -360) {
                setEndAngle("360");
            }
            setOrthoStep(String.valueOf((int) getOrthoStep()));
            applySettingsChange();
        }
    }

    public void validateOrthoAngles() {
        // Uses the same format check as validateRotationAngles but bounds the start angle,
        // resetting it to 0. It then asks the rotation controller for a new preview before
        // re-flagging the preset.
        if (getEndAngleField().getText().matches("-?\\d{1,3}") &&
                getStartAngleField().getText().matches("-?\\d{1,3}")) {

            if (getStartAngle() > 360 || getStartAngle() < -360) {
                setStartAngle("0");
            }
            rotationController.getController().updatePreview();
            applySettingsChange();
        }
    }

    /**
     * Runs only when the step field is non-empty and differs from the image count slider;
     * non-integer text makes Integer.valueOf throw.
     */
    public void validateStep() {
        if (getRotationStepField().getText().length() > 0 && getImageCountSlider().getValue() != Integer.valueOf(getRotationStepField().getText())) {
            // The limits are checked against the typed value: above 90 the field becomes 90,
            // below 0 it becomes 0. The slider then follows the field.
            if (Integer.valueOf(getRotationStepField().getText()) > 90) {
                setRotationStep("90");
            } else if (Integer.valueOf(getRotationStepField().getText()) < 0) {
                setRotationStep("0");
            }
            getImageCountSlider().setValue(Integer.valueOf(getRotationStepField().getText()));
            applySettingsChange();
        }
    }

    //################################
    //save wrappers
    //################################
    public void saveRotationSettings(RotationParameters params) {

        // The frame count comes from getOrthoStep, so end 360 with step 10 gives 36. The axis is 0
        // for horizontal rotation and 1 otherwise. The description joins the info label, which
        // describeSeries ends with a space, and the name field.
        params.setSliderPosition(getStepSlider().getValue());
        params.setFrameCount(getOrthoStep());
        params.setEndAngle((double) getEndAngle());
        params.setAxis(isHorizontalRotation() ? 0 : 1);
        params.setAngleRatio(getAngleRatio());
        params.setSeriesDescription(getRotationInfoLabel().getText() + getRotationNameField().getText());
    }

    public void saveOrthoSettings(OrthoParameters params) {
        params.setOptionA(isOptionAChecked());
        // Builds the description the same way as the rotation description: the ortho description
        // label followed by the ortho name field.
        params.setSeriesDescription(getOrthoDescriptionLabel().getText() + getOrthoNameField().getText());
    }

    public void suppressLabelUpdate() {
        // The next label update is skipped once, and the flag then clears itself.
        suppressUpdates = true;
    }

    public void syncFieldsWithSliders() {
        //refresh positions
        updatingFromSlider = true;
        // Order matters: the slider follows the ratio first, then validateRotationAngles rewrites
        // the ortho step field, then validateStep matches the slider to the step field. The flag
        // makes each applySettingsChange along the way mark the preset unmodified.
        syncSliderWithRatio();
        validateRotationAngles();
        validateStep();
        // Cleared afterwards so later user edits mark the preset modified again.
        updatingFromSlider = false;
    }

    private String describeSeries(Viewport viewport, boolean ortho) {
        // Checks in order: volume rendering gives VRT, and a CurvedVolume or a curved volume that
        // has a curve gives cMPR. Otherwise it uses the render state label, and for ortho appends
        // the second spinner value in millimetres via the default-locale NumberFormat. For
        // example, label L with 2.5 gives "L 2.5mm ". Every result ends with a space so a name can
        // follow directly.
        if (viewport.getVolume().volumeRendering)
            return "VRT ";
        if (viewport.getVolume() instanceof CurvedVolume) {
            return "cMPR ";
        }

        if (viewport.getVolume().isCurved() && viewport.getVolume().hasCurve()) {
            return "cMPR ";
        } else {
            String s = MPRUtilities.getVolumeRenderState(viewport.getVolume()).getLabel();
            if (ortho) {
                String slabStr = NumberFormat.getInstance().format(getSecondAngleModel().getNumber().doubleValue());
                return s + " " + slabStr + "mm ";
            } else {
                return s + " ";
            }
        }
    }

    /**
     * Updates the series description labels unless an update was suppressed once.
     */
    public void updateLabels() {
        Viewport viewport = getCurrentSeries();
        // Labels are only written for an initialised focused viewport that is MPR, volume rendered
        // or backed by a VolumeSource. Otherwise, as when suppressed, the one-shot flag is
        // consumed and nothing changes.
        boolean enabled = viewport != null && viewport.isInitialized() && (viewport.getVolume().isMpr() || viewport.getVolume().volumeRendering || viewport.getDataSource() instanceof VolumeSource);
        if (suppressUpdates || !enabled) {
            suppressUpdates = false;
            return;
        }

        if (isOrthoEnabled()) {
            int orthogonal = getOrientationIndex();
            ObliqueLine line = ObliqueManager.getInstance().getObliqueLine(viewport, orthogonal);
            if (line != null) {
                // The ortho label describes the viewport the oblique line targets, except that a
                // curved volume describes the focused viewport itself.
                Viewport ortho = line.getTargetViewport();
                if (viewport.getVolume() instanceof CurvedVolume) {
                    ortho = viewport;
                }

                getOrthoDescriptionLabel().setText(describeSeries(ortho, true));
            }
        }
        getRotationInfoLabel().setText(describeSeries(viewport, false));
        suppressUpdates = false;
    }

    Viewport getCurrentSeries() {
        return this.viewerContext.getViewerModel().getFocusManager().getFocusedViewport();
    }

    private void updateOrthoLabels() {
        Viewport viewport = getCurrentSeries();
        boolean enabled = viewport != null && viewport.isInitialized() && (viewport.getVolume().isMpr() || viewport.getVolume().volumeRendering || viewport.getDataSource() instanceof VolumeSource);
        if (suppressUpdates || !enabled) {
            suppressUpdates = false;
            return;
        }

        // Unlike updateLabels, this also fills both name fields with the volume's series name and
        // describes the focused viewport directly for the ortho label.
        String dataSetName = viewport.getVolume().seriesName;


        if (isOrthoEnabled()) {
            getOrthoDescriptionLabel().setText(describeSeries(viewport, true));
            getOrthoNameField().setText(dataSetName);
            // Caret position 0 keeps the start of a long name in view.
            getOrthoNameField().setCaretPosition(0);
        }

        getRotationInfoLabel().setText(describeSeries(viewport, false));
        getRotationNameField().setText(dataSetName);
        getRotationNameField().setCaretPosition(0);

        suppressUpdates = false;
    }

    public void loadFromViewer() {
        Viewport viewport = getCurrentSeries();
        // This handle-state lookup uses the orientation selected before the buttons below change.
        // getMprView and the second getHandleState call later use the new selection.
        HandleState params = getHandleState(viewport);
        if (params != null) {
            ObliqueLine line = getObliqueLine(viewport);
            // An inverted handle with line orientation 0, or a non-inverted one with orientation
            // 1, selects the first button; every other case selects the second.
            if (params.isInverted()) {
                if (line.getOrientation() == 0) {
                    getFirstOrientationButton().setSelected(true);
                    getSecondOrientationButton().setSelected(false);
                } else {
                    getFirstOrientationButton().setSelected(false);
                    getSecondOrientationButton().setSelected(true);
                }
            } else {
                if (line.getOrientation() == 1) {
                    getFirstOrientationButton().setSelected(true);
                    getSecondOrientationButton().setSelected(false);
                } else {
                    getFirstOrientationButton().setSelected(false);
                    getSecondOrientationButton().setSelected(true);
                }
            }

            MprView view = getMprView(viewport);
            if (view == null) {
                // Without an MPR view the method returns before refreshSeries and updateLabels,
                // leaving only the orientation buttons updated.
                return;
            }
            // The flag is true only while the two spinners are written, so isInProgress reports
            // true to other code for exactly that span.
            setInProgressFlag(true);
            getSecondAngleModel().setValue((double) view.getThickness());
            getFirstAngleModel().setValue((double) view.getAngle());
            setInProgressFlag(false);
            HandleState handleState = getHandleState(viewport);
            handleState.setAngle(view.getAngle());
            handleState.update();
            handleState.setOptionB(isOptionBChecked());
            handleState.setOptionC(isOptionCChecked());
            // Shows the image count the handle state holds after the new angle is set and update()
            // has run.
            getOrthoCountLabel().setText(String.valueOf(handleState.getImageCount()));
        }
        refreshSeries();
        updateLabels();
    }

    MprView getMprView(Viewport viewport) {
        return ObliqueManager.getInstance().getMprView(viewport, getOrientationIndex());
    }

    ObliqueLine getObliqueLine(Viewport viewport) {
        return ObliqueManager.getInstance().getObliqueLine(viewport, getOrientationIndex());
    }

    HandleState getHandleState(Viewport viewport) {
        return ObliqueManager.getInstance().getHandleState(viewport, getOrientationIndex());
    }

    public void updateOrthoPanels() {
        for (FunctionPanel panel : viewerContext.getBackendInterface().getViewerPanels()) {
            panel.getOverlay().refresh();
        }
    }

    public int getStartAngle() {
        return Integer.valueOf(getStartAngleField().getText());
    }

    public void setOrthoSettingsEntry(String item) {
        // Unknown names leave every control unchanged and only recompute the buttons. Orientation
        // 1 selects the second button and any other value the first. The active viewport's oblique
        // line is flagged changed, and the preset is marked unmodified after all field writes, so
        // it ends unmodified even if those writes flag it.
        HashMap<String, OrthoPreset> entries = PresetStore.getOrthoPresets();
        if (entries.containsKey(item)) {
            OrthoPreset entry = entries.get(item);
            getFirstAngleModel().setValue(entry.getAngle());
            getSecondAngleModel().setValue(entry.getThickness());
            getOptionACheckBox().setSelected(entry.isOptionA());
            getOptionBCheckBox().setSelected(entry.isOptionB());
            getOptionCCheckBox().setSelected(entry.isOptionC());
            if (entry.getOrientation() == 1) {
                getFirstOrientationButton().setSelected(false);
                getSecondOrientationButton().setSelected(true);
            } else {
                getSecondOrientationButton().setSelected(false);
                getFirstOrientationButton().setSelected(true);
            }
            ObliqueLine obliqueLine = getObliqueLine(this.viewerContext.getViewportManager().getActiveViewport());
            obliqueLine.getSeriesSettings().setChanged(true);
            entry.setModified(false);
        }
        updateButtons();
    }

    public void applyRotationPreset(String item) {
        // Follows the same pattern for rotation. The image count slider takes the preset's step,
        // matching the pairing validateStep maintains, and modified is cleared after all field
        // writes.
        HashMap<String, RotationPreset> entries = PresetStore.getRotationPresets();
        if (entries.containsKey(item)) {
            RotationPreset entry = entries.get(item);
            getRotationModeButtonA().setSelected(entry.isModeA());
            getRotationModeButtonB().setSelected(entry.isModeB());
            getStartAngleField().setText(String.valueOf(entry.getStartAngle()));
            getEndAngleField().setText(String.valueOf(entry.getEndAngle()));
            getRotationStepField().setText(String.valueOf(entry.getStep()));
            getImageCountSlider().setValue(entry.getStep());
            getOptionCheckBox().setSelected(entry.isOptionSelected());
            getStepSlider().setValue(entry.getSliderPosition());
            entry.setModified(false);
        }
        updateButtons();
    }

    void setOrthoActive(boolean active) {

        if (isOrthoEnabled()) {
            orthoController.getGenerator().updateButtons(active);
        }
    }

    /**
     * Interrupts the ortho generator, but only when ortho support is on; the inProgress field is
     * not touched.
     */
    void setInProgress() {
        if (isOrthoEnabled()) {
            orthoController.getGenerator().interrupt();
        }
    }

    @Override
    public void setVisible(boolean b) {
        // On show, volume rendering forces the rotation tab. In ortho mode with no oblique line
        // available, the method returns before super.setVisible, so the dialog stays hidden.
        // Otherwise it loads settings from the viewer, updates record commands and labels, clears
        // both preset combos and refreshes the series.
        if (b) {
            if (viewerContext.getViewportManager().getActiveVolume().volumeRendering) {
                tabbedPane.setSelectedIndex(0);
            }
            if (getMode() == ReconstructionMode.ORTHOGONAL) {
                boolean oblique = ObliqueLineCheck.isAvailable(this.viewerContext.getViewerModel());
                if (!oblique) {
                    return;
                }

                loadFromViewer();
            }

            updateRecordButtons();
            updateOrthoLabels();
            if (isOrthoEnabled())
                getOrthoSettingsCombo().setSelectedItem(null);
            getRotationSettingsCombo().setSelectedItem(null);
            refreshSeries();
        } else {
            // The location is remembered on hide so the next show reopens at the same spot through
            // the static lastLocation.
            setLastLocation(getLocation());
        }

        // Oblique handles are shown only while the dialog is being shown in rotation mode, and
        // hiding always turns them off.
        ObliqueManager.getInstance().setHandlesVisible(b && getMode() == ReconstructionMode.ROTATION);
        ViewUpdater.update(this.viewerContext.getViewerModel());
        // Read before super.setVisible changes the state. Hiding a visible dialog pins its
        // preferred size, and showing a hidden one packs it and sets both its size and maximum
        // size to the packed preferred size.
        boolean wasHidden = !isVisible();
        if (!wasHidden && !b) setPreferredSize(getPreferredSizeValue());

        super.setVisible(b);

        if (wasHidden && isVisible()) {
            pack();
            setMaximumSize(getPreferredSize());
            setSize(getPreferredSize());
        }

        // Restored on every call once a location has been remembered; on the first show it is null
        // and the default position stays.
        if (lastLocation != null)
            setLocation(lastLocation.x, lastLocation.y);
    }

    private void updateRecordButtons() {
        // With the "Read" rights answer, the record commands follow PresetStore's recording
        // permission. Any other answer enables them and sets that permission to true.
        if (ViewerQueryHandler.query(ViewerQueryEvent.ViewerQuery.GETUSERRIGHTS).equals("Read")) {
            resources.getCommand("CMD_ROTATIONRECORD").setEnabled(PresetStore.isRecordingAllowed());
            if (isOrthoEnabled())
                resources.getCommand("CMD_ORTHORECORD").setEnabled(PresetStore.isRecordingAllowed());
        } else {
            resources.getCommand("CMD_ROTATIONRECORD").setEnabled(true);
            if (isOrthoEnabled())
                resources.getCommand("CMD_ORTHORECORD").setEnabled(true);
            PresetStore.setRecordingAllowed(true);
        }
    }

    @Override
    public void dispose() {
        // Unregistering the focus listener and clearing the singleton lets a later getInstance
        // build a new dialog with a fresh registration.
        EventRegistry.unregister(RVEventGroup.VB_Focus, focusListener);
        instance = null;
        super.dispose();
    }

    /**
     * Receives progress updates from the generators and shows them in the progress bars.
     *
     * @param pce the PropertyChangeEvent received
     */
    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        // Only these two property names are handled, and their new value must be an Integer;
        // events with any other name are ignored.
        if (pce.getPropertyName().equals("UPDATE_DIALOG_ROTATION_PROGRESS_BAR")) {
            setRotationProgressValue(((Integer) pce.getNewValue()));
        } else if (pce.getPropertyName().equals("UPDATE_DIALOG_ORTHO_PROGRESS_BAR")) {
            setOrthoProgressValue(((Integer) pce.getNewValue()));
        }
    }


    public static boolean isDialogShowing() {
        // Returns false when no dialog has been created yet or after dispose.
        return instance != null ? instance.isShowing() : false;
    }

    public static void hideAndRefreshViews() {
        if (isDialogShowing()) {
          instance.setVisible(false);
        }
        // getInstance(null) is only reached when an instance exists, so the null context is never
        // used to build one. Each viewer panel's overlay is refreshed even if the dialog was
        // already hidden.
        if (instance != null)
          ReconstructionDialog.getInstance(null).viewerContext.getBackendInterface().getViewerPanels().stream()
              .map(FunctionPanel::getOverlay).forEach(FunctionOverlay::refresh);
    }

    public static boolean isOrthoEnabled() {
        return orthoSupported;
    }

    public ReconstructionMode getMode() {
        // Tab index 0, the ROTATION ordinal, means rotation; any other index means orthogonal.
        if (tabbedPane.getSelectedIndex() == ReconstructionMode.ROTATION.ordinal()) {
            return ReconstructionMode.ROTATION;
        } else {
            return ReconstructionMode.ORTHOGONAL;
        }
    }

    private JProgressBar getRotationProgressBar() {
        return rotationPanel.getProgressBar();
    }

    public JSlider getImageCountSlider() {
        return rotationPanel.getImageCountSlider();
    }

    public JSlider getStepSlider() {
        return rotationPanel.getStepSlider();
    }

    JTextComponent getRotationStepField() {
        return rotationPanel.getRotationStepField();
    }

    AbstractButton getRotationModeButtonB() {
        return rotationPanel.getModeButtonB();
    }

    AbstractButton getRotationModeButtonA() {
        return rotationPanel.getModeButtonA();
    }

    private JTextComponent getOrthoStepField() {
        return rotationPanel.getOrthoStepField();
    }

    JTextField getStartAngleField() {
        return rotationPanel.getStartAngleField();
    }

    JTextField getEndAngleField() {
        return rotationPanel.getEndAngleField();
    }

    public AbstractButton getOptionCheckBox() {
        return rotationPanel.getOptionCheckBox();
    }

    public JComboBox getRotationSettingsCombo() {
        return rotationPanel.getSettingsCombo();
    }

    public JTextField getRotationNameField() {
        return rotationPanel.getNameField();
    }

    public JLabel getRotationInfoLabel() {
        return rotationPanel.getInfoLabel();
    }

    public JButton getRotationSaveButton() {
        return rotationPanel.getSaveButton();
    }

    public JButton getRotationRemoveButton() {
        return rotationPanel.getRemoveButton();
    }

    public JComboBox getOrthoSettingsCombo() {
        return orthoPanel.getSettingsCombo();
    }

    private JProgressBar getOrthoProgressBar() {
        return orthoPanel.getProgressBar();
    }

    public JTextField getOrthoNameField() {
        return orthoPanel.getNameField();
    }

    public JButton getOrthoSaveButton() {
        return orthoPanel.getSaveButton();
    }

    public JButton getOrthoRemoveButton() {
        return orthoPanel.getRemoveButton();
    }

    public ViewPanel getOrthoPanel() {
        return orthoPanel.getSettingsPanel();
    }

    public ViewPanel getOrthoFooterPanel() {
        return orthoPanel.getFooterPanel();
    }

    JLabel getOrthoCountLabel() {
        return orthoPanel.getCountLabel();
    }

    public OrientationToggleButton getFirstOrientationButton() {
        return orthoPanel.getFirstOrientationButton();
    }

    public OrientationToggleButton getSecondOrientationButton() {
        return orthoPanel.getSecondOrientationButton();
    }

    /**
     * Holds the angle: loadFromViewer and setOrthoSettingsEntry write the view or preset angle
     * here.
     */
    public SpinnerNumberModel getFirstAngleModel() {
        return orthoPanel.getFirstAngleModel();
    }

    /**
     * Holds the thickness: loadFromViewer and setOrthoSettingsEntry write thickness here, and
     * describeSeries formats it as millimetres.
     */
    public SpinnerNumberModel getSecondAngleModel() {
        return orthoPanel.getSecondAngleModel();
    }

    private JLabel getOrthoDescriptionLabel() {
        return orthoPanel.getDescriptionLabel();
    }

    JCheckBox getOptionCCheckBox() {
        return orthoPanel.getOptionCCheckBox();
    }

    JCheckBox getOptionBCheckBox() {
        return orthoPanel.getOptionBCheckBox();
    }

    JCheckBox getOptionACheckBox() {
        return orthoPanel.getOptionACheckBox();
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgressFlag(boolean inProgressFlag) {
        inProgress = inProgressFlag;
    }

    TabbedPane getTabbedPane() {
        return tabbedPane;
    }
}
