package com.fenvonor.jiveX.viewer.components.seriesgenerator.panels;

import com.fenvonor.jiveX.viewer.components.hanging.FilteredDocument;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGeneratorDialog;
import com.fenvonor.tools.util.resource.ResourceInterface;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoundedRangeModel;
import javax.swing.ButtonGroup;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.views.labeled.LabeledComponent;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.SeriesSettingsRegistry;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.SeriesComboBoxEditor;
import com.fenvonor.tools.ui.naming.ComponentNames;

/**
 * The builder of the {@link JPanel} containing all UI components used in the Rotation tab of the
 * SeriesGenerator.
 */
public class RotationTabBuilder {

    /**
     * The action manager.
     */
    private ResourceActionRegistry resources;

    /**
     * The series generator dialog that receives every change and validation request from this tab.
     */
    private SeriesGeneratorDialog controller;

    /**
     * The string resources.
     */
    private ResourceInterface strings;

    /**
     * The record button.
     */
    private JButton recordButton;

    /**
     * The preview button.
     */
    private JButton previewButton;

    /**
     * The vertical rotation axis toggle button.
     */
    private JToggleButton verticalRotationToggle;

    /**
     * The horizontal rotation axis toggle button.
     */
    private JToggleButton horizontalRotationToggle;

    /**
     * The rotation step slider.
     */
    private JSlider rotationStepSlider;

    /**
     * The progress bar.
     */
    private JProgressBar progressBar;

    /**
     * The step size field mirroring the rotation step slider.
     */
    private JTextField stepField;

    /**
     * The text field that contains the number of the images produced in one rotation.
     */
    private JTextField imageCountField;

    /**
     * The slider for the frames per second frame delay.
     */
    private JSlider framesPerSecondSlider;

    /**
     * The rotation field; its initial text is 360.
     */
    private JTextField rotationField;

    /**
     * The start angle field.
     * The user defines the start angle for the rotation here.
     */
    private JTextField startAngleField;

    /**
     * The check box enabling the start angle.
     */
    private JCheckBox rotationFromCheckBox;

    /**
     * The combo box showing the saved rotation settings.
     */
    private JComboBox settingsComboBox;

    /**
     * The series label description.
     */
    private JLabel seriesDescriptionLabel;

    /**
     * The series description text field.
     */
    private JTextField seriesDescriptionField;

    /**
     * Creates a new instance of {@code RotationTabBuilder} based on the given controller and action
     * manager.
     *
     * @param controller the series generator dialog
     * @param resources the action manager creating the components
     */
    public RotationTabBuilder(SeriesGeneratorDialog controller, ResourceActionRegistry resources) {
        this.controller = controller;
        this.resources = resources;
        // The string resources are taken once from the action manager and used for every titled
        // border in this tab.
        strings = resources.getResourceManager();
    }

    /**
     * creates and returns the rotation tab panel.
     *
     * @return the panel containing all elements of the rotation tab
     */
    public JPanel createPanel() {
        // Builds the rotation tab with five sections, one per row. The record and preview buttons
        // and the description label and field are assigned only here, so their getters return null
        // before this runs. All other components are created lazily and reused on later calls.
        JPanel panel = resources.createPanel(new CezanneMigLayout("wrap"));
        ComponentNames.nameTab(panel, "RotationTab");
        panel.add(createSeriesDescriptionPanel(), "pushx, growx");
        panel.add(createAxisPanel(), "pushx, growx");
        panel.add(createSettingsPanel(), "pushx, growx");
        panel.add(createSavedSettingsPanel(), "pushx, growx");
        panel.add(createRecordPanel(), "pushx, growx");
        return panel;
    }

    private JPanel createSeriesDescriptionPanel() {
        // label for series description
        JPanel seriesDescPanel = resources.createPanel(new CezanneMigLayout());
        seriesDescPanel.setBorder(CezanneBorderFactory.createTitledBorder(null,
                strings.getResourceString("LABEL_SERIESDESCRIPTION")));
        LabeledComponent seriesDescriptionView = resources.createViewDefault("");
        seriesDescriptionLabel = seriesDescriptionView.getLabel();
        seriesDescriptionField = seriesDescriptionView.getTextField2();
        seriesDescPanel.add(seriesDescriptionView, "pushx, growx");
        return seriesDescPanel;
    }

    private JPanel createAxisPanel() {
        // rotation axis toggle panel
        JPanel axisPanel = resources.createPanel(new CezanneMigLayout());
        axisPanel.setBorder(
                CezanneBorderFactory.createTitledBorder(null, strings.getResourceString("LABEL_ROTATIONAXISPANEL")));
        ButtonGroup axisGroup = new ButtonGroup();
        // The lazy getters return the same instance on every call, so the buttons added to the
        // group are the ones placed on the panel. The group keeps at most one axis selected, and
        // vertical is selected by default.
        axisGroup.add(getHorizontalRotationToggle());
        axisGroup.add(getVerticalRotationToggle());
        axisPanel.add(getVerticalRotationToggle(), "pushx, growx");
        axisPanel.add(getHorizontalRotationToggle(), "pushx, growx");
        return axisPanel;
    }

    private JPanel createSettingsPanel() {
        // settings panel
        JPanel settingsPanel = resources.createPanel(new CezanneMigLayout());
        settingsPanel.setBorder(
                CezanneBorderFactory.createTitledBorder(null, strings.getResourceString("LABEL_SETTINGSPANEL")));

        // slider for step size
        settingsPanel.add(resources.createLabel("LABEL_STEPSLIDER"), "wrap");
        // "split" places the slider, the step field and the degree sign in one row, with the
        // slider taking the spare width.
        settingsPanel.add(getRotationStepSlider(), "split, spanx, growx");
        settingsPanel.add(getStepField());
        settingsPanel.add(new JLabel("\u00B0"), "wrap");

        // slider for frames/second
        settingsPanel.add(resources.createLabel("LABEL_FRAMESPERSECONDSSLIDER"), "wrap");
        settingsPanel.add(getFramesPerSecondSlider(), "spanx, growx, wrap");
        JSeparator separator = new JSeparator(JSeparator.HORIZONTAL);

        settingsPanel.add(separator, "spanx, growx, wrap");
        // text field for start angle
        settingsPanel.add(getRotationFromCheckBox(), "split");
        settingsPanel.add(this.getStartAngleField());
        settingsPanel.add(new JLabel("\u00B0"), "wrap");

        // rotation control panel
        settingsPanel.add(resources.createViewWithComponent("LABEL_ROTATIONBYTEXTFIELD", getRotationField()),
                "pushx, growx");
        settingsPanel.add(resources.createButton("CMD_FULLROTATION"), "sg");
        settingsPanel.add(resources.createButton("CMD_HALFROTATION"), "sg, wrap");

        settingsPanel.add(
                resources.createViewWithComponent("LABEL_ROTATIONNUMBEROFIMAGESTEXTFIELD", getImageCountField()),
                "pushx, growx");
        return settingsPanel;
    }

    private JPanel createSavedSettingsPanel() {
        // add the history, store and delete buttons panel
        JPanel l_OPanel = resources.createPanel(new CezanneMigLayout());
        l_OPanel.setBorder(
                CezanneBorderFactory.createTitledBorder(null, strings.getResourceString("LABEL_SAVEDSETTINGS")));

        // combo box for saved settings
        l_OPanel.add(getSettingsComboBox(), "pushx, growx");
        l_OPanel.add(resources.createButton("CMD_ROTATIONNEWSETTINGS"));
        l_OPanel.add(resources.createButton("CMD_ROTATIONDELETESETTINGS"));
        // The set-default-values button is pushed to the right end of the row.
        l_OPanel.add(resources.createButton("CMD_ROTATIONSETDEFAULTVALUES"), "right");
        return l_OPanel;
    }

    private JPanel createRecordPanel() {
        // progress and control panel
        JPanel recordPanel = resources.createPanel(new CezanneMigLayout());
        recordPanel.setBorder(
                CezanneBorderFactory.createTitledBorder(null, strings.getResourceString("LABEL_RECORDTITLE")));

        // button for recording
        recordButton = resources.createButton("CMD_ROTATIONRECORD");
        // "sg button" gives the record and preview buttons the same width.
        recordPanel.add(recordButton, "pushx, growx, sg button");
        previewButton = resources.createButton("CMD_ROTATIONSHOWPREVIEW");
        recordPanel.add(previewButton, "pushx, growx, sg button");
        // progress bar
        recordPanel.add(getProgressBar(), "pushx, growx");
        return recordPanel;
    }

    /**
     * @return The toggle button for vertical rotation, init if needed.
     */
    public JToggleButton getVerticalRotationToggle() {
        if (verticalRotationToggle == null) {
            verticalRotationToggle = resources.createToggleButton("CMD_VERTICALROTATION");
            // Vertical is the default axis. setSelected fires no action event, so nothing is
            // applied at creation; only user actions on either toggle apply rotation changes.
            verticalRotationToggle.setSelected(true);
            verticalRotationToggle.addActionListener((event) -> {
                notifyRotationChanged();
            });
        }
        return verticalRotationToggle;
    }

    /**
     * @return The toggle button for horizontal rotation, init if needed.
     */
    public JToggleButton getHorizontalRotationToggle() {
        if (horizontalRotationToggle == null) {
            horizontalRotationToggle = resources.createToggleButton("CMD_HORIZONTALROTATION");
            horizontalRotationToggle.setSelected(false);

            horizontalRotationToggle.addActionListener((event) -> {
                notifyRotationChanged();
            });
        }
        return horizontalRotationToggle;
    }

    /**
     * @return The rotation slider, init if needed.
     */
    public JSlider getRotationStepSlider() {
        if (rotationStepSlider == null) {
            rotationStepSlider = new JSlider();
            VisusLafControl.get().setStyle(rotationStepSlider, ":visuslaf:ValueLabel");
            // Step range is 1 to 90 degrees with a default of 10. These are set before any
            // listener is added, so no event fires here.
            rotationStepSlider.setMaximum(90);
            rotationStepSlider.setMinimum(1);
            rotationStepSlider.setValue(10);
            // Rotation changes are applied when the slider is pressed and once the value settles,
            // not on each value change during a drag.
            rotationStepSlider.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent event) {
                    notifyRotationChanged();
                }
            });
            // Each value change mirrors the step text. The image count text is refreshed only
            // while the count field lacks focus, so typing there is not overwritten.
            rotationStepSlider.addChangeListener((event) -> {
                setStepText(Integer.valueOf(rotationStepSlider.getValue()).toString());
                if (!getImageCountField().hasFocus()) {
                    setCountText(String.valueOf((int) getImageCountValue()));
                }
                if (!rotationStepSlider.getValueIsAdjusting()) {
                    notifyRotationChanged();
                }
            });
        }
        return rotationStepSlider;
    }

    /**
     * @return The progress bar, init if needed.
     */
    public JProgressBar getProgressBar() {
        if (progressBar == null) {
            progressBar = new JProgressBar();
            progressBar.setValue(0);
            progressBar.setStringPainted(true);
        }
        return progressBar;
    }

    /**
     * @return The step size text field, init if needed.
     */
    public JTextField getStepField() {
        if (stepField == null) {
            stepField = new JTextField();
            // The document is set before the initial text, so that text goes through the same
            // document.
            stepField.setDocument(new FilteredDocument("0123456789", 2));
            stepField.setText(Integer.valueOf(getRotationStepSlider().getValue()).toString());
            stepField.setColumns(2);
            stepField.setHorizontalAlignment(JTextField.CENTER);
            // add a key binding
            KeyAdapter listener = new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent event) {
                    onStepFieldChanged();
                }

                @Override
                public void keyPressed(KeyEvent event) {
                    onStepFieldChanged();
                }
            };

            // Validation runs on key press, key release and Enter, so a single keystroke validates
            // at least twice.
            stepField.addKeyListener(listener);
            stepField.addActionListener((event) -> {
                onStepFieldChanged();
            });
        }
        return stepField;
    }

    /**
     * @return The text field containing the planned image/slice number.
     */
    public JTextField getImageCountField() {
        if (imageCountField == null) {
            imageCountField = new JTextField();
            imageCountField.setColumns(4);
            imageCountField.setDocument(new FilteredDocument("0123456789", 3));
            // The count from getSeriesSteps() is a double and is truncated to int, so 35.9 is
            // shown as "35".
            imageCountField.setText(String.valueOf((int) getImageCountValue()));
            imageCountField.addKeyListener(new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent event) {
                    if (imageCountField.getText() != null) {
                        getPlaceholder();
                    }
                }
            });
            imageCountField.addActionListener((event) -> {
                getPlaceholder();
            });
        }
        return imageCountField;
    }

    /**
     * @return The slider for FPS.
     */
    public JSlider getFramesPerSecondSlider() {
        if (framesPerSecondSlider == null) {
            BoundedRangeModel model = new DefaultBoundedRangeModel();
            // Frames per second range from 1 to 60. DefaultBoundedRangeModel clamps the stored
            // value, so 0 from the registry shows as 1 and 75 as 60.
            model.setMinimum(1);
            model.setMaximum(60);
            model.setValue(SeriesSettingsRegistry.getFramesPerSecond());
            // This listener is added after the initial value is set, so it never runs before
            // framesPerSecondSlider is assigned below. Setting the model to its own value fires
            // nothing, because the model notifies only on a real change. Each change is written to
            // the registry before the rotation changes are applied.
            model.addChangeListener((event) -> {
                int l_nValue = framesPerSecondSlider.getValue();
                model.setValue(l_nValue);
                SeriesSettingsRegistry.setFramesPerSecond(l_nValue);
                notifyRotationChanged();
            });
            framesPerSecondSlider = new JSlider(model);
            VisusLafControl.get().setStyle(framesPerSecondSlider, ":visuslaf:ValueLabel");
        }
        return framesPerSecondSlider;
    }

    /**
     * @return The start angle field, init if needed.
     */
    public JTextField getStartAngleField() {
        if (startAngleField == null) {
            startAngleField = new JTextField();
            // The document is set before the initial "0", so that text passes through it too.
            startAngleField.setDocument(new FilteredDocument("0123456789-.,", 5));
            startAngleField.setText("0");
            startAngleField.setColumns(4);
            // The field is enabled only while the rotation-from check box is selected.
            // startAngleField is already assigned here, so if this call creates the check box, its
            // listener later finds this field instead of creating another.
            startAngleField.setEnabled(getRotationFromCheckBox().isSelected());
            KeyAdapter listener = new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent event) {
                    onStartAngleChanged();
                }

                @Override
                public void keyPressed(KeyEvent event) {
                    onStartAngleChanged();
                }
            };
            // As with the step field, validation runs on key press, key release and Enter.
            startAngleField.addKeyListener(listener);
            startAngleField.addActionListener((event) -> {
                onStartAngleChanged();
            });
        }
        return startAngleField;
    }

    /**
     * @return The rotation field, init if needed.
     */
    public JTextField getRotationField() {
        if (rotationField == null) {
            rotationField = new JTextField();
            rotationField.setDocument(new FilteredDocument("0123456789-.,", 5));
            // The default rotation is 360 degrees. Validation runs only on key release and Enter.
            rotationField.setText("360");
            rotationField.setColumns(4);
            rotationField.addKeyListener(new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent event) {
                    onRotationChanged();
                }
            });
            rotationField.addActionListener((event) -> {
                onRotationChanged();
            });
        }
        return rotationField;
    }

    /**
     * @return The check box enabling the start angle field, init if needed.
     */
    public JCheckBox getRotationFromCheckBox() {
        if (rotationFromCheckBox == null) {
            rotationFromCheckBox = resources.createCheckBox("LABEL_ROTATIONFROMCHECKBOX");
            // The check box starts cleared, matching the disabled start angle field.
            // setSelected(false) on a new box fires no item event.
            rotationFromCheckBox.setSelected(false);
            rotationFromCheckBox.addItemListener((event) -> {
                getStartAngleField().setEnabled(rotationFromCheckBox.isSelected());
                // Selecting the box validates the current start angle at once; clearing it only
                // disables the field.
                if (rotationFromCheckBox.isSelected()) {
                    onStartAngleChanged();
                }
            });
        }
        return rotationFromCheckBox;
    }

    /**
     * @return The saved settings combo box, init if needed.
     */
    public JComboBox getSettingsComboBox() {
        if (settingsComboBox == null) {
            // The items are the stored rotation settings at the time of the first call; later
            // registry changes are not reflected here.
            settingsComboBox = new JComboBox<>(SeriesSettingsRegistry.getSeriesSettingsMap().values().toArray());
            settingsComboBox.setEditable(true);
            settingsComboBox.setSelectedItem(null);
            final SeriesComboBoxEditor editor = new SeriesComboBoxEditor();
            editor.getEditorComponent().addKeyListener(new KeyAdapter() {

                @Override
                public void keyReleased(KeyEvent e) {
                    // On every key release the editor restyles its font and the dialog
                    // re-evaluates its buttons.
                    editor.updateFontStyle();
                    onSettingsComboChanged();
                }
            });

            settingsComboBox.setEditor(editor);

            settingsComboBox.addItemListener(e -> {
                // The null check skips loading when the selection is cleared. Settings are loaded
                // by the item's toString() name.
                if (settingsComboBox.getSelectedItem() != null) {
                    onSettingSelected(settingsComboBox.getSelectedItem().toString());
                }
            });

        }
        return settingsComboBox;
    }

    private void onSettingSelected(String settingName) {
        controller.loadRotationSettings(settingName);
    }

    /**
     * Protected, so a subclass may change how edits in the settings combo box are handled.
     */
    protected void onSettingsComboChanged() {
        controller.updateButtons();
    }

    protected void onStepFieldChanged() {
        controller.validateStepField();
    }

    private void onStartAngleChanged() {
        controller.validateStartField();
    }

    protected void onRotationChanged() {
        controller.validateRotationFields();
    }

    // does nothing yet; changes of the image count are not applied
    private Object getPlaceholder() {
        return null;
    }

    /**
     * Callers truncate this value to int before showing it.
     */
    private double getImageCountValue() {
        return controller.getSeriesSteps();
    }

    private void setCountText(String text) {
        controller.setCountText(text);
    }

    private void setStepText(String text) {
        controller.setStepText(text);
    }

    /**
     * Every user-triggered rotation change in this tab goes through this single call.
     */
    private void notifyRotationChanged() {
        controller.applyRotationChanges();
    }

    /**
     * @return The record button.
     */
    public JButton getRecordButton() {
        return recordButton;
    }

    /**
     * @return The preview button.
     */
    public JButton getPreviewButton() {
        return previewButton;
    }

    /**
     * @return The label for the series description.
     */
    public JLabel getSeriesDescriptionLabel() {
        return seriesDescriptionLabel;
    }

    /**
     * @return The text field for the series description.
     */
    public JTextField getSeriesDescriptionField() {
        return seriesDescriptionField;
    }

}
